package br.com.rennovel.aplicativo.camara.modelo;

/**
 * A picture sent to the web service: Dados holds its bytes in Base64, Tipo its format.
 */
public class Imagem {
	private String Dados;
	private String Tipo;
	
	public Imagem() {
	}

	public String getDados() {
		return Dados;
	}
	
	public void setDados(String dados) {
		Dados = dados;
	}

	public String getTipo() {
		return Tipo;
	}
	
	public void setTipo(String tipo) {
		Tipo = tipo;
	}

}
