/*
 * Single-screen editor for a profile's site, Facebook and Twitter URLs and its biography. It loads
 * those values and a city header from the launching intent's extras. On confirm it writes the
 * edited text back under the same keys and returns it with code 400. The shared parametrosBundle
 * is what goes back to the caller and into the settings screen. That screen's result codes are
 * relayed to this screen's caller the same way the second profile step does it.
 */
package br.com.rennovel.aplicativo.camara.parlamentar;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import br.com.rennovel.aplicativo.camara.R;
import br.com.rennovel.aplicativo.camara.cidadao.Configuracoes;
import br.com.rennovel.aplicativo.camara.util.FormataFonte;

public class GerenciarCanais extends Activity {
	private TextView txtVoltar;
	private TextView txtNomeCidade;
	private TextView txtSite;
	private TextView txtFacebook;
	private TextView txtTwitter;
	private TextView txtBiografia;

	private Button btnConfirmar;
	private Button btnHome;
	private Button btnConfiguracoes;

	private EditText edtSite;
	private EditText edtFacebook;
	private EditText edtTwitter;
	private EditText edtBiografia;

	/**
	 * These are read only to build the header line; they are never written back.
	 */
	private String nomeCidade;
	private String siglaEstado;

	/**
	 * These hold the extras values only long enough to fill the edit fields. Confirm reads the
	 * fields themselves, not these strings.
	 */
	private String site;
	private String facebook;
	private String twitter;
	
	private String textoBiografia;

	private Intent intentAnterior;
	private Intent intentConfiguracoes;

	private FormataFonte formataFonte = new FormataFonte();

	/**
	 * This starts empty and is replaced by the incoming extras in recuperBundle. Confirm and
	 * settings then work on that replaced object.
	 */
	private Bundle parametrosBundle = new Bundle();

