/*
 * Runs the settings menu screen: a list of seven fixed labels where a tap is matched by its text
 * to open a child screen, show an About or exit dialog, or offer a share picker. Extras received
 * from the launching intent are kept in parametrosBundle, passed to each child screen, and handed
 * back to the caller when a city change comes back. Result codes 100 (exit), 200 (home) and 300
 * (city changed) go back to the caller through setResult before finish. Sharing on Facebook runs
 * loginToFacebook, which restores or requests a token, then postToWall, which starts a
 * TaskPublicacao to queue a feed POST in the background. onCreate needs its helpers in order:
 * intents before the extras are read, and views found before fonts and listeners are set on them.
 */
package br.com.rennovel.aplicativo.camara.cidadao;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import br.com.rennovel.aplicativo.camara.R;
import br.com.rennovel.aplicativo.camara.util.FormataFonte;
import br.com.rennovel.aplicativo.camara.util.SessionManager;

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

public class Configuracoes extends ListActivity{
	/**
	 * Starts as an empty Bundle and is replaced by the launching intent's extras in recuperBundle;
	 * it then goes to each child screen and, after a city change, holds the extras that child
	 * returned.
	 */
	private Bundle parametrosBundle = new Bundle();
	private String nomeCidade, siglaEstado;
	/**
	 * SAIR_APP and HOME_APP are only sent as result codes, and RECEBER_NOTIFICACOES only as a
	 * request code. ALTERAR_CIDADE is used both as the request code and as the result code checked
	 * in onActivityResult.
	 */
	private int idUsuario, SAIR_APP = 100, HOME_APP = 200, ALTERAR_CIDADE = 300, RECEBER_NOTIFICACOES = 301;
	private Intent intentAjuda, intentAnterior, intentMeuPerfil, intentAlterarCidade, intentNotificacoes, sharingIntent; 
	private AlertDialog.Builder alerta;
	/**
	 * Kept as a field so the share picker's click listener can dismiss the dialog it belongs to.
	 */
	private AlertDialog alertaCompartilhar;
	private TextView txtVoltar, txtConfiguracoes;
	private Button btnHome, btnConfiguracao;
	private FormataFonte formataFonte = new FormataFonte();
	private ItemAdapter adapter;

	private AsyncFacebookRunner mAsyncRunner;
	private Facebook facebook;
	private SessionManager session;
	 private static String APP_ID = "YOUR_FACEBOOK_APP_ID";  // Replace your App ID here
	 private SharedPreferences mPrefs;
	 /**
	  * Loaded from preferences in loginToFacebook and set true after the first authorization;
	  * TaskPublicacao reads it to pick which toast to show.
	  */
	 private boolean isLogado = false;
	 private String mensagem, textoMensagem, textoAutor, textoTitulo;
	 /**
	  * Share texts, one per channel in listaRedeSocial: e-mail body, generic chooser, Facebook
	  * wall post, Twitter and WhatsApp.
	  */
	 private static final String MENSAGEM_EMAIL = "Olá! \n\nEstou utilizando o CâmaraApp para me comunicar com os vereadores da nossa cidade! \nBaixe o aplicativo na Play Store (http://goo.gl/TRmhUu) ou App Store. \n\nCompartilhado via CâmaraApp.";
	 private static final String MENSAGEM_OUTROS = "Baixe o CâmaraApp na Play Store ou Apple Store. Comunique-se facilmente com os nossos vereadores!";
	private static final String MENSAGEM_FACEBOOK = "Olá! Estou utilizando o CâmaraApp para me comunicar com os vereadores da nossa cidade! Baixe o aplicativo na Play Store (http://goo.gl/TRmhUu) ou App Store.";
	private static final String MENSAGEM_TWITTER = "Fale com os vereadores da nossa cidade!Baixe o CâmaraApp na Play Store ou Apple Store. #CâmaraApp";
	private static final String MENSAGEM_WHATSAPP = "Olá! Estou utilizando o CâmaraApp para me comunicar com os vereadores da nossa cidade! Baixe o aplicativo na Play Store (http://goo.gl/TRmhUu) ou App Store.";

