/*
 * Shows one news item in detail, using the identifiers and the city and state received from the
 * calling screen. onCreate binds the widgets, reads the extras and starts CarregamentoAssincrona,
 * which fetches the item through ConsomeWS and fills the screen. The share button builds
 * AUX_MENSAGEM and opens a dialog that sends that text to Facebook, WhatsApp or e-mail; the
 * Facebook path logs in, then posts through TaskPublicacao and requestListener. The like button
 * calls the service in the background and raises the shown count. Result codes from the settings
 * screen are passed back to the caller through onActivityResult.
 */
package br.com.rennovel.aplicativo.camara.cidadao;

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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import br.com.rennovel.aplicativo.camara.R;
import br.com.rennovel.aplicativo.camara.clientews.ConsomeWS;
import br.com.rennovel.aplicativo.camara.modelo.InformativoDetalhe;
import br.com.rennovel.aplicativo.camara.util.FormataFonte;
import br.com.rennovel.aplicativo.camara.util.ImageLoader;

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

public class DetalheNoticia extends Activity{

	/* Classes de apoio para utilização na tela */
	private ConsomeWS consomeWS = new ConsomeWS();
	/**
	 * One FormataFonte serves every text widget; formatarFonte asks it for the typeface once per
	 * widget.
	 */
	private FormataFonte formataFonte = new FormataFonte();
	/**
	 * Starts empty, is replaced by the caller's extras in recuperBundle, is forwarded to
	 * Configuracoes, and is replaced again by the data that screen returns with ALTERAR_CIDADE.
	 */
	private Bundle parametrosBundle = new Bundle();
	/**
	 * Kept as a field so the item listener built in listaRedeSocial can dismiss the dialog that
	 * holds it.
	 */
	private AlertDialog alerta;
	private static final String MENSAGEM_WHATSAPP = "Olá! Estou utilizando o CâmaraApp para me comunicar com os vereadores da nossa cidade! Baixe o aplicativo na Play Store (http://download.example/android) ou Apple Store (http://download.example/ios).";
	private static final String MENSAGEM_OUTROS = "Baixe o CâmaraApp na Play Store ou Apple Store. Comunique-se facilmente com os nossos vereadores!";
	private static final String MENSAGEM_TWITTER = "Fale com os vereadores da nossa cidade!Baixe o CâmaraApp na Play Store ou Apple Store. #CâmaraApp";
	private static final String MENSAGEM_EMAIL = "Olá! \n\nEstou utilizando o CâmaraApp para me comunicar com os vereadores da nossa cidade! \nBaixe o aplicativo na Play Store (http://download.example/android) ou Apple Store (http://download.example/ios). \n\nCompartilhado via CâmaraApp.";
	private static final String COMPARTILHADO_VIA = "Compartilhado via “Câmara.App”.  Disponível para download na Play Store e na Apple Store.";
	/**
	 * Opening line of the text built by the share button; the news data and the city are appended
	 * after it.
	 */
	private static final String CORPO_MENSAGEM = "Olá! Vejam que interessante a notícia veiculada no “Câmara App”.\n";
	/**
	 * Used as the subject of both the e-mail and the generic share intent.
	 */
	private static final String TITULO_MENSAGEM = "Câmara App";
	private static final String URL_DOWNLOAD = "Faça download do aplicativo na Google Play:\n\n";
	private static final String MENSAGEM_FACEBOOK = "Olá! Estou utilizando o CâmaraApp para me comunicar com os vereadores da nossa cidade! Baixe o aplicativo na Play Store (http://download.example/android) ou Apple Store (http://download.example/ios).";	
	/**
	 * Reused on each settings click, so the current parametrosBundle is put into it again before
	 * each start.
	 */
	private Intent intentConfiguracoes;
	/**
	 * The intent that started this screen; it is also the intent handed back to the caller when
	 * the city changes.
	 */
	private Intent intentTelaAnterior;
	private Intent sharingIntent;
	/**
	 * Shown by CarregamentoAssincrona before the web service call and dismissed when the call
	 * ends.
	 */
	private ProgressDialog progressDialog;	

