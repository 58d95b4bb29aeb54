/*
 * Carries one user's values in a mutable bean with one getter and setter per field. The strings
 * are Chave, Cpf, Email, Nome and Senha, the boxed Integers are Id, IdCargo, IdUsuario and Tipo,
 * and the five booleans are Ativo and four Permissao flags.
 */
package br.com.rennovel.aplicativo.camara.modelo;

public class EditarUsuarioEnvio {
	private boolean Ativo;
	private String Chave;
	private String Cpf;
	private String Email;
	/**
	 * Id and IdUsuario are separate fields with their own accessors, so setting one leaves the
	 * other untouched.
	 */
	private Integer Id;
	private Integer IdCargo;
	private Integer IdUsuario;
	private String Nome;
	/**
	 * The four permission flags are primitives that default to false, so a permission that is
	 * never set explicitly reads as false rather than null.
	 */
	private boolean PermissaoInformativo;
	private boolean PermissaoMensagem;
	private boolean PermissaoPerfil;
	private boolean PermissaoUsuario;
	private String Senha;
	/**
	 * No range check is done here, and any value, including null, is accepted.
	 */
	private Integer Tipo;
	
	public EditarUsuarioEnvio() {
	}
	
	public boolean isAtivo() {
		return Ativo;
	}
	
	public void setAtivo(boolean ativo) {
		Ativo = ativo;
	}
	
	public String getChave() {
		return Chave;
	}
	
	public void setChave(String chave) {
		Chave = chave;
	}
	
	public String getCpf() {
		return Cpf;
	}
	
	public void setCpf(String cpf) {
		Cpf = cpf;
	}
	
	public String getEmail() {
		return Email;
	}
	
	public void setEmail(String email) {
		Email = email;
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
	
	public String getSenha() {
		return Senha;
	}
	
	public void setSenha(String senha) {
		Senha = senha;
	}
	
	public Integer getTipo() {
		return Tipo;
	}
	
	public void setTipo(Integer tipo) {
		Tipo = tipo;
	}

	public Integer getIdUsuario() {
		return IdUsuario;
	}

	public void setIdUsuario(Integer idUsuario) {
		IdUsuario = idUsuario;
	}

}
