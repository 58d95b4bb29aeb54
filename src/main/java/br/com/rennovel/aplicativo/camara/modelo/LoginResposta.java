/*
 * Holds the strings Mensagem, NomeCidade and SiglaEstado, the three booleans CidadeLicenciada,
 * HasValue and Parlamentar, and an int id, each with a getter and setter.
 */
package br.com.rennovel.aplicativo.camara.modelo;

public class LoginResposta {
	private boolean CidadeLicenciada;
	private boolean HasValue;
	/**
	 * This is a primitive int, unlike the Integer of the same name in AlterarCidadeResposta, so an
	 * unset id reads as 0 and is never null.
	 */
	private int IdUsuarioCidadeLicenciada;
	private String Mensagem;
	private String NomeCidade;
	private boolean Parlamentar;
	private String SiglaEstado;
	
	public LoginResposta() {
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
	
	public boolean isCidadeLicenciada() {
		return CidadeLicenciada;
	}
	
	public void setCidadeLicenciada(boolean cidadeLicenciada) {
		CidadeLicenciada = cidadeLicenciada;
	}
	
	public String getNomeCidade() {
		return NomeCidade;
	}
	
	public void setNomeCidade(String nomeCidade) {
		NomeCidade = nomeCidade;
	}
	
	public String getSiglaEstado() {
		return SiglaEstado;
	}
	
	public void setSiglaEstado(String siglaEstado) {
		SiglaEstado = siglaEstado;
	}
	
	public int getIdUsuarioCidadeLicenciada() {
		return IdUsuarioCidadeLicenciada;
	}
	
	public void setIdUsuarioCidadeLicenciada(int idUsuarioCidadeLicenciada) {
		IdUsuarioCidadeLicenciada = idUsuarioCidadeLicenciada;
	}

	public boolean isParlamentar() {
		return Parlamentar;
	}

	public void setParlamentar(boolean parlamentar) {
		Parlamentar = parlamentar;
	}

}
