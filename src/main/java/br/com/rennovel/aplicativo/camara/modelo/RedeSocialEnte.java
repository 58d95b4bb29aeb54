/*
 * Describes one social network entry as a bean, shared by the chamber profile that is read and the
 * one that is sent.
 */
package br.com.rennovel.aplicativo.camara.modelo;

/**
 * A social network link of a councillor or of the chamber: Id is the link, Tipo the owner's kind.
 */
public class RedeSocialEnte {
	private int Id;
	private int Tipo;
	/**
	 * IdRedeSocial is a second id, kept apart from Id and Tipo.
	 */
	private int IdRedeSocial;
	private String Descricao;
	private String Url;
	/**
	 * Url and UrlLogomarca are plain strings; nothing here checks that they hold URLs.
	 */
	private String UrlLogomarca;
	
	public RedeSocialEnte() {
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

	public int getIdRedeSocial() {
		return IdRedeSocial;
	}
	
	public void setIdRedeSocial(int idRedeSocial) {
		IdRedeSocial = idRedeSocial;
	}

	public String getDescricao() {
		return Descricao;
	}
	
	public void setDescricao(String descricao) {
		Descricao = descricao;
	}

	public String getUrl() {
		return Url;
	}
	
	public void setUrl(String url) {
		Url = url;
	}

	public String getUrlLogomarca() {
		return UrlLogomarca;
	}
	
	public void setUrlLogomarca(String urlLogomarca) {
		UrlLogomarca = urlLogomarca;
	}

}
