/*
 * Signs a user in through the web service and opens the citizen or the parliamentarian menu,
 * depending on the answer. If SessionManager holds both a saved email and a saved password,
 * onCreate starts AutenticacaoAssincrona at once. Otherwise the Entrar button starts it after a
 * connectivity check and field validation. The task fetches a LoginResposta off the main thread,
 * then on the main thread fills parametros with the city, state, user id, email and password for
 * the next screen. For a city that is not yet licensed, a dialog appears whose OK button sends a
 * request to the council through a second background task.
 */
package br.com.rennovel.aplicativo.camara.cidadao;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import br.com.rennovel.aplicativo.camara.R;
import br.com.rennovel.aplicativo.camara.clientews.ConsomeWS;
import br.com.rennovel.aplicativo.camara.modelo.EnviaMensagemCidadeNaoLicenciadaResposta;
import br.com.rennovel.aplicativo.camara.modelo.LoginEnvio;
import br.com.rennovel.aplicativo.camara.modelo.LoginResposta;
import br.com.rennovel.aplicativo.camara.parlamentar.MenuParlamentar;
import br.com.rennovel.aplicativo.camara.util.FormataFonte;
import br.com.rennovel.aplicativo.camara.util.SessionManager;
import br.com.rennovel.aplicativo.camara.util.ValidaCampos;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class Login extends Activity implements View.OnClickListener, View.OnTouchListener {

	private SharedPreferences sharedPreferences;
	private String nomeCidade;
	private String siglaEstado;
	private EditText edEmail, edSenha;
	private TextView txtEmail, txtSenha, txtEsqueciSenha, txtPrimeiroAcesso, txtManterLogado;
	private Button btnEntrar;
	private Intent intentCidadao;
	private Intent intentParlamentar;
	/**
	 * Extras handed to the next menu. Its "cidade" and "siglaEstado" keys are the ones the council
	 * list screen reads.
	 */
	private Bundle parametros = new Bundle();
	private FormataFonte formataFonte = new FormataFonte();
	private ProgressDialog progressDialog;
	private LoginEnvio loginEnvio = new LoginEnvio();
	private ConsomeWS consomeWS = new ConsomeWS();
	private LoginEnvio login;
	/**
	 * The task receives this value but stores its answer in its own field of the same name, so
	 * signing in does not update this one.
	 */
	private LoginResposta loginResposta;
	private CheckBox checkManterLogado;
	/**
	 * Mirrors the checkbox. It is read only on the parliamentarian path, to decide whether to save
	 * the session.
	 */
	private boolean manterLogado = false;
	private SessionManager session;
	private TimerTask mTimerTask;
	private final Handler handler = new Handler();
	private Timer t = new Timer();
	/***** Variavéis Notificação *****/
	public static final String RECEBER_NOTIFICACAO = "NotificacaoCamaraApp";
	public static final String CATEGORIA = "camara_app";
	
	private ConnectivityManager conectivtyManager;

	private AlertDialog.Builder alerta;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
		session = new SessionManager(getApplicationContext());
		criaIntents();
		recuperarIDs();
		formataFonte();
		esconderTeclado(edEmail);
		definirAcao();
		txtEsqueciSenha.setOnTouchListener(this);
		txtPrimeiroAcesso.setOnTouchListener(this);
		btnEntrar.setOnClickListener(this);
		// Get user data from session
		HashMap<String, String> user = session.getUserDetails();
		// Automatic sign-in needs both values present. If either key is absent, the screen waits
		// for manual input. The saved login skips the connectivity and field checks that onClick
		// performs.
		String senha = user.get("pass");
		String email = user.get("email");
		
		if(senha != null && email != null){
			login = new LoginEnvio();
			login.setEmail(email);
			login.setSenha(senha);
			new AutenticacaoAssincrona(login, loginResposta, consomeWS, null)
			.execute();
		}
	}

	@Override
	public void onClick(View v) {
		// Checks connectivity first, then the required fields, and only then sends the request.
		// Each failed check shows its own toast and sends nothing.
		if (verificaDispostivoConexao()) {
			loginEnvio.setEmail(edEmail.getText().toString());
			loginEnvio.setSenha(edSenha.getText().toString());
			if (ValidaCampos.validaCamposLogin(loginEnvio.getEmail(), loginEnvio
					.getSenha())) {
				new AutenticacaoAssincrona(loginEnvio, loginResposta, consomeWS, null)
						.execute();
			} else {
				mensagemToast("Todos os campos são obrigatórios!");
			}
		} else {
			mensagemToast("Sem conexão com internet!");
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returning false leaves the touch event unconsumed.
		if (v.getId() == R.id.txtPrimeiroAcesso) {
			startActivity(new Intent(Login.this, PrimeiroAcesso.class));
		} else if (v.getId() == R.id.txtEsqueciSenha) {
			startActivity(new Intent(Login.this, EsqueciSenha.class));
		}

		return false;
	}

	private void definirAcao() {
		checkManterLogado.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (checkManterLogado.isChecked()) {
					manterLogado = true;
				} else {
					manterLogado = false;
				}
			}
		});
	}

	private void criaIntents() {
		intentCidadao = new Intent(this, MenuCidadao.class);
		intentParlamentar = new Intent(this, MenuParlamentar.class);
	}

	private void recuperarIDs() {
		txtEmail = (TextView) findViewById(R.id.txtEmail);
		txtSenha = (TextView) findViewById(R.id.txtSenha);
		txtEsqueciSenha = (TextView) findViewById(R.id.txtEsqueciSenha);
		txtPrimeiroAcesso = (TextView) findViewById(R.id.txtPrimeiroAcesso);
		txtManterLogado = (TextView) findViewById(R.id.txtManterLogado);
		edEmail = (EditText) findViewById(R.id.edEmail);
		edSenha = (EditText) findViewById(R.id.edSenha);
		btnEntrar = (Button) findViewById(R.id.btnEntrar);
		checkManterLogado = (CheckBox) findViewById(R.id.checkManterLogado);
	}

	private void formataFonte() {
		txtEmail.setTypeface(formataFonte.getTypeFace(this));
		txtSenha.setTypeface(formataFonte.getTypeFace(this));
		txtEsqueciSenha.setTypeface(formataFonte.getTypeFace(this));
		txtPrimeiroAcesso.setTypeface(formataFonte.getTypeFace(this));
		txtManterLogado.setTypeface(formataFonte.getTypeFace(this));
		btnEntrar.setTypeface(formataFonte.getTypeFace(this));
		edEmail.setTypeface(formataFonte.getTypeFace(this));
		edSenha.setTypeface(formataFonte.getTypeFace(this));
	}

	private void esconderTeclado(EditText editText) {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Hides any open keyboard. It also sets the window so the keyboard stays hidden when the
		// screen opens, rather than appearing for the email field.
		imm.hideSoftInputFromWindow(editText.getWindowToken(), InputMethodManager.HIDE_IMPLICIT_ONLY);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	}

	private void mensagemToast(String mensagem) {
		Toast.makeText(this, mensagem, Toast.LENGTH_LONG).show();
	}

	@Override
	protected void onDestroy() {
		// The timer's thread ends with the screen.
		t.cancel();
		super.onDestroy();
	}
	
	private boolean verificaDispostivoConexao() {

		boolean conectado;
		conectivtyManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

		// Counts as online only when an active network exists and is available, connected and
		// connected-or-connecting. A null active network means offline.
		if (conectivtyManager.getActiveNetworkInfo() != null
				&& conectivtyManager.getActiveNetworkInfo().isAvailable()
				&& conectivtyManager.getActiveNetworkInfo().isConnected()
				&& conectivtyManager.getActiveNetworkInfo().isConnectedOrConnecting()) {

			conectado = true;
		} else {
			conectado = false;
		}
		return conectado;
	}

	/**
	 * Shows a non-cancellable dialog, calls getAutenticacao in the background, then routes the
	 * user in onPostExecute on the main thread.
	 */
	private class AutenticacaoAssincrona extends
			AsyncTask<Void, Void, String> {

		private LoginEnvio loginEnvio;
		private LoginResposta loginResposta;
		private ConsomeWS consomeWS;
		private EnviaMensagemCidadeNaoLicenciadaResposta naoLicenciada;
		
		public AutenticacaoAssincrona(LoginEnvio loginEnvio,
				LoginResposta loginResposta, ConsomeWS consomeWS, Intent intent) {
			this.loginEnvio = loginEnvio;
			this.loginResposta = loginResposta;
			this.consomeWS = consomeWS;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = ProgressDialog.show(Login.this, "Autenticando", "Por favor, aguarde!",
					true, false);
		}

		@Override
		protected String doInBackground(Void... params) {
			try {
				loginResposta = consomeWS.getAutenticacao(loginEnvio);
			} catch (Exception e) {
				e.printStackTrace();
				// A failed call leaves a null response. In onPostExecute, the first check on it
				// then throws, and the catch shows the generic failure toast.
				loginResposta = null;
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				progressDialog.dismiss();
				// isHasValue marks a successful sign-in. When it is false, the server's message is
				// shown instead.
				if (loginResposta.isHasValue()) {
					nomeCidade = loginResposta.getNomeCidade();
					siglaEstado = loginResposta.getSiglaEstado();

					parametros.putString("cidade", loginResposta.getNomeCidade());
					parametros.putString("siglaEstado", loginResposta.getSiglaEstado());
					// The email and password travel with the extras, so the next screens receive
					// them.
					parametros.putInt("idUsuarioCidadeLicenciada", loginResposta
							.getIdUsuarioCidadeLicenciada());
					parametros.putString("email", loginEnvio.getEmail());
					parametros.putString("senha", loginEnvio.getSenha());

					// For a licensed city, parliamentarians may have their session saved and the
					// notification service started, while citizens go straight to their menu. Both
					// paths then finish this screen, so Back does not return to it.
					if (loginResposta.isCidadeLicenciada()) {
						sharedPreferences = getSharedPreferences(RECEBER_NOTIFICACAO,
								Context.MODE_PRIVATE);
						if (loginResposta.isParlamentar()) {
							if (manterLogado) {
								// Create login session
								session.createLoginSession(edSenha.getText().toString(), edEmail.getText()
										.toString());
							}
							// A missing preference defaults to "", which does not match "sim". The
							// service therefore starts only after an explicit yes, in any letter
							// case.
							if (sharedPreferences.getString("receberNotificacao", "").equalsIgnoreCase("sim")) {
								// Starts the service by its action name, limited to this app's
								// package.
								startService(new Intent("SERVICE_RECEBER_NOTIFICACAO", null).setPackage(getPackageName()));
							}
							intentParlamentar.putExtras(parametros);
							startActivity(intentParlamentar);
						} else {
							intentCidadao.putExtras(parametros);
							startActivity(intentCidadao);
						}
						finish();
					} else {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								// For a city that is not licensed, the alert names the city and
								// state stored above.
								alerta = new AlertDialog.Builder(Login.this);
								alerta.setIcon(R.drawable.errado);
								alerta.setTitle("Atenção!");
								alerta.setMessage("Caro cidadão, seu cadastro foi realizado com sucesso!"
										+ "\n\nPorém, nosso aplicativo ainda não esta disponível na cidade de "
										+ nomeCidade
										+ " - "
										+ siglaEstado
										+ "."
										+ "\n\nVocê será informado por e-mail assim que esse município for habilitado."
										+ "\n\nClique em OK para enviar uma mensagem para câmara providenciar a habilitação.");
								alerta.setPositiveButton("OK",
										new DialogInterface.OnClickListener() {
					
											@Override
											public void onClick(DialogInterface dialog, int which) {
												// The request runs off the main thread; its
												// answer is shown in onPostExecute.
												new AsyncTask<Void, Void, String>() {
													@Override
													protected String doInBackground(Void... params) {
														// Runs the network call off the main thread and
														// keeps the answer in the outer task's naoLicenciada
														// field for onPostExecute.
														naoLicenciada = consomeWS.EnviarMensagemCidadeNaoLicenciada(
																nomeCidade, siglaEstado);
														return null;
													}

													@Override
													protected void onPostExecute(String result) {
														// A null answer gets a fixed message. Otherwise the
														// server's message is shown, whatever hasValue says.
														if(naoLicenciada == null){
															mensagemToast("Não foi possível enviar mensagem!");
														}else if(naoLicenciada.isHasValue()){
															mensagemToast(naoLicenciada.getMensagem());
														}else{
															mensagemToast(naoLicenciada.getMensagem());
														}
													}
												}.execute();
											}
					
										});
								alerta.show();
							}
						});
					}
				} else {
					if(loginResposta == null){
						mensagemToast("Não foi possível autenticar!");
					}else{
						mensagemToast(loginResposta.getMensagem());
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				mensagemToast("Não foi possível autenticar!");
			}
		}
	}
}
