/*
 * Main menu screen that shows the current city and state and opens the citizen area, the profile
 * list and settings, always passing one shared Bundle (parametrosBundle) as extras. onCreate
 * builds the intents, binds views, applies the font and wires the buttons before loading the
 * Bundle from the launching Intent; that last step writes txtNomeCidade, so it must come after
 * view binding. The GPS button checks the allowed location providers and, when GPS is on, runs
 * ObtemGPSAssincrono, which reverse-geocodes the position, stores city and state abbreviation in
 * the Bundle and starts AtualizaCidadeTask to send them with the email. Child screens report back
 * through result codes handled in onActivityResult.
 */
package br.com.rennovel.aplicativo.camara.parlamentar;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import br.com.rennovel.aplicativo.camara.R;
import br.com.rennovel.aplicativo.camara.cidadao.Configuracoes;
import br.com.rennovel.aplicativo.camara.cidadao.MenuCidadao;
import br.com.rennovel.aplicativo.camara.clientews.ConsomeWS;
import br.com.rennovel.aplicativo.camara.util.CidadeEstado;
import br.com.rennovel.aplicativo.camara.util.FormataFonte;
import br.com.rennovel.aplicativo.camara.util.GPSTracker;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Menu Principal
 * 
 * Para o cidadão: Área do cidadão para o parlamentar:Área do parlamentar
 */
public class MenuParlamentar extends Activity {

	private Button btnHome;
	private Button btnGPS;
	private Button btnConfiguracao;
	private Button btnAreaParlamentar;
	private Button btnAreaCidadao;

	private TextView txtAraParlamentar;
	private TextView txtAreaCidadao;

	private Intent areaCidadaoIntent;
	private Intent areaParlamentarIntent;

	private Intent intentConfiguracaoes;

	/**
	 * Extras passed to every screen this menu starts; recuperarBundle replaces it with the
	 * launching Intent's extras, and onActivityResult and the GPS task write into it, so later
	 * launches carry the latest city.
	 */
	private Bundle parametrosBundle = new Bundle();
	private FormataFonte formataFonte = new FormataFonte();

	private Intent intentGPS, loginIntent;

	private ProgressDialog progressDialog;

	private String provedor;

	/**
	 * Compared against resultCode in onActivityResult; the request codes given to
	 * startActivityForResult are never inspected there.
	 */
	private int SAIR_APP = 100;
	private int HOME_APP = 200;
	private int ALTERAR_CIDADE = 300;

	/**
	 * Taken from the launching extras; stays null when they carry no email and is then passed as
	 * null to AtualizaCidadeTask.
	 */
	private String email;

