/*
 * Holds a status flag and one text string, with the same two fields and accessors as
 * ResponderMensagemResposta; nothing is checked or converted.
 */
package br.com.rennovel.aplicativo.camara.modelo;

public class TextoAjudaResposta {

	private boolean HasValue;
	private String Mensagem;
	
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
