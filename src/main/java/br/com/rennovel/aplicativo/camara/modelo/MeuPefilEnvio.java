/*
 * Carries a citizen's edited profile for saving, as a bean keyed by IdUsuario.
 */
package br.com.rennovel.aplicativo.camara.modelo;

/**
 * The citizen's own profile, sent to EditarMeuPerfil.
 */
public class MeuPefilEnvio {
	private int IdUsuario;
	private String Nome;
	private String Email;
	/**
	 * Senha goes with every save; the profile test finds the server storing the new text exactly
	 * as typed.
	 */
	private String Senha;
	private String Celular;
	/**
	 * Foto carries picture data; after a save the profile test finds a UrlFoto on the server that
	 * serves the stored bytes.
	 */
	private Imagem Foto;
	
	public MeuPefilEnvio() {
	}

	public int getIdUsuario() {
		return IdUsuario;
	}
	
	public void setIdUsuario(int idUsuario) {
		IdUsuario = idUsuario;
	}

	public String getNome() {
		return Nome;
	}
	
	public void setNome(String nome) {
		Nome = nome;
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

	public String getCelular() {
		return Celular;
	}
	
	public void setCelular(String celular) {
		Celular = celular;
	}

	public Imagem getFoto() {
		return Foto;
	}
	
	public void setFoto(Imagem foto) {
		Foto = foto;
	}

}
