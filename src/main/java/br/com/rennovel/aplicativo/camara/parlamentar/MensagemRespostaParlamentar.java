/*
 * Lets a parliamentarian write and send a reply to a citizen's message. onCreate binds the views
 * and reads the message context from the launching Intent: city, state, ids, citizen name,
 * original message, formatted date and user id. It then wires the buttons. Pressing send builds an
 * HTML body around the typed reply and hands it to RespostaEnvioAssincrono, which posts it through
 * ConsomeWS on a background thread and, on success, returns result 500 and closes. Navigation
 * follows the shared result-code protocol: 100 leaves the app, 200 goes home, and 300 carries a
 * changed city back to the caller.
 */
package br.com.rennovel.aplicativo.camara.parlamentar;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import br.com.rennovel.aplicativo.camara.R;
import br.com.rennovel.aplicativo.camara.cidadao.Configuracoes;
import br.com.rennovel.aplicativo.camara.clientews.ConsomeWS;
import br.com.rennovel.aplicativo.camara.modelo.ResponderMensagemEnvio;
import br.com.rennovel.aplicativo.camara.modelo.ResponderMensagemResposta;
import br.com.rennovel.aplicativo.camara.util.FormataFonte;

public class MensagemRespostaParlamentar extends Activity {

	// Layout
	private TextView txtVoltar, txtMaisDestinatarios, txtNomeCidade, txtMensagem;
	private EditText edtNomeDestinario, edtMensagem;
	private Button btnEnviarMensagem, btnHome, btnConfiguracoes, btnGPS;

	// Classes
	private FormataFonte formataFonte = new FormataFonte();
	/**
	 * Starts empty, but recuperarBundle replaces it with the launching extras and onActivityResult
	 * with the settings screen's extras. It is also what gets passed to Configuracoes.
	 */
	private Bundle parametrosBundle = new Bundle();
	private Intent intentAnterior, intentConfiguracoes;
	private ConsomeWS consomeWS = new ConsomeWS();
	private ProgressDialog progressDialog;
	/**
	 * Written by the background task and read in onPostExecute. It stays null if the web call
	 * throws.
	 */
	private ResponderMensagemResposta responderMensagemResposta;

	// Variaveis de comparacao
	private int SAIR_APP = 100, HOME_APP = 200, ALTERAR_CIDADE = 300, MENSAGEM_ENVIADA = 500;

