/*
 * Holds a new citizen's registration; unlike MeuPefilEnvio it has no user id and no photo, but it
 * carries the city and the state.
 */
package br.com.rennovel.aplicativo.camara.modelo;

/**
 * A citizen's registration, sent to PrimeiroAcesso.
 */
public class PrimeiroAcessoEnvio {
	private String Nome;
	private String Email;
	/**
	 * Senha is held as typed; the register test finds the server storing the same text.
	 */
	private String Senha;
	private String Celular;
	private String Cidade;
	/**
	 * SiglaEstado is kept apart from Cidade; the tests' login data pairs a city with MS.
	 */
	private String SiglaEstado;
	
	public PrimeiroAcessoEnvio() {
	}

	public String getNome() {
		return Nome;
	}
	
	public void setNome(String nome) {
		Nome = nome;
	}

	public String getEmail() {
		return Email;
	}
	
	public void setEmail(String email) {
		Email = email;
	}

	public String getSenha() {
		return Senha;
	}
	
	public void setSenha(String senha) {
		Senha = senha;
	}

	public String getCelular() {
		return Celular;
	}
	
	public void setCelular(String celular) {
		Celular = celular;
	}

	public String getCidade() {
		return Cidade;
	}
	
	public void setCidade(String cidade) {
		Cidade = cidade;
	}

	public String getSiglaEstado() {
		return SiglaEstado;
	}
	
	public void setSiglaEstado(String siglaEstado) {
		SiglaEstado = siglaEstado;
	}

}
