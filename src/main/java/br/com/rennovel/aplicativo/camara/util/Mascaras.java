package br.com.rennovel.aplicativo.camara.util;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Applies a mask such as "###.###.###-##" to an EditText while the user types: each # takes
 * the next digit, other characters are inserted as they stand.
 */
public class Mascaras {

	private static String unmask(String s) {
		return s.replaceAll("[^0-9]", "");
	}

	public static TextWatcher insert(final String mask, final EditText editText) {
		return new TextWatcher() {
			boolean isUpdating;

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (isUpdating) {
					return;
				}
				String digitos = unmask(s.toString());
				StringBuilder formatado = new StringBuilder();
				int i = 0;
				for (char m : mask.toCharArray()) {
					if (i >= digitos.length()) {
						break;
					}
					if (m == '#') {
						formatado.append(digitos.charAt(i++));
					} else {
						formatado.append(m);
					}
				}
				isUpdating = true;
				editText.setText(formatado.toString());
				editText.setSelection(formatado.length());
				isUpdating = false;
			}
		};
	}
}
