/*
 * Holds one user's profile data (e-mail, name, photo URL, mobile number) together with a status
 * flag, a message text and the user's id, all behind plain getters and setters. No setter checks
 * or converts its value, so each getter returns exactly what was last set.
 */
package br.com.rennovel.aplicativo.camara.modelo;

public class MeuPerfil {

	private String Email;
	/**
	 * This is a primitive boolean, so it reads false until set, while the Integer id reads null
	 * until set.
	 */
	private boolean HasValue;
	private Integer IdUsuario;
	private String Mensagem;
	private String Nome;
	private String UrlFoto;
	private String Celular;
	
	
	public String getEmail() {
		return Email;
	}
	public void setEmail(String email) {
		Email = email;
	}
	public boolean isHasValue() {
		return HasValue;
	}
	public void setHasValue(boolean hasValue) {
		HasValue = hasValue;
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
	public String getNome() {
		return Nome;
	}
	public void setNome(String nome) {
		Nome = nome;
	}
	public String getUrlFoto() {
		return UrlFoto;
	}
	public void setUrlFoto(String urlFoto) {
		UrlFoto = urlFoto;
	}
	public String getCelular() {
		return Celular;
	}
	public void setCelular(String celular) {
		Celular = celular;
	}

}
