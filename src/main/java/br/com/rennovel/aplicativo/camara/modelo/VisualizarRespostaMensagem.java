/*
 * Holds one message with its reply: the message and reply texts, a user name, ids, a type code, a
 * status flag and a date. getData returns the stored epoch-millisecond text formatted as
 * dd-MM-yyyy, with dashes, whereas PerfilVereador uses slashes. Every other getter returns its
 * field as stored.
 */
package br.com.rennovel.aplicativo.camara.modelo;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class VisualizarRespostaMensagem {

	private String Data;
	private boolean HasValue;
	private Integer Id;
	private Integer IdMensagem;
	private String Mensagem;
	private String MensagemResposta;
	private String NomeUsuario;
	private Integer Tipo;
	
	/**
	 * Formatting runs on each call, so setData accepts any text and a null or non-numeric value
	 * only fails here with NumberFormatException. Passing getData's output back into setData makes
	 * the next getData throw.
	 */
	public String getData() {
		return formataData(Data);
	}
	public void setData(String data) {
		Data = data;
	}
	public boolean isHasValue() {
		return HasValue;
	}
	public void setHasValue(boolean hasValue) {
		HasValue = hasValue;
	}
	public Integer getId() {
		return Id;
	}
	public void setId(Integer id) {
		Id = id;
	}
	public Integer getIdMensagem() {
		return IdMensagem;
	}
	public void setIdMensagem(Integer idMensagem) {
		IdMensagem = idMensagem;
	}
	public String getMensagem() {
		return Mensagem;
	}
	public void setMensagem(String mensagem) {
		Mensagem = mensagem;
	}
	public String getMensagemResposta() {
		return MensagemResposta;
	}
	public void setMensagemResposta(String mensagemResposta) {
		MensagemResposta = mensagemResposta;
	}
	public String getNomeUsuario() {
		return NomeUsuario;
	}
	public void setNomeUsuario(String nomeUsuario) {
		NomeUsuario = nomeUsuario;
	}
	public Integer getTipo() {
		return Tipo;
	}
	public void setTipo(Integer tipo) {
		Tipo = tipo;
	}
	
	private String formataData(String dataString) {
		long dataLong = Long.parseLong(dataString);
		Date date = new Date(dataLong);
		// Example: "86400000", one day in milliseconds, gives "02-01-1970" when the default zone
		// is UTC; the day shown depends on the JVM default time zone.
		DateFormat df = new SimpleDateFormat("dd-MM-yyyy");
		return df.format(date);
	}
}
