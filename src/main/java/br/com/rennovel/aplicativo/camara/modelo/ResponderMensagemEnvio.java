/*
 * Holds the values of one reply to a message: the reply id, the id of the message it answers, the
 * user id, the reply text and a type code, all kept exactly as set.
 */
package br.com.rennovel.aplicativo.camara.modelo;

public class ResponderMensagemEnvio {

	/**
	 * The Integer fields read null until set, so assigning an unset one to an int throws
	 * NullPointerException on unboxing.
	 */
	private Integer Id;
	private Integer IdMensagem;
	private Integer IdUsuario;
	private String Mensagem;
	private Integer Tipo;
	
	public Integer getId() {
		return Id;
	}
	public void setId(Integer id) {
		Id = id;
	}
	public Integer getTipo() {
		return Tipo;
	}
	public void setTipo(Integer tipo) {
		Tipo = tipo;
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
	public Integer getIdUsuario() {
		return IdUsuario;
	}
	public void setIdUsuario(Integer idUsuario) {
		IdUsuario = idUsuario;
	}
	
}
