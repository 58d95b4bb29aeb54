package br.com.rennovel.aplicativo.camara.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;

/**
 * Keeps the e-mail and password of a user who chose to stay logged in, so Login can
 * authenticate him again at start.
 */
public class SessionManager {
	private static final String PREF_NAME = "SessaoCamaraApp";
	public static final String KEY_PASS = "pass";
	public static final String KEY_EMAIL = "email";

	private SharedPreferences pref;

	public SessionManager(Context context) {
		pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
	}

	public void createLoginSession(String senha, String email) {
		pref.edit().putString(KEY_PASS, senha).putString(KEY_EMAIL, email).commit();
	}

	/* Valores null quando nao ha sessao */
	public HashMap<String, String> getUserDetails() {
		HashMap<String, String> user = new HashMap<String, String>();
		user.put(KEY_PASS, pref.getString(KEY_PASS, null));
		user.put(KEY_EMAIL, pref.getString(KEY_EMAIL, null));
		return user;
	}

	public void logoutUser() {
		pref.edit().clear().commit();
	}
}
