/*
 * Carries a status flag, a user id and a message text through plain accessors with no checks; the
 * Integer id reads null and the flag reads false until they are set.
 */
package br.com.rennovel.aplicativo.camara.modelo;

public class MeuPerfilResposta {

	private boolean HasValue;
	private Integer IdUsuario;
	private String Mensagem;
	
	public boolean isHasValue() {
		return HasValue;
	}
	public void setHasValue(boolean hasValue) {
		HasValue = hasValue;
	}
	public Integer getIdUsuario() {
		return IdUsuario;
	}
	public void setIdUsuario(Integer idUsuario) {
		IdUsuario = idUsuario;
	}
	public String getMensagem() {
		return Mensagem;
	}
	public void setMensagem(String mensagem) {
		Mensagem = mensagem;
	}
	
	
}
