/*
 * Holds one user's data as a mutable bean: identity and contact fields, a type code, an active
 * flag, a message text, four permission flags and a second user id. There is no logic beyond
 * reading and writing through getters and setters. The boolean fields start as false and the
 * Integer fields start as null until a setter runs.
 */
package br.com.rennovel.aplicativo.camara.modelo;

public class VisualizarUsuario {
	
	/**
	 * Id and IdUsuario are separate fields with separate accessors, so setting one never changes
	 * the other.
	 */
	private Integer Id;
	private String Nome;
	private String CpfCnpj;
	/**
	 * Tipo and IdCargo are boxed Integers, so callers that unbox them must first check for null
	 * when no setter has run.
	 */
	private Integer Tipo;
	private String Email;
	private boolean Ativo;
	private Integer IdCargo;
	private String Mensagem;
	private boolean HasValue;
	
	/**
	 * The four permission flags are plain booleans with no link to each other or to Ativo, so each
	 * must be set on its own; an unset flag reads as false.
	 */
	private boolean PermissaoUsuario;
	private boolean PermissaoMensagem;
	private boolean PermissaoPerfil;
	private boolean PermissaoInformativo;
	
	private Integer IdUsuario;

	public boolean isAtivo() {
		return Ativo;
	}


	public void setAtivo(boolean ativo) {
		Ativo = ativo;
	}


	public String getCpfCnpj() {
		return CpfCnpj;
	}


	public void setCpfCnpj(String cpfCnpj) {
		CpfCnpj = cpfCnpj;
	}


	public String getEmail() {
		return Email;
	}


	public void setEmail(String email) {
		Email = email;
	}


	/**
	 * The boolean getters use the is-prefix convention, which gives isHasValue for the HasValue
	 * field.
	 */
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


	public Integer getIdCargo() {
		return IdCargo;
	}


	public void setIdCargo(Integer idCargo) {
		IdCargo = idCargo;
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


	public String getNome() {
		return Nome;
	}


	public void setNome(String nome) {
		Nome = nome;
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
