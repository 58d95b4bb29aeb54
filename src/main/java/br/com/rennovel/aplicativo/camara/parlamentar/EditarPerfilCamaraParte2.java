/*
 * Second step of a profile editor. It reads a city header, a biography, site, Facebook and Twitter
 * URLs, and three first-step fields (city, state, email) from the launching intent's extras and
 * shows them in editable fields. On confirm it writes the edited text back under the same keys and
 * returns it to the caller. One Bundle, parametrosBundle, carries the data both back to the caller
 * and into the settings screen. The settings screen's result codes are passed on to this screen's
 * caller.
 */
package br.com.rennovel.aplicativo.camara.parlamentar;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import br.com.rennovel.aplicativo.camara.R;
import br.com.rennovel.aplicativo.camara.cidadao.Configuracoes;
import br.com.rennovel.aplicativo.camara.util.FormataFonte;

public class EditarPerfilCamaraParte2 extends Activity {

	private TextView txtVoltar;
	private TextView txtNomeCidade;
	private TextView txtBiografai;
	private TextView txtSite;
	private TextView txtFacebook;
	private TextView txtTwitter;

	private Button btnHome;
	private Button btnConfiguracoes;
	private Button btnConfirmar;

	private EditText edtBio;
	private EditText edtSite;
	private EditText edtFacebook;
	private EditText edtTwitter;
	
	private EditText edtCidade;
	private EditText edtEstado;
	private EditText edtEmail;
	
	private String cidade;
	private String estado;
	private String email;
	
	private TextView txtCidade;
	private TextView txtUF;
	private TextView txtEmail;
	
	/**
	 * These are read from the extras keys cidade and siglaEstado and are used only to build the
	 * header text.
	 */
	private String nomeCidade;
	private String siglaEstado;

	private Intent intentAnterior;
	private Intent intentConfiguracoes;

	/**
	 * A single helper supplies the typeface for every view styled in formataFonte().
	 */
	private FormataFonte formataFonte = new FormataFonte();

	/**
	 * This starts empty, but recuperarBundle replaces it with the incoming extras. The confirm
	 * button and the settings button then work on that replaced object.
	 */
	private Bundle parametrosBundle = new Bundle();

