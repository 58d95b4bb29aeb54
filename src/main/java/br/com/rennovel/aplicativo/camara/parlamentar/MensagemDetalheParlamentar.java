/*
 * Displays one message sent to a parliamentarian. The city, state, message id and answered flag
 * come from the intent extras, and an AsyncTask then fetches the message from the web service to
 * fill the fields, store its coordinates and collect its image URLs. Buttons open the reply screen
 * or the answer screen, chosen by isRespondida, as well as the image list, settings, or a map. The
 * map is reached by reverse-geocoding the message's coordinates in the background.
 * parametrosBundle is shared state: each launched screen receives it with extra keys added. Result
 * codes from child screens are passed back to the caller, and this screen then finishes.
 */
package br.com.rennovel.aplicativo.camara.parlamentar;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import br.com.rennovel.aplicativo.camara.R;
import br.com.rennovel.aplicativo.camara.cidadao.Configuracoes;
import br.com.rennovel.aplicativo.camara.clientews.ConsomeWS;
import br.com.rennovel.aplicativo.camara.modelo.MensagemMidia;
import br.com.rennovel.aplicativo.camara.modelo.VisualizarMensagem;
import br.com.rennovel.aplicativo.camara.util.FormataFonte;
import br.com.rennovel.aplicativo.camara.util.GPSTracker;

import java.util.ArrayList;
import java.util.List;

public class MensagemDetalheParlamentar extends Activity{
	
	private TextView txtVoltar;
	private TextView txtNomeCidade;
	private TextView txtMensagem;
	private EditText edtNomeDestinario;
	private EditText edtTitulo;
	private EditText edtMensagem;
	private Button   btnImagens;
	private Button   btnVideos;
	private Button   btnResponder;
	private Button   btnConfiguracoes;
	private Button   btnHome;
	private Button   btnGPS;
	private TextView txtTotalImagensAnexo;
	private EditText edtCategoria;
	
	private Intent intentAnterior;
	private Intent intentListaImagem;
	private Intent intentConfiguracoes;
	private Intent intentMensagemResposta;
	private Intent intentMensagemDetalheResposta;
	private Intent intentMapa;
	private FormataFonte formataFonte = new FormataFonte();
	
	/**
	 * Replaced by the launching intent's extras in recuperarBundle; if there are none, it becomes
	 * null.
	 */
	private Bundle parametrosBundle = new Bundle();
	private ProgressDialog progressDialog;
	
	private String siglaEstado;
	private String nomeCidade;
	private String nomeParlamentar;
	private int    idMensagem;
	
	private int SAIR_APP            = 100;
	private int HOME_APP            = 200;
	private int ALTERAR_CIDADE      = 300;
	private int MENSAGEM_ENVIADA    = 500;
	
	private List<MensagemMidia> listaImagens;
	private VisualizarMensagem  visualizarMensagem;
	/**
	 * Filled only when ListagemAssincrona finishes; until then both values are 0.0, and the GPS
	 * lookup uses them.
	 */
	private double longitudeR;
	private double latitudeR;
	private boolean isRespondida = false;
	
	private AlertDialog.Builder alerta;
	
