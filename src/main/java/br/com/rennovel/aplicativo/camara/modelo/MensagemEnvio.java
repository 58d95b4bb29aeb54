/*
 * Carries a citizen's message to send, as a bean: recipients, category, author, title, text, a
 * position and pictures.
 */
package br.com.rennovel.aplicativo.camara.modelo;

import java.util.List;

/**
 * A citizen's message to one or more recipients (-1 is the chamber), sent to EnviarMensagem.
 */
public class MensagemEnvio {
	/**
	 * Destinatario holds recipient ids, so one message can go to several at once; it is null until
	 * set.
	 */
	private List<Integer> Destinatario;
	private int IdCategoria;
	private int IdUsuario;
	private String Titulo;
	private String Texto;
	/**
	 * Latitude and Longitude are doubles that read 0 until set.
	 */
	private double Latitude;
	private double Longitude;
	/**
	 * The list field is named Imagem like its element type; in this class a bare Imagem in an
	 * expression means the field, while List<Imagem> still names the type.
	 */
	private List<Imagem> Imagem;
	
	public MensagemEnvio() {
	}

	public List<Integer> getDestinatario() {
		return Destinatario;
	}
	
	public void setDestinatario(List<Integer> destinatario) {
		Destinatario = destinatario;
	}

	public int getIdCategoria() {
		return IdCategoria;
	}
	
	public void setIdCategoria(int idCategoria) {
		IdCategoria = idCategoria;
	}

	public int getIdUsuario() {
		return IdUsuario;
	}
	
	public void setIdUsuario(int idUsuario) {
		IdUsuario = idUsuario;
	}

	public String getTitulo() {
		return Titulo;
	}
	
	public void setTitulo(String titulo) {
		Titulo = titulo;
	}

	public String getTexto() {
		return Texto;
	}
	
	public void setTexto(String texto) {
		Texto = texto;
	}

	public double getLatitude() {
		return Latitude;
	}
	
	public void setLatitude(double latitude) {
		Latitude = latitude;
	}

	public double getLongitude() {
		return Longitude;
	}
	
	public void setLongitude(double longitude) {
		Longitude = longitude;
	}

	public List<Imagem> getImagem() {
		return Imagem;
	}
	
	public void setImagem(List<Imagem> imagem) {
		Imagem = imagem;
	}

}
