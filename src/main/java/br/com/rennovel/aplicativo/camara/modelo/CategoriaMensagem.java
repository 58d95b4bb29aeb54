/*
 * Holds one message category as an id, a description and a visibility flag, in a plain bean with a
 * no-argument constructor and one getter and setter per field.
 */
package br.com.rennovel.aplicativo.camara.modelo;

/**
 * A category a citizen's message can be filed under.
 */
public class CategoriaMensagem {
	private int IdCategoriaMensagem;
	private String Descricao;
	/**
	 * Visivel starts false on a new instance and changes only through setVisivel.
	 */
	private boolean Visivel;
	
	public CategoriaMensagem() {
	}

	public int getIdCategoriaMensagem() {
		return IdCategoriaMensagem;
	}
	
	public void setIdCategoriaMensagem(int idCategoriaMensagem) {
		IdCategoriaMensagem = idCategoriaMensagem;
	}

	public String getDescricao() {
		return Descricao;
	}
	
	public void setDescricao(String descricao) {
		Descricao = descricao;
	}

	public boolean isVisivel() {
		return Visivel;
	}
	
	public void setVisivel(boolean visivel) {
		Visivel = visivel;
	}

}
