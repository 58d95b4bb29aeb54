/*
 * Edits one stored setting: whether checkNovidadesAplicativo is checked, saved as "sim" or "nao"
 * under the key "receberNotificacao" in the private preferences file named by RECEBER_NOTIFICACAO.
 * onCreate finds the views, sets their fonts and attaches listeners, then reads the stored value
 * to pre-check the box. Saving writes the value and closes the screen, while the home button
 * returns result code 200 to the caller.
 */
package br.com.rennovel.aplicativo.camara.cidadao;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import br.com.rennovel.aplicativo.camara.R;
import br.com.rennovel.aplicativo.camara.util.FormataFonte;

import java.util.Timer;
import java.util.TimerTask;

public class Notificacoes extends Activity {
	/**
	 * The preferences file name, used by both the save listener and verificaConfiguracao.
	 */
	public static final String RECEBER_NOTIFICACAO = "NotificacaoCamaraApp";
	private TextView txtVoltar;
	private Button btnHome;
	private Button btnConfiguracoes;
	private Button btnSalvar;
	private TimerTask mTimerTask;

	private CheckBox checkNovidadesAplicativo;

	private FormataFonte formataFonte = new FormataFonte();
	private Bundle parametrosBundle = new Bundle();

	boolean receberNotificacao = false;
	private final Handler handler = new Handler();
	private Timer t = new Timer();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.notificacoes);

		recuperId();
		formatarFonte();
		definirAcao();
		verificaConfiguracao();
	}

	private void recuperId() {
		txtVoltar = (TextView) findViewById(R.id.txtVoltar);
		btnHome = (Button) findViewById(R.id.btnHome);
		btnConfiguracoes = (Button) findViewById(R.id.btnSettings);
		btnSalvar = (Button) findViewById(R.id.btnSalvar);
		checkNovidadesAplicativo = (CheckBox) findViewById(R.id.checkNovidadesAplicativo);
	}

	private void formatarFonte() {
		txtVoltar.setTypeface(formataFonte.getTypeFace(getApplicationContext()));
		btnSalvar.setTypeface(formataFonte.getTypeFace(getApplicationContext()));
		checkNovidadesAplicativo.setTypeface(formataFonte.getTypeFace(getApplicationContext()));
	}

	private void definirAcao() {

		txtVoltar.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		btnHome.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 200 is the code that NoticiasVereador's onActivityResult treats as HOME_APP and
				// passes further up.
				setResult(200);
				finish();
			}
		});

		btnConfiguracoes.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only shows a toast; there is no navigation from here.
				mensagemToast("Você já se encontra no menu de configurações!");

			}
		});

		btnSalvar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// commit() writes synchronously before finish(), so the next read sees the new
				// value. A checked box stores "sim" and anything else stores "nao".
				getSharedPreferences(RECEBER_NOTIFICACAO, MODE_PRIVATE).edit().putString("receberNotificacao",
						checkNovidadesAplicativo.isChecked() ? "sim" : "nao").commit();
				// No setResult is called here, so the caller receives RESULT_CANCELED.
				finish();

			}
		});

	}

	private void verificaConfiguracao() {
		// A missing key reads as "", which leaves the box unchecked.
		SharedPreferences pref = getSharedPreferences(RECEBER_NOTIFICACAO, MODE_PRIVATE);
		String receber = pref.getString("receberNotificacao", "");

		// Only the exact string "sim" checks the box. This code never unchecks it, so in every
		// other case the box keeps its state from the layout.
		if (receber.equals("sim")) {
			checkNovidadesAplicativo.setChecked(true);
		}
	}

	private void mensagemToast(String mensagem) {
		Toast toast = Toast.makeText(getApplicationContext(), mensagem, Toast.LENGTH_LONG);
		toast.show();
	}
}
