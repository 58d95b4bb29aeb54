/*
 * Holds a description, a boxed Integer id that is null until set and a visibility flag that
 * defaults to false, each with a getter and setter.
 */
package br.com.rennovel.aplicativo.camara.modelo;

public class Cargo {
	private String Descricao;
	private Integer IdCargo;
	private boolean Visivel;
	
	public Cargo() {
	}
	
	public String getDescricao() {
		return Descricao;
	}
	
	public void setDescricao(String descricao) {
		Descricao = descricao;
	}
	
	public Integer getIdCargo() {
		return IdCargo;
	}
	
	public void setIdCargo(Integer idCargo) {
		IdCargo = idCargo;
	}
	
	public boolean isVisivel() {
		return Visivel;
	}
	
	public void setVisivel(boolean visivel) {
		Visivel = visivel;
	}
	
}
