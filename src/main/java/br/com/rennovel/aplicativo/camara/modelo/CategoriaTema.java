/*
 * Holds one theme as an id and a description in a plain bean, with Id at 0 and Descricao null
 * until set.
 */
package br.com.rennovel.aplicativo.camara.modelo;

/**
 * A news item's theme (Agenda or Noticia).
 */
public class CategoriaTema {
	private int Id;
	private String Descricao;
	
	public CategoriaTema() {
	}

	public int getId() {
		return Id;
	}
	
	public void setId(int id) {
		Id = id;
	}

	public String getDescricao() {
		return Descricao;
	}
	
	public void setDescricao(String descricao) {
		Descricao = descricao;
	}

}
