/*
 * Holds a boolean HasValue, a boxed Integer IdInformativo that stays null until set and a Mensagem
 * string, each with a getter and setter.
 */
package br.com.rennovel.aplicativo.camara.modelo;

public class InformativoResposta {
	private boolean HasValue;
	private Integer IdInformativo;
	private String Mensagem;
	
	public InformativoResposta() {
	}
	
	public boolean isHasValue() {
		return HasValue;
	}
	
	public void setHasValue(boolean hasValue) {
		HasValue = hasValue;
	}
	
	public Integer getIdInformativo() {
		return IdInformativo;
	}
	
	public void setIdInformativo(Integer idInformativo) {
		IdInformativo = idInformativo;
	}
	
	public String getMensagem() {
		return Mensagem;
	}
	
	public void setMensagem(String mensagem) {
		Mensagem = mensagem;
	}

}
