/*
 * Holds the credentials of one login attempt as two plain strings; nothing here checks their form.
 */
package br.com.rennovel.aplicativo.camara.modelo;

/**
 * E-mail and password sent to AutenticaUsuario.
 */
public class LoginEnvio {
	private String Email;
	private String Senha;
	
	public LoginEnvio() {
	}

	public String getEmail() {
		return Email;
	}
	
	public void setEmail(String email) {
		Email = email;
	}

	public String getSenha() {
		return Senha;
	}
	
	public void setSenha(String senha) {
		Senha = senha;
	}

}
