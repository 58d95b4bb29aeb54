/*
 * Holds an active flag, the author, title and text strings, three boxed Integer ids that stay null
 * until set, and a list of Imagem objects, each with a getter and setter.
 */
package br.com.rennovel.aplicativo.camara.modelo;

import java.util.List;

public class EditarInformativoEnvio {
	/**
	 * This is a primitive boolean, so an instance that never calls setAtivo reports false.
	 */
	private boolean Ativo;
	private String Autor;
	private List<Imagem> Foto;
	private Integer IdCategoria;
	private Integer IdInformativo;
	private Integer IdUsuarioAlterou;
	private String Texto;
	private String Titulo;
	
	public EditarInformativoEnvio() {
		
	}
	
	public boolean isAtivo() {
		return Ativo;
	}
	
	public void setAtivo(boolean ativo) {
		Ativo = ativo;
	}
	
	public String getAutor() {
		return Autor;
	}
	
	public void setAutor(String autor) {
		Autor = autor;
	}
	
	public List<Imagem> getFoto() {
		return Foto;
	}
	
	/**
	 * The given list reference is kept as is, so later changes the caller makes to that list are
	 * seen here.
	 */
	public void setFoto(List<Imagem> foto) {
		Foto = foto;
	}
	
	public Integer getIdCategoria() {
		return IdCategoria;
	}
	
	public void setIdCategoria(Integer idCategoria) {
		IdCategoria = idCategoria;
	}
	
	public Integer getIdInformativo() {
		return IdInformativo;
	}
	
	public void setIdInformativo(Integer idInformativo) {
		IdInformativo = idInformativo;
	}
	
	public Integer getIdUsuarioAlterou() {
		return IdUsuarioAlterou;
	}
	
	public void setIdUsuarioAlterou(Integer idUsuarioAlterou) {
		IdUsuarioAlterou = idUsuarioAlterou;
	}
	
	public String getTexto() {
		return Texto;
	}
	
	public void setTexto(String texto) {
		Texto = texto;
	}

	public String getTitulo() {
		return Titulo;
	}

	public void setTitulo(String titulo) {
		Titulo = titulo;
	}
	
}
