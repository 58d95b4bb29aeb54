/*
 * Collects the values for one item: a title, a text, an author, a category id, a type code, an
 * active flag, the including user's id and a list of Imagem objects. Each value is kept through
 * plain getters and setters with no validation or conversion.
 */
package br.com.rennovel.aplicativo.camara.modelo;

import java.util.List;

public class NovoInformativoEnvio {

	private boolean Ativo;
	private String Autor;
	/**
	 * The list reference is stored and returned as given, so changes made through it after setFoto
	 * show up through getFoto; it stays null until set.
	 */
	private List<Imagem> Foto;
	private Integer Id;
	private Integer IdCategoria;
	private Integer IdUsuarioIncluiu;
	private String Texto;
	/**
	 * Tipo and the Integer ids read null until set, while the primitive Ativo reads false.
	 */
	private Integer Tipo;
	private String Titulo;
	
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
	public void setFoto(List<Imagem> foto) {
		Foto = foto;
	}
	public Integer getId() {
		return Id;
	}
	public void setId(Integer id) {
		Id = id;
	}
	public Integer getIdCategoria() {
		return IdCategoria;
	}
	public void setIdCategoria(Integer idCategoria) {
		IdCategoria = idCategoria;
	}
	public Integer getIdUsuarioIncluiu() {
		return IdUsuarioIncluiu;
	}
	public void setIdUsuarioIncluiu(Integer idUsuarioIncluiu) {
		IdUsuarioIncluiu = idUsuarioIncluiu;
	}
	public String getTexto() {
		return Texto;
	}
	public void setTexto(String texto) {
		Texto = texto;
	}
	public Integer getTipo() {
		return Tipo;
	}
	public void setTipo(Integer tipo) {
		Tipo = tipo;
	}
	public String getTitulo() {
		return Titulo;
	}
	public void setTitulo(String titulo) {
		Titulo = titulo;
	}	
}
