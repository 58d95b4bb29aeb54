/*
 * Builds a two-way lookup between Brazil's 27 state abbreviations and their full names in one
 * HashMap, returned wrapped in a list; MenuParlamentar reads only the list's first map to turn a
 * geocoded state name into its abbreviation. The two key sets never collide because every
 * abbreviation is two capital letters and no name is.
 */
package br.com.rennovel.aplicativo.camara.util;

import java.util.ArrayList;
import java.util.HashMap;

public class CidadeEstado {

	private String nomeEstado;
	private String siglaEstado;
	/**
	 * Holds 54 entries after configuraEstado: each of the 27 abbreviations maps to its name and
	 * each name back to its abbreviation, e.g. "MG" to "Minas Gerais" and "Minas Gerais" to "MG".
	 */
	private HashMap<String, String> hashMapEstados = new HashMap<String, String>();

	private ArrayList<HashMap<String, String>> lista = new ArrayList<HashMap<String, String>>();

	/**
	 * Each call re-puts the same pairs, leaving the map unchanged, but appends the map to lista
	 * again, so a second call on one instance returns a list holding the same map twice.
	 */
	public ArrayList<HashMap<String, String>> configuraEstado() {

		hashMapEstados.put("AC", "Acre");
		hashMapEstados.put("AL", "Alagoas");
		hashMapEstados.put("AP", "Amapá");
		hashMapEstados.put("AM", "Amazonas");
		hashMapEstados.put("BA", "Bahia");
		hashMapEstados.put("CE", "Ceará");
		hashMapEstados.put("DF", "Distrito Federal");
		hashMapEstados.put("ES", "Espírito Santo");
		hashMapEstados.put("GO", "Goiás");
		hashMapEstados.put("MA", "Maranhão");
		hashMapEstados.put("MT", "Mato Grosso");
		hashMapEstados.put("MS", "Mato Grosso do Sul");
		hashMapEstados.put("MG", "Minas Gerais");
		hashMapEstados.put("PA", "Pará");
		hashMapEstados.put("PB", "Paraíba");
		hashMapEstados.put("PR", "Paraná");
		hashMapEstados.put("PE", "Pernambuco");
		hashMapEstados.put("PI", "Piauí");
		hashMapEstados.put("RJ", "Rio de Janeiro");
		hashMapEstados.put("RN", "Rio Grande do Norte");
		hashMapEstados.put("RS", "Rio Grande do Sul");
		hashMapEstados.put("RO", "Rondônia");
		hashMapEstados.put("RR", "Roraima");
		hashMapEstados.put("SC", "Santa Catarina");
		hashMapEstados.put("SP", "São Paulo");
		hashMapEstados.put("SE", "Sergipe");
		hashMapEstados.put("TO", "Tocantins");

		// Names must match exactly, accents included: "Sao Paulo" finds nothing while "São Paulo"
		// gives "SP".
		hashMapEstados.put("Acre", "AC");
		hashMapEstados.put("Alagoas", "AL");
		hashMapEstados.put("Amapá", "AP");
		hashMapEstados.put("Amazonas", "AM");
		hashMapEstados.put("Bahia", "BA");
		hashMapEstados.put("Ceará", "CE");
		hashMapEstados.put("Distrito Federal", "DF");
		hashMapEstados.put("Espírito Santo", "ES");
		hashMapEstados.put("Goiás", "GO");
		hashMapEstados.put("Maranhão", "MA");
		hashMapEstados.put("Mato Grosso", "MT");
		hashMapEstados.put("Mato Grosso do Sul", "MS");
		hashMapEstados.put("Minas Gerais", "MG");
		hashMapEstados.put("Pará", "PA");
		hashMapEstados.put("Paraíba", "PB");
		hashMapEstados.put("Paraná", "PR");
		hashMapEstados.put("Pernambuco", "PE");
		hashMapEstados.put("Piauí", "PI");
		hashMapEstados.put("Rio de Janeiro", "RJ");
		hashMapEstados.put("Rio Grande do Norte", "RN");
		hashMapEstados.put("Rio Grande do Sul", "RS");
		hashMapEstados.put("Rondônia", "RO");
		hashMapEstados.put("Roraima", "RR");
		hashMapEstados.put("Santa Catarina", "SC");
		hashMapEstados.put("São Paulo", "SP");
		hashMapEstados.put("Sergipe", "SE");
		hashMapEstados.put("Tocantins", "TO");

		lista.add(hashMapEstados);

		return lista;

	}

}
