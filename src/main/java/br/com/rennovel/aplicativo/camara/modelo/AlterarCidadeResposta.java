/*
 * Holds the fields of a city-change result in a mutable bean, with a no-argument constructor and
 * one getter and setter per field, and no logic of its own.
 */
package br.com.rennovel.aplicativo.camara.modelo;

public class AlterarCidadeResposta {
	private boolean cidadeLicenciada;
	private boolean hasValue;
	/**
	 * This is a boxed Integer, so it stays null until set, while the boolean fields default to
	 * false.
	 */
	private Integer idUsuarioCidadeLicenciada;
	private String mensagem;
	private String nomeCidade;
	private boolean parlamentar;
	private String siglaEstado;
	
	public AlterarCidadeResposta() {
	}
	
	public boolean isCidadeLicenciada() {
		return cidadeLicenciada;
	}
	
	public void setCidadeLicenciada(boolean cidadeLicenciada) {
		this.cidadeLicenciada = cidadeLicenciada;
	}
	
	/**
	 * The accessor is named isHasValue because the boolean field is hasValue, and the bean
	 * convention is "is" plus the capitalized field name.
	 */
	public boolean isHasValue() {
		return hasValue;
	}
	
	public void setHasValue(boolean hasValue) {
		this.hasValue = hasValue;
	}
	
	public Integer getIdUsuarioCidadeLicenciada() {
		return idUsuarioCidadeLicenciada;
	}
	
	public void setIdUsuarioCidadeLicenciada(Integer idUsuarioCidadeLicenciada) {
		this.idUsuarioCidadeLicenciada = idUsuarioCidadeLicenciada;
	}
	
	public String getMensagem() {
		return mensagem;
	}
	
	public void setMensagem(String mensagem) {
		this.mensagem = mensagem;
	}
	
	public String getNomeCidade() {
		return nomeCidade;
	}
	
	public void setNomeCidade(String nomeCidade) {
		this.nomeCidade = nomeCidade;
	}

	public boolean isParlamentar() {
		return parlamentar;
	}

	public void setParlamentar(boolean parlamentar) {
		this.parlamentar = parlamentar;
	}

	public String getSiglaEstado() {
		return siglaEstado;
	}

	public void setSiglaEstado(String siglaEstado) {
		this.siglaEstado = siglaEstado;
	}

}
