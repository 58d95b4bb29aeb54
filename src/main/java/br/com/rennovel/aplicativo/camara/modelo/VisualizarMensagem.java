/*
 * Holds one message as the web service answers it for reading, with a status in HasValue and
 * Mensagem beside the message data. Compared with MensagemEnvio, it names the sender by Nome
 * instead of IdUsuario, carries its own IdMensagem, and lists MensagemMidia entries where the sent
 * form has Imagem data.
 */
package br.com.rennovel.aplicativo.camara.modelo;

import java.util.List;

/**
 * A message as a councillor reads it, with the URLs of its photos.
 */
public class VisualizarMensagem {
	/**
	 * HasValue starts false and Mensagem null until set.
	 */
	private boolean HasValue;
	private String Mensagem;
	private int IdMensagem;
	private String Nome;
	private String Titulo;
	private String Texto;
	/**
	 * Latitude and Longitude are doubles that read 0 until set.
	 */
	private double Latitude;
	private double Longitude;
	/**
	 * The field shares its name with the type MensagemMidia, so in this class a bare MensagemMidia
	 * in an expression means the field.
	 */
	private List<MensagemMidia> MensagemMidia;
	
	public VisualizarMensagem() {
	}

	public boolean isHasValue() {
		return HasValue;
	}
	
	public void setHasValue(boolean hasValue) {
		HasValue = hasValue;
	}

	public String getMensagem() {
		return Mensagem;
	}
	
	public void setMensagem(String mensagem) {
		Mensagem = mensagem;
	}

	public int getIdMensagem() {
		return IdMensagem;
	}
	
	public void setIdMensagem(int idMensagem) {
		IdMensagem = idMensagem;
	}

	public String getNome() {
		return Nome;
	}
	
	public void setNome(String nome) {
		Nome = nome;
	}

	public String getTitulo() {
		return Titulo;
	}
	
	public void setTitulo(String titulo) {
		Titulo = titulo;
	}

	public String getTexto() {
		return Texto;
	}
	
	public void setTexto(String texto) {
		Texto = texto;
	}

	public double getLatitude() {
		return Latitude;
	}
	
	public void setLatitude(double latitude) {
		Latitude = latitude;
	}

	public double getLongitude() {
		return Longitude;
	}
	
	public void setLongitude(double longitude) {
		Longitude = longitude;
	}

	public List<MensagemMidia> getMensagemMidia() {
		return MensagemMidia;
	}
	
	public void setMensagemMidia(List<MensagemMidia> mensagemMidia) {
		MensagemMidia = mensagemMidia;
	}

}