	/**
	 * Built by ObtemGPSAssincrono from the geocoded address and passed to the map screen.
	 */
	String enderecoString = "";
	/**
	 * Appended to on ListagemAssincrona's background thread, then read on the UI thread for the
	 * attachment count and the reply and image screens.
	 */
	private ArrayList<String> listaImagensString = new ArrayList<String>();
	private ConsomeWS consomeWS = new ConsomeWS();
	
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mensagem_detalhe_parlamentar);
		
		criarIntent();
		recuperID();
		definirAcao();
		formatarFonte();
		recuperarBundle();
		
		// Must come after recuperarBundle, because the constructor copies idMensagem, nomeCidade
		// and siglaEstado at this moment.
		new ListagemAssincrona(idMensagem, nomeCidade, siglaEstado, consomeWS).execute();
	}
	
	private void criarIntent(){
		intentAnterior               = getIntent();
		intentMensagemResposta       = new Intent(this, MensagemRespostaParlamentar.class);
		intentConfiguracoes          = new Intent(this, Configuracoes.class);
		intentListaImagem            = new Intent(this, ListaImagens.class);
		intentMensagemDetalheResposta= new Intent(this, MensagemDetalheResposta.class);
		intentMapa                   = new Intent(this, MapaEnderecoExibicao.class);
		
	}
	
	private void recuperID(){
		txtVoltar              = (TextView) findViewById(R.id.txtVoltar);
		txtNomeCidade          = (TextView) findViewById(R.id.txtNomeCidade);
		txtMensagem            = (TextView) findViewById(R.id.txtMensagem);
		edtNomeDestinario      = (EditText) findViewById(R.id.edtNomeDestinario);
		edtTitulo              = (EditText) findViewById(R.id.edtTitulo);
		edtMensagem            = (EditText) findViewById(R.id.edtMensagem);
		btnResponder           = (Button)   findViewById(R.id.btnResponder);
		btnConfiguracoes       = (Button)   findViewById(R.id.btnSettings);
		btnHome                = (Button)   findViewById(R.id.btnHome);
		btnGPS                 = (Button)   findViewById(R.id.btnGPS);
		btnImagens             = (Button)   findViewById(R.id.btnFoto);
		txtTotalImagensAnexo   = (TextView) findViewById(R.id.txtTotalImagensAnexo);
	}
	
	private void recuperarBundle(){
		if(intentAnterior != null){
			parametrosBundle = intentAnterior.getExtras();
			if(parametrosBundle != null){
				nomeCidade      = parametrosBundle.getString("cidade");
				siglaEstado     = parametrosBundle.getString("siglaEstado");
				nomeParlamentar = parametrosBundle.getString("nomeParlamentar");
				idMensagem      = parametrosBundle.getInt("idMensagem");
				isRespondida    = parametrosBundle.getBoolean("isRespondida");
				
				txtNomeCidade.setText(nomeCidade+", "+siglaEstado);
				
				// The reply button's click handler branches on the same flag, so the label and the
				// action stay in step.
				if(isRespondida){
					btnResponder.setText("Visualizar Resposta");
				}
			}
		}
	}
	
	private void formatarFonte(){
		txtVoltar.setTypeface(formataFonte.getTypeFace(getApplicationContext()));
		txtNomeCidade.setTypeface(formataFonte.getTypeFace(getApplicationContext()));
		txtMensagem.setTypeface(formataFonte.getTypeFace(getApplicationContext()));
		edtNomeDestinario.setTypeface(formataFonte.getTypeFace(getApplicationContext()));
		edtTitulo.setTypeface(formataFonte.getTypeFace(getApplicationContext()));
		edtMensagem.setTypeface(formataFonte.getTypeFace(getApplicationContext()));
		btnResponder.setTypeface(formataFonte.getTypeFace(getApplicationContext()));
		txtTotalImagensAnexo.setTypeface(formataFonte.getTypeFace(getApplicationContext()));
	}
	
	private void definirAcao(){
		txtVoltar.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Any touch event, including the first press, closes the screen; returning false
				// leaves the event unconsumed.
				finish();
				return false;
			}
		});
		
		btnResponder.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!isRespondida){
					// The reply screen receives the image URLs plus the name and text as they
					// appear in the fields at click time.
					parametrosBundle.putStringArrayList("listaImagensString", listaImagensString);
					parametrosBundle.putString("nomeCidadao", edtNomeDestinario.getText().toString());
					parametrosBundle.putString("mensagemCidadao", edtMensagem.getText().toString());
					
					intentMensagemResposta.putExtras(parametrosBundle);
					startActivityForResult(intentMensagemResposta, 0);
				}else if(isRespondida){
					intentMensagemDetalheResposta.putExtras(parametrosBundle);
					startActivityForResult(intentMensagemDetalheResposta, 0);
				}
			}
		});
		
		btnGPS.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A new task is needed for each click, because an AsyncTask instance can only be
				// executed once.
				new ObtemGPSAssincrono().execute();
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
				intentConfiguracoes.putExtras(parametrosBundle);
				startActivityForResult(intentConfiguracoes, 0);
			}
		});
		
		btnImagens.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// If the fetch has not finished yet, the list passed here may still be empty.
				parametrosBundle.putStringArrayList("listaImagensString", listaImagensString);
				
				intentListaImagem.putExtras(parametrosBundle);
				startActivityForResult(intentListaImagem, 0);
			}
		});
		
	}
	
	private void mensagemToast(String mensagem){
		Toast.makeText(getApplicationContext(), mensagem, Toast.LENGTH_LONG).show();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode,resultCode,data);
		
		if(resultCode == SAIR_APP){
			setResult(SAIR_APP);
			finish();
		}else if(resultCode == ALTERAR_CIDADE){
			// The new city extras are merged into the launching intent, which is returned to the
			// caller with ALTERAR_CIDADE.
			parametrosBundle = data.getExtras();

			intentAnterior.putExtras(parametrosBundle);
			setResult(ALTERAR_CIDADE, intentAnterior);
			finish();
		}else if(resultCode == HOME_APP){
			setResult(HOME_APP);
			finish();
		}else if(resultCode == MENSAGEM_ENVIADA){
			setResult(MENSAGEM_ENVIADA);
			finish();
		}
	}

	/**
	 * Loads the message off the UI thread, then fills the screen in onPostExecute; it works on
	 * copies of the values taken at construction.
	 */
	private class ListagemAssincrona extends AsyncTask<Void, Void, String>{
		
		private ConsomeWS consomeWS;
		private String    nomeCidade;
		private String    siglaEstado;
		private int idMensagem;
		private int tipoParlamentar;
		
		public ListagemAssincrona(int idMensagem, String nomeCidade, String siglaEstado,
				ConsomeWS consomeWS){
			this.idMensagem     = idMensagem;
			this.nomeCidade     = nomeCidade;
			this.siglaEstado    = siglaEstado;
			this.consomeWS      = consomeWS;
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The dialog is indeterminate and not cancelable, so it blocks the screen until
			// onPostExecute dismisses it.
			progressDialog = ProgressDialog.show(MensagemDetalheParlamentar.this, "Carregando mensagem...", "Por favor, aguarde!", true, false);
		}
		
		@Override
		protected String doInBackground(Void... params) {
			// If the service call throws, visualizarMensagem can stay null. onPostExecute's first
			// read of it then throws, and that handler shows the error toast.
			try{
				
					visualizarMensagem  = consomeWS.getVisualizaMensagem(idMensagem,nomeCidade,siglaEstado);
					listaImagens        = visualizarMensagem.getMensagemMidia();
					for(MensagemMidia m : listaImagens){
						// Only each media item's URL is kept. For example, three media items give
						// three strings and the label "3 imagens em anexo."
						listaImagensString.add(m.getUrlMidia());
					}
				
			}catch(Exception e){
				e.printStackTrace();
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(String result) {
			try{
				// Dismissed first so the dialog closes even if a later line throws.
				progressDialog.dismiss();
				edtNomeDestinario.setText(visualizarMensagem.getNome());
				edtTitulo.setText(visualizarMensagem.getTitulo());
				edtMensagem.setText(visualizarMensagem.getTexto());
				latitudeR  =  visualizarMensagem.getLatitude();
				longitudeR =  visualizarMensagem.getLongitude();
				txtTotalImagensAnexo.setText(listaImagensString.size()+" imagens em anexo.");
			}catch(Exception e){
				e.printStackTrace();
				mensagemToast("Não foi possível obter notícias!");
			}
		}
	}
	
	private class ObtemGPSAssincrono extends AsyncTask<Void, Void, String>{
		/**
		 * Built in the constructor, on the thread that creates the task. Its latitude and
		 * longitude are stored, but the lookup below uses latitudeR and longitudeR.
		 */
		GPSTracker gpsTracker;
		
		double latitude;
		double longitude;
		
		List<Address> listaLocais;
		
		Geocoder geocoder;
		
		public ObtemGPSAssincrono(){
			gpsTracker = new GPSTracker(MensagemDetalheParlamentar.this);
			latitude   = gpsTracker.getLatitude();
			longitude  = gpsTracker.getLongitude();
			geocoder   = new Geocoder(getApplicationContext());
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = ProgressDialog.show(MensagemDetalheParlamentar.this, "Obtendo localização...", "Por favor, aguarde!", true, false);
		}
		
		@Override
		protected String doInBackground(Void... params) {
			try {
				// Asks for at most one address for the message's stored coordinates; the
				// geocoder's network work runs off the UI thread.
				listaLocais = geocoder.getFromLocation(latitudeR, longitudeR, 1);
			} catch (Exception e) {
				e.printStackTrace();
				// Toasts must be shown from the UI thread
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						mensagemToast("Um erro inesperado ocorreu! =(");
					}
				});
			}
			return null;
		}
		
		@Override
	    protected void onPostExecute(String result) {
	        try{
	        	progressDialog.dismiss();
	        	// If getFromLocation threw, listaLocais is null. size() then throws, which is
	        	// caught below, so the user sees both error toasts.
	        	if (listaLocais.size() > 0) {
	        		for (Address endereco : listaLocais){
	        			// Address parts are joined with ", " and end with "."; any part that
	        			// returns null appears as the text "null".
	        			enderecoString = endereco.getThoroughfare()+", "+endereco.getFeatureName()+", "+endereco.getSubLocality()+", "
	        					+endereco.getSubAdminArea()+", "+endereco.getAdminArea()+".";
	        			parametrosBundle.putDouble("latitude", latitudeR);
	        			parametrosBundle.putDouble("longitude", longitudeR);
	        			parametrosBundle.putString("enderecoString", enderecoString);
	        			
	        			intentMapa.putExtras(parametrosBundle);
	        			// Request code HOME_APP is not checked, since onActivityResult branches
	        			// only on resultCode. Because at most one address is requested, the loop
	        			// starts the map once at most.
	        			startActivityForResult(intentMapa, HOME_APP);
	        		}
	        	}else{
	        		mensagemToast("Não foi informado o endereço!");
	        	}
	        }catch(Exception e){
	        	e.printStackTrace();
				mensagemToast("Não foi possível obter localização!");
	        }
	    }
	}
}
