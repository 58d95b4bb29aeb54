/*
 * Holds one informativo's detail in a mutable bean with one getter and setter per field. Its only
 * logic is in getData, which stores Data as text and reads it back as a year: formataData treats
 * the text as epoch milliseconds and formats it. DataFormatada is a separate field, stored and
 * returned unchanged.
 */
package br.com.rennovel.aplicativo.camara.modelo;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class InformativoDetalhe {
	private String Autor;
	private String Categoria;
	private int Curtidas;
	/**
	 * The text must be a decimal count of milliseconds since the epoch, because getData parses it
	 * with Long.parseLong.
	 */
	private String Data;
	private String DataFormatada;
	private boolean HasValue;
	private int IdInformativo;
	private String Mensagem;
	private String Texto;
	private String Titulo;
	private String UrlImagem;
	
	public InformativoDetalhe() {
		
	}
	
	public String getAutor() {
		return Autor;
	}
	
	public void setAutor(String autor) {
		Autor = autor;
	}
	
	public String getCategoria() {
		return Categoria;
	}
	
	public void setCategoria(String categoria) {
		Categoria = categoria;
	}
	
	/**
	 * Returns a four-digit year in the default time zone, not the stored text. For example, Data
	 * "0" gives "1970" in zones at or east of UTC. A null, empty or non-numeric Data throws
	 * NumberFormatException.
	 */
	public String getData() {
		return formataData(Data);
	}
	
	public void setData(String data) {
		this.Data = data;
	}
	
	public String getDataFormatada() {
		return DataFormatada;
	}
	
	public void setDataFormatada(String dataFormatada) {
		DataFormatada = dataFormatada;
	}
	
	public boolean isHasValue() {
		return HasValue;
	}
	
	public void setHasValue(boolean hasValue) {
		HasValue = hasValue;
	}
	
	public int getIdInformativo() {
		return IdInformativo;
	}
	
	public void setIdInformativo(int idInformativo) {
		IdInformativo = idInformativo;
	}
	
	public String getMensagem() {
		return Mensagem;
	}
	
	public void setMensagem(String mensagem) {
		Mensagem = mensagem;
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
	
	public String getUrlImagem() {
		return UrlImagem;
	}
	
	public void setUrlImagem(String urlImagem) {
		UrlImagem = urlImagem;
	}
	
	public int getCurtidas() {
		return Curtidas;
	}

	public void setCurtidas(int curtidas) {
		this.Curtidas = curtidas;
	}

	private String formataData(String dataString) {
		long dataLong = Long.parseLong(dataString);
		Date date = new Date(dataLong);
		DateFormat df = new SimpleDateFormat("yyyy"); 
		dataString = df.format(date);
		
		return dataString;
	}
	
}
