/*
 * Shows a parliamentarian's reply to a message inside a WebView. onCreate binds the views, reads
 * city, state, type and ids from the launching Intent, wires the navigation buttons and then
 * starts ListagemAssincrona. That task fetches the reply through ConsomeWS off the main thread and
 * renders it as HTML, with the send date and author appended. The home and settings paths,
 * together with onActivityResult, pass the integer result codes 100 (leave app), 200 (home) and
 * 300 (city changed) back to the caller. An empty or failed fetch shows a toast and closes the
 * screen.
 */
package br.com.rennovel.aplicativo.camara.parlamentar;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import br.com.rennovel.aplicativo.camara.R;
import br.com.rennovel.aplicativo.camara.cidadao.Configuracoes;
import br.com.rennovel.aplicativo.camara.clientews.ConsomeWS;
import br.com.rennovel.aplicativo.camara.modelo.VisualizarRespostaMensagem;
import br.com.rennovel.aplicativo.camara.util.FormataFonte;

public class MensagemDetalheResposta extends Activity {
	
	/**
	 * intentTelaAnterior is the launching Intent, and onActivityResult reuses it to return changed
	 * city extras to the caller.
	 */
	private Intent intentTelaAnterior, intentConfiguracoes;	
	private ConsomeWS consomeWS = new ConsomeWS();
	private FormataFonte formataFonte = new FormataFonte();
	/**
	 * Starts empty, but recuperarBundle replaces it with the launching extras, which can be null
	 * if the Intent had none, and onActivityResult replaces it with the extras Configuracoes
	 * returns.
	 */
	private Bundle parametrosBundle = new Bundle();
	private ProgressDialog progressDialog;
	private WebView webView;
	
	// TextView
	private TextView txtVoltar;
	private TextView txtTituloTResposta;
	private TextView txtNomeCidade;
	private TextView txtDescricaoData;
	private TextView txtDataEnvio;
	private TextView txtAutor;
	
	// EditText
	private EditText edtMensagem;
	
	// Button
	private Button btnHome;
	private Button btnConfiguracoes;
	private Button btnOk;
	
	// Variaveis de comparacao
	private int SAIR_APP = 100, HOME_APP = 200, ALTERAR_CIDADE = 300, MENSAGEM_ENVIADA = 500;
	
