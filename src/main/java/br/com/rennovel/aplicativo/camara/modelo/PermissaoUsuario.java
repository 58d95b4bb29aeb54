/*
 * Carries one user's permission record: a record id, the user id, a type code, four boolean
 * permission flags, and a status flag with a message, all set and read through plain accessors.
 * The flags share names and types with those in NovoUsuarioEnvio, so a record read here can be
 * copied into that class field by field.
 */
package br.com.rennovel.aplicativo.camara.modelo;

public class PermissaoUsuario {

	private boolean HasValue;
	private Integer Id;
	private Integer IdUsuario;
	private String Mensagem;
	/**
	 * Unset flags read false, so a record with nothing set reports all four permissions as false;
	 * the Integer ids and Tipo read null until set.
	 */
	private boolean PermissaoInformativo;
	private boolean PermissaoMensagem;
	private boolean PermissaoPerfil;
	/**
	 * This field has the same name as its class; it is an ordinary boolean reached through
	 * isPermissaoUsuario and setPermissaoUsuario.
	 */
	private boolean PermissaoUsuario;
	private Integer Tipo;
	
	
	public boolean isHasValue() {
		return HasValue;
	}
	public void setHasValue(boolean hasValue) {
		HasValue = hasValue;
	}
	public Integer getId() {
		return Id;
	}
	public void setId(Integer id) {
		Id = id;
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
	public boolean isPermissaoInformativo() {
		return PermissaoInformativo;
	}
	public void setPermissaoInformativo(boolean permissaoInformativo) {
		PermissaoInformativo = permissaoInformativo;
	}
	public boolean isPermissaoMensagem() {
		return PermissaoMensagem;
	}
	public void setPermissaoMensagem(boolean permissaoMensagem) {
		PermissaoMensagem = permissaoMensagem;
	}
	public boolean isPermissaoPerfil() {
		return PermissaoPerfil;
	}
	public void setPermissaoPerfil(boolean permissaoPerfil) {
		PermissaoPerfil = permissaoPerfil;
	}
	public boolean isPermissaoUsuario() {
		return PermissaoUsuario;
	}
	public void setPermissaoUsuario(boolean permissaoUsuario) {
		PermissaoUsuario = permissaoUsuario;
	}
	public Integer getTipo() {
		return Tipo;
	}
	public void setTipo(Integer tipo) {
		Tipo = tipo;
	}
	
}
