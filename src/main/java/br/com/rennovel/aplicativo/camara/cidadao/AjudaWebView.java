package br.com.rennovel.aplicativo.camara.cidadao;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.Toast;

import br.com.rennovel.aplicativo.camara.R;
import br.com.rennovel.aplicativo.camara.clientews.ConsomeWS;
import br.com.rennovel.aplicativo.camara.modelo.TextoAjudaResposta;

/**
 * Shows the help text for the city and state received in the extras. The Home button closes it
 * with result HOME_APP.
 */
public class AjudaWebView  extends Activity {

	//Componentes da tela
	private WebView webViewAjuda;
	private ProgressDialog progressDialog;
	private Button btnHome;
	private Button btnConfiguracoes;
	
	//Criando objetos usados no desenvolvimento
	private Intent intentAnterior;
	private Intent intentConfiguracoes;
	private Bundle parametrosBundle = new Bundle();
	
	
	//Variaveis utilizadas
	private String nomeCidade;
	private String siglaEstado;
	private ConsomeWS consomeWS = new ConsomeWS();
	/**
	 * These are the same result code values as in AlterarCidade, where onActivityResult compares
	 * against these numbers. Keep them equal across screens.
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
		
		setContentView(R.layout.ajuda_web_view);		
		criarIntent();
		recuperarID();
		recuperarBundle();
		definirAcao();
		// The city and state are copied into the task here, so recuperarBundle must run first.
		// With no extras, both are null and are sent as null.
		new ObtemTextoAjudaAssincrono(nomeCidade, siglaEstado).execute();
		
	}
	
	/**
	 * Cria a Intent
	 */
	private void criarIntent() {
		
		intentAnterior = getIntent();
		intentConfiguracoes = new Intent(this, Configuracoes.class);
		
	}
	
	/**
	 * Recupera os componentes pelo ID
	 */
	private void recuperarID() {
		
		webViewAjuda = (WebView) findViewById(R.id.webView1);
		btnHome = (Button) findViewById(R.id.btnHome);
		
	}
	
	
	/**
	 * Recupera os valores que foram passados para este Activity
	 */
	private void recuperarBundle() {
		
		if (intentAnterior != null){//Verifica se naum é nulo
			
			parametrosBundle = intentAnterior.getExtras();
			
			if (parametrosBundle != null){			
				nomeCidade = parametrosBundle.getString("cidade");
				siglaEstado = parametrosBundle.getString("siglaEstado");
				
			}
			
		}
		
	}
	
	/**
	 * Define a ações dos botões da tela
	 */
	private void definirAcao() {
		
		btnHome.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				setResult(HOME_APP);
				finish();
				
			}
		});
		
		
		
	}
	


		private void defineTextoAjuda(String textoAjuda) {
			
    	  // Loads the text as HTML content, not as a URL, so '%' and '#' stay as they are.
    	  webViewAjuda.loadDataWithBaseURL(null, textoAjuda, "text/html", "UTF-8", null);
      	
      }
		
		
		/**
		 * Mostra para o usuário uma mensagem em forma de toast
		 */
		private void mensagemToast(String mensagem) {

			Toast toast = Toast.makeText(getApplicationContext(),
					mensagem,Toast.LENGTH_LONG);
			toast.show();			

		}
		
		/**
		 * Thread para obter os textos de Ajuda
		 */
		private class ObtemTextoAjudaAssincrono extends AsyncTask<Void, Void, String>{
			
			private TextoAjudaResposta textoAjuda;
			private String nomeCidade;
			private String siglaEstado;

			
				public ObtemTextoAjudaAssincrono(String nomeCidade, String siglaEstado){
					this.nomeCidade = nomeCidade;
					this.siglaEstado = siglaEstado;

				}
				

				
				@Override
				protected void onPreExecute() {
				    super.onPreExecute();
				    // The dialog is indeterminate and not cancelable, so it stays until
				    // onPostExecute dismisses it.
				    progressDialog = ProgressDialog.show(AjudaWebView.this, "Obtendo informações...",  
				                    "Por favor, aguarde!", true, false);  
				}

				  
				@Override
				protected String doInBackground(Void... params) {
				    
				    try {   
				    	// A failure is only printed, and textoAjuda stays null.
				    	textoAjuda = consomeWS.textoAjuda(nomeCidade, siglaEstado);
						
	
					} catch (Exception e) {
						e.printStackTrace();
					}  
				    // The help text travels in the textoAjuda field, not in the return value.
				    return null;  
				}
				
				@Override
				protected void onPostExecute(String result) {
				    try {  
				    	// This is dismissed first so the dialog also closes when the steps below
				    	// throw.
				    	progressDialog.dismiss();
				    	
				    	// If the web service call failed, textoAjuda is null here. The exception
				    	// lands in the catch, which shows a toast and closes the screen.
				    	if (textoAjuda.isHasValue()){
				    		
				    		defineTextoAjuda(textoAjuda.getMensagem());
				    		
				    	}else{
				    		
				    		mensagemToast("Não há mensagem de ajuda disponível!");
				    		finish();
				    	}
					
				    } catch (Exception e) { 
				        e.printStackTrace();  
				        mensagemToast("Não foi possível obter ajuda");
				        finish();
				    }   
				}
				
		}	
		

	

}