	// Parametros recebidos da activity anterior
	private String nomeCidade, siglaEstado;
	/**
	 * Filled only from the Bundle, so a missing int key leaves 0.
	 */
	private int tipo, id, idMensagem;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mensagem_detalhe_web_view);
		
		// Order matters: the Intent is captured before recuperarBundle reads it, the views are
		// bound before fonts and listeners use them, and the task starts last so it sees the
		// values read from the Bundle.
		criarIntent();
		recuperarID();
		formatarFonte();
		recuperarBundle();
		definirAcao();
		
		new ListagemAssincrona(idMensagem, id, tipo, nomeCidade, siglaEstado, consomeWS).execute();
		
	}//Fim onCreate
	
	private void criarIntent() {
		intentTelaAnterior = getIntent();
		intentConfiguracoes = new Intent(this, Configuracoes.class);
	}//Fim criarIntent

	// Recuperar os ID's
	private void recuperarID() {
		txtVoltar = (TextView) findViewById(R.id.txtVoltar);
		btnHome = (Button) findViewById(R.id.btnHome);
		btnConfiguracoes = (Button) findViewById(R.id.btnSettings);
		webView = (WebView) findViewById(R.id.webView1);
	}//Fim recupercaoID

	// Formatar a fonte de todos componentes
	private void formatarFonte() {
		txtVoltar.setTypeface(formataFonte.getTypeFace(getApplicationContext()));
	}//Fim formatarFonte
	
	// Recuperar os parametros enviados da activity anterior
	private void recuperarBundle(){
		if (intentTelaAnterior != null) {
			parametrosBundle = intentTelaAnterior.getExtras();
			if (parametrosBundle != null) {
				nomeCidade = parametrosBundle.getString("cidade");
				siglaEstado = parametrosBundle.getString("siglaEstado");
				tipo = parametrosBundle.getInt("tipoParlamentar");
				id = parametrosBundle.getInt("id");
				idMensagem = parametrosBundle.getInt("idMensagem");
			}// Fim IF Bundle
		}// Fim IF intentTelaanterior

	}//Fim recuperarBundle

	private void definirAcao() {
		
		// Evento de click no botão voltar
		txtVoltar.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});//Fim OnClickListener txtVoltar
		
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

	}//Fim definirAcao

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Codes 100 and 200 are passed on unchanged, and 300 also carries the new city extras
		// back. Any other code, such as the 0 from a plain back press, leaves this screen open.
		if (resultCode == SAIR_APP) {
			setResult(SAIR_APP);
			finish();
		} else {
			if (resultCode == ALTERAR_CIDADE) {
				parametrosBundle = data.getExtras();
				// Merges the new extras into the launching Intent so the caller receives the
				// updated city and state.
				intentTelaAnterior.putExtras(parametrosBundle);
				setResult(ALTERAR_CIDADE, intentTelaAnterior);
				finish();
			} else {
				if (resultCode == HOME_APP) {
					setResult(HOME_APP);
					finish();
				}// Fim if home
			}// Fim else
		}// Fim else

	}//Fim onActivityResult

	/* SOLICITACAO MENSAGEM ASSINCRONA */

	private class ListagemAssincrona extends AsyncTask<Void, Void, String> {
		
		private VisualizarRespostaMensagem respostaMensagem;
		private String nomeCidade;
		private String siglaEstado;
		private int idParlamentar, tipoParlamentar, tipoLista;
		private ConsomeWS consomeWS;
		
		// Construtor
		public ListagemAssincrona(int idMensagem, int id, int tipo, String nomeCidade, String siglaEstado, ConsomeWS consomeWS) {
			// Stores the parliamentarian id, type, city, state and client. doInBackground takes
			// the message id and the type from the activity's own fields.
			this.idParlamentar = id;
			this.tipoParlamentar = tipo;
			this.nomeCidade = nomeCidade;
			this.siglaEstado = siglaEstado;
			this.consomeWS = consomeWS;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Indeterminate and non-cancelable, so the user waits until onPostExecute, or its
			// catch, dismisses it.
			progressDialog = ProgressDialog.show(MensagemDetalheResposta.this, "Carregando resposta...", "Por favor, aguarde!", true, false);
		}// Fim onPreExecute

		@Override
		protected String doInBackground(Void... params) {
			try {
				// Runs on a background thread. If the call throws, respostaMensagem stays null and
				// the failure surfaces in onPostExecute's catch; the returned String is unused.
				respostaMensagem = consomeWS.visualizarResposta(idMensagem, idParlamentar, tipo, nomeCidade, siglaEstado);
			} catch (Exception e) {
				e.printStackTrace();
			}// Fim catch

			return null;

		}// Fim doInBackground

		@Override
		protected void onPostExecute(String result) {
			try {

				progressDialog.dismiss();// parando progressdialog
				
				String mensagem;
				
				// When the response has a value, the reply is rendered. Otherwise its own
				// getMensagem text is shown as a toast and the screen closes.
				if(respostaMensagem.isHasValue()){
					if (respostaMensagem != null) {
						mensagem = respostaMensagem.getMensagemResposta();
						// These replaces turn unicode-escape text left in the reply into HTML
						// characters, and u0027 becomes a double quote. Order matters: u003e
						// becomes > first, so u003cbr/u003e becomes u003cbr/> and then <br/>.
						mensagem = mensagem.replace("u003cimg", "<img");
						mensagem = mensagem.replace("u0027", "\"");
						mensagem = mensagem.replace("u003e", ">");
						mensagem = mensagem.replace("u003cbr/>", "<br/>");
						mensagem = mensagem.replace("u003cb>", "<b>");
						mensagem = mensagem.replace("u003c/b>", "</b>");
						// Date and author are HTML-encoded before they are appended, and
						// String.valueOf turns a null into the text null.
						mensagem = mensagem + "<br/><br/><b>Dados do envio <br/><br/>Data de envio da resposta:</b> <br/>" + TextUtils.htmlEncode(String.valueOf(respostaMensagem.getData())) + "<br/><b>Autor da resposta:</b> <br/>" + TextUtils.htmlEncode(String.valueOf(respostaMensagem.getNomeUsuario()));
						
						// Loads the built HTML as UTF-8 text with no base URL and no history URL.
						webView.loadDataWithBaseURL(null, mensagem, "text/html", "UTF-8", null);					
					}
				}else{
					mensagemToast(respostaMensagem.getMensagem());
					finish();
				}

			} catch (Exception e) {
				// Reached for any failure, including a null response. The dialog is dismissed here
				// as well, then a generic toast is shown and the screen closes.
				progressDialog.dismiss();// parando progressdialog
				e.printStackTrace();
				mensagemToast("Não foi possível obter mensagens!");
				finish();
			}// Fim catch

		}// Fim onPostExecute

	}// Fim da classe ListagemAssincrona

	// Método para mensagens Toast personalizadas
	private void mensagemToast(String mensagem) {
		Toast.makeText(getApplicationContext(), mensagem, Toast.LENGTH_LONG).show();
	}// Fim mensagemToast

}//Fim MensagemDetalheResposta