	/**
	 * The settings screen's result code is compared against these values in onActivityResult, and
	 * the same value is passed to setResult for this screen's caller.
	 */
	private int SAIR_APP = 100;
	private int HOME_APP = 200;
	private int ALTERAR_CIDADE = 300;
	private int ALTERAR_REDE_SOCIAL = 400;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.editar_perfil_camara_parte2);

		// Order matters here. criarIntent must run before recuperarBundle, which reads
		// intentAnterior. recuperId must run before formataFonte, recuperarBundle and definirAcao,
		// which all use the view fields.
		criarIntent();
		recuperId();
		formataFonte();
		recuperarBundle();
		definirAcao();

	}

	private void criarIntent() {
		intentAnterior = getIntent();
		// This intent is built once and reused. Each settings click adds the current bundle to it
		// again.
		intentConfiguracoes = new Intent(this, Configuracoes.class);
	}

	/**
	 * Layout ids and fields do not always share a name: R.id.edtUF binds edtEstado and
	 * R.id.btnSettings binds btnConfiguracoes.
	 */
	private void recuperId() {

		txtVoltar = (TextView) findViewById(R.id.txtVoltar);
		txtNomeCidade = (TextView) findViewById(R.id.txtNomeCidade);
		txtBiografai = (TextView) findViewById(R.id.txtBiografia);
		txtSite = (TextView) findViewById(R.id.txtSite);
		txtFacebook = (TextView) findViewById(R.id.txtFacebook);
		txtTwitter = (TextView) findViewById(R.id.txtTwitter);

		edtBio = (EditText) findViewById(R.id.edtBiografia);
		edtSite = (EditText) findViewById(R.id.edtSite);
		edtFacebook = (EditText) findViewById(R.id.edtFacebook);
		edtTwitter = (EditText) findViewById(R.id.edtTwitter);
		
		btnHome = (Button) findViewById(R.id.btnHome);
		btnConfiguracoes = (Button) findViewById(R.id.btnSettings);
		btnConfirmar = (Button) findViewById(R.id.btnConfirmar);
		
		edtCidade = (EditText) findViewById(R.id.edtCidade);
		edtEstado = (EditText) findViewById(R.id.edtUF);
		edtEmail = (EditText) findViewById(R.id.edtEmail);

		txtCidade = (TextView) findViewById(R.id.txtCidade);
		txtUF = (TextView) findViewById(R.id.txtUF);
		txtEmail = (TextView) findViewById(R.id.txtEmail);
	}

	private void recuperarBundle() {
		if (intentAnterior != null) {
			// getExtras returns null when the intent carries no extras, and then none of the
			// fields below are filled.
			parametrosBundle = intentAnterior.getExtras();

			if (parametrosBundle != null) {
				nomeCidade = parametrosBundle.getString("cidade");
				siglaEstado = parametrosBundle.getString("siglaEstado");

				// For example, cidade "Recife" and siglaEstado "PE" give the header "Recife, PE".
				// A missing key shows the text null in its place.
				txtNomeCidade.setText(nomeCidade + ", " + siglaEstado);

				// These keys (biografia, urlSite, urlFacebook, urlTwitter, edtCidade, edtUF,
				// edtEmail) are the same ones the confirm button writes. A field the user leaves
				// untouched therefore goes back with the value it arrived with.
				edtBio.setText(parametrosBundle.getString("biografia"));
				edtSite.setText(parametrosBundle.getString("urlSite"));
				edtFacebook
						.setText(parametrosBundle.getString("urlFacebook"));
				edtTwitter.setText(parametrosBundle.getString("urlTwitter"));
				
				// passar os dados do primeiro form tambem
				edtCidade.setText(parametrosBundle.getString("edtCidade"));
				edtEstado.setText(parametrosBundle.getString("edtUF"));
				edtEmail.setText(parametrosBundle.getString("edtEmail"));
			}
		}
	}

	/**
	 * Every label, edit field and the confirm button gets the same FormataFonte typeface, which is
	 * requested again for each view with the application context.
	 */
	private void formataFonte() {
		txtVoltar.setTypeface(formataFonte.getTypeFace(getApplicationContext()));
		txtNomeCidade.setTypeface(formataFonte
				.getTypeFace(getApplicationContext()));
		txtBiografai.setTypeface(formataFonte
				.getTypeFace(getApplicationContext()));
		txtSite.setTypeface(formataFonte.getTypeFace(getApplicationContext()));
		txtFacebook.setTypeface(formataFonte
				.getTypeFace(getApplicationContext()));
		txtTwitter
				.setTypeface(formataFonte.getTypeFace(getApplicationContext()));

		edtBio.setTypeface(formataFonte.getTypeFace(getApplicationContext()));
		edtSite.setTypeface(formataFonte.getTypeFace(getApplicationContext()));
		edtFacebook
				.setTypeface(formataFonte.getTypeFace(getApplicationContext()));
		edtTwitter
				.setTypeface(formataFonte.getTypeFace(getApplicationContext()));
		btnConfirmar.setTypeface(formataFonte
				.getTypeFace(getApplicationContext()));
		
		edtCidade
		.setTypeface(formataFonte.getTypeFace(getApplicationContext()));
		edtEstado
		.setTypeface(formataFonte.getTypeFace(getApplicationContext()));
		edtEmail
		.setTypeface(formataFonte.getTypeFace(getApplicationContext()));
		
		txtCidade
		.setTypeface(formataFonte.getTypeFace(getApplicationContext()));
		txtUF
		.setTypeface(formataFonte.getTypeFace(getApplicationContext()));
		txtEmail
		.setTypeface(formataFonte.getTypeFace(getApplicationContext()));
	}

	private void definirAcao() {

		// Confirm overwrites the seven keys with the current text, including empty strings, and
		// returns them with result code ALTERAR_REDE_SOCIAL (400). The cidade and siglaEstado keys
		// are not rewritten, so the caller gets them back as received.
		btnConfirmar.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				parametrosBundle.putString("urlSite", edtSite.getText()
						.toString());
				parametrosBundle.putString("urlFacebook", edtFacebook.getText()
						.toString());
				parametrosBundle.putString("urlTwitter", edtTwitter.getText()
						.toString());

				parametrosBundle.putString("biografia", edtBio.getText()
						.toString());
				
				// passar os dados do primeiro form tambem
				parametrosBundle.putString("edtCidade", edtCidade.getText()
						.toString());
				parametrosBundle.putString("edtUF", edtEstado.getText()
						.toString());
				parametrosBundle.putString("edtEmail", edtEmail.getText()
						.toString());

				// putExtras merges the bundle into the intent's existing extras, so keys not
				// written above keep their original values.
				intentAnterior.putExtras(parametrosBundle);
				setResult(ALTERAR_REDE_SOCIAL, intentAnterior);
				finish();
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
				// The settings screen receives the bundle as loaded in recuperarBundle. Text typed
				// here but not yet confirmed is not in it, because only the confirm button copies
				// the fields into the bundle.
				intentConfiguracoes.putExtras(parametrosBundle);
				startActivityForResult(intentConfiguracoes, 0);
			}
		});

		txtVoltar.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Back finishes without calling setResult, so the caller receives the default
				// canceled result.
				finish();
			}
		});

	}

	/**
	 * The request code is ignored and only the result code decides the branch. A code matching
	 * none of the four branches, such as a cancel, leaves this screen open.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (resultCode == SAIR_APP) {
			setResult(SAIR_APP);
			finish();
		} else if (resultCode == ALTERAR_CIDADE) {
			// For ALTERAR_CIDADE, the settings screen's extras replace the bundle entirely, and
			// that data is merged into the original intent before it is returned.
			parametrosBundle = data.getExtras();
			intentAnterior.putExtras(parametrosBundle);
			setResult(ALTERAR_CIDADE, intentAnterior);
			finish();
		} else if (resultCode == HOME_APP) {
			setResult(HOME_APP);
			finish();
		} else if (resultCode == ALTERAR_REDE_SOCIAL) {
			// For ALTERAR_REDE_SOCIAL from settings, the result data is not read. The bundle from
			// before settings was opened is forwarded instead.
			intentAnterior.putExtras(parametrosBundle);
			setResult(ALTERAR_REDE_SOCIAL, intentAnterior);
			finish();
		}
	}

}
