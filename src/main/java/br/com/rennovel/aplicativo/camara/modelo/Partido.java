/*
 * Describes one party by id, description, acronym, logo URL and a visibility flag, read and
 * written through plain accessors with no checks.
 */
package br.com.rennovel.aplicativo.camara.modelo;

public class Partido {

	private Integer IdPartido;
	
	private String Descricao;
	
	private String Sigla;

	/**
	 * This is a primitive, so a party whose visibility was never set reads as not visible, whereas
	 * the Integer id reads null instead.
	 */
	private boolean Visivel;

	private String UrlLogo;

	
	

	public Integer getIdPartido() {
		return IdPartido;
	}

	public void setIdPartido(Integer idPartido) {
		IdPartido = idPartido;
	}

	public String getDescricao() {
		return Descricao;
	}

	public void setDescricao(String descricao) {
		Descricao = descricao;
	}

	public String getSigla() {
		return Sigla;
	}

	public void setSigla(String sigla) {
		Sigla = sigla;
	}

	public boolean isVisivel() {
		return Visivel;
	}

	public void setVisivel(boolean visivel) {
		Visivel = visivel;
	}

	public String getUrlLogo() {
		return UrlLogo;
	}

	public void setUrlLogo(String urlLogo) {
		UrlLogo = urlLogo;
	}
	
	
	
}
