/*
 * Holds text fields, one boolean flag, an int id and a list of RedeSocialEnte entries in a mutable
 * bean with one getter and setter per field. The fields start with capitals, while the accessors
 * use ordinary bean names.
 */
package br.com.rennovel.aplicativo.camara.modelo;

import java.util.List;

public class CamaraDetalhe {
	private String Biografia;
	private boolean HasValue;
	/**
	 * Because this is a primitive int, an unset id reads as 0 rather than null.
	 */
	private int IdCamara;
	private String Legislatura;
	private String Mensagem;
	private String Nome;
	private String NomePresidente;
	private List<RedeSocialEnte> RedeSocial;
	private String UrlFoto;
	
	public CamaraDetalhe() {
	}
	
	public String getBiografia() {
		return Biografia;
	}
	
	public void setBiografia(String biografia) {
		this.Biografia = biografia;
	}
	
	public boolean isHasValue() {
		return HasValue;
	}
	
	public void setHasValue(boolean hasValue) {
		this.HasValue = hasValue;
	}
	
	public int getIdCamara() {
		return IdCamara;
	}
	
	public void setIdCamara(int idCamara) {
		this.IdCamara = idCamara;
	}
	
	public String getLegislatura() {
		return Legislatura;
	}
	
	public void setLegislatura(String legislatura) {
		Legislatura = legislatura;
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
	
	public String getNomePresidente() {
		return NomePresidente;
	}
	
	public void setNomePresidente(String nomePresidente) {
		NomePresidente = nomePresidente;
	}
	
	public String getUrlFoto() {
		return UrlFoto;
	}
	
	public void setUrlFoto(String urlFoto) {
		UrlFoto = urlFoto;
	}
	
	/**
	 * The accessors call this list RedeSocialCamara while the field is RedeSocial. Property-based
	 * introspection therefore sees redeSocialCamara, and field-based access sees RedeSocial.
	 */
	public List<RedeSocialEnte> getRedeSocialCamara() {
		return RedeSocial;
	}
	
	/**
	 * The caller's list reference is stored as is, so later changes to that list show through
	 * getRedeSocialCamara.
	 */
	public void setRedeSocialCamara(List<RedeSocialEnte> redeSocialCamara) {
		this.RedeSocial = redeSocialCamara;
	}

}
