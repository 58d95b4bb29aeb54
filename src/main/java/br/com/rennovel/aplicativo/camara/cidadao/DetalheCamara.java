/*
 * Shows the details of one city's legislative chamber and links out to its related screens and web
 * pages. The city and state arrive as extras on the launching intent. A background task fetches
 * the chamber details from the web service, then fills the labels, photo, biography and the site,
 * Facebook and Twitter links. The shared fields camaraDetalhe, parametrosBundle and the three URLs
 * are written during loading and read later by the click handlers. Result codes from child screens
 * are passed back up to whichever screen opened this one.
 */
package br.com.rennovel.aplicativo.camara.cidadao;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import br.com.rennovel.aplicativo.camara.R;
import br.com.rennovel.aplicativo.camara.clientews.ConsomeWS;
import br.com.rennovel.aplicativo.camara.modelo.CamaraDetalhe;
import br.com.rennovel.aplicativo.camara.modelo.RedeSocialEnte;
import br.com.rennovel.aplicativo.camara.util.FormataFonte;
import br.com.rennovel.aplicativo.camara.util.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class DetalheCamara extends Activity {

	private Button btnEnviarMensagem;
	private Button btnNoticias;
	private Button btnConfiguracoes;
	private Button btnSite;
	private Button btnFacebook;
	private Button btnTwitter;
	private Button btnHome;
	private EditText edtMensagem;
	private TextView txtVoltar;
	private TextView txtNomeCidade;
	private TextView txtCamara;
	private TextView txtGestao;
	private TextView txtxNomePresidente;
	private TextView txtNomeCamara;
	/**
	 * The launching intent; besides supplying the city, it is reused as the result intent when the
	 * city is changed in a child screen.
	 */
	private Intent intentTelaAnterior;
	private Intent intentEnviarMensagem;
	private Intent intentNoticiasCamara;
	private Intent intentConfiguracoes;
	private ConsomeWS consomeWS = new ConsomeWS();
	private FormataFonte formataFonte = new FormataFonte();
	/**
	 * Replaced by the launching intent's extras in obtemBundle, then extended with more keys
	 * before each child screen starts, so extras pile up across clicks.
	 */
	private Bundle parametrosBundle = new Bundle();
	/**
	 * Written by the background task and read by onPostExecute and by the send-message and news
	 * click handlers.
	 */
	private CamaraDetalhe camaraDetalhe;
	private ProgressDialog progressDialog;
	
	private String nomeCidade;
	private String siglaEstado;
	
	/**
	 * These stay null until onPostExecute finds a matching social network entry, so until then the
	 * link buttons only show a toast.
	 */
	private String urlSite;
	private String urlFacebook;
	private String urlTwitter;
	
	// Constantes
	private int SAIR_APP = 100;
	/**
	 * Together with SAIR_APP above, these are result codes exchanged with child screens and with
	 * the caller.
	 */
	private int HOME_APP = 200;
	private int ALTERAR_CIDADE = 300;
	
	/**
	 * The order matters: views must be found before fonts and text are set, and obtemBundle must
	 * fill nomeCidade and siglaEstado before the background task captures them.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.camara_detalhe);
		
		criarIntens();
		recuperIds();
		formatarFonte();
		obtemBundle();
		definirAcao();
		carregamentoAssincrono();
		
	}//Fim do onCreate

	private void criarIntens() {
		intentTelaAnterior = getIntent();
		intentEnviarMensagem = new Intent(getApplicationContext(), EnviarMensagem.class);
		intentNoticiasCamara = new Intent(getApplicationContext(), NoticiasCamara.class);
		intentConfiguracoes = new Intent(getApplicationContext(), Configuracoes.class);
	}//Fim do criarIntens

	private void recuperIds() {
		edtMensagem = (EditText)findViewById(R.id.edtMensagem);
		btnNoticias = (Button)findViewById(R.id.btnNoticias);
		btnEnviarMensagem = (Button)findViewById(R.id.btnEnviarMensagem);
		txtVoltar = (TextView)findViewById(R.id.txtVoltar);
		txtNomeCidade = (TextView)findViewById(R.id.txtNomeCidade);
		txtCamara = (TextView)findViewById(R.id.txtCamara);
		txtNomeCamara = (TextView)findViewById(R.id.txtNomeCamara);
		txtGestao = (TextView)findViewById(R.id.txtGestao);
		txtxNomePresidente = (TextView)findViewById(R.id.txtPresidente);
		btnConfiguracoes = (Button)findViewById(R.id.btnSettings);
		btnHome = (Button)findViewById(R.id.btnHome);
		btnSite = (Button)findViewById(R.id.btnSiteC);
		btnFacebook = (Button)findViewById(R.id.btnFacebookC);
		btnTwitter = (Button)findViewById(R.id.btnTwitterC);
	}//Fim do recuperIds

	private void formatarFonte() {
		edtMensagem.setTypeface(formataFonte.getTypeFace(getApplicationContext()));
		btnNoticias.setTypeface(formataFonte.getTypeFace(getApplicationContext()));
		btnEnviarMensagem.setTypeface(formataFonte.getTypeFace(getApplicationContext()));
		txtVoltar.setTypeface(formataFonte.getTypeFace(getApplicationContext()));
		txtNomeCidade.setTypeface(formataFonte.getTypeFace(getApplicationContext()));
		txtCamara.setTypeface(formataFonte.getTypeFace(getApplicationContext()));
		txtNomeCamara.setTypeface(formataFonte.getTypeFace(getApplicationContext()));
		txtGestao.setTypeface(formataFonte.getTypeFace(getApplicationContext()));
		txtxNomePresidente.setTypeface(formataFonte.getTypeFace(getApplicationContext()));
	}//Fim do formatarFonte
	
	/**
	 * Reads the "cidade" and "siglaEstado" extras; for example "Natal" and "RN" display as "Natal,
	 * RN". A missing key makes getString return null, which shows as the text "null".
	 */
	private void obtemBundle() {
		if (intentTelaAnterior != null) {
			parametrosBundle = intentTelaAnterior.getExtras();
			
			if (parametrosBundle != null) {
				nomeCidade = parametrosBundle.getString("cidade");
				siglaEstado = parametrosBundle.getString("siglaEstado");
				txtNomeCidade.setText(nomeCidade+", "+siglaEstado);
			}//Fim do if
		}//Fim do if
	}//Fim do obtemBundle

	private void definirAcao() {
		txtVoltar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}//Fim do onClick - txtVoltar
		});//Fim do setOnClickListener - txtVoltar
		
		btnEnviarMensagem.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Packs the chamber's id, name and photo URL into a one-element list of
				// councillor-style strings under "listaVereadores"; the "camara" flag set to 1
				// marks that the recipient is the chamber itself.
				ArrayList<String> camara = new ArrayList<String>();
				camara.add("{idVereador="+camaraDetalhe.getIdCamara()+", nomeVereador="+camaraDetalhe.getNome()+", urlFoto="+camaraDetalhe.getUrlFoto()+"}");
				parametrosBundle.putStringArrayList("listaVereadores", camara);
				parametrosBundle.putInt("camara", 1);
				intentEnviarMensagem.putExtras(parametrosBundle);
				// Request code 0 is used for every child screen, because onActivityResult only
				// inspects resultCode.
				startActivityForResult(intentEnviarMensagem, 0);
			}//Fim do onClick - btnEnviarMensagem
		});//Fim do setOnClickListener - btnEnviarMensagem
		
		btnNoticias.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Adds to the same bundle, so the news screen also receives the city, state and
				// any keys added by earlier clicks.
				parametrosBundle.putInt("idCamara", camaraDetalhe.getIdCamara());
				parametrosBundle.putString("nomeCamara", camaraDetalhe.getNome());
				intentNoticiasCamara.putExtras(parametrosBundle);
				startActivityForResult(intentNoticiasCamara, 0);
			}//Fim do onClick - btnNoticias
		});//Fim do setOnClickListener - btnNoticias
		
		btnConfiguracoes.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				intentConfiguracoes.putExtras(parametrosBundle);
				startActivityForResult(intentConfiguracoes, 0);
			}//Fim do onClick - btnConfiguracoes
		});//Fim do setOnClickListener - btnConfiguracoes
		
		btnHome.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tells the caller to return to the home screen as well.
				setResult(HOME_APP);
				finish();
			}//Fim do onClick - btnHome
		});//Fim do setOnClickListener - btnHome
		
		btnSite.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A null or empty URL means no entry was registered or loading has not finished
				// yet.
				if (urlSite != null && urlSite.length() > 0) {
					Intent viewIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(urlSite));
					startActivity(viewIntent);
				} else {
					mensagemToast("Não há dados cadastrados!");
				}//Fim do if
			}//Fim do onClick - btnSite
		});//Fim do setOnClickListener - btnSite
		
		btnFacebook.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (urlFacebook != null && urlFacebook.length() > 0) {
					Intent viewIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(urlFacebook));
					startActivity(viewIntent);
				} else {
					mensagemToast("Não há dados cadastrados!");
				}//Fim do if
			}//Fim do onClick - btnFacebook
		});//Fim do setOnClickListener - btnFacebook
		
		btnTwitter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (urlTwitter != null && urlTwitter.length() > 0) {
					Intent viewIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(urlTwitter));
					startActivity(viewIntent);
				} else {
					mensagemToast("Não há dados cadastrados!");
				}//Fim do if
			}//Fim do onClick - btnTwitter
		});//Fim do setOnClickListener - btnTwitter
		
	}//Fim do definirAcao

	/**
	 * The task takes the city and state values current at this moment; changing the fields later
	 * does not affect a load that is already running.
	 */
	private void carregamentoAssincrono() {
		// Classe que instancia o carregamento.
		new CarregamentoAssincrona(nomeCidade, siglaEstado, consomeWS).execute();
		
	}//Fim do carregamentoAssincrono
	
	private void mensagemToast(String mensagem) {
		Toast.makeText(getApplicationContext(), mensagem, Toast.LENGTH_LONG).show();
	}//Fim do mensagemToast
	
	@Override
	protected void onDestroy() {
		// A screen closed while the details load takes its dialog with it.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		super.onDestroy();
	}
	
	//O método onActivityResult é utilizado para customizar a resposta da intent.
		@Override
		protected void onActivityResult(int requestCode, int resultCode, Intent data) {
			// SAIR_APP and HOME_APP are re-emitted and the screen closes, so the request bubbles
			// up the activity stack. ALTERAR_CIDADE copies the child's extras onto the launching
			// intent and returns that intent. Any other code, such as a plain back press, leaves
			// this screen open.
			super.onActivityResult(requestCode, resultCode, data);
			
			if(resultCode == SAIR_APP){//Sair do Aplicativo
	        	setResult(SAIR_APP);
	            finish();//Chama o onDestroy() após executar.
	        }else if (resultCode == ALTERAR_CIDADE) {//Alterar Cidade
				// This branch relies on the child screen having sent a result intent with extras.
				parametrosBundle = data.getExtras();
	            intentTelaAnterior.putExtras(parametrosBundle);
	        	setResult(ALTERAR_CIDADE, intentTelaAnterior);
	        	finish();//Chama o onDestroy() após executar.
	        }else if (resultCode == HOME_APP) {
	        	setResult(HOME_APP);
	            finish();//Chama o onDestroy() após executar.
	        }//Fim do if
		}//Fim do onActivityResult
	
	
    //Classe que instancia o carregamento.
	private class CarregamentoAssincrona extends AsyncTask<Void, Void, String> {
		/**
		 * These values are copied at construction so the background work does not read the
		 * activity's fields from another thread.
		 */
		private String cidade;
		private String siglaEstado;
		private ConsomeWS consomeWS;
		
		public CarregamentoAssincrona(String cidade, String siglaEstado,
				ConsomeWS consomeWS) {
			this.cidade = cidade;
			this.siglaEstado = siglaEstado;
			this.consomeWS = consomeWS;
		}//Fim do Construtor
		
		@Override
	    protected void onPreExecute() { 
	    	super.onPreExecute();
	    	// The dialog is indeterminate and cannot be cancelled, so the screen stays blocked
	    	// until onPostExecute or onDestroy dismisses it.
	    	progressDialog = ProgressDialog.show(DetalheCamara.this, "Carregando detalhes...", "Por favor, aguarde!", true, false); 
	    }//Fim do onPreExecute

		@Override
		protected String doInBackground(Void... params) {
			try {
				// Runs off the UI thread. If the call fails, camaraDetalhe stays null, and the
				// first use of it in onPostExecute throws into that method's catch block, which
				// closes the screen. The String result is always null and is not used.
				camaraDetalhe = consomeWS.getDetalheCamara(cidade, siglaEstado);
			} catch (Exception e) {
				e.printStackTrace();
			}//Fim do try
			return null;
		}//Fim do doInBackground

		@Override
	    protected void onPostExecute(String result) {
			try {
				//Fecha a tela de dialog.
				progressDialog.dismiss();
				
				ImageView imageView = (ImageView)findViewById(R.id.imageViewCamara);
				ImageLoader imageLoader = new ImageLoader(getApplicationContext()); 
				imageLoader.DisplayImage(camaraDetalhe.getUrlFoto(), imageView);
				
				txtNomeCamara.setText(camaraDetalhe.getNome());
				txtGestao.setText("Gestão: "+camaraDetalhe.getLegislatura());
				txtxNomePresidente.setText("Presidente: "+camaraDetalhe.getNomePresidente());
				edtMensagem.setText(camaraDetalhe.getBiografia());
				
				// Descriptions are compared case-insensitively, so "Facebook" matches "facebook".
				// Entries with a null URL or an unknown description are ignored. If two entries
				// share a description, the later one overwrites the earlier.
				if (camaraDetalhe.getRedeSocialCamara() != null) {
					List<RedeSocialEnte> listaRedeSocial = camaraDetalhe.getRedeSocialCamara();
					
					for (RedeSocialEnte rs : listaRedeSocial) {
						if (rs.getDescricao().equalsIgnoreCase("site")
								&& rs.getUrl() != null) {
							urlSite = rs.getUrl();
						} else if (rs.getDescricao().equalsIgnoreCase("facebook")
								&& rs.getUrl() != null) {
							urlFacebook = rs.getUrl();
						} else if (rs.getDescricao().equalsIgnoreCase("twitter")
								&& rs.getUrl() != null) {
							urlTwitter = rs.getUrl();
						}
					}//Fim do for
				}
				
			} catch (Exception e) {
				// Any failure while filling the screen, including details that never arrived,
				// shows a retry message and closes the screen instead of leaving it half filled.
				e.printStackTrace();
				mensagemToast("Não foi possível obter detalhes!\nTente novamente!");
				finish();
			}//Fim do try
	    }//Fim do onPostExecute
	
	}//Fim da classe CarregamentoAssincrona

}//Fim da classe DetalheCamara
