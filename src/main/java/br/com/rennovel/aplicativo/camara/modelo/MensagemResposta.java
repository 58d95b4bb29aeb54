/*
 * Holds HasValue, a Mensagem string and an IdMensagem that is a primitive int, so an unset id
 * reads as 0 rather than null.
 */
package br.com.rennovel.aplicativo.camara.modelo;

public class MensagemResposta {
	private boolean HasValue;
	private int IdMensagem;
	private String Mensagem;
	
	public MensagemResposta() {
	}
	
	public int getIdMensagem() {
		return IdMensagem;
	}
	
	public void setIdMensagem(int idMensagem) {
		IdMensagem = idMensagem;
	}
	
	public boolean isHasValue() {
		return HasValue;
	}
	
	public void setHasValue(boolean hasValue) {
		HasValue = hasValue;
	}
	
	public String getMensagem() {
		return Mensagem;
	}
	
	public void setMensagem(String mensagem) {
		Mensagem = mensagem;
	}

}
