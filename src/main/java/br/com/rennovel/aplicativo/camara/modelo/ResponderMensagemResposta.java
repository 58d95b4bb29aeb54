/*
 * Carries only a status flag and a message text through plain accessors; the flag reads false and
 * the message null until set.
 */
package br.com.rennovel.aplicativo.camara.modelo;

public class ResponderMensagemResposta {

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
