/*
 * Static input checks for the login and registration forms, a parser that turns a vereador string
 * into a VereadorResposta, and an instance method that reads the last GPS fix, which needs this
 * class to run as a started Activity because it calls getSystemService on itself.
 */
package br.com.rennovel.aplicativo.camara.util;

import android.app.Activity;
import android.location.Location;
import android.location.LocationManager;

import br.com.rennovel.aplicativo.camara.modelo.VereadorResposta;

public class ValidaCampos extends Activity {

	public static boolean validaCamposLogin(String email, String senha) {

		// Null or empty in either field fails; a value of only spaces counts as filled.
		if (email == null || senha == null || email.equals("")
				|| senha.equals("")) {
			return false;
		} else {
			return true;
		}

	}

	/**
	 * Returns 0 when all six fields are empty, otherwise 1 to 6 for the first empty field in
	 * parameter order, or 7 when none is empty; e.g. name "Ana" with an empty email gives 2. No
	 * argument may be null.
	 */
	public static int validaCamposCadastro(String nomeCadastro,
			String emailCadastro, String senhaCadastro,
			String confirmarSenhaCadastro, String cidadeCadastro,
			String ufCadastro) {

		if (nomeCadastro.equals("") && emailCadastro.equals("")
				&& senhaCadastro.equals("")
				&& confirmarSenhaCadastro.equals("") && cidadeCadastro.equals("")
				&& ufCadastro.equals("")) {
			return 0;

		} else if (nomeCadastro.equals("")) {
			return 1;

		} else if (emailCadastro.equals("")) {
			return 2;
		} else if (senhaCadastro.equals("")) {

			return 3;
		} else if (confirmarSenhaCadastro.equals("")) {

			return 4;
		} else if (cidadeCadastro.equals("")) {
			return 5;
		} else if (ufCadastro.equals("")) {
			return 6;
		} else {
			return 7;
		}

	}

	/**
	 * Expects "{idVereador=5, nomeVereador=Ana, urlFoto=x}", which gives id 5, name "Ana" and
	 * urlFoto "x"; spaces after the commas are dropped. Values must not contain commas or braces.
	 */
	public static VereadorResposta trataString(String vereadoresRetorno) {
		String parlamentar = vereadoresRetorno;

		VereadorResposta v = new VereadorResposta();

		parlamentar = parlamentar.replace("{", "");
		parlamentar = parlamentar.replace("}", "");

		String[] vetor = parlamentar.split(",\\s*");

		// Fewer than three parts throws ArrayIndexOutOfBoundsException, and a non-numeric id
		// throws NumberFormatException.
		int id = Integer.parseInt(vetor[0].replace("idVereador=", ""));
		String nome = vetor[1].replace("nomeVereador=", "");
		String urlFoto = vetor[2].replace("urlFoto=", "");

		v.setIdVereador(id);
		v.setNomeVereador(nome);
		v.setUrlFoto(urlFoto);

		return v;

	}

	public Location getLocationListener(){
	    
		// Returns null when the GPS provider has no last known fix.
		Location lastLocation = ((LocationManager) getSystemService(LOCATION_SERVICE)).getLastKnownLocation(LocationManager.GPS_PROVIDER);
	    
		return lastLocation;
	}
}