	/**
	 * The settings screen's result code is compared against these values, and the matching value
	 * is passed on with setResult.
	 */
	private int SAIR_APP = 100;
	private int HOME_APP = 200;
	private int ALTERAR_CIDADE = 300;
	private int ALTERAR_REDE_SOCIAL = 400;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gerenciar_canais);

		// recuperID must run before formatarFonte, recuperBundle and definirAcao, which use the
		// view fields. criarIntent must run before recuperBundle, which reads intentAnterior.
		criarIntent();
		recuperID();
		formatarFonte();
		recuperBundle();
		definirAcao();

	}

	private void criarIntent() {
		intentAnterior = getIntent();
		intentConfiguracoes = new Intent(this, Configuracoes.class);
	}

	/**
	 * R.id.btnSettings binds btnConfiguracoes; the other ids match their field names.
	 */
	private void recuperID() {
		btnConfirmar = (Button) findViewById(R.id.btnConfirmar);
		btnHome = (Button) findViewById(R.id.btnHome);
		btnConfiguracoes = (Button) findViewById(R.id.btnSettings);

		edtSite = (EditText) findViewById(R.id.edtSite);
		edtFacebook = (EditText) findViewById(R.id.edtFacebook);
		edtTwitter = (EditText) findViewById(R.id.edtTwitter);
		edtBiografia = (EditText) findViewById(R.id.edtBiografia);

		txtVoltar = (TextView) findViewById(R.id.txtVoltar);
		txtNomeCidade = (TextView) findViewById(R.id.txtNomeCidade);
		txtSite = (TextView) findViewById(R.id.txtSite);
		txtFacebook = (TextView) findViewById(R.id.txtFacebook);
		txtTwitter = (TextView) findViewById(R.id.txtTwitter);
		txtBiografia = (TextView) findViewById(R.id.txtBiografia);
	}

	/**
	 * Each listed view gets the FormataFonte typeface, which is requested again for every view.
	 */
	private void formatarFonte() {
		btnConfirmar
				.setTypeface(formataFonte.getTypeFace(getApplicationContext()));
		edtSite.setTypeface(formataFonte.getTypeFace(getApplicationContext()));
		edtFacebook.setTypeface(formataFonte.getTypeFace(getApplicationContext()));
		edtTwitter.setTypeface(formataFonte.getTypeFace(getApplicationContext()));
		edtBiografia.setTypeface(formataFonte.getTypeFace(getApplicationContext()));
		txtVoltar.setTypeface(formataFonte.getTypeFace(getApplicationContext()));
		txtNomeCidade.setTypeface(formataFonte.getTypeFace(getApplicationContext()));
		txtSite.setTypeface(formataFonte.getTypeFace(getApplicationContext()));
		txtFacebook.setTypeface(formataFonte.getTypeFace(getApplicationContext()));
		txtTwitter.setTypeface(formataFonte.getTypeFace(getApplicationContext()));
		txtBiografia.setTypeface(formataFonte.getTypeFace(getApplicationContext()));
	}

	private void recuperBundle() {
		if (intentAnterior != null) {
			// getExtras returns null when there are no extras, and in that case the fields stay
			// empty.
			parametrosBundle = intentAnterior.getExtras();

			if (parametrosBundle != null) {
				nomeCidade = parametrosBundle.getString("cidade");
				siglaEstado = parametrosBundle.getString("siglaEstado");

				site = parametrosBundle.getString("urlSite");
				facebook = parametrosBundle.getString("urlFacebook");
				twitter = parametrosBundle.getString("urlTwitter");
				// The biography is read under the key edtBiografia, the same key the confirm
				// button writes.
				textoBiografia = parametrosBundle.getString("edtBiografia");
						
				// For example, cidade "Recife" and siglaEstado "PE" show as "Recife, PE". A
				// missing key shows null in its place.
				txtNomeCidade.setText(nomeCidade + ", " + siglaEstado);
				edtSite.setText(site);
				edtFacebook.setText(facebook);
				edtTwitter.setText(twitter);
				edtBiografia.setText(textoBiografia);
			}
		}
	}

	private void definirAcao() {
		// The screen closes on the first touch event the label gets, without a result, so the
		// caller sees a canceled result.
		txtVoltar.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				finish();
				return false;
			}
		});

		btnHome.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Home returns only the code 200, with no data.
				setResult(HOME_APP);
				finish();
			}
		});

		btnConfiguracoes.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Settings gets the bundle as loaded, without unconfirmed edits, because only
				// confirm copies the fields into it.
				intentConfiguracoes.putExtras(parametrosBundle);
				startActivityForResult(intentConfiguracoes, 0);
			}
		});

		btnConfirmar.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Empty fields are stored as empty strings. The cidade and siglaEstado keys go
				// back unchanged.
				parametrosBundle.putString("urlSite", edtSite.getText()
						.toString());
				parametrosBundle.putString("urlFacebook", edtFacebook.getText()
						.toString());
				parametrosBundle.putString("urlTwitter", edtTwitter.getText()
						.toString());

				parametrosBundle.putString("edtBiografia", edtBiografia.getText()
						.toString());

				// putExtras merges the bundle into the existing extras, so keys not rewritten keep
				// their values.
				intentAnterior.putExtras(parametrosBundle);
				setResult(ALTERAR_REDE_SOCIAL, intentAnterior);
				finish();
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The request code is ignored. Any result code outside the four branches leaves this
		// screen open.
		super.onActivityResult(requestCode, resultCode, data);

		if (resultCode == SAIR_APP) {
			setResult(SAIR_APP);
			finish();
		} else if (resultCode == ALTERAR_CIDADE) {
			// The settings screen's extras replace the bundle before it is merged into the
			// returned intent.
			parametrosBundle = data.getExtras();
			intentAnterior.putExtras(parametrosBundle);
			setResult(ALTERAR_CIDADE, intentAnterior);
			finish();
		} else if (resultCode == HOME_APP) {
			setResult(HOME_APP);
			finish();
		} else if (resultCode == ALTERAR_REDE_SOCIAL) {
			// The settings data is not read here; the bundle from before settings was opened is
			// returned.
			intentAnterior.putExtras(parametrosBundle);
			setResult(ALTERAR_REDE_SOCIAL, intentAnterior);
			finish();
		}
	}

	/**
	 * Shows msg as a long toast on the application context.
	 */
	private void mensagemToast(String msg) {
		Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG).show();
	}
}
