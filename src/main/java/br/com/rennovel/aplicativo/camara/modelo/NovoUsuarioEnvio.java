/*
 * Gathers the data for one user record: identity fields (name, CPF, e-mail, id, position id), a
 * key and a password string, a type code, an active flag and four permission flags. All of them
 * are stored exactly as handed in by plain setters. The four Permissao booleans match
 * PermissaoUsuario's flags by name and type, so values can be copied field by field between the
 * two classes.
 */
package br.com.rennovel.aplicativo.camara.modelo;

public class NovoUsuarioEnvio {
	
	private boolean Ativo;
	private String Chave;
	private String Cpf;
	private String Email;
	private Integer Id;
	private Integer IdCargo;
	private String Nome;
	/**
	 * Each permission flag is a primitive boolean, so an unset flag reads false rather than null.
	 */
	private boolean PermissaoInformativo;
	private boolean PermissaoMensagem;
	private boolean PermissaoPerfil;
	private boolean PermissaoUsuario;
	/**
	 * setSenha and getSenha neither transform nor mask the value; the string comes back exactly as
	 * set.
	 */
	private String Senha;
	private Integer Tipo;
	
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

}