	/* Widgets da tela */
	private TextView txtVoltar;
	private TextView txtNomeCidade;
	private TextView txtNoticias;
	private TextView txtNomeVereador;
	private ImageView imageView;
	private Button btnCompartilhar;
	private Button btnCurtir;
	private Button btnConfiguracoes;
	private TextView txtAutor;
	private TextView txtTotalCurtidas;
	private TextView txtData;
	private TextView txtCategoria;
	private TextView txtTitulo;
	private EditText edtTexto;
	private Button btnHome;

	/* Variaveis utilizadas pela tela */	
	private Facebook facebook;
	/**
	 * Written by the Facebook callbacks just before each error toast.
	 */
	private String mensagem;
	private String textoMensagem;
	private String textoTitulo;
	private String textoAutor;
	private AsyncFacebookRunner mAsyncRunner;
	private SharedPreferences mPrefs;
	/**
	 * Passed to the Facebook constructor in onCreate.
	 */
	private static String APP_ID = "YOUR_FACEBOOK_APP_ID";
	private String nomeCidade;
	private String siglaEstado;
	/**
	 * Static, so one share text is held per process; the share button rebuilds it on each click,
	 * and postToWall, WhatsApp and e-mail read it at the time they run.
	 */
	private static String AUX_MENSAGEM="";
	/**
	 * Read from the "idInformativo" extra; with no such key, Bundle.getInt gives 0.
	 */
	private int idInformativo;
	private int tipoParlamentar;		
	/**
	 * Result codes exchanged with other screens: 100 leaves the app, 200 returns home, 300 changes
	 * the city. They are checked in onActivityResult and set again here so the whole chain of
	 * screens unwinds.
	 */
	private int SAIR_APP = 100;
	private int HOME_APP = 200;
	private int ALTERAR_CIDADE = 300;
	/**
	 * Tells TaskPublicacao whether to report "not logged in", and stops the authorize callback
	 * from posting more than once.
	 */
	private boolean isLogado = false;
	
	/**
	 * Os callbacks do AsyncFacebookRunner chegam fora da thread de UI. Por isso este listener
	 * avisa o resultado do post por showToast, que passa para a thread de UI.
	 */
	private AsyncFacebookRunner.RequestListener requestListener = new AsyncFacebookRunner.RequestListener() {
		
		/* Chamado quando o usuário faz algum post */
		public void onComplete(String response, Object state) {
			// With no valid session the post result is dropped and no toast appears.
			if(facebook.isSessionValid()){							
				showToast("Compartilhamento realizado!");
			}
		}

		/* Chamado quando a URL está incorreta, propriedades não são
		 * inicializados corretamente ou é malformada.
		 */
		public void onMalformedURLException(MalformedURLException e, Object state) {
			mensagem = "URL incorreta!"; 
			showToast(mensagem);
		}
		
		/* Chamado quando há erro de E/S. */
		public void onIOException(IOException e, Object state) {
			mensagem = "Erro ao tentar se comunicar com facebook!";
			showToast(mensagem);
		}		
		
		/* Se o recurso solicitado que foi pedido não existe, esta exceção 
		 * será lançada e o método será chamado. */
		public void onFileNotFoundException(FileNotFoundException e, Object state) {
			mensagem = "Recurso não encontrado!";
			showToast(mensagem);
		}
		
		/* Chamado quando o Facebook retorna um erro. */
		public void onFacebookError(FacebookError e, Object state) {
			// The Facebook error text goes straight into the message the user sees.
			mensagem = "Erro no Facebook: " + e.getLocalizedMessage();		
			showToast(mensagem);
		}
		
	};
	
