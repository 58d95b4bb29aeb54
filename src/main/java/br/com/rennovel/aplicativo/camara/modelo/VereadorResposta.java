/*
 * Pairs a councillor id, name and photo URL with a selecionado flag that is independent of the
 * other fields, all through plain accessors.
 */
package br.com.rennovel.aplicativo.camara.modelo;

public class VereadorResposta {
	private int idVereador;
	private String UrlFoto;
	private String NomeVereador;
	/**
	 * The flag starts false and changes only through setSelecionado; idVereador is a primitive int
	 * and reads 0 until set.
	 */
	private boolean selecionado;
	
	public int getIdVereador() {
		return idVereador;
	}
	public void setIdVereador(int idVereador) {
		this.idVereador = idVereador;
	}
	public String getUrlFoto() {
		return UrlFoto;
	}
	public void setUrlFoto(String urlFoto) {
		UrlFoto = urlFoto;
	}
	public String getNomeVereador() {
		return NomeVereador;
	}
	public void setNomeVereador(String nomeVereador) {
		NomeVereador = nomeVereador;
	}
	public boolean isSelecionado() {
		return selecionado;
	}
	public void setSelecionado(boolean selecionado) {
		this.selecionado = selecionado;
	}
	
}
