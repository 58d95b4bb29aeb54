/*
 * Carries the chamber profile a user submits for saving, as a plain bean with a no-argument
 * constructor and one getter and setter per field. It has the same profile fields as PerfilCamara,
 * except that the photo goes out as an Imagem with encoded bytes instead of a UrlFoto. It has no
 * HasValue or Mensagem, which only the answers carry.
 */
package br.com.rennovel.aplicativo.camara.modelo;

import java.util.List;

/**
 * The chamber's profile, sent to EditarPerfilCamara.
 */
public class EditarPerfilCamaraEnvio {
	/**
	 * IdCamara picks the chamber the data belongs to; as an int it reads 0 until set.
	 */
	private int IdCamara;
	private String Nome;
	private String Legislatura;
	/**
	 * IdPresidenteCamara is an id, not a name; as an int it cannot be null, so an unset value
	 * reads 0.
	 */
	private int IdPresidenteCamara;
	private String Email;
	private String Telefone1;
	private String Telefone2;
	private String Endereco;
	private String Numero;
	private String Complemento;
	private String Bairro;
	private String Cidade;
	private String Estado;
	private String Biografia;
	/**
	 * Foto may stay null; here the picture travels as data, while PerfilCamara answers only a URL
	 * for it.
	 */
	private Imagem Foto;
	/**
	 * RedeSocial uses the same RedeSocialEnte shape that PerfilCamara reads, so a loaded list can
	 * be set here directly.
	 */
	private List<RedeSocialEnte> RedeSocial;
	
	public EditarPerfilCamaraEnvio() {
	}

	public int getIdCamara() {
		return IdCamara;
	}
	
	public void setIdCamara(int idCamara) {
		IdCamara = idCamara;
	}

	public String getNome() {
		return Nome;
	}
	
	public void setNome(String nome) {
		Nome = nome;
	}

	public String getLegislatura() {
		return Legislatura;
	}
	
	public void setLegislatura(String legislatura) {
		Legislatura = legislatura;
	}

	public int getIdPresidenteCamara() {
		return IdPresidenteCamara;
	}
	
	public void setIdPresidenteCamara(int idPresidenteCamara) {
		IdPresidenteCamara = idPresidenteCamara;
	}

	public String getEmail() {
		return Email;
	}
	
	public void setEmail(String email) {
		Email = email;
	}

	public String getTelefone1() {
		return Telefone1;
	}
	
	public void setTelefone1(String telefone1) {
		Telefone1 = telefone1;
	}

	public String getTelefone2() {
		return Telefone2;
	}
	
	public void setTelefone2(String telefone2) {
		Telefone2 = telefone2;
	}

	public String getEndereco() {
		return Endereco;
	}
	
	public void setEndereco(String endereco) {
		Endereco = endereco;
	}

	public String getNumero() {
		return Numero;
	}
	
	public void setNumero(String numero) {
		Numero = numero;
	}

	public String getComplemento() {
		return Complemento;
	}
	
	public void setComplemento(String complemento) {
		Complemento = complemento;
	}

	public String getBairro() {
		return Bairro;
	}
	
	public void setBairro(String bairro) {
		Bairro = bairro;
	}

	public String getCidade() {
		return Cidade;
	}
	
	public void setCidade(String cidade) {
		Cidade = cidade;
	}

	public String getEstado() {
		return Estado;
	}
	
	public void setEstado(String estado) {
		Estado = estado;
	}

	public String getBiografia() {
		return Biografia;
	}
	
	public void setBiografia(String biografia) {
		Biografia = biografia;
	}

	public Imagem getFoto() {
		return Foto;
	}
	
	public void setFoto(Imagem foto) {
		Foto = foto;
	}

	public List<RedeSocialEnte> getRedeSocial() {
		return RedeSocial;
	}
	
	public void setRedeSocial(List<RedeSocialEnte> redeSocial) {
		RedeSocial = redeSocial;
	}

}