	/* Inicializa a tela */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout has to be set before recuperIDs, or every findViewById returns null.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_detalhes_noticia);
		
		// The order matters: the intents come first because recuperBundle reads
		// intentTelaAnterior, the widgets must exist before fonts, listeners and extras are
		// applied, and the ids must be read before the load starts. Any exception is only printed,
		// and the screen stays as far as it got.
		try {
			facebook = new Facebook(APP_ID);
			criarIntents();
			recuperIDs();
			formatarFonte();
			defineAcao();
			recuperBundle();
			carregamentoAssincrono();			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void criarIntents() {
		// Taken once here, so later changes to the activity's intent are not seen.
		intentTelaAnterior = getIntent();
		sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
		intentConfiguracoes = new Intent(this,Configuracoes.class);		
	}
	
	private void recuperIDs() {
		txtVoltar = (TextView)findViewById(R.id.txtVoltar);
		txtNomeCidade = (TextView)findViewById(R.id.txtNomeCidade);
		txtNoticias = (TextView)findViewById(R.id.txtNoticias);
		txtNomeVereador = (TextView)findViewById(R.id.txtNomeVereador);
		imageView = (ImageView)findViewById(R.id.imageViewVereador);
		btnCompartilhar = (Button)findViewById(R.id.btnCompartilhar);
		btnCurtir = (Button)findViewById(R.id.btnCurtir);
		btnConfiguracoes = (Button)findViewById(R.id.btnSettings);
		txtAutor = (TextView)findViewById(R.id.txtAutor);
		txtTotalCurtidas = (TextView)findViewById(R.id.txtTotalCurtidas);
		txtData = (TextView)findViewById(R.id.txtDataFormatada);
		txtCategoria = (TextView)findViewById(R.id.txtCategoria);
		txtTitulo = (TextView)findViewById(R.id.txtTitulo);
		edtTexto = (EditText)findViewById(R.id.edtMensagem);	
		btnHome = (Button)findViewById(R.id.btnHome);
	}
	
	/**
	 * Each call asks FormataFonte again with the application context; txtVoltar through edtTexto
	 * all get the same face.
	 */
	private void formatarFonte() {
		txtVoltar.setTypeface(formataFonte.getTypeFace(getApplicationContext()));
		txtNomeCidade.setTypeface(formataFonte.getTypeFace(getApplicationContext()));
		txtNomeVereador.setTypeface(formataFonte.getTypeFace(getApplicationContext()));
		txtNoticias.setTypeface(formataFonte.getTypeFace(getApplicationContext()));
		btnCompartilhar.setTypeface(formataFonte.getTypeFace(getApplicationContext()));
		btnCurtir.setTypeface(formataFonte.getTypeFace(getApplicationContext()));
		txtAutor.setTypeface(formataFonte.getTypeFace(getApplicationContext()));
		txtTotalCurtidas.setTypeface(formataFonte.getTypeFace(getApplicationContext()));
		txtData.setTypeface(formataFonte.getTypeFace(getApplicationContext()));
		txtCategoria.setTypeface(formataFonte.getTypeFace(getApplicationContext()));
		txtTitulo.setTypeface(formataFonte.getTypeFace(getApplicationContext()));
		edtTexto.setTypeface(formataFonte.getTypeFace(getApplicationContext()));		
	}
	
	private void defineAcao() {
		// Any touch event, including the first press, closes the screen at once. Returning false
		// lets the event go on to the view.
		txtVoltar.setOnTouchListener(new View.OnTouchListener() {			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				finish();
				return false;
			}
		});
		
		btnCompartilhar.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				// The share text uses whatever the screen shows now, so it holds the loaded values
				// only after CarregamentoAssincrona has filled the widgets.
				textoMensagem = edtTexto.getText().toString();
				textoTitulo = txtTitulo.getText().toString();
				textoAutor = txtAutor.getText().toString();
				
				// Example: title "Obra", text "Nova praça", author label "Autor: Ana", city "Lins"
				// and state "SP" give the opening line, a blank line, "Dados da notícia:", then
				// "Título: Obra", "Descrição:", "Nova praça", "Autor: Ana", a blank line and
				// "Lins, SP.".
				String aux = CORPO_MENSAGEM+"\n" +
						"\n" +
						"Dados da notícia:" +
						"\n\n" +
						"Título: " + textoTitulo +
						"\n"+"Descrição:"+"\n" + textoMensagem +
						"\n" + textoAutor +					
						"\n\n" + nomeCidade +", " + siglaEstado +".";
				
				// The download line is appended and the result is stored in the static field,
				// where each channel picks it up.
				AUX_MENSAGEM = aux + "\n\n"
						+ "Baixe o aplicativo na Play Store (http://download.example/android) ou App Store.";		
				listaRedeSocial();
			}
		});
		
		btnCurtir.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				// A chamada ao serviço roda fora da thread de UI; a resposta volta em onPostExecute.
				new AsyncTask<Void, Void, Boolean>() {
					@Override
					protected Boolean doInBackground(Void... params) {
						// Whether the like was accepted comes from the service; a false result
						// means the user had already liked this item.
						return consomeWS.curtirInformativo(idInformativo, nomeCidade, siglaEstado);
					}

					@Override
					protected void onPostExecute(Boolean curtiu) {
						if(curtiu) {
							mensagemToast("Obrigado por curtir esta notícia!");
							// O total é lido do próprio texto exibido. Ele só funciona se o formato
							// "<n> curtidas" for mantido aqui e no carregamento. Exemplo: "12 curtidas"
							// vira 12 e a tela passa a mostrar "13 curtidas".
							int aux = Integer.parseInt(txtTotalCurtidas.getText().toString().replace(" curtidas", ""));
							txtTotalCurtidas.setText(String.valueOf(aux+1) + " curtidas");
						} else {
							mensagemToast("Você já curtiu esta!");
						}
					}
				}.execute();
			}
		});
		
		btnConfiguracoes.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				// Gives the settings screen the same city and item extras. Request code 0 is
				// ignored, because onActivityResult looks only at the result code.
				intentConfiguracoes.putExtras(parametrosBundle);
				startActivityForResult(intentConfiguracoes, 0);			
			}
		});
		
		btnHome.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				// Reports 200 to the caller, which then handles the return home.
				setResult(HOME_APP);
				finish();
			}
		});
		
	}
	
	private void recuperBundle() {
		// Both the intent and its extras must be present; otherwise the user sees a toast and the
		// screen closes.
		if(intentTelaAnterior != null) {
			parametrosBundle = intentTelaAnterior.getExtras();
			if(parametrosBundle != null) {
				idInformativo = parametrosBundle.getInt("idInformativo");
				tipoParlamentar = parametrosBundle.getInt("tipoParlamentar");
				nomeCidade = parametrosBundle.getString("cidade");
				siglaEstado = parametrosBundle.getString("siglaEstado");
				// The councillor name is shown straight from the extras; it is not kept in a
				// field.
				txtNomeVereador.setText(parametrosBundle.getString("nomeVereador"));
				txtNomeCidade.setText(nomeCidade + ", " + siglaEstado);	
			} else {
				mensagemToast("Não possível visualizar notícia.");
				finish();
			}
		} else {
			mensagemToast("Não possível visualizar notícia.");
			finish();
		}
	}
	
	private void carregamentoAssincrono() {
		// Passes copies of the current id, type, city and state, so the task keeps the values read
		// by recuperBundle.
		new CarregamentoAssincrona(idInformativo, tipoParlamentar, nomeCidade,siglaEstado,consomeWS).execute();
	}	
	
	private void mensagemToast(String mensagem){	
		 // Uses the application context, so the toast does not depend on this activity staying
		 // open.
		 Toast.makeText(getApplicationContext(), mensagem, Toast.LENGTH_LONG).show(); 	
	}
	
	/**
	 * Método chamado pelas activitys  
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {	
		// The Facebook SDK gets the result first, whatever the request code, so a finished login
		// dialog is completed here. Errors from it are only printed, so the result code checks
		// below still run.
		super.onActivityResult(requestCode, resultCode, data);
		try {
			facebook.authorizeCallback(requestCode, resultCode, data);			
		} catch (Exception e) {
			e.printStackTrace();
		}
		if(resultCode == SAIR_APP) {
			setResult(SAIR_APP);
			finish();
		} else if(resultCode == ALTERAR_CIDADE) {
			// Example: Configuracoes returns 300 with a new city in its extras. Those extras
			// replace parametrosBundle, go onto the original intent, and the caller gets 300 with
			// the new city.
			parametrosBundle = data.getExtras();
			intentTelaAnterior.putExtras(parametrosBundle);
			setResult(ALTERAR_CIDADE, intentTelaAnterior);
			finish();
		} else if(resultCode == HOME_APP) {
			setResult(HOME_APP);
			finish();
		}
	}
	
	/* Método que faz login no Facebook */
	public void loginToFacebook() { 
        // getPreferences gives storage private to this activity, so the saved token is shared only
        // by instances of this screen.
        mPrefs = getPreferences(MODE_PRIVATE);
        String access_token = mPrefs.getString("access_token", null);
        // isLogado vem do valor salvo; sem sessão válida ele volta a false antes da autorização,
        // e onComplete publica uma vez depois do login.
        isLogado = mPrefs.getBoolean("isLogado", false);
        // A stored value of 0 means no expiry was saved; in that case the session keeps its own.
        long expires = mPrefs.getLong("access_expires", 0);
        
        // The saved token and expiry are restored before isSessionValid is checked, so a stored
        // token that is still valid skips the login dialog.
        if(access_token != null) {
                facebook.setAccessToken(access_token);
        }

        if(expires != 0) {
                facebook.setAccessExpires(expires);
        }
        
        if(!facebook.isSessionValid()) {
        	// Without a valid session nothing is shared yet: onComplete posts once signed in.
        	isLogado = false;
                // Asks for the email and publish_stream permissions; cancel and error callbacks do
                // nothing, so a failed login gives no message.
                facebook.authorize(this, 
                                new String[] {"email", "publish_stream"},
                                new Facebook.DialogListener() {
                                        @Override
                                        public void onCancel() {
                                        }
                                        @Override
                                        public void onComplete(Bundle values) {
                                               // The new token, its expiry and the logged-in flag
                                               // are saved so later calls can restore them without
                                               // a dialog.
                                               SharedPreferences.Editor editor = mPrefs.edit();
                                               editor.putString("access_token", 
                                                         facebook.getAccessToken());
                                               editor.putLong("access_expires", 
                            facebook.getAccessExpires());
                                               editor.putBoolean("isLogado", true);
                                               editor.commit();
                                               // The flag is read before it is set, so this
                                               // callback posts at most once per login.
                                               if(!isLogado) {
                                                       isLogado = true;
                                                       postToWall();
                                               }                                             
                                        }
                                        @Override
                                        public void onError(DialogError error) {}
                                        @Override
                                        public void onFacebookError(FacebookError fberror) {}
                                });
        }
        
    }
	
	public void getProfileInformation() {
	        // mAsyncRunner must be set before this is called. The response is parsed as JSON, and
	        // getString throws JSONException if "name" or "email" is missing; that case is only
	        // printed.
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
	                                
	                                // The Facebook response arrives off the UI thread, so the
	                                // toast is posted to it.
	                                DetalheNoticia.this.runOnUiThread(new Runnable() {
	
	                                    @Override
	                                    public void run() {
	                                            Toast.makeText(getApplicationContext(), "Name: " + name + "\nEmail: " + email, Toast.LENGTH_LONG).show();
	                                    }
	
	                                });
	
	                        } catch (JSONException e) {
	                                e.printStackTrace();
	                        }
	                }
	
	                @Override
	                public void onIOException(IOException e, Object state) {
	                }
	
	                @Override
	                public void onFileNotFoundException(FileNotFoundException e,
	                                Object state) {
	                }
	
	                @Override
	                public void onMalformedURLException(MalformedURLException e,
	                                Object state) {
	                }
	
	                @Override
	                public void onFacebookError(FacebookError e, Object state) {
	                }
	        });
	}
	
	/**
	 * Executa o compartilhamento no mural do facebook
	 */
	public void postToWall() {
		// The task keeps the text as it is now, so later changes to AUX_MENSAGEM do not affect
		// this post.
		TaskPublicacao taskPublicacao = new TaskPublicacao(AUX_MENSAGEM);
		taskPublicacao.execute();
    }
	
	public void showAccessTokens() {
		// Shows the token currently held by the Facebook object; it is null if none was set.
		String access_token = facebook.getAccessToken();
		Toast.makeText(getApplicationContext(), "Access Token: " + access_token, Toast.LENGTH_LONG).show();
	}
	
	/**
	 * Runs the wall post off the UI thread and reports only local failures; the Facebook reply
	 * goes to requestListener.
	 */
	private class TaskPublicacao extends AsyncTask<Object, String, String>
	{
		ProgressDialog progressDialog;
		/**
		 * True only when the request was queued without an exception, not when Facebook accepted
		 * it.
		 */
		boolean isPublicado = false;
		String mensagemMural;
		
		public TaskPublicacao(String mensagemMural)
		{
			this.mensagemMural = mensagemMural;
		}

		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(Object... params)
		{
			// Its return value is ignored; the outcome is carried to onPostExecute in isPublicado.
			isPublicado = updateStatus(mensagemMural);
			return null;
		}

		@Override
		protected void onPostExecute(String result){
			super.onPostExecute(result);
			
			// O aviso de sucesso vem de requestListener, quando o Facebook responde. Se não
			// estiver logado, esse aviso tem prioridade sobre o de falha.
			if(!isPublicado || !isLogado) {
				if(!isLogado) {
					showToast("Você não esta logado!");
				} else {
					showToast("Compartilhamento NÃO foi realizado!");
				}
			}
		}
		
		private boolean updateStatus(String status) {	
			boolean publicado = false;
				
			 try {
                 AsyncFacebookRunner mAsyncFacebookRunner = 
                      new AsyncFacebookRunner(facebook);
                 Bundle params = new Bundle();
                 params.putString("message", status);
                 // The request runs on the runner's own thread, so this returns at once. The reply
                 // reaches requestListener, whose toasts go through showToast.
                 mAsyncFacebookRunner.request("me/feed", params, "POST", requestListener, null);
                 // Reached only if queuing did not throw; any exception is swallowed and false is
                 // returned.
                 publicado=true;
            } catch (Exception e) {
            	
            }
            return publicado;
		}		
	}
	
	/**
	 * Metódo responsável pelo logout do usuario no Facebook.
	 */
	public void logoutFromFacebook() {
		Toast.makeText(getApplicationContext(), "Access Token: ", Toast.LENGTH_LONG).show();
	        // Depends on mAsyncRunner being set. parseBoolean is true only for the text "true" in
	        // any case, and then an empty task is posted to the UI thread; every other callback
	        // does nothing.
	        mAsyncRunner.logout(this, new AsyncFacebookRunner.RequestListener() {
	                @Override
	                public void onComplete(String response, Object state) {
	                    if (Boolean.parseBoolean(response) == true) {
	                            DetalheNoticia.this.runOnUiThread(new Runnable() {
	
	                                @Override
	                                public void run() {
	                                }
	
	                            });
	
	                    }
	                }
	
	                @Override
	                public void onIOException(IOException e, Object state) {
	                }
	
	                @Override
	                public void onFileNotFoundException(FileNotFoundException e,
	                                Object state) {
	                }
	
	                @Override
	                public void onMalformedURLException(MalformedURLException e,
	                                Object state) {
	                }
	
	                @Override
	                public void onFacebookError(FacebookError e, Object state) {
	                }
	        });
	}
	
	public void showToast(final String text) {
		// Also called from the Facebook request's own thread.
		runOnUiThread(new Runnable() {
			public void run() {
				Toast.makeText(getApplicationContext(), text, Toast.LENGTH_LONG).show();
			}
		});
	}
		
	/**
	 * The three entries map to positions 0, 1 and 2 in the click handler, so adding or reordering
	 * an item means changing those checks too.
	 */
	private void listaRedeSocial() {
		ArrayList<String> itens = new ArrayList<String>();
		itens.add("Facebook");
		itens.add("WhatsApp");
		itens.add("E-mail");
		ArrayAdapter<String> redeSocial = new ArrayAdapter<String>(this,R.layout.item_rede_social,itens);  
		
		 AlertDialog.Builder builder = new AlertDialog.Builder(this);
		 
		 builder.setTitle("Via");
	     // Item 0 starts as checked, but a single-choice click fires onClick right away, so each
	     // tap shares at once.
	     builder.setSingleChoiceItems(redeSocial, 0, 
	     		new DialogInterface.OnClickListener() {
	             @Override
				public void onClick(DialogInterface dialog, int posicao) {
	            	 if(posicao == 0) {
	            		 // Both branches do the same thing: loginToFacebook opens the login dialog
	            		 // only when the session is invalid, and postToWall starts a publish task
	            		 // right after it returns.
	            		 if(!facebook.isSessionValid())	{
	                    		loginToFacebook();
	                    		postToWall();
	                    	} else {
	                    		loginToFacebook();
			            		postToWall();
	                    	}
	            	 } else if(posicao == 1) {
							try {
								Intent waIntent = new Intent(Intent.ACTION_SEND);
								  waIntent.setType("text/plain");
								  String texto = AUX_MENSAGEM;							  
								  // setPackage limits the send to WhatsApp; any exception thrown
								  // while starting it is reported as WhatsApp not being installed.
								  waIntent.setPackage("com.whatsapp");
								  if (waIntent != null) {
								        waIntent.putExtra(Intent.EXTRA_TEXT, texto);
								        startActivity(Intent.createChooser(waIntent, "Compartilhar com"));
								    } 
							} catch (Exception e) {
								showToast("O WhatsApp não esta instalado!");
							}
			        	} else if(posicao == 22) {
			        		 try {
								Intent waIntent = new Intent(Intent.ACTION_SEND);
								  waIntent.setType("text/plain");
								  String texto = MENSAGEM_TWITTER;							  
								  waIntent.setPackage("com.twitter.android");
								  if (waIntent != null) {
								        waIntent.putExtra(Intent.EXTRA_TEXT, texto);
								        startActivity(Intent.createChooser(waIntent, "Compartilhar com"));
								    } 
								} catch (Exception e) {
									showToast("O Twitter não esta instalado!");
								}
			        	} else if(posicao == 2) {
			        		try {
			            	     // The mailto: data with ACTION_SENDTO sends the text to e-mail
			            	     // apps, with TITULO_MENSAGEM as the subject and AUX_MENSAGEM as
			            	     // the body.
			            	     final Intent emailIntent = new Intent(android.content.Intent.ACTION_SENDTO);
			            	     emailIntent.setType("text/plain");
			            	     emailIntent.putExtra(Intent.EXTRA_SUBJECT, TITULO_MENSAGEM);	                    	     
			            	     emailIntent.putExtra(Intent.EXTRA_TEXT,AUX_MENSAGEM);
			            	     emailIntent.setData(Uri.parse("mailto:"));
			            	     // NEW_TASK starts the mail app in its own task; if no app can
			            	     // handle the intent, startActivity throws and the catch shows a
			            	     // toast.
			            	     emailIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			            	     startActivity(emailIntent);
			            	 } catch(Exception e) {		            		
			            		 showToast("Aplicativo de e-mail não instalado!");
			            		 e.printStackTrace();
			            	 }
			        	} else {
			        		// The shared sharingIntent gets the subject and the generic
			        		// promotional text.
			        		sharingIntent.setType("text/plain");
			     			sharingIntent.putExtra(Intent.EXTRA_SUBJECT, TITULO_MENSAGEM);
			     			sharingIntent.putExtra(Intent.EXTRA_TEXT,MENSAGEM_OUTROS);
			     			startActivity(Intent.createChooser(sharingIntent, "Compartilhar via:"));
			        	}
	                 
	                 // Closes the dialog after every choice, whether or not the share started.
	                 alerta.dismiss();
	             }
	         });
	         
	         alerta = builder.create();
	         alerta.show();
	}
	
	/**
	 * Loads the news detail from the web service while a progress dialog blocks the screen, then
	 * fills the widgets or closes the screen.
	 */
	private class CarregamentoAssincrona extends AsyncTask<Void, Void, String> {
		private InformativoDetalhe informativoDetalhe;
		private String cidade;
		private String siglaEstado;
		private ConsomeWS consomeWS;
		private int idInformativo;
		private int tipoParlamentar;
		
		public CarregamentoAssincrona(int idInformativo, 
				int tipoParlamentar,
				String cidade,
				String siglaEstado, 
				ConsomeWS consomeWS) {		
			
			this.cidade = cidade;
			this.siglaEstado = siglaEstado;		
			this.consomeWS = consomeWS;
			this.idInformativo = idInformativo;
			this.tipoParlamentar = tipoParlamentar;
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Indeterminate and not cancelable, so the user cannot leave it until onPostExecute
			// dismisses it. It is stored in the activity's progressDialog field.
			progressDialog = ProgressDialog.show(DetalheNoticia.this, "Carregando detalhes...",
					"Por favor, aguarde!", true, false);
		}
		
		@Override
		protected String doInBackground(Void... params) {			
			try {
				// A thrown exception leaves informativoDetalhe null, and onPostExecute then treats
				// the load as failed. The String result is always null and is never used.
				informativoDetalhe = consomeWS.getDetalheInformativo(idInformativo,
						tipoParlamentar, 
						cidade,
						siglaEstado);
			} catch (Exception e) {				
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				// Dismissed first, so the dialog closes on success and on failure.
				progressDialog.dismiss();
				if (informativoDetalhe != null) {
					ImageLoader imageLoader = new ImageLoader(getApplicationContext());
					// The image is loaded by ImageLoader into imageView from the URL in the
					// detail.
					imageLoader.DisplayImage(informativoDetalhe.getUrlImagem(), imageView);
					txtData.setText(informativoDetalhe.getDataFormatada());
					txtCategoria.setText(informativoDetalhe.getCategoria());
					txtTitulo.setText(informativoDetalhe.getTitulo());
					txtAutor.setText("Autor: " +informativoDetalhe.getAutor());
					// Writes the "<n> curtidas" format that the like handler parses later, so both
					// places must change together.
					txtTotalCurtidas.setText(String.valueOf(informativoDetalhe.getCurtidas())+" curtidas");
					edtTexto.setText(informativoDetalhe.getTexto());
				} else {
					// Without data the screen cannot be used, so the user is told and the activity
					// closes.
					mensagemToast("Não foi possível obter detalhes!\nTente novamente!");
					finish();
				}
			} catch (Exception e) {
				// Any error while filling the widgets is handled like a failed load: a toast, then
				// the screen closes.
				e.printStackTrace();
				mensagemToast("Não foi possível obter detalhes!\nTente novamente!");
				finish();
			}			
		}
	}
}
