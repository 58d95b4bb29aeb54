/*
 * Describes one social-network entry by id, description, profile URL, logo URL and visibility
 * flag, each read and written through plain accessors; VereadorDetalhe keeps a list of these
 * entries.
 */
package br.com.rennovel.aplicativo.camara.modelo;

public class RedeSocial {

	private String Descricao;
	/**
	 * This is a primitive int, so an entry whose id was never set reads 0, and a visibility never
	 * set reads false.
	 */
	private int IdRedeSocial;
	private String Url;
	private String UrlLogoMarca;
	private boolean Visivel;
	
	public String getDescricao() {
		return Descricao;
	}
	public void setDescricao(String descricao) {
		Descricao = descricao;
	}
	public int getIdRedeSocial() {
		return IdRedeSocial;
	}
	public void setIdRedeSocial(int idRedeSocial) {
		IdRedeSocial = idRedeSocial;
	}
	public String getUrlLogoMarca() {
		return UrlLogoMarca;
	}
	public void setUrlLogoMarca(String urlLogoMarca) {
		UrlLogoMarca = urlLogoMarca;
	}
	public boolean isVisivel() {
		return Visivel;
	}
	public void setVisivel(boolean visivel) {
		Visivel = visivel;
	}
	public String getUrl() {
		return Url;
	}
	public void setUrl(String url) {
		Url = url;
	}

}
