/*
 * Lets the user pick a new city, either typed in or filled in from the device location, and
 * returns it to the screen that opened this one. onCreate loads the layout, reads the email and
 * password from the launching intent, sets fonts and attaches listeners. The GPS button checks the
 * allowed location providers. If GPS is not among them it opens the location settings; otherwise
 * ObtemGPSAssincrono reverse-geocodes the position into the two fields. The change button runs
 * AutenticacaoAssincrona, which checks the city's licence on the server and asks it to change the
 * user's city. A licensed city is returned with ALTERAR_CIDADE; an unlicensed one gets a dialog
 * offering to send a request message. Result codes from screens opened here are passed back up
 * through onActivityResult.
 */
package br.com.rennovel.aplicativo.camara.cidadao;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import br.com.rennovel.aplicativo.camara.R;
import br.com.rennovel.aplicativo.camara.clientews.ConsomeWS;
import br.com.rennovel.aplicativo.camara.modelo.AlterarCidadeResposta;
import br.com.rennovel.aplicativo.camara.modelo.EnviaMensagemCidadeNaoLicenciadaResposta;
import br.com.rennovel.aplicativo.camara.modelo.LoginEnvio;
import br.com.rennovel.aplicativo.camara.modelo.LoginResposta;
import br.com.rennovel.aplicativo.camara.util.CidadeEstado;
import br.com.rennovel.aplicativo.camara.util.FormataFonte;
import br.com.rennovel.aplicativo.camara.util.GPSTracker;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class AlterarCidade extends Activity {

	// Componentes da tela
	private TextView txtVoltar;
	private TextView txtAlterarCidade;
	private TextView txtInformeNomeCidade;
	private TextView txtInformeSiglaEstado;
	private TextView txtObterLocalizacao;
	private EditText edtCidade;
	private EditText edtSiglaEstado;
	private Button btnGPS;
	private Button btnHome;
	private Button btnConfiguracoes;
	private Button btnAlterar;
	private ProgressDialog progressDialog;
	private AlertDialog.Builder alerta;

	// Criando objetos usados no desenvolvimento
	private Intent intentAnterior;
	/**
	 * A single helper supplies the typeface set on every text component in formatarFonte.
	 */
	private FormataFonte formataFonte = new FormataFonte();
	/**
	 * recuperarBundle replaces this with the launching intent's extras, which may be null. Later,
	 * onPostExecute and onActivityResult write into it and copy it back into intentAnterior.
	 */
	private Bundle parametrosBundle = new Bundle();
	/**
	 * Filled with email and password from the extras, then handed to each AutenticacaoAssincrona.
	 */
	private LoginEnvio loginEnvio = new LoginEnvio();
	private LoginResposta loginResposta = new LoginResposta();
	private ConsomeWS consomeWS = new ConsomeWS();

	// Variaveis utilizadas
	private String email;
	/**
	 * Holds the raw comma-separated provider list read in obtemLocalizacao.
	 */
	private String provedor;
	/**
	 * nomeCidade and siglaEstado are set from the fields in doInBackground and later used in the
	 * unlicensed-city dialog and message request.
	 */
	private String nomeCidade;
	private String siglaEstado;
	/**
	 * Result codes shared with other screens (the same values appear in AjudaWebView): 100 closes
	 * the app chain, 200 returns home, 300 carries a new city.
	 */
	private int SAIR_APP = 100;
	private int HOME_APP = 200;
	private int ALTERAR_CIDADE = 300;

	/**
	 * Chama o método onCreate e todos os metodos defindos
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Order matters. The layout must be set before recuperID can find views. criarIntent must
		// run before recuperarBundle reads intentAnterior. The views must exist before fonts and
		// listeners are applied.
		setContentView(R.layout.alterar_cidade);
		criarIntent();
		recuperID();
		recuperarBundle();
		formatarFonte();
		definirAcao();

	}

	/**
	 * Cria a Intent
	 */
	private void criarIntent() {

		intentAnterior = getIntent();

	}

	/**
	 * Recuperar ID dos componentes da tela
	 */
	private void recuperID() {

		txtVoltar = (TextView) findViewById(R.id.txtVoltar);
		txtAlterarCidade = (TextView) findViewById(R.id.txtAlterarCidade);
		txtInformeNomeCidade = (TextView) findViewById(R.id.txtInformeNomeCidade);
		txtInformeSiglaEstado = (TextView) findViewById(R.id.txtNomeSiglaEstado);
		txtObterLocalizacao = (TextView) findViewById(R.id.txtInformeLocalizacao);
		edtCidade = (EditText) findViewById(R.id.edtInformeNomeCidade);
		edtSiglaEstado = (EditText) findViewById(R.id.edtInformeNomeSiglaEstado);
		btnGPS = (Button) findViewById(R.id.btnGPS);
		btnHome = (Button) findViewById(R.id.btnHome);
		btnConfiguracoes = (Button) findViewById(R.id.btnSettings);
		btnAlterar = (Button) findViewById(R.id.btnAlterar);

	}

	/**
	 * Método para recuperar os valores passados para essa Activity
	 */
	private void recuperarBundle() {

		if (intentAnterior != null) {// Verifica se naum é nulo

			parametrosBundle = intentAnterior.getExtras();

			if (parametrosBundle != null) {

				// The email is also kept on its own because alterarCidadeNovo takes it directly.
				loginEnvio.setEmail(parametrosBundle.getString("email"));
				loginEnvio.setSenha(parametrosBundle.getString("senha"));
				email = parametrosBundle.getString("email");
			}

		}

	}

	/**
	 * Método para definir a fonte dos componentes da tela
	 */
	private void formatarFonte() {

		txtVoltar.setTypeface(formataFonte.getTypeFace(getApplicationContext()));
		txtAlterarCidade.setTypeface(formataFonte
				.getTypeFace(getApplicationContext()));
		txtInformeNomeCidade.setTypeface(formataFonte
				.getTypeFace(getApplicationContext()));
		txtInformeSiglaEstado.setTypeface(formataFonte
				.getTypeFace(getApplicationContext()));
		txtObterLocalizacao.setTypeface(formataFonte
				.getTypeFace(getApplicationContext()));
		edtCidade.setTypeface(formataFonte.getTypeFace(getApplicationContext()));
		edtSiglaEstado.setTypeface(formataFonte
				.getTypeFace(getApplicationContext()));
		btnAlterar.setTypeface(formataFonte.getTypeFace(getApplicationContext()));

	}

	/**
	 * Método para definir a ações dos componentes da tela
	 */
	private void definirAcao() {

		btnGPS.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				obtemLocalizacao();

			}
		});

		btnAlterar.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// A new task is created on every click, because an AsyncTask instance can be
				// executed only once.
				new AutenticacaoAssincrona(loginEnvio, loginResposta, consomeWS)
							.execute();
				
				
			}
		});

		txtVoltar.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				finish();

			}
		});

		btnHome.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setResult(HOME_APP);
				finish();
			}
		});

		btnConfiguracoes.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// This screen is treated as the configuration menu, so the settings button only
				// shows a toast.
				mensagemToast("Você já se encontra no menu de configuração!");

			}
		});

	}

	/**
	 * Repassa o resultado das telas abertas a partir desta
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only three codes are handled. SAIR_APP and HOME_APP are passed up unchanged.
		// ALTERAR_CIDADE merges the returned extras into the launching intent and returns it. Any
		// other code, such as the one returned from the location settings screen, leaves this
		// screen open.
		if (resultCode == SAIR_APP) {
			setResult(SAIR_APP);
			finish();
		} else if (resultCode == ALTERAR_CIDADE) {
			parametrosBundle = data.getExtras();
			intentAnterior.putExtras(parametrosBundle);
			setResult(ALTERAR_CIDADE, intentAnterior);
			finish();
		} else if (resultCode == HOME_APP) {
			setResult(HOME_APP);
			finish();
		}

	}

	/**
	 * Obtem a sigla do estado a partir do nome
	 * 
	 * @param chaveString
	 * @return String
	 */
	public String getEstado(String chaveString) {

		// configuraEstado supplies a list of maps; only the first map is consulted.
		CidadeEstado cidadeEstado = new CidadeEstado();
		Iterator<HashMap<String, String>> iterator = cidadeEstado.configuraEstado().iterator();
		String siglaEstado = null;
		// Usa apenas o primeiro mapa da lista
		if (iterator.hasNext()) {
			HashMap<String, String> map = iterator.next();
			// The key is the state name given by Geocoder's getAdminArea. The result is null when
			// the list is empty or the name is not a key.
			siglaEstado = map.get(chaveString);
		}
		return siglaEstado;
	}

	/**
	 * Cria uma mensagem de alerta pelo método Toast
	 */
	public void mensagemToast(String mensagem) {

		Toast toast = Toast.makeText(this, mensagem, Toast.LENGTH_LONG);
		toast.show();

	}

	/**
	 * Verifica se o GPS esta ligado e, se estiver, obtem a localização
	 */
	public void obtemLocalizacao() {

		try {
			// If this setting comes back null, the equalsIgnoreCase call below throws and the
			// catch shows the GPS error toast.
			provedor = Settings.Secure.getString(getContentResolver(),
					Settings.Secure.LOCATION_PROVIDERS_ALLOWED);

			// Only these exact strings count as GPS being on. For example, "network" or
			// "gps,network,passive" sends the user to the location settings instead.
			if (!(provedor.equalsIgnoreCase("gps,network")
					|| provedor.equalsIgnoreCase("network,gps") || provedor
						.equalsIgnoreCase("gps"))) {
				mensagemToast("O GPS não esta ativado!");
				Intent intent = new Intent(
						Settings.ACTION_LOCATION_SOURCE_SETTINGS);
				// Request code 1 is not checked in onActivityResult; only the result code matters
				// there.
				startActivityForResult(intent, 1);
			} else {

				new ObtemGPSAssincrono().execute();

			}

		} catch (Exception e) {
			e.printStackTrace();
			mensagemToast("Um erro ocorreu ao tentar usar o GPS!");
		}

	}

	/**
	 * Thread Assincrona que verifica se a cidade esta licenciada e altera a cidade do usuario
	 */
	private class AutenticacaoAssincrona extends
			AsyncTask<Void, Void, String> {

		private LoginEnvio loginEnvio;
		private LoginResposta loginResposta;
		private ConsomeWS consomeWS;
		private AlterarCidadeResposta alterarCidadeResposta;
		private EnviaMensagemCidadeNaoLicenciadaResposta naoLicenciada;
		/**
		 * Starts false, so if the licence call throws, onPostExecute shows the unlicensed-city
		 * dialog.
		 */
		private boolean isCidadeLicenciada = false;
		private boolean isAlterarCidade = false;
		
		public AutenticacaoAssincrona(LoginEnvio loginEnvio,
				LoginResposta loginResposta, ConsomeWS consomeWS) {
			this.loginEnvio = loginEnvio;
			this.loginResposta = loginResposta;
			this.consomeWS = consomeWS;

		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			// progressDialog is shared with ObtemGPSAssincrono. Each task overwrites it in
			// onPreExecute and dismisses it in onPostExecute.
			progressDialog = ProgressDialog.show(AlterarCidade.this,
					"Verificando", "Por favor, aguarde!", true, false);
		}

		@Override
		protected String doInBackground(Void... params) {

			try {
				// The field text is read here, in the background step, and stored in the activity
				// fields for the dialog that follows.
				nomeCidade = edtCidade.getText().toString();
				siglaEstado = edtSiglaEstado.getText().toString();
				isCidadeLicenciada = consomeWS.isCidadeLicenciada(
						edtCidade.getText().toString(), edtSiglaEstado
								.getText().toString());
				// The city change is requested whether or not the licence check returned true.
				alterarCidadeResposta= consomeWS.alterarCidadeNovo(email, nomeCidade, siglaEstado);

			} catch (Exception e) {

				e.printStackTrace();
				// If only the change call throws, isCidadeLicenciada keeps the value already
				// returned by the check.
				loginResposta = null;

			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {

			try {
				progressDialog.dismiss();

				// A licensed city and its state go back to the caller under the keys "cidade" and
				// "siglaEstado", the same keys AjudaWebView reads. If parametrosBundle is null
				// here, putString throws and the catch shows the authentication-failure toast.
				if (isCidadeLicenciada == true) {					
					parametrosBundle.putString("cidade", edtCidade.getText().toString());
					parametrosBundle.putString("siglaEstado", edtSiglaEstado.getText().toString());
					intentAnterior.putExtras(parametrosBundle);
					setResult(ALTERAR_CIDADE, intentAnterior);
					finish();
				}else{
					
					runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							alerta = new AlertDialog.Builder(AlterarCidade.this);
							alerta.setIcon(R.drawable.errado);
							alerta.setTitle("Atenção!");
							// The message uses the values captured in doInBackground, so later
							// edits to the fields do not change it.
							alerta.setMessage("Nosso aplicativo ainda não esta disponível na cidade de "+nomeCidade+" - "+siglaEstado+"."+
							"\n\nVocê será informado por e-mail assim que esse município for habilitado.\n\nClique em OK para enviar uma mensagem para câmara providenciar a habilitação.");
							alerta.setPositiveButton("OK", new DialogInterface.OnClickListener() {
								
								@Override
								public void onClick(DialogInterface dialog, int which) {
									// The request runs off the main thread; its answer is shown
									// in onPostExecute.
									new AsyncTask<Void, Void, String>() {
										@Override
										protected String doInBackground(Void... params) {
											naoLicenciada = consomeWS.EnviarMensagemCidadeNaoLicenciada(nomeCidade, siglaEstado);
											return null;
										}

										@Override
										protected void onPostExecute(String result) {
											// Both answers show the server's message and close
											// without setting a result, so this screen's
											// onActivityResult-style result codes are not sent.
											// With no answer the screen stays open.
											if(naoLicenciada == null){
												mensagemToast("Não foi possível enviar mensagem!");
											}else if(naoLicenciada.isHasValue()){
												mensagemToast(naoLicenciada.getMensagem());
												finish();
												
											}else{
												mensagemToast(naoLicenciada.getMensagem());
												finish();
											}
										}
									}.execute();
									
								}
							});
							alerta.show();
							
						}
					});
				}

			} catch (Exception e) {
				e.printStackTrace();
				mensagemToast("Não foi possível autenticar!");

			}

		}
	}

	/**
	 * Thread Assincrona que obtem o GPS do usuário
	 */
	private class ObtemGPSAssincrono extends AsyncTask<Void, Void, String> {

		/**
		 * These initializers run when the task is constructed on the main thread in
		 * obtemLocalizacao. The tracker is created and its coordinates read before onPreExecute;
		 * only the geocoder lookup runs in the background.
		 */
		List<Address> listaLocais;
		GPSTracker gpsTracker = new GPSTracker(AlterarCidade.this);
		double latitude = gpsTracker.getLatitude();
		double longitude = gpsTracker.getLongitude();
		Geocoder geocoder = new Geocoder(getApplicationContext());

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			progressDialog = ProgressDialog.show(AlterarCidade.this,
					"Obtendo localização...", "Por favor, aguarde!", true,
					false);
		}

		@Override
		protected String doInBackground(Void... params) {

			try {

				// At most one address is requested. If the call throws, listaLocais stays null,
				// the loop in onPostExecute throws, and the retry toast is shown.
				listaLocais = geocoder.getFromLocation(latitude, longitude, 1);

			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {

			try {
				progressDialog.dismiss();

				// With an empty list the loop does nothing and the fields keep their text.
				for (Address endereco : listaLocais) {
					// The sub-admin area is used as the city name, and the admin area is converted
					// to a state abbreviation by getEstado.
					edtCidade.setText(endereco.getSubAdminArea());
					edtSiglaEstado.setText(getEstado(endereco.getAdminArea()));
				}

			} catch (Exception e) {
				e.printStackTrace();
				mensagemToast("Não foi possível obter localização tente novamente!");
			}

		}
	}
}
