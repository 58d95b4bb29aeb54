/*
 * Holds one user together with a profile, as a bean; it has the fields of PerfilAcesso plus
 * IdUsuario.
 */
package br.com.rennovel.aplicativo.camara.modelo;

/**
 * A staff user with access to a profile (Id and Tipo of that profile).
 */
public class UsuarioInfo {
	/**
	 * IdUsuario names the user, while Id names the profile, so the two ids are not
	 * interchangeable.
	 */
	private int IdUsuario;
	private int Id;
	private int Tipo;
	private String Nome;
	private String UrlFoto;
	
	public UsuarioInfo() {
	}

	public int getIdUsuario() {
		return IdUsuario;
	}
	
	public void setIdUsuario(int idUsuario) {
		IdUsuario = idUsuario;
	}

	public int getId() {
		return Id;
	}
	
	public void setId(int id) {
		Id = id;
	}

	public int getTipo() {
		return Tipo;
	}
	
	public void setTipo(int tipo) {
		Tipo = tipo;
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

}
