/*
 * Holds a councillor's detail view: names, biography, party description, vote count, photo URL, a
 * list of RedeSocial entries and a status flag with a message. The two term fields hold
 * epoch-millisecond text and have only getters. Those getters pass the text through formataData
 * and return just the four-digit year. Neither term field has a setter in this class, and while a
 * field is null its getter throws NumberFormatException.
 */
package br.com.rennovel.aplicativo.camara.modelo;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class VereadorDetalhe {

	private String Biografia;
	private String DescricaoPartido;
	private boolean HasValue;
	private int IdVereador;
	private String LegislaturaFim;
	private String LegislaturaInicio;
	private String Mensagem;
	private String NomeApelido;
	private String NomeCivil;
	/**
	 * This is a primitive int, so an unset vote count reads 0.
	 */
	private int QuantidadeVotos;
	/**
	 * The list is stored and returned by reference, so edits made through it change this object.
	 */
	private List<RedeSocial> RedeSocialVereador;
	private String UrlFoto;
	private static final String CATEGORIA = "camara_app";
	private int anoInicioLegislatura;
	private int anoFimLegislatura;
	
	public String getBiografia() {
		return Biografia;
	}
	public void setBiografia(String biografia) {
		Biografia = biografia;
	}
	public String getDescricaoPartido() {
		return DescricaoPartido;
	}
	public void setDescricaoPartido(String descricaoPartido) {
		DescricaoPartido = descricaoPartido;
	}
	public boolean isHasValue() {
		return HasValue;
	}
	public void setHasValue(boolean hasValue) {
		HasValue = hasValue;
	}
	public int getIdVereador() {
		return IdVereador;
	}
	public void setIdVereador(int idVereador) {
		IdVereador = idVereador;
	}
	/**
	 * The method name is getLesgislaturaFim, not getLegislaturaFim, and callers must use it as
	 * spelled.
	 */
	public String getLesgislaturaFim() {
		return formataData(LegislaturaFim);
	}
	
	public String getLegislaturaInicio() {
		return formataData(LegislaturaInicio);
	}
	
	public String getMensagem() {
		return Mensagem;
	}
	public void setMensagem(String mensagem) {
		Mensagem = mensagem;
	}
	public String getNomeApelido() {
		return NomeApelido;
	}
	public void setNomeApelido(String nomeApelido) {
		NomeApelido = nomeApelido;
	}
	public String getNomeCivil() {
		return NomeCivil;
	}
	public void setNomeCivil(String nomeCivil) {
		NomeCivil = nomeCivil;
	}
	public int getQuantidadeVotos() {
		return QuantidadeVotos;
	}
	public void setQuantidadeVotos(int quantidadeVotos) {
		QuantidadeVotos = quantidadeVotos;
	}
	public List<RedeSocial> getRedeSocialVereador() {
		return RedeSocialVereador;
	}
	public void setRedeSocialVereador(List<RedeSocial> redeSocialVereador) {
		RedeSocialVereador = redeSocialVereador;
	}
	public String getUrlFoto() {
		return UrlFoto;
	}
	public void setUrlFoto(String urlFoto) {
		UrlFoto = urlFoto;
	}
	public int getAnoInicioLegislatura() {
		return anoInicioLegislatura;
	}
	public int getAnoFimLegislatura() {
		return anoFimLegislatura;
	}
	
	/**
	 * Unlike PerfilVereador.formataData, this method has no null or empty guard: dataString must
	 * be decimal millisecond text, or Long.parseLong throws NumberFormatException.
	 */
	private String formataData(String dataString) {
		long dataLong = Long.parseLong(dataString);

		Date date = new Date(dataLong);
		// Only the year is kept. For example, "0" yields "1970" when the default zone is UTC but
		// "1969" in any zone west of UTC, where that instant still falls on 31 December.
		DateFormat df = new SimpleDateFormat("yyyy");
		return df.format(date);
	} 
}
