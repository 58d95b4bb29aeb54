/*
 * Collects profile values in a mutable bean with one getter and setter per field. The fields are
 * strings, boxed Integer ids and counts that stay null until set, an Imagem, a list of
 * RedeSocialEnte and the DataNascimento date. The date can be set either as a Date or as day-first
 * text. The text setter parses through formataDataCompleta before storing, so the field holds a
 * Date or null.
 */
package br.com.rennovel.aplicativo.camara.modelo;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class EditarPerfilVereadorEnvio {
	private String Biografia;
	/**
	 * This field is set through either setDataNascimento overload: the String overload parses its
	 * argument, and the Date overload stores the value as given.
	 */
	private Date DataNascimento;
	private String Email;
	private Imagem Foto;
	private Integer IdPartido;
	private Integer IdVereador;
	private Integer MandatoFim;
	private Integer MandatoInicio;
	private String Naturalidade;
	private String NomeApelido;
	private String NomeCivil;
	private Integer QtdVotos;
	private List<RedeSocialEnte> RedeSocial;
	private String Telefone;
	private String Telefone2;
	
	public EditarPerfilVereadorEnvio() {
		
	}
	
	public String getBiografia() {
		return Biografia;
	}
	
	public void setBiografia(String biografia) {
		Biografia = biografia;
	}
	
	public Date getDataNascimento() {
		return DataNascimento;
	}
	
	/**
	 * Parsing happens at set time, so "25/12/1980" is stored as that day at local midnight and
	 * null or "" clears the field. Unparsable text throws IllegalArgumentException before the
	 * assignment, so the previous value stays.
	 */
	public void setDataNascimento(String dataNascimento) {
		this.DataNascimento = formataDataCompleta(dataNascimento);
	}
	
	public String getEmail() {
		return Email;
	}
	
	public void setEmail(String email) {
		Email = email;
	}
	
	public Imagem getFoto() {
		return Foto;
	}
	
	public void setFoto(Imagem foto) {
		Foto = foto;
	}
	
	/**
	 * This Date overload stores its argument without parsing, and passing null clears the field. A
	 * call with a bare null literal needs a cast, because both overloads accept null.
	 */
	public void setDataNascimento(Date dataNascimento) {
		DataNascimento = dataNascimento;
	}

	public Integer getIdPartido() {
		return IdPartido;
	}

	public void setIdPartido(Integer idPartido) {
		IdPartido = idPartido;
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

	public Integer getIdVereador() {
		return IdVereador;
	}

	public void setIdVereador(Integer idVereador) {
		this.IdVereador = idVereador;
	}
	
	private String formataData(String dataString) {
		long dataLong = Long.parseLong(dataString);
		Date date = new Date(dataLong);
		DateFormat df = new SimpleDateFormat("yyyy"); 
		dataString = df.format(date);
		
		return dataString;
	}
	
	/**
	 * Slash dates are read day first in local time, so "10/03/1990" becomes March 10, 1990. Text
	 * it cannot parse throws IllegalArgumentException; no date (null or empty) gives null.
	 */
	private Date formataDataCompleta(String dataString) {
		try {
			// The format is lenient by default, so out-of-range parts roll over: "32/01/1990"
			// becomes 1 February 1990. Parsing also stops after a valid date, so any trailing text
			// is ignored.
			return dataString == null || dataString.isEmpty() ? null : new SimpleDateFormat("dd/MM/yyyy").parse(dataString);
		} catch (ParseException e) {
			throw new IllegalArgumentException(e);
		}
	}

}
