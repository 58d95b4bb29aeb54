/*
 * Holds two values in a mutable bean: a boolean HasValue that defaults to false and a Mensagem
 * string that is null until set.
 */
package br.com.rennovel.aplicativo.camara.modelo;

public class EnviaMensagemCidadeNaoLicenciadaResposta {
	private boolean HasValue;
	private String Mensagem;
	
	public EnviaMensagemCidadeNaoLicenciadaResposta() {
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
