/*
 * Pairs a boxed Integer IdMensagem, which is null until set, with a UrlMidia string, each with a
 * getter and setter.
 */
package br.com.rennovel.aplicativo.camara.modelo;

public class MensagemMidia {
	private Integer IdMensagem;
	private String UrlMidia;
	
	public MensagemMidia() {
	}
	
	public Integer getIdMensagem() {
		return IdMensagem;
	}
	
	public void setIdMensagem(Integer idMensagem) {
		IdMensagem = idMensagem;
	}
	
	public String getUrlMidia() {
		return UrlMidia;
	}
	
	public void setUrlMidia(String urlMidia) {
		UrlMidia = urlMidia;
	}

}