	private TextView txtNomeCidade;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.menu_paralamentar);

		criarIntent();
		recuperID();
		formatarFonte();
		definirAcao();

		recuperarBundle();

	}

	private void criarIntent() {
		areaCidadaoIntent = new Intent(MenuParlamentar.this, MenuCidadao.class);
		areaParlamentarIntent = new Intent(MenuParlamentar.this,
				ListaSelecionarPerfil.class);

		loginIntent = getIntent();
		intentConfiguracaoes = new Intent(MenuParlamentar.this,
				Configuracoes.class);

	}

	private void recuperID() {
		btnHome = (Button) findViewById(R.id.btnHome);
		btnGPS = (Button) findViewById(R.id.btnCidadeGPS);
		btnConfiguracao = (Button) findViewById(R.id.btnSettings);
		btnAreaParlamentar = (Button) findViewById(R.id.btnAreaParlamentar);
		btnAreaCidadao = (Button) findViewById(R.id.btnAreaCidadao);

		txtNomeCidade = (TextView) findViewById(R.id.txtCidade);
		txtAraParlamentar = (TextView) findViewById(R.id.txtxAreaParlamentar);
		txtAreaCidadao = (TextView) findViewById(R.id.txtAreaCidadao);

	}

	private void formatarFonte() {
		// Define fonte nos objetos do Layout de Menu Principal
		txtNomeCidade.setTypeface(formataFonte
				.getTypeFace(getApplicationContext()));

		txtAraParlamentar.setTypeface(formataFonte
				.getTypeFace(getApplicationContext()));

		txtAreaCidadao.setTypeface(formataFonte
				.getTypeFace(getApplicationContext()));

	}

	private void definirAcao() {
		btnHome.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

			}
		});

		btnConfiguracao.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				intentConfiguracaoes.putExtras(parametrosBundle);
				startActivityForResult(intentConfiguracaoes, 0);

			}
		});

		btnGPS.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				obterLocalicao();

			}
		});

		btnAreaCidadao.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The flag stays in parametrosBundle afterwards, so later launches of settings or
				// the profile list also carry it.
				parametrosBundle.putBoolean("isMenuParlamentar", true);
				areaCidadaoIntent.putExtras(parametrosBundle);
				startActivityForResult(areaCidadaoIntent, 0);

			}
		});

		btnAreaParlamentar.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				areaParlamentarIntent.putExtras(parametrosBundle);
				startActivityForResult(areaParlamentarIntent, 0);

			}
		});
	}

	public void recuperarBundle() {
		// Recuperar a cidade e o estado da Intent
		if (loginIntent != null) {
			// Replaces the Bundle created at field initialisation. When the launching Intent has
			// no extras, an empty Bundle takes its place below.
			parametrosBundle = loginIntent.getExtras();

			if (parametrosBundle != null) {
				txtNomeCidade.setText(parametrosBundle.getString("cidade")
						+ ", " + parametrosBundle.getString("siglaEstado"));
				email = parametrosBundle.getString("email");
			} else {
				parametrosBundle = new Bundle();
				txtNomeCidade.setText("Cidade não localizada.");
			}

		} else {
			txtNomeCidade.setText("Cidade não localizada.");
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// SAIR_APP (100) is handed to the activity that started this one before finishing, so that
		// caller receives the same code.
		if (resultCode == SAIR_APP) {

			// encerra a atividade e passa o codigo para atividade anterior
			setResult(SAIR_APP);
			finish();
		} else if (resultCode == ALTERAR_CIDADE) {

			// ALTERAR_CIDADE (300): the returned extras replace the shared Bundle wholesale, so
			// keys the child did not send back are dropped from later launches.
			parametrosBundle = data.getExtras();

			txtNomeCidade.setText(parametrosBundle.getString("cidade") + ", "
					+ parametrosBundle.getString("siglaEstado"));

		}

	}

	private void mensagemToast(String mensagem) {
		Toast.makeText(getApplicationContext(), mensagem, Toast.LENGTH_LONG)
				.show();
	}

	/**
	 * Converts between state name and abbreviation with the two-way map from CidadeEstado: "Bahia"
	 * gives "BA", "BA" gives "Bahia", and text not spelled exactly like a key, accents included,
	 * gives null. A fresh CidadeEstado per call means the list holds one map, the one read here.
	 */
	public String getEstado(String chaveString) {
		String estado = null;
		CidadeEstado cidadeEstado = new CidadeEstado();

		// Consulta apenas o primeiro mapa da lista
		Iterator<HashMap<String, String>> iterator = cidadeEstado
				.configuraEstado().iterator();
		if (iterator.hasNext()) {
			HashMap<String, String> e = iterator.next();
			estado = e.get(chaveString);
		}
		return estado;

	}

	/**
	 * Reads the comma-separated list of allowed location providers and starts the geocoding task
	 * only when it is exactly "gps", "gps,network" or "network,gps", ignoring case; "network"
	 * alone or an empty list opens the system location settings instead.
	 */
	public void obterLocalicao() {
		provedor = Settings.Secure.getString(getContentResolver(),
				Settings.Secure.LOCATION_PROVIDERS_ALLOWED);

		if (provedor.equalsIgnoreCase("gps,network")
				|| provedor.equalsIgnoreCase("network,gps")
				|| provedor.equalsIgnoreCase("gps")) {

			new ObtemGPSAssincrono().execute();
		} else {

			mensagemToast("O GPS não esta ativado!\nPor favor, ative!");
			intentGPS = new Intent(
					Settings.ACTION_LOCATION_SOURCE_SETTINGS);
			startActivityForResult(intentGPS, 1);

		}
	}

	/**
	 * Field initialisers run when the task is constructed on the UI thread, so the coordinates are
	 * read from GPSTracker before onPreExecute, and the background step only turns them into an
	 * address.
	 */
	private class ObtemGPSAssincrono extends AsyncTask<Void, Void, String> {

		List<Address> listaLocais;
		GPSTracker gpsTracker = new GPSTracker(MenuParlamentar.this);
		double latitude = gpsTracker.getLatitude();
		double longitude = gpsTracker.getLongitude();
		Geocoder geocoder = new Geocoder(getApplicationContext());

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = ProgressDialog.show(MenuParlamentar.this,
					"Obtendo localização...", "Por favor, aguarde!", true,
					false);

		}

		@Override
		protected String doInBackground(Void... params) {

			try {
				// Asks for at most one address; listaLocais stays null when this throws.
				listaLocais = geocoder.getFromLocation(latitude, longitude, 1);

			} catch (Exception e) {
				e.printStackTrace();
				// O Toast precisa ser exibido na thread de interface
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						mensagemToast("Erro!");
					}
				});
			}

			return null;
		}

		@Override
		protected void onPostExecute(String result) {

			try {
				progressDialog.dismiss();
				// With maxResults 1 the loop runs at most once; an empty list leaves the label and
				// Bundle unchanged and sends nothing. When listaLocais is null the loop throws and
				// the catch shows the toast, which is why the dialog is dismissed first.
				for (Address endereco : listaLocais) {
					parametrosBundle.putString("cidade",
							endereco.getSubAdminArea());
					// getAdminArea holds the state name, converted here to its abbreviation.
					parametrosBundle.putString("siglaEstado",
							getEstado(endereco.getAdminArea()));

					txtNomeCidade.setText(endereco.getSubAdminArea() + ", "
							+ getEstado(endereco.getAdminArea()));

					// Sends email, city and abbreviation in the background; the task has no
					// onPostExecute, so its outcome is never shown.
					new AtualizaCidadeTask(email, endereco.getSubAdminArea(),
							getEstado(endereco.getAdminArea()))
							.execute();

				}

			} catch (Exception e) {
				e.printStackTrace();
				mensagemToast("Não foi possível autenticar!");
			}

		}

	}

	/**
	 * Task de Atualizar a cidade do Cidadão de acordo com a localidade
	 * informada
	 */

	private class AtualizaCidadeTask extends AsyncTask<Void, Void, String> {

		private ConsomeWS consomeWSCidade = new ConsomeWS();
		private String cidade;
		private String estado;
		private String email;

		public AtualizaCidadeTask(String email, String cidade, String estado) {
			this.email = email;
			this.cidade = cidade;
			this.estado = estado;
		}

		@Override
		protected String doInBackground(Void... params) {

			// Whatever alterarCidadeNovo returns is not used; the task always yields null.
			consomeWSCidade.alterarCidadeNovo(email, cidade, estado);

			return null;

		}
	}
}
