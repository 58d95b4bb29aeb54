/*
 * Holds a councillor profile: names, biography, contacts, party id, term years, vote count, photo
 * URL, a list of RedeSocialEnte entries and a status flag with a message. Every getter returns its
 * field as stored except getDataNascimento, which passes the stored text through formataData. The
 * birth date therefore goes in as epoch-millisecond text and comes out as dd/MM/yyyy. Because of
 * that asymmetry, feeding getDataNascimento's result back into setDataNascimento makes the next
 * get throw NumberFormatException, since text like "01/01/1970" is not a number.
 */
package br.com.rennovel.aplicativo.camara.modelo;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class PerfilVereador {

	private String Biografia;
	private String DataNascimento;
	private String Email;
	private boolean HasValue;
	private Integer IdPartido;
	private Integer IdVereador;
	/**
	 * MandatoInicio and MandatoFim are returned as stored, without the date formatting that
	 * DataNascimento goes through.
	 */
	private Integer MandatoFim;
	private Integer MandatoInicio;
	private String Mensagem;
	private String Naturalidade;
	private String NomeApelido;
	private String NomeCivil;
	private Integer QtdVotos;
	/**
	 * The list is stored and returned by reference, so edits made through the returned list change
	 * this object's state.
	 */
	private List<RedeSocialEnte> RedeSocial;
	private String Telefone;
	private String Telefone2;
	private String UrlFoto;
	
	public String getBiografia() {
		return Biografia;
	}
	public void setBiografia(String biografia) {
		Biografia = biografia;
	}
	/**
	 * Returns the stored milliseconds as day/month/year in local time, the text that
	 * EditarPerfilVereadorEnvio.setDataNascimento reads; a date never set or empty stays as it is.
	 */
	public String getDataNascimento() {
		// Formatting runs on every call rather than once in the setter, so a malformed value is
		// accepted by setDataNascimento and only fails when it is read here.
		return formataData(DataNascimento);
	}
	public void setDataNascimento(String dataNascimento) {
		DataNascimento = dataNascimento;
	}
	public String getEmail() {
		return Email;
	}
	public void setEmail(String email) {
		Email = email;
	}
	public boolean isHasValue() {
		return HasValue;
	}
	public void setHasValue(boolean hasValue) {
		HasValue = hasValue;
	}
	public Integer getIdPartido() {
		return IdPartido;
	}
	public void setIdPartido(Integer idPartido) {
		IdPartido = idPartido;
	}
	public Integer getIdVereador() {
		return IdVereador;
	}
	public void setIdVereador(Integer idVereador) {
		IdVereador = idVereador;
	}
	public Integer getMandatoFim() {
		return MandatoFim;
	}
	public void setMandatoFim(Integer mandatoFim) {
		MandatoFim = mandatoFim;
	}
	public Integer getMandatoInicio() {
		return MandatoInicio;
	}
	public void setMandatoInicio(Integer mandatoInicio) {
		MandatoInicio = mandatoInicio;
	}
	public String getMensagem() {
		return Mensagem;
	}
	public void setMensagem(String mensagem) {
		Mensagem = mensagem;
	}
	public String getNaturalidade() {
		return Naturalidade;
	}
	public void setNaturalidade(String naturalidade) {
		Naturalidade = naturalidade;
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
	public Integer getQtdVotos() {
		return QtdVotos;
	}
	public void setQtdVotos(Integer qtdVotos) {
		QtdVotos = qtdVotos;
	}
	public List<RedeSocialEnte> getRedeSocial() {
		return RedeSocial;
	}
	public void setRedeSocial(List<RedeSocialEnte> redeSocial) {
		RedeSocial = redeSocial;
	}
	public String getTelefone() {
		return Telefone;
	}
	public void setTelefone(String telefone) {
		Telefone = telefone;
	}
	public String getTelefone2() {
		return Telefone2;
	}
	public void setTelefone2(String telefone2) {
		Telefone2 = telefone2;
	}
	public String getUrlFoto() {
		return UrlFoto;
	}
	public void setUrlFoto(String urlFoto) {
		UrlFoto = urlFoto;
	}
	
	/**
	 * Reads dataString as milliseconds since the epoch and formats it as dd/MM/yyyy in the default
	 * time zone. Null or empty is returned unchanged; a non-numeric string throws
	 * NumberFormatException.
	 */
	private String formataData(String dataString) {
		// Without this guard Long.parseLong would throw for null as well as for empty text, so
		// reading a profile whose birth date was never set would fail.
		if (dataString == null || dataString.isEmpty()) {
			return dataString;
		}
		long dataLong = Long.parseLong(dataString);

		Date date = new Date(dataLong);
		// A new SimpleDateFormat is built on each call, so no formatter state is shared between
		// calls or threads; it uses the JVM default locale and time zone.
		DateFormat df = new SimpleDateFormat("dd/MM/yyyy");
		// Example: a stored "0" gives "01/01/1970" when the default zone is UTC, but "31/12/1969"
		// in any zone west of UTC, where that instant still falls on the previous day.
		return df.format(date);
	} 
	
	
}
