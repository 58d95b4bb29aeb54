package br.com.rennovel.aplicativo.camara.modelo;

/**
 * A profile a user may act for: a councillor (Tipo 1) or the chamber.
 */
public class PerfilAcesso {
	private int Id;
	private int Tipo;
	private String Nome;
	private String UrlFoto;
	
	public PerfilAcesso() {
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