	 @Override
	 protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			// The layout must be set before recuperID, because findViewById looks up views in this
			// layout.
			setContentView(R.layout.configuracoes);
			
		// Any exception during setup is only printed, so a failure leaves the screen open without
		// its list or button actions.
		try{
			facebook = new Facebook(APP_ID);
		    session = new SessionManager(getApplicationContext());
		
			// criarIntent must run before recuperBundle, which reads intentAnterior. recuperID
			// must run before formatarFonte and definirAcao, which use the views it finds.
			criarIntent();
			recuperBundle();
			recuperID();
			formatarFonte();
			definirAcao();

			// The labels also serve as keys: onListItemClick compares against these exact texts,
			// ignoring case. Renaming one here means changing the matching branch there, or a tap
			// on it will fall into the final exit branch.
			ArrayList<String> itens = new ArrayList<String>();
			itens.add("Perfil");
			itens.add("Alterar Cidade - UF");
			itens.add("Notificações");
			itens.add("Sobre");
			itens.add("Ajuda");
			itens.add("Indique para amigos");
			itens.add("Sair");
			adapter = new ItemAdapter(getApplicationContext(), itens);
			setListAdapter(adapter);

		}catch(Exception e) {
			e.printStackTrace();
		}

	}

	private void criarIntent() {
		// A single ACTION_SEND intent, reused by the fallback branch of the share picker.
		sharingIntent = new Intent(Intent.ACTION_SEND);
		// The intent that launched this screen; after a city change it also becomes the result
		// intent, carrying the updated extras.
		intentAnterior = getIntent();

		intentMeuPerfil = new Intent(this, MeuPerfilDados.class);
		intentAlterarCidade = new Intent(this, AlterarCidade.class);
		intentAjuda = new Intent(this, AjudaWebView.class);
		intentNotificacoes = new Intent(this, Notificacoes.class);
	}

	private void recuperBundle() {
		if (intentAnterior != null) {
			parametrosBundle = intentAnterior.getExtras();
			if (parametrosBundle != null) {
				// getInt gives 0 and getString gives null when a key is absent, so a caller
				// without these extras leaves idUsuario at 0.
				idUsuario = parametrosBundle.getInt("idUsuarioCidadeLicenciada");
				nomeCidade = parametrosBundle.getString("cidade");
				siglaEstado = parametrosBundle.getString("siglaEstado");
			}
		}
	}

	public void mensagemToast(String mensagem) {
		Toast.makeText(this, mensagem, Toast.LENGTH_LONG).show();
	}

	private void recuperID() {
		txtVoltar = (TextView) findViewById(R.id.txtVoltar);
		txtConfiguracoes = (TextView) findViewById(R.id.txtConfiguracoes);
		btnHome = (Button) findViewById(R.id.btnHome);
		btnConfiguracao = (Button) findViewById(R.id.btnSettings);
	}

	private void formatarFonte() {
		// Both header texts get the same typeface from FormataFonte; the list rows get it again in
		// ItemAdapter.getView.
		txtVoltar.setTypeface(formataFonte.getTypeFace(getApplicationContext()));
		txtConfiguracoes.setTypeface(formataFonte.getTypeFace(getApplicationContext()));
	}
	
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		
		// The list is never filtered, so a position maps directly to the label at that index.
		String itemSelecionado = adapter.getItem(position);
		
		if (itemSelecionado.equalsIgnoreCase("Perfil")){
			// putExtras copies the bundle's entries into the same intent object each time, so a
			// repeat tap overwrites the same keys.
			intentMeuPerfil.putExtras(parametrosBundle);
			// Profile and help use request code 0. onActivityResult branches only on the result
			// code, so what these screens return decides what happens next.
			startActivityForResult(intentMeuPerfil, 0);
		}else if (itemSelecionado.equalsIgnoreCase("Alterar Cidade - UF")){
			intentAlterarCidade.putExtras(parametrosBundle);
			startActivityForResult(intentAlterarCidade, ALTERAR_CIDADE);
		}else if (itemSelecionado.equalsIgnoreCase("Notificações")){
			intentNotificacoes.putExtras(parametrosBundle);
			startActivityForResult(intentNotificacoes, RECEBER_NOTIFICACOES);
		}else if (itemSelecionado.equalsIgnoreCase("Sobre")){			
			 // onListItemClick already runs on the UI thread, so runOnUiThread runs this Runnable
			 // right away.
			 runOnUiThread(new Runnable() {
                 public void run() {
			            alerta = new AlertDialog.Builder(Configuracoes.this);
			            alerta.setIcon(R.drawable.icone_info);
			            alerta.setTitle("Sobre");
			            try {
							// Only versionName is used from the package info. If the lookup
							// throws, the message is never set and the dialog appears without a
							// version line.
							PackageInfo info = getPackageManager().getPackageInfo("br.com.rennovel.aplicativo.camara" ,  PackageManager.GET_SIGNATURES);	
						    alerta.setMessage("Exemplo Sistemas\n" + "Câmara App - Versão " + info.versionName);
				            
			            } catch (PackageManager.NameNotFoundException e) {
							 e.printStackTrace();
							
						}
			            // The listener is empty; the dialog button still closes the dialog.
			            alerta.setPositiveButton("OK", new DialogInterface.OnClickListener() {
						 public void onClick(DialogInterface dialog, int which) {								
		                  	
					      }
				      });	
			             alerta.show();
			               
			          }
			     });
		}else if (itemSelecionado.equalsIgnoreCase("Ajuda")){
			intentAjuda.putExtras(parametrosBundle);
			startActivityForResult(intentAjuda, 0);
		}else if (itemSelecionado.equalsIgnoreCase("Indique para amigos")){		
			indicarParaAmigos();		
		}else {
			 // Reached for "Sair" and for any label not matched above.
			 runOnUiThread(new Runnable() {
                 public void run() {
			            alerta = new AlertDialog.Builder(Configuracoes.this);
			            alerta.setIcon(R.drawable.icone_info);
			            alerta.setTitle("Atenção");
			            alerta.setMessage("Deseja realmente sair do aplicativo?");
			            alerta.setPositiveButton("Sim", new DialogInterface.OnClickListener() {
						 public void onClick(DialogInterface dialog, int which) {
			            	    // The caller receives 100 in its onActivityResult. The session is
			            	    // logged out before this screen finishes.
			            	    setResult(SAIR_APP);
			            	    session.logoutUser();
				            	
			       				finish();			       					        					
				      }
			      });	
			            alerta.setNegativeButton("Não", new DialogInterface.OnClickListener() {
							 public void onClick(DialogInterface dialog, int which) {								
			                  	
						      }
					      });
			             alerta.show();
			               
			          }
			     });

		}
	}
		
	private void definirAcao() {

		txtVoltar.setOnClickListener(new View.OnClickListener() {			
			public void onClick(View v) {
				try {
					// Extras are copied into intentAnterior, but no result is set, so the caller
					// gets the default canceled result. Every path, including an exception, ends
					// in finish.
					if (intentAnterior != null) {
						intentAnterior.putExtras(parametrosBundle);
						finish();
					} else {
						finish();
					}
				} catch (Exception e) {
					finish();
				}
			}
		});

		btnHome.setOnClickListener(new View.OnClickListener() {/* BOTAO HOME */
			public void onClick(View v) {
				// Sends 200 so the caller can return to its home screen.
				setResult(HOME_APP);
				finish();
			}
		});

		btnConfiguracao.setOnClickListener(new View.OnClickListener() {/* BOTAO CONFIGURAÇÕES */
			public void onClick(View v) {
				mensagemToast("Você já se encontra no menu de configuração!");
			}
		});


	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		try{
			// Every returning activity result is first offered to the Facebook SDK, which
			// completes an authorize started in loginToFacebook. Errors from it are printed so the
			// result-code checks below still run.
			facebook.authorizeCallback(requestCode, resultCode, data);
		}catch(Exception e) {
			e.printStackTrace();
		}

		// A child that finishes with 300 closes this screen as well. For example, AlterarCidade
		// finishes with 300 and new extras; those replace parametrosBundle and are copied into
		// intentAnterior, which goes back with 300. The caller then sees the new city. This
		// depends on the child's result intent carrying extras.
		if (resultCode == ALTERAR_CIDADE) {
			parametrosBundle = data.getExtras();						
			intentAnterior.putExtras(parametrosBundle);				
		    setResult(ALTERAR_CIDADE, intentAnterior);				    
			finish();
		}else 
			if (resultCode ==  HOME_APP){
				setResult(HOME_APP);	
				finish();
		}


	}
	
	/**
	 * Supplies the label list to the ListView; the row id is just the position.
	 */
	private class ItemAdapter  extends BaseAdapter {
		ArrayList<String> itens;
		
		public ItemAdapter(Context context, ArrayList<String> itens ){
			 this.itens = itens;
		}
		
		public int getCount() {
			return (itens.size());
		}
		public String getItem(int position) {
			return itens.get(position);
		}
		public long getItemId(int positon) {
			return positon;
		}
		
		/**
		 * Reuses covertView when the list passes one and inflates lista_configuracao only when it
		 * is null. Each bind sets the icon, text and typeface again, so recycled rows show no
		 * leftovers.
		 */
		public View getView(int position, View covertView, ViewGroup parent) {
			View v;
			v = covertView;	
			try{
				if (v == null) {
					LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					v = inflater.inflate( R.layout.lista_configuracao, null);
				}	
				TextView txtNomeVereador = (TextView) v.findViewById(R.id.txtNomeVereador);
				ImageView imgErrado = (ImageView) v.findViewById(R.id.imageView1);
				// The "sair" row is the only one whose icon is replaced; a recycled row gets the
				// plain icon back. The comparison ignores case.
				if (itens.get(position).equalsIgnoreCase("sair")){
		             imgErrado.setImageResource(R.drawable.errado);
				} else {
					imgErrado.setImageResource(R.drawable.item_configuracao);
				}
				
				txtNomeVereador.setText(itens.get(position));
				txtNomeVereador.setTypeface(formataFonte.getTypeFace(getApplicationContext()));
				
			} catch (Exception e) {
				// A failure while binding shows "Erro: " plus the exception message, and the view
				// is returned as it stands.
				mensagemToast("Erro: " + e.getMessage());	 
			}
			return v;
		}
		
	}
	
    @SuppressWarnings("deprecation")
	private void indicarParaAmigos() {
    	listaRedeSocial();
	}
 
    /**
     * Uses this activity's private preferences: it restores a stored token and expiry, and starts
     * Facebook authorization only if the resulting session is not valid. An expiry of 0 is the
     * default when nothing was stored, so it is not applied.
     */
    public void loginToFacebook() {
    	 mPrefs = getPreferences(MODE_PRIVATE);
         String access_token = mPrefs.getString("access_token", null);
         // Read before authorization. If a previous login already stored true, onComplete will not
         // post a second time.
         isLogado = mPrefs.getBoolean("isLogado", false);
         long expires = mPrefs.getLong("access_expires", 0);
 
         if (access_token != null) {
             facebook.setAccessToken(access_token);                
         }
 
         if (expires != 0) {
             facebook.setAccessExpires(expires);
         }
 
         if (!facebook.isSessionValid()) {
             // The authorization result comes back through onActivityResult, where
             // authorizeCallback hands it to the SDK and this listener is called.
             facebook.authorize(this,
                     new String[] { "email", "publish_stream" },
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
                             editor.putString("access_token",
                                     facebook.getAccessToken());
                             editor.putLong("access_expires",
                                     facebook.getAccessExpires());
                             editor.putBoolean("isLogado", true);
                             // commit writes the token, expiry and login flag to storage
                             // synchronously before the post starts.
                             editor.commit();
                             // Posts only when no earlier login was recorded. For example, on a
                             // first share listaRedeSocial calls postToWall right after this
                             // method while isLogado is still false, so that task toasts "Você não
                             // esta logado!". Once authorization completes, this branch sets the
                             // flag and posts again.
                             if (!isLogado){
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
    
   public void getProfileInformation() {
        // Requests the "me" graph object. The response is parsed as JSON, and name and email are
        // shown in a toast posted to the UI thread. A missing key throws JSONException, which is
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
 
                    runOnUiThread(new Runnable() {
 
                        @Override
                        public void run() {
                            Toast.makeText(getApplicationContext(),
                                    "Name: " + name + "\nEmail: " + email,
                                    Toast.LENGTH_LONG).show();                        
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
	 * A new task is made on each call because an AsyncTask instance can only be executed once.
	 */
	public void postToWall() {
		TaskPublicacao taskPublicacao = new TaskPublicacao(MENSAGEM_FACEBOOK);
        taskPublicacao.execute();
    }

	
	 public void showAccessTokens() {
	        String access_token = facebook.getAccessToken();
	 
	        Toast.makeText(getApplicationContext(),
	                "Access Token: " + access_token, Toast.LENGTH_LONG).show();
	    }
	    
	    /**
	     * Asks the SDK to log out; a response of "true" is taken as success, and the Runnable
	     * posted then does nothing.
	     */
	    public void logoutFromFacebook() {
	        Toast.makeText(getApplicationContext(), "Access Token: ", Toast.LENGTH_LONG).show();
	        mAsyncRunner.logout(this, new AsyncFacebookRunner.RequestListener() {
	            @Override
	            public void onComplete(String response, Object state) {
	                if (Boolean.parseBoolean(response) == true) {
	                    // User successfully Logged out
	                    runOnUiThread(new Runnable() {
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

	    public void showToast(String showThis){
	    	Toast.makeText(getApplicationContext(), showThis, Toast.LENGTH_LONG).show();	    
	    }

	/**
	 * doInBackground queues the wall post off the UI thread. onPostExecute, back on the UI thread,
	 * reads isPublicado and isLogado to pick the toast. AsyncTask makes fields written in
	 * doInBackground visible in onPostExecute.
	 */
	private class TaskPublicacao extends AsyncTask<Object, String, String>{
		ProgressDialog progressDialog;
		boolean isPublicado = false;
		String mensagemMural; 
		
		public TaskPublicacao(String mensagemMural) {
			this.mensagemMural = mensagemMural;
			
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		
		@Override
		protected String doInBackground(Object... params) {
			isPublicado = updateStatus(mensagemMural);			
			return null;
		}
		
		
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			
			// Success needs both flags. For example, isPublicado true with isLogado false shows
			// "Você não esta logado!", and both true shows "Compartilhamento realizado!".
			if (isPublicado && isLogado){
				showToast("Compartilhamento realizado!");
			}else if (!isLogado) {
				showToast("Você não esta logado!");
			}else {
				showToast("Compartilhamento NÃO foi realizado!");
			}		
		}
		
		
	    /**
	     * Builds a fresh runner over the shared Facebook object and queues a POST to me/feed with
	     * the text as "message". It returns true as soon as request returns without throwing; the
	     * server's reply only reaches requestListener later. Any exception gives false.
	     */
	    private boolean updateStatus(String status) {	    	
	    	boolean isPublicado = false;
	        try {	         
	             AsyncFacebookRunner mAsyncRunner = new AsyncFacebookRunner(facebook);
	             Bundle parameters = new Bundle();
	             parameters.putString("message", status);
	             mAsyncRunner.request("me/feed", parameters, "POST", requestListener, null);
	             isPublicado = true;
	        	 
	                
	           } catch(Exception e){
	           }
		 return isPublicado;
		}
		/**
		 * The error callbacks store a Portuguese description in the outer field mensagem;
		 * onComplete does nothing with the response.
		 */
		private AsyncFacebookRunner.RequestListener requestListener = new AsyncFacebookRunner.RequestListener() {
	        @Override
	        public void onMalformedURLException(MalformedURLException e,
	                Object state) {
	            mensagem = "URL incorreta!";   
	        }
	         
	        @Override
	        public void onIOException(IOException e, Object state) {
	            mensagem = "Erro ao tentar se comunicar com facebook!";    
	        }
	         
	        @Override
	        public void onFileNotFoundException(FileNotFoundException e,
	                Object state) {
	            mensagem = "Recurso não encontrado!";    
	        }
	         
	        @Override
	        public void onFacebookError(FacebookError e, Object state) {
	            mensagem = "Erro no Facebook: " + e.getLocalizedMessage();  
	        }
	         
	        @Override
	        public void onComplete(String response, Object state) {
	        }
	    };
		
	}
	
	/**
	 * Shows a single-choice dialog whose position, not its label, picks the channel: 0 Facebook, 1
	 * WhatsApp, 2 Twitter, 3 e-mail. Item 0 starts checked.
	 */
	private void listaRedeSocial(){
		ArrayList<String> itens = new ArrayList<String>();		      
        itens.add("Facebook");
        itens.add("WhatsApp");
        itens.add("Twitter");
        itens.add("E-mail");
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.item_rede_social, itens);	
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Via");
        builder.setSingleChoiceItems(adapter, 0, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int posicao) {
            	 
            	// Both branches call loginToFacebook and then postToWall, whether or not the
            	// session is already valid.
            	if (posicao == 0){            		
             		if(!facebook.isSessionValid()) {
             			loginToFacebook();
                		postToWall();   
            		}else {
            			loginToFacebook();
            			postToWall();
            		}
            	}else if (posicao == 1){
            		try {
            			Intent waIntent = new Intent(Intent.ACTION_SEND);
            			
            			waIntent.setType("text/plain");
            			String text = MENSAGEM_WHATSAPP;

            			// setPackage limits the share to that one app. Any exception while
            			// starting it is reported as the app not being installed.
            			waIntent.setPackage("com.whatsapp");
            			if (waIntent != null) {
            			   waIntent.putExtra(Intent.EXTRA_TEXT, text);
					       startActivity(Intent.createChooser(waIntent, "Compartilhar com"));						    
            			}
            		}catch(Exception e) {
            			showToast("O WhatsApp não esta instalado!");
            		}
            	}else if (posicao == 2){
            		try{
            			Intent waIntent = new Intent(Intent.ACTION_SEND);
            			
            			waIntent.setType("text/plain");
            			String text = MENSAGEM_TWITTER;

            			waIntent.setPackage("com.twitter.android");
            			if (waIntent != null) {
            			   waIntent.putExtra(Intent.EXTRA_TEXT, text);
					       startActivity(Intent.createChooser(waIntent, "Compartilhar com"));	
            			}
            			
            		}catch(Exception e) {
            		    showToast("O Twitter não esta instalado!");	
            		}
            	}else if (posicao == 3){
            	    	try{
            		        // Uses ACTION_SENDTO with a bare mailto: URI for the mail app, and
            		        // adds FLAG_ACTIVITY_NEW_TASK. A launch failure shows a toast and
            		        // prints the trace.
            		        final Intent intent = new Intent(Intent.ACTION_SENDTO);
		                    intent.setType("text/plain");
		                    intent.putExtra(Intent.EXTRA_SUBJECT, "Câmara App"); 
		                    intent.putExtra(Intent.EXTRA_TEXT, MENSAGEM_EMAIL);	                    		    
		                    intent.setData(Uri.parse("mailto:"));
		                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		                    startActivity(intent); 
            			
            	    	}catch(Exception e) {
            		         showToast("Aplicativo de e-mail não instalado!");
            		         e.printStackTrace();
            	    	}
                }else{
                	  // Positions other than 0 to 3 use the shared sharingIntent with the generic
                	  // text and an open chooser.
                	  sharingIntent.setType("text/plain");
		              sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "Câmara App");
		              sharingIntent.putExtra(Intent.EXTRA_TEXT, MENSAGEM_OUTROS);
		              startActivity(Intent.createChooser(sharingIntent, "Compartilhar via:"));	
                }
            	// Runs after every choice, including one whose launch failed, so the picker always
            	// closes.
            	alertaCompartilhar.dismiss();
            }
        });
        // The dialog is stored before it is shown, so alertaCompartilhar is set by the time any
        // item can be tapped.
        alertaCompartilhar = builder.create();
        alertaCompartilhar.show();	
	}
}
