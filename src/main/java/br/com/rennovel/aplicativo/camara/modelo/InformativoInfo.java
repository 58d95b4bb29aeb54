/*
 * Holds a summary entry in a mutable bean with one getter and setter per field. getData does not
 * return Data as stored: it parses the text as epoch milliseconds and returns only the year in the
 * default time zone. DataFormatada is kept and returned exactly as set.
 */
package br.com.rennovel.aplicativo.camara.modelo;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class InformativoInfo {
	private String Categoria;
	private String Data;
	private String DataFormatada;
	private int IdInformativo;
	private String Titulo;
	private String UrlImagem;
	
	public InformativoInfo() {
		
	}
	
	public String getCategoria() {
		return Categoria;
	}
	
	public void setCategoria(String categoria) {
		Categoria = categoria;
	}
	
	/**
	 * Throws NumberFormatException when Data is null, empty or not a whole number, including text
	 * already formatted as a date, such as "10/03/1990".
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
	
	public int getIdInformativo() {
		return IdInformativo;
	}
	
	public void setIdInformativo(int idInformativo) {
		IdInformativo = idInformativo;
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
	
	private String formataData(String dataString) {
		long dataLong = Long.parseLong(dataString);
		Date date = new Date(dataLong);
		DateFormat df = new SimpleDateFormat("yyyy"); 
		dataString = df.format(date);
		
		return dataString;
	}

}
