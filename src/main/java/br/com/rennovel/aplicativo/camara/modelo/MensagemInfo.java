/*
 * Holds the text values Data, DataFormatada, Nome, Titulo and UrlFoto, the boxed Integers Id,
 * IdMensagem and Tipo, and a Respondida flag, each with a getter and setter.
 */
package br.com.rennovel.aplicativo.camara.modelo;

public class MensagemInfo {
	private String Data;
	private String DataFormatada;
	/**
	 * Id and IdMensagem are separate fields, and both are boxed and null until set.
	 */
	private Integer Id;
	private Integer IdMensagem;
	private String Nome;
	private boolean Respondida;
	private Integer Tipo;
	private String Titulo;
	private String UrlFoto;
	
	public MensagemInfo() {
	}
	
	public Integer getId() {
		return Id;
	}
	
	public void setId(Integer id) {
		Id = id;
	}
	
	public Integer getTipo() {
		return Tipo;
	}
	
	public void setTipo(Integer tipo) {
		Tipo = tipo;
	}
	
	public Integer getIdMensagem() {
		return IdMensagem;
	}
	
	public void setIdMensagem(Integer idMensagem) {
		IdMensagem = idMensagem;
	}
	
	public String getUrlFoto() {
		return UrlFoto;
	}
	
	public void setUrlFoto(String urlFoto) {
		UrlFoto = urlFoto;
	}
	
	/**
	 * Data is returned exactly as stored, with no epoch parsing as in the informativo beans, so
	 * any text is accepted.
	 */
	public String getData() {
		return Data;
	}
	
	public void setData(String data) {
		Data = data;
	}
	
	public String getDataFormatada() {
		return DataFormatada;
	}
	
	public void setDataFormatada(String dataFormatada) {
		DataFormatada = dataFormatada;
	}
	
	public String getNome() {
		return Nome;
	}
	
	public void setNome(String nome) {
		Nome = nome;
	}
	
	public String getTitulo() {
		return Titulo;
	}
	
	public void setTitulo(String titulo) {
		Titulo = titulo;
	}
	
	public boolean isRespondida() {
		return Respondida;
	}
	
	public void setRespondida(boolean respondida) {
		Respondida = respondida;
	}

}
