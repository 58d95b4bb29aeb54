/*
 * Carries the result of a user registration: a status flag, a message, a record id, a user id and
 * a type code, all stored and returned unchanged by plain accessors.
 */
package br.com.rennovel.aplicativo.camara.modelo;

public class UsuarioCadastroResposta {
	private boolean HasValue;
	/**
	 * Id and IdUsuario are separate Integer fields that read null until set, and nothing here
	 * keeps them equal.
	 */
	private Integer Id;
	private Integer IdUsuario;
	private String Mensagem;
	private Integer Tipo;
	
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
	public Integer getIdUsuario() {
		return IdUsuario;
	}
	public void setIdUsuario(Integer idUsuario) {
		IdUsuario = idUsuario;
	}
	public String getMensagem() {
		return Mensagem;
	}
	public void setMensagem(String mensagem) {
		Mensagem = mensagem;
	}
	public Integer getTipo() {
		return Tipo;
	}
	public void setTipo(Integer tipo) {
		Tipo = tipo;
	}
	
	
	
}