	// Variaveis
	private int tipo, id, idMensagem, idUsuario;
	/**
	 * All read from the Bundle, so missing strings are null and missing ints are 0.
	 */
	private String nomeCidade, siglaEstado, nomeCidadao, dataFormatada, nomeParlamentar, mensagemCidadao;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mensagem_resposta_parlamentar);

		// recuperID must run before recuperarBundle, which writes the city label, and before the
		// font and listener setup that use the bound views.
		criarIntet();
		recuperID();
		recuperarBundle();
		formatarFonte();
		definirAcao();
	}// Fim onCreate

	// Método criar Intent
	private void criarIntet() {

		intentAnterior = getIntent();
		intentConfiguracoes = new Intent(this, Configuracoes.class);

	}// Fim criarIntent

	// Método recuperar ID
	private void recuperID() {
		txtVoltar = (TextView) findViewById(R.id.txtVoltar);
		txtNomeCidade = (TextView) findViewById(R.id.txtNomeCidade);
		txtMensagem = (TextView) findViewById(R.id.txtMensagem);
		edtMensagem = (EditText) findViewById(R.id.edtMensagem);
		btnEnviarMensagem = (Button) findViewById(R.id.btnEnivarMensagem);
		btnHome = (Button) findViewById(R.id.btnHome);
		btnConfiguracoes = (Button) findViewById(R.id.btnSettings);
		btnGPS = (Button) findViewById(R.id.btnGPS);
	}// Fim recuperarID

	// Método recuperar Bundle
	private void recuperarBundle() {
		if (intentAnterior != null) {
			parametrosBundle = intentAnterior.getExtras();
			if (parametrosBundle != null) {
				nomeCidade = parametrosBundle.getString("cidade");
				siglaEstado = parametrosBundle.getString("siglaEstado");
				nomeParlamentar = parametrosBundle.getString("nomeParlamentar");
				idMensagem = parametrosBundle.getInt("idMensagem");				
				tipo = parametrosBundle.getInt("tipo");
				id = parametrosBundle.getInt("id");
				nomeCidadao = parametrosBundle.getString("nomeCidadao");
				mensagemCidadao = parametrosBundle.getString("mensagemCidadao");
				dataFormatada = parametrosBundle.getString("dataFormatada");
				// Key idUsuarioCidadeLicenciada supplies the user id that is sent with the reply.
				idUsuario = parametrosBundle.getInt("idUsuarioCidadeLicenciada");

				// Label reads as city, state; a missing value prints as null.
				txtNomeCidade.setText(nomeCidade + ", " + siglaEstado);
			}// Fim if recuperarbundle
		}// Fim if
	}// Fim recuperarBundle

	// Método formatar fonte
	private void formatarFonte() {
		txtVoltar.setTypeface(formataFonte.getTypeFace(getApplicationContext()));
		txtNomeCidade.setTypeface(formataFonte.getTypeFace(getApplicationContext()));
		txtMensagem.setTypeface(formataFonte.getTypeFace(getApplicationContext()));
		edtMensagem.setTypeface(formataFonte.getTypeFace(getApplicationContext()));
		btnEnviarMensagem.setTypeface(formataFonte.getTypeFace(getApplicationContext()));
	}// fim formatarFonte

	// Método Definir Açõs
	private void definirAcao() {

		//Evento do Txt voltar
		txtVoltar.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Finishes on the first touch event delivered, such as the initial press, rather
				// than on a completed click.
				finish();
				return false;
			}
		});

		// Evento do botão Responder Mensagem
		btnEnviarMensagem.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				String mensagemEnvio;

				// Carries the same id, type and message id that came in the Bundle.
				ResponderMensagemEnvio responderEnvio = new ResponderMensagemEnvio();
				responderEnvio.setId(id);
				responderEnvio.setTipo(tipo);
				responderEnvio.setIdMensagem(idMensagem);
				// The citizen's name and original message are HTML-encoded, with String.valueOf
				// printing null for a missing value, while the date string and the typed reply go
				// in as they are. The reply is read from edtMensagem at click time, and each press
				// starts a new task, so every press sends another request.
				mensagemEnvio = "<img src='http://app.example/imagens/redesocial/logo_email.png'>" +
								"<br/><br/>Olá " + TextUtils.htmlEncode(String.valueOf(nomeCidadao)) + "," +
								"<br/><br/>Esta é a resposta a sua mensagem enviada pelo aplicativo Câmara App em " + dataFormatada + "." +
								"<br/><br/><b>Resposta</b>:" + "<br/><br/>" +				
								 edtMensagem.getText().toString() +	
								"<br/><br/><b>Mensagem:</b>" + "<br/><br/>" +
								TextUtils.htmlEncode(String.valueOf(mensagemCidadao)) +
								"<br/><br/><b>Aplicativo Câmara App</b>";
				
				responderEnvio.setMensagem(mensagemEnvio);
				responderEnvio.setIdUsuario(idUsuario);
				
				new RespostaEnvioAssincrono(responderEnvio, nomeCidade, siglaEstado, consomeWS).execute();
			}// Fim onClick
		});// Fim OnClickListener

		// Evento click bota de home
		btnHome.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Returns result 200 (HOME_APP) to the caller before closing.
				setResult(HOME_APP);
				finish();
			}// Fim onClick
		});// Fim OnClickListener

		// Evento click do botao de configuracoes
		btnConfiguracoes.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				intentConfiguracoes.putExtras(parametrosBundle);
				// Request code 0 is never checked, because onActivityResult branches on the result
				// code alone.
				startActivityForResult(intentConfiguracoes, 0);
			}// Fim onClick
		});

	}// Fim definirAcao

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Codes 100 and 200 are forwarded unchanged, and 300 also carries the new city extras back
		// on the original Intent. Any other code leaves this screen open.
		if (resultCode == SAIR_APP) {
			setResult(SAIR_APP);
			finish();
		} else {
			if (resultCode == ALTERAR_CIDADE) {
				parametrosBundle = data.getExtras();
				// Merges the returned extras into the launching Intent so the caller receives the
				// updated city and state.
				intentAnterior.putExtras(parametrosBundle);
				setResult(ALTERAR_CIDADE, intentAnterior);
				finish();
			} else {
				if (resultCode == HOME_APP) {
					setResult(HOME_APP);
					finish();
				}// Fim if home
			}// Fim else
		}// Fim else

	}// Fim onActivityResult

	/* PROCESSO RESPOSTA ASSINCRONO */

	private class RespostaEnvioAssincrono extends AsyncTask<Void, Void, String> {

		private String nomeCidade;
		private String siglaEstado;
		private int tipoParlamentar;
		private ResponderMensagemEnvio responderEnvio;
		private ConsomeWS consomeWS;

		// Construtor
		public RespostaEnvioAssincrono(ResponderMensagemEnvio responderEnvio, String nomeCidade, String siglaEstado, ConsomeWS consomeWS) {
			this.responderEnvio = responderEnvio;
			this.nomeCidade = nomeCidade;
			this.siglaEstado = siglaEstado;
			this.consomeWS = consomeWS;
		}// Fim Construtor

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			// Indeterminate and non-cancelable, so it blocks input until onPostExecute dismisses
			// it.
			progressDialog = ProgressDialog.show(MensagemRespostaParlamentar.this, "Enviando mensagem...", "Por favor, aguarde!", true, false);

		}// Fim onPreExecute

		@Override
		protected String doInBackground(Void... params) {

			try {

				// Runs on a background thread. On an exception the response field keeps its
				// previous value, null on the first send, and the String result is unused.
				responderMensagemResposta = consomeWS.enviaResposta(responderEnvio, nomeCidade, siglaEstado);

			} catch (Exception e) {
				e.printStackTrace();
			}// Fim catch

			return null;
		}// Fim do doInBackground

		@Override
		protected void onPostExecute(String result) {
			try {

				progressDialog.dismiss();// parando progressdialog

				// Success shows a toast, returns 500 (MENSAGEM_ENVIADA) to the caller and closes.
				// A false flag only shows a toast, so the screen stays open with the typed reply
				// for another try.
				if (responderMensagemResposta.isHasValue() == true) {
					mensagemToast("Sua resposta foi enviada com sucesso!");
					setResult(MENSAGEM_ENVIADA);
					finish();
				} else
					mensagemToast("Sua mensagem não foi enviada!");

			} catch (Exception e) {
				// A null response lands here after the dialog has already been dismissed. A
				// generic toast is shown and the screen stays open.
				e.printStackTrace();
				mensagemToast("Não foi possível enviar resposta!");
			}// fim catch

		}// Fim onPostExecute

	}// Fim da classe RespostaEnvioAssincrono

	// Método de mensagem toast
	private void mensagemToast(String mensagem) {
		// Uses the application context, so toasts shown just before finish() still appear after
		// the activity closes.
		Toast.makeText(getApplicationContext(), mensagem, Toast.LENGTH_LONG).show();
	}// Fim mensagemToast

}// Fim MensagemRespostaParlamentar
