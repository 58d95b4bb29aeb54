/*
 * Holds the reply data for a first-access step: a status flag and message, whether a city is
 * licensed, the city name and state acronym, and two user ids. Each value sits behind a plain
 * accessor with no checks.
 */
package br.com.rennovel.aplicativo.camara.modelo;

public class PrimeiroAcessoResposta {

	private boolean HasValue;
	private String Mensagem;
	/**
	 * CidadeLicenciada is kept apart from HasValue, and this class ties neither NomeCidade nor
	 * SiglaEstado to either flag.
	 */
	private boolean CidadeLicenciada;
	private String NomeCidade;
	private String SiglaEstado;
	/**
	 * The two user ids are primitive ints, unlike the Integer ids in the other classes here. An
	 * unset id therefore reads 0, can't be told apart from a real id of 0, and can't be tested for
	 * null.
	 */
	private int IdUsuario;
	private int IdUsuarioCidadeLicenciada;

	public int getIdUsuario() {
		return IdUsuario;
	}

	public void setIdUsuario(int idUsuario) {
		IdUsuario = idUsuario;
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

	

}
