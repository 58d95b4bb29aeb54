/*
 * Shows a parliamentarian's menu screen. It reads city, state, name and ids from the launching
 * intent's extras, displays them, and asks a web service in the background for the user's
 * permissions, which are added to the same bundle that every menu button forwards to its
 * sub-screen. Sub-screens are started for a result, so exit, home and city-change codes travel
 * back through this activity to its own caller. The invite button opens a list dialog that shares
 * a fixed text through Facebook, two apps picked by package name, or an e-mail composer. The
 * Facebook path restores a saved session, logs in if needed, and posts from an AsyncTask whose
 * outcome is shown by toasts posted to the UI thread.
 */
package br.com.rennovel.aplicativo.camara.parlamentar;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import br.com.rennovel.aplicativo.camara.R;
import br.com.rennovel.aplicativo.camara.cidadao.Configuracoes;
import br.com.rennovel.aplicativo.camara.clientews.ConsomeWS;
import br.com.rennovel.aplicativo.camara.modelo.PermissaoUsuario;
import br.com.rennovel.aplicativo.camara.util.FormataFonte;

import com.facebook.android.AsyncFacebookRunner;
import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class MenuPerfilParlamentar extends Activity {

	//Recebe as intents e a activity anterior
	private Intent intentAnterior;
	/**
	 * Each target intent is built once in criarIntent and reused on every tap, so putExtras merges
	 * the current bundle into the same object each time.
	 */
	private Intent intentEditarPerfilVereador;
	private Intent intentMensagens;
	private Intent intentEditarPerfilCamara;
	private Intent intentListaNoticias;
	private Intent intentListaUsuarios;
	private Intent intentConfiguracoes;
	private Intent sharingIntent;
	private AlertDialog alerta;


	//Recebe o objeto Bundle anterior 
	private Bundle parametrosBundle = new Bundle(); 

	//caixas de texto
	private TextView txtVoltar;
	private TextView txtPerfil;
	private TextView txtMensagens;
	private TextView txtUsuarios;
	private TextView txtNoticias;
	private TextView txtConvidarAmigos;

	//menu inferior
	private Button btnConfiguracoes;
	private Button btnHome;

	//botões menu
	private Button btnPerfil;
	private Button btnMensagens;
	private Button btnNoticias;
	private Button btnUsuarios;
	private Button btnConvidarAmigos;

	//DADOS DA CIDADE E PARLAMENTAR
	private String nomeCidade;
	private String siglaEstado;
	private String nomeParlamentar;
	private TextView txtNomeCidade;
	private TextView txtNomeParlamentar;
	private int tipoParlamentar;
	private int idParlamentar;
	private int idUsuarioCidadeLicenciada;

	//FORMATA DE FONTE
	private FormataFonte formataFonte = new FormataFonte();

	//CONSOME WS
	private ConsomeWS consomeWS = new ConsomeWS();

	//PROGRESSO DE DIÁLOGO
	private ProgressDialog progressDialog;

	//PERMISSAO USUARIO
	private PermissaoUsuario permissaoUsuarioObj;

	//CODIGOS RESPOSTAS
	private int SAIR_APP = 100;
	/**
	 * Result codes shared with the sub-screens, together with SAIR_APP above: onActivityResult
	 * compares resultCode against them and passes the same code on to this activity's caller.
	 */
	private int HOME_APP = 200;
	private int ALTERAR_CIDADE = 300;
	
	//textos padrão
	private final static String MENSAGEM = "Transparência e eficiência são obrigações de todos os representantes do povo. Quero convidá-los  a acompanhar minha atuação na Câmara de Vereadores e gostaria de receber sugestões e propostas através do aplicativo: Câmara App, disponível para dowload na Play Store (http://goo.gl/TRmhUu) e App Store."; 
	
	private final static String MENSAGEM_EMAIL = "Olá! \n\nEstou utilizando o CâmaraApp para me comunicar com os vereadores da nossa cidade! \nBaixe o aplicativo na Play Store (http://goo.gl/TRmhUu) ou App Store. \n\nCompartilhado via CâmaraApp.";
	private final static String MENSAGEM_FACEBOOK = "Olá! Estou utilizando o CâmaraApp para me comunicar com os vereadores da nossa cidade! Baixe o aplicativo na Play Store (http://goo.gl/TRmhUu) ou App Store.";
	private final static String MENSAGEM_WHATSAPP = "Olá! Estou utilizando o CâmaraApp para me comunicar com os vereadores da nossa cidade! Baixe o aplicativo na Play Store (http://goo.gl/TRmhUu) ou App Store.";
	private final static String MENSAGEM_TWITTER = "Fale com os vereadores da nossa cidade!Baixe o CâmaraApp na Play Store ou Apple Store. #CâmaraApp";
	private final static String MENSAGEM_OUTROS = "Baixe o CâmaraApp na Play Store ou Apple Store. Comunique-se facilmente com os nossos vereadores!";
	//atributos facebook
	private String textoTitulo;
	private String textoMensagem;
	private Facebook facebook;
	private AsyncFacebookRunner mAsyncRunner;
	/**
	 * Assigned in loginToFacebook and read again by its onComplete listener, so it is set before
	 * any saved token is written.
	 */
	private SharedPreferences mPrefs;
	private String mensagem;
	private static String APP_ID = "YOUR_FACEBOOK_APP_ID";
	private String textoAutor;
	/**
	 * Written by loginToFacebook and its listener, and read by TaskPublicacao.onPostExecute to
	 * choose which toast to show.
	 */
	private boolean isLogado = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.menu_perfil_parlamentar);
		// Any setup exception is only printed, so the screen stays open with whatever was set up
		// before the failure.
		try {
			facebook = new Facebook(APP_ID);
			criarIntent();
			recuperID();
			formarFonte();
			recuperBundle();
			definirAcao();
			// The ids and names come from the extras; without extras they keep their defaults (0
			// and null) when sent to the service.
			new VerificaPermissaoAssincrona(idUsuarioCidadeLicenciada,
					idParlamentar, tipoParlamentar, nomeCidade, siglaEstado, consomeWS).execute();
		}catch(Exception e){
			e.printStackTrace();
		}
	}  

	private void criarIntent() {
		intentAnterior = getIntent(); 
		intentEditarPerfilVereador = new Intent(this, EditarPerfilVereador.class);
		intentMensagens = new Intent(this, ListaMensagemParlamentar.class);
		intentListaNoticias = new Intent(this, ListaNoticiasParlamentar.class);
		intentEditarPerfilCamara = new Intent(this, EditarPerfilCamara.class);
		intentListaUsuarios = new Intent(this, ListaUsuarios.class);
		sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
		intentConfiguracoes = new Intent(this, Configuracoes.class);
	}   

	/**
	 * Must run before formarFonte, recuperBundle and definirAcao, which all dereference these
	 * views.
	 */
	private void recuperID() {
		btnConfiguracoes = (Button)findViewById(R.id.btnSettings);
		btnHome = (Button)findViewById(R.id.btnHome);
		txtVoltar = (TextView)findViewById(R.id.txtVoltar);
		txtNomeCidade = (TextView)findViewById(R.id.txtNomeCidade);
		txtNomeParlamentar = (TextView)findViewById(R.id.txtNomeParlamentar);
		txtPerfil = (TextView)findViewById(R.id.txtPerfil);
		txtMensagens = (TextView)findViewById(R.id.txtMensagens);
		txtNoticias = (TextView)findViewById(R.id.txtNoticias);
		txtUsuarios = (TextView)findViewById(R.id.txtUsuarios);
		txtConvidarAmigos = (TextView)findViewById(R.id.txtConvidarAmigos);
		btnPerfil = (Button)findViewById(R.id.btnPerfil);
		btnMensagens = (Button)findViewById(R.id.btnMensagens);
		btnNoticias = (Button)findViewById(R.id.btnNoticias);
		btnUsuarios = (Button)findViewById(R.id.btnUsuarios);
		btnConvidarAmigos = (Button)findViewById(R.id.btnConvidarAmigos);
	}     

	private void formarFonte() {
		txtVoltar.setTypeface(formataFonte.getTypeFace(getApplicationContext()));
		txtNomeCidade.setTypeface(formataFonte.getTypeFace(getApplicationContext()));
		txtNomeParlamentar.setTypeface(formataFonte.getTypeFace(getApplicationContext()));
		txtPerfil.setTypeface(formataFonte.getTypeFace(getApplicationContext()));
		txtMensagens.setTypeface(formataFonte.getTypeFace(getApplicationContext()));
		txtNoticias.setTypeface(formataFonte.getTypeFace(getApplicationContext()));
		txtUsuarios.setTypeface(formataFonte.getTypeFace(getApplicationContext()));
		txtConvidarAmigos.setTypeface(formataFonte.getTypeFace(getApplicationContext()));
	}

	/**
	 * The bundle read here is the one forwarded to sub-screens and later extended with permission
	 * flags. If the intent has no extras, parametrosBundle becomes null and the fields keep their
	 * defaults.
	 */
	private void recuperBundle() {
		if(intentAnterior != null  ) {
			parametrosBundle = intentAnterior.getExtras();
			if(parametrosBundle != null) {
				nomeCidade = parametrosBundle.getString("cidade");
				siglaEstado = parametrosBundle.getString("siglaEstado");
				nomeParlamentar = parametrosBundle.getString("nomeParlamentar");  
				idUsuarioCidadeLicenciada = parametrosBundle.getInt("idUsuarioCidadeLicenciada"); 
				idParlamentar = parametrosBundle.getInt("idParlamentar");     
				tipoParlamentar = parametrosBundle.getInt("tipoParlamentar");                                         

				//atribuindo dados aos textviews
				txtNomeParlamentar.setText(nomeParlamentar);                        
				// For example, cidade "Campinas" and siglaEstado "SP" display as "Campinas, SP".
				txtNomeCidade.setText(nomeCidade+", "+siglaEstado);                        

			}
		}
	}

	private void definirAcao() {
		// Any touch event on the back text, not only a completed tap, closes the screen; returning
		// false leaves the event unconsumed.
		txtVoltar.setOnTouchListener(new View.OnTouchListener() {              	            
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				finish();                            
				return false;
			}
		});

		btnPerfil.setOnClickListener(new View.OnClickListener() {             	            
			@Override
			public void onClick(View v) {         
				// A value of 1 opens the councillor profile editor; every other value opens the
				// chamber profile editor.
				if(tipoParlamentar == 1) {
					// The permission flags are in this bundle only after
					// VerificaPermissaoAssincrona has finished; its non-cancelable progress dialog
					// covers the screen until then.
					intentEditarPerfilVereador.putExtras(parametrosBundle);
					// Every sub-screen uses request code 0, so onActivityResult tells outcomes
					// apart by resultCode alone.
					startActivityForResult(intentEditarPerfilVereador, 0);
				}else {
					intentEditarPerfilCamara.putExtras(parametrosBundle);
					startActivityForResult(intentEditarPerfilCamara, 0);
				}
			}
		});

		btnMensagens.setOnClickListener(new View.OnClickListener() {             	            
			@Override
			public void onClick(View v) {   
				intentMensagens.putExtras(parametrosBundle);
				startActivityForResult(intentMensagens, 0);
			}
		});

		btnNoticias.setOnClickListener(new View.OnClickListener() {             	            
			@Override
			public void onClick(View v) {
				intentListaNoticias.putExtras(parametrosBundle);
				startActivityForResult(intentListaNoticias, 0); 
			}
		});

		btnUsuarios.setOnClickListener(new View.OnClickListener() {             	            
			@Override
			public void onClick(View v) {
				intentListaUsuarios.putExtras(parametrosBundle);
				startActivityForResult(intentListaUsuarios, 0);
			}
		});

		btnConvidarAmigos.setOnClickListener(new View.OnClickListener() {             	            
			@Override
			public void onClick(View v) {
				listaRedeSocial();
			}
		});

		btnConfiguracoes.setOnClickListener(new View.OnClickListener() {             
			@Override
			public void onClick(View v) {
				intentConfiguracoes.putExtras(parametrosBundle);
				startActivityForResult(intentConfiguracoes, 0);
			}   
		});

		btnHome.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The caller receives HOME_APP, so it can also close and unwind to the home
				// screen.
				setResult(HOME_APP);
				finish();
			}   
		});
	}

	/**
	 * The list positions 0 to 3 match the order in which the items are added, and the click
	 * handler branches on that position.
	 */
	private void listaRedeSocial() {
		//array de string
		final ArrayList<String> itens = new ArrayList<String>();
		itens.add("Facebook");					//0
		itens.add("WhatsApp");					//1
		itens.add("Twitter");					//2
		itens.add("E-mail");					//3

		//adapter
		final ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,R.layout.item_rede_social,itens);
		//cria o gerador do AlertDialog
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		//define o titulo
		builder.setTitle("Via");
		//define os itens a serem exibidos
		builder.setSingleChoiceItems(adapter,0,new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int posicao)
			{
				if(posicao == 0) {
					// Both branches call login and then post. loginToFacebook returns at once, so
					// postToWall starts its task immediately, whatever state the login dialog is
					// in.
					if(facebook.isSessionValid()) {
						loginToFacebook();
						postToWall();
					}else {
						loginToFacebook();
						postToWall();
					}
				} else if(posicao == 1) {
					try{
						// Setting a package limits the send intent to that one app. Any exception
						// while starting it is reported with a toast instead of crashing the
						// dialog.
						Intent waIntent = new Intent(Intent.ACTION_SEND);
						waIntent.setType("text/plain");
						String text = MENSAGEM;
						waIntent.setPackage("com.whatsapp");

						if (waIntent != null) {
							waIntent.putExtra(Intent.EXTRA_TEXT, text);
							startActivity(Intent.createChooser(waIntent, "Compartilhar com"));
						}    
					}catch(Exception e) {
						showToast("O WhatsApp não esta instalado!");
					}
				} else if(posicao == 2) {
					try{
						Intent waIntent = new Intent(Intent.ACTION_SEND);
						waIntent.setType("text/plain");
						String text = MENSAGEM;
						waIntent.setPackage("com.twitter.android");

						if (waIntent != null) {
							waIntent.putExtra(Intent.EXTRA_TEXT, text);
							startActivity(Intent.createChooser(waIntent, "Compartilhar com"));
						}    
					}catch(Exception e) {
						showToast("O Twitter não esta instalado!");
					}
				} else if(posicao == 3) {
					try{
						// ACTION_SENDTO with a mailto: URI offers only apps that handle e-mail
						// addresses; the subject and body travel as extras.
						Intent intent = new Intent(android.content.Intent.ACTION_SENDTO);
						intent.setType("text/plain");
						intent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Câmara App");
						intent.putExtra(android.content.Intent.EXTRA_TEXT, MENSAGEM);
						intent.setData(Uri.parse("mailto:"));
						// NEW_TASK starts the composer in its own task, separate from this
						// activity's stack.
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(intent);
					}catch(Exception e) {
						showToast("Aplicativo de e-mail não instalado!");
						e.printStackTrace();
					}
				}else {
					sharingIntent.setType("text/plain");
					sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Câmara App");
					sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, MENSAGEM);   
					startActivity(Intent.createChooser(sharingIntent, "Compartilhar via:"));
				}

				//dismiss a caixa de diálogo
				alerta.dismiss();
			}
		});

		//cria o alerta a partir do gerador
		alerta = builder.create();
		//mostra o alerta
		alerta.show();   
	}

	//MENSAGEM NA TELA
	private void mensagemToast(String mensagem) {
		// Shows the toast directly, so it must be called on the UI thread, as it is from
		// onPostExecute; showToast is the variant that works from other threads.
		Toast.makeText(getApplicationContext(), mensagem, Toast.LENGTH_LONG).show();
	}     

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// authorizeCallback runs first so the Facebook SDK can complete a login it started from
		// this activity; the result codes from the sub-screens are checked after it.
		super.onActivityResult(requestCode, resultCode, data);
		try {
			facebook.authorizeCallback(requestCode, resultCode, data);
		}catch(Exception e) {
			e.printStackTrace();
		}
		// Each recognised code closes this screen and passes the same code up, so one choice in a
		// deep sub-screen unwinds every level.
		if(resultCode == SAIR_APP){
			setResult(SAIR_APP);
			finish();
		}else if(resultCode == ALTERAR_CIDADE) {
			// The city-change result carries the new city data in data's extras. They are merged
			// into the original intent and returned, so the caller can reload with the new city.
			parametrosBundle = data.getExtras();
			intentAnterior.putExtras(parametrosBundle);
			setResult(ALTERAR_CIDADE, intentAnterior);
			finish();
		}else if(resultCode == HOME_APP) {
			setResult(HOME_APP);
			finish();
		}
	} 

	//##############################FACEBOOK###################
	public void loginToFacebook() {

		// The activity-private preferences store the token, its expiry and the login flag between
		// runs.
		mPrefs = getPreferences(MODE_PRIVATE);
		String access_token = mPrefs.getString("access_token", null);
		isLogado = mPrefs.getBoolean("isLogado", false);
		long expires = mPrefs.getLong("access_expires", 0);

		// A token and expiry saved by a previous login are restored before the session check, so
		// an unexpired saved session skips the login dialog.
		if(access_token != null) {
			facebook.setAccessToken(access_token);
		}

		// An expiry of 0 is the default when nothing was saved, so it is not applied.
		if(expires != 0) {
			facebook.setAccessExpires(expires);
		}

		if(!facebook.isSessionValid()) {
			// Without a valid session nothing is shared yet: onComplete posts once signed in.
			isLogado = false;
			facebook.authorize(this, 
					new String[] {"email", "publish_stream" }, 
					new Facebook.DialogListener() {

				@Override
				public void onCancel() {
					// Function to handle cancel event
				}

				@Override
				public void onComplete(Bundle values) {
					// Function to handle complete event
					// Edit Preferences and update facebook acess_token
					SharedPreferences.Editor editor = mPrefs.edit();
					// Saving the token and expiry lets the next call to loginToFacebook restore
					// the session without asking again.
					editor.putString("access_token", 
							facebook.getAccessToken());
					editor.putLong("access_expires", 
							facebook.getAccessExpires());
					editor.putBoolean("isLogado", true);
					editor.commit();
					// isLogado was set false before authorize, so this listener posts once after
					// sign-in, and the flag is set first so this branch cannot post twice.
					if(!isLogado) {
						isLogado = true;
						postToWall();
					}
				}  

				@Override
				public void onError(DialogError error) {
					// Function to handle error

				}

				@Override
				public void onFacebookError(FacebookError fberror) {
					// Function to handle Facebook errors

				}

			});
		}

	}

	/**
	 * Requests the "me" profile, reads its name and email from the JSON reply and shows them; a
	 * reply without either key ends in the printed JSONException and no toast.
	 */
	public void getProfileInformation() {                    
		mAsyncRunner.request("me", new AsyncFacebookRunner.RequestListener() {
			@Override
			public void onComplete(String response, Object state) {
				Log.d("Profile", response);
				String json = response;
				try {
					JSONObject profile = new JSONObject(json);
					// getting name of the user
					final String name = profile.getString("name");                           
					// getting email of the user
					final String email = profile.getString("email");                                 
					// The request listener runs off the UI thread, so the toast is posted with
					// runOnUiThread.
					runOnUiThread(new Runnable() {                                   
						@Override                                        
						public void run() {                                                
							Toast.makeText(getApplicationContext(),"Name: " + name + "\nEmail: " + email, Toast.LENGTH_LONG).show();
						}
					});
				}catch (JSONException e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onMalformedURLException(MalformedURLException e,
					Object state) {
			}

			@Override
			public void onIOException(IOException e, Object state) {
			}

			@Override
			public void onFileNotFoundException(FileNotFoundException e,
					Object state) {
			}

			@Override
			public void onFacebookError(FacebookError e, Object state) {
			}
		});
	}

	/**
	 * Publishing runs in TaskPublicacao so the request is not issued from the UI thread.
	 */
	public void postToWall() {
		// post on user's wall.

		//texto a ser publicado no mural
		new TaskPublicacao(MENSAGEM).execute();

	}

	public void showAccessTokens() {
		String access_token = facebook.getAccessToken();
		Toast.makeText(getApplicationContext(),"Access Token: " + access_token, Toast.LENGTH_LONG).show();                   
	}

	/**
	 * The logout reply counts as success only when Boolean.parseBoolean accepts it, meaning the
	 * text "true" in any letter case; the UI-update runnable is empty.
	 */
	public void logoutFromFacebook() {
		Toast.makeText(getApplicationContext(),"Access Token: ", Toast.LENGTH_LONG).show();
		mAsyncRunner.logout(this, new AsyncFacebookRunner.RequestListener() {
			@Override
			public void onComplete(String response, Object state) {
				if (Boolean.parseBoolean(response) == true) {                                    
					runOnUiThread(new Runnable() {                                        
						@Override                                        
						public void run() {                                            
							//update graphical user interface for user.                                         
						}                                    
					});                                
				}
			}

			@Override
			public void onIOException(IOException e, Object state) {
			}

			@Override
			public void onFileNotFoundException(FileNotFoundException e, Object state) {
			}

			@Override
			public void onMalformedURLException(MalformedURLException e, Object state) {
			}

			@Override
			public void onFacebookError(FacebookError e, Object state) {
			}
		});
	}

	/**
	 * These callbacks tell the user how the wall post ended; errors are also kept in mensagem.
	 */
	private AsyncFacebookRunner.RequestListener requestListener = new AsyncFacebookRunner.RequestListener() {

		public void onMalformedURLException(MalformedURLException e, Object state) {
			mensagem = "URL incorreta!"; 
			showToast(mensagem);
		}

		public void onIOException(IOException e, Object state) {
			mensagem = "Erro ao tentar se comunicar com facebook!";
			showToast(mensagem);
		}

		public void onFileNotFoundException(FileNotFoundException e, Object state) {
			mensagem = "Recurso não encontrado!"; 
			showToast(mensagem);
		}

		public void onFacebookError(FacebookError e, Object state) {
			// Unlike the other errors, this message appends the SDK's own error text to the fixed
			// prefix.
			mensagem = "Erro no Facebook: " + e.getLocalizedMessage();
			showToast(mensagem);
		}

		@Override
		public void onComplete(String response, Object state) {
			// Called when Facebook answers the feed request; the response body is not inspected
			// before success is announced.
			showToast("Compartilhamento realizado!");

		}
	};

	/**
	 * Because the toast is posted with runOnUiThread, any thread can call this; the parameter is
	 * final so the Runnable can capture it.
	 */
	public void showToast(final String mesage) {
		// Also called from the Facebook request's own thread.
		runOnUiThread(new Runnable() {
			public void run() {
				Toast.makeText(getApplicationContext(), mesage, Toast.LENGTH_LONG).show();
			}
		});
	}

	/**
	 * Publishes one wall post. doInBackground hands the message to updateStatus, and onPostExecute
	 * shows a toast only for failure cases.
	 */
	private class TaskPublicacao extends AsyncTask <Object, String, String> {
		String mensagemMural;
		ProgressDialog progressDialog;
		boolean isPublicado = false;

		public TaskPublicacao(String mensagemMural) {
			super();
			this.mensagemMural = mensagemMural;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(Object... params) {
			// AsyncFacebookRunner.request returns once the request is handed off and reports later
			// through requestListener, so true here means the request was issued, not that the
			// post succeeded.
			isPublicado = updateStatus(mensagemMural);
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Success is shown by requestListener once Facebook answers. A missing login takes
			// priority over a failed post when choosing the message.
			if(!isLogado){
				showToast("Você não esta logado!");
			}else if(!isPublicado){
				showToast("Compartilhamento NÃO foi realizado!");
			}
		}

		/**
		 * Returns false only if building or issuing the request throws; the exception itself is
		 * discarded.
		 */
		private boolean updateStatus(String status) {
			boolean postagemRealizada = false;
			try {
				AsyncFacebookRunner runner = new AsyncFacebookRunner(facebook);
				Bundle params = new Bundle();
				// The "message" parameter is the post text, and a POST to "me/feed" publishes it
				// to the signed-in user's own feed.
				params.putString("message", status);
				runner.request("me/feed", params, "POST", requestListener, null);
				postagemRealizada = true;
			}catch(Exception e) {

			}
			return postagemRealizada;
		}
	}

	/**##############################VERIFICA PERMISSAO ASSINCRONA#################################**/
	private class VerificaPermissaoAssincrona extends AsyncTask <Void, Void, String> {
		/**
		 * The constructor copies these values, so the background thread works with the values that
		 * were current when the task was created.
		 */
		private int idUsuario;
		private int idParlamentar;
		private int tipoParlamentar;
		private String nomeCidade;
		private String siglaEstado;
		private ConsomeWS consomeWS;

		public VerificaPermissaoAssincrona(int idUsuario, int idParlamentar, int tipoParlamentar, String nomeCidade, String siglaEstado, ConsomeWS consomeWS) {
			this.idUsuario = idUsuario;
			this.idParlamentar = idParlamentar;
			this.tipoParlamentar = tipoParlamentar;
			this.nomeCidade = nomeCidade;
			this.siglaEstado = siglaEstado;
			this.consomeWS = consomeWS;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The dialog is indeterminate and non-cancelable, so the menu cannot be used until
			// onPostExecute dismisses it. It is stored in the activity's field, not in
			// TaskPublicacao's field of the same name.
			progressDialog = ProgressDialog.show(MenuPerfilParlamentar.this, "Verificando permissões...", "Por favor, aguarde!", true, false);
		}

		@Override
		protected String doInBackground(Void... params) {
			try {
				// The result is stored in an activity field because doInBackground returns null,
				// and onPostExecute reads it from there.
				permissaoUsuarioObj = consomeWS.getPermissaoUsuario(idUsuario, idParlamentar, tipoParlamentar, nomeCidade, siglaEstado);
			}catch(Exception e) {
				e.printStackTrace();
				// If the service call fails, the screen is closed and permissaoUsuarioObj stays
				// unset, so onPostExecute ends in its catch block as well.
				finish();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				// The dialog is dismissed before the permissions are read, so it closes even when
				// reading them throws.
				progressDialog.dismiss();
				//carrega dados das permissões no bundle
				parametrosBundle.putBoolean("permissaoPerfil", permissaoUsuarioObj.isPermissaoPerfil());
				parametrosBundle.putBoolean("permissaoMensagem", permissaoUsuarioObj.isPermissaoMensagem());
				parametrosBundle.putBoolean("permissaoInformativo", permissaoUsuarioObj.isPermissaoInformativo());
				parametrosBundle.putBoolean("permissaoUsuario", permissaoUsuarioObj.isPermissaoUsuario());   										  			
			}catch(Exception e) {
				e.printStackTrace();
				// Without permissions the menu cannot work, so the failure is reported and the
				// screen is closed.
				mensagemToast("Não foi possível verificar permissões!");
				finish();
			}                                             
		}
	}//fim classe VerificaPermissaoAssincrona 
}
