/*
 * Shows one council member's details. onCreate reads the city, the state and the serialized member
 * record from the launching intent, then starts a background request to the web service for the
 * member's details. When the request returns, the task fills the photo, name, party, term, vote
 * count and biography, and stores any site, Facebook and Twitter URLs for the three link buttons.
 * The other buttons forward the shared parametrosBundle to the message, news and settings screens.
 * onActivityResult passes exit, home and city-change result codes back to the caller and closes
 * this screen.
 */
package br.com.rennovel.aplicativo.camara.cidadao;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import br.com.rennovel.aplicativo.camara.R;
import br.com.rennovel.aplicativo.camara.clientews.ConsomeWS;
import br.com.rennovel.aplicativo.camara.modelo.RedeSocial;
import br.com.rennovel.aplicativo.camara.modelo.VereadorDetalhe;
import br.com.rennovel.aplicativo.camara.modelo.VereadorResposta;
import br.com.rennovel.aplicativo.camara.util.FormataFonte;
import br.com.rennovel.aplicativo.camara.util.ImageLoader;
import br.com.rennovel.aplicativo.camara.util.ValidaCampos;

import java.util.ArrayList;
import java.util.List;

public class DetalheVereador extends Activity 
{
	private TextView txtNomeVereador, txtNomeCidade, txtVoltar, txtVereador, txtPartido, txtMandato, txtTotalVotos;
	private EditText edtMensagem;
	private Button btnNoticias, btnEnviarMensagem, btnConfiguracoes, btnHome;
	private Intent intentNoticiasVereador, intentConfiguracoes, intentTelaAnterior, intentEnviarMensagem;
	private FormataFonte formataFonte = new FormataFonte();
	private VereadorResposta vereadorResposta;
	private ProgressDialog progressDialog;
	/**
	 * Replaced in obtemBundle by the launching intent's extras; the click handlers then add keys
	 * to this same Bundle and pass it on, so each key they add is carried by every later launch.
	 */
	private Bundle parametrosBundle= new Bundle();
	private ConsomeWS consomeWS = new ConsomeWS();
	private ImageView imageView;
	private Button btnSite, btnFace, btnTwitter;
	/**
	 * Stay null until the details arrive with a matching social-network entry; the link buttons
	 * treat null or empty as "no data".
	 */
	private String urlSite, urlFacebook, urlTwitter;
	private String nomeCidade, siglaEstado;
	/**
	 * Result codes checked in onActivityResult and sent back to the caller with setResult.
	 */
	private int SAIR_APP = 100;
	private int HOME_APP = 200;
	private int ALTERAR_CIDADE = 300;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
    {
		super.onCreate(savedInstanceState);
    	setContentView(R.layout.detalhe_vereador);
    	// The order matters: obtemBundle reads intentTelaAnterior and writes to txtNomeCidade, so
    	// criarIntents and recuperIDs must run first, and carregaDadosAssincrono needs the fields
    	// that obtemBundle fills.
    	criarIntents();
    	recuperIDs();
    	formatarFonte();
    	obtemBundle();
    	carregaDadosAssincrono();
    	definirAcao();
	}
	
	private void criarIntents()
	{
		 intentTelaAnterior = getIntent();
		 intentEnviarMensagem = new Intent(getApplicationContext(), EnviarMensagem.class);
		 intentNoticiasVereador = new Intent(getApplicationContext(), NoticiasVereador.class);
		 intentConfiguracoes = new Intent(this, Configuracoes.class); 	
	}
	
	private void recuperIDs() 
    {
    	txtVoltar = (TextView)findViewById(R.id.txtVoltar);
    	txtNomeCidade = (TextView)findViewById(R.id.txtNomeCidade);	
    	txtVereador = (TextView)findViewById(R.id.txtVereadores);
    	txtNomeVereador = (TextView)findViewById(R.id.txtNomeVereador);
    	txtPartido = (TextView)findViewById(R.id.txtPartido);
    	txtMandato = (TextView)findViewById(R.id.txtMandato);
    	txtTotalVotos = (TextView)findViewById(R.id.txtTotalVotos);
    	edtMensagem = (EditText)findViewById(R.id.edtMensagem);
    	btnNoticias = (Button)findViewById(R.id.btnNoticias);
    	btnEnviarMensagem = (Button)findViewById(R.id.btnEnviarMensagem);
    	imageView = (ImageView)findViewById(R.id.imageViewVereador);
    	btnConfiguracoes = (Button)findViewById(R.id.btnSettings);
    	btnHome = (Button)findViewById(R.id.btnHome);
    	btnSite = (Button)findViewById(R.id.btnSite);
    	btnFace = (Button)findViewById(R.id.btnFace);	
    	btnTwitter = (Button)findViewById(R.id.btnTwitter);
    }
    
    private void formatarFonte()
    {
    	txtVoltar.setTypeface(formataFonte.getTypeFace(getApplicationContext()));
    	txtNomeCidade.setTypeface(formataFonte.getTypeFace(getApplicationContext()));	
    	txtVereador.setTypeface(formataFonte.getTypeFace(getApplicationContext()));
    	txtNomeVereador.setTypeface(formataFonte.getTypeFace(getApplicationContext()));
    	txtPartido.setTypeface(formataFonte.getTypeFace(getApplicationContext()));
    	txtMandato.setTypeface(formataFonte.getTypeFace(getApplicationContext()));
    	txtTotalVotos.setTypeface(formataFonte.getTypeFace(getApplicationContext()));
    	edtMensagem.setTypeface(formataFonte.getTypeFace(getApplicationContext()));
    	btnNoticias.setTypeface(formataFonte.getTypeFace(getApplicationContext()));
    	btnEnviarMensagem.setTypeface(formataFonte.getTypeFace(getApplicationContext()));  	
    }
    
    private void obtemBundle()
    {
    	// The launching intent must carry extras; if it has none, getExtras returns null and the
    	// next line throws.
    	parametrosBundle = intentTelaAnterior.getExtras();
    	nomeCidade = parametrosBundle.getString("cidade");
    	siglaEstado = parametrosBundle.getString("siglaEstado");
    	// For example, "Campinas" and "SP" display as "Campinas, SP".
    	txtNomeCidade.setText(nomeCidade+", "+siglaEstado);    	
    	// The raw "vereadorDados" string is kept in the Bundle as well, because the send-message
    	// button forwards it unchanged.
    	vereadorResposta = ValidaCampos.trataString(parametrosBundle.getString("vereadorDados"));
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) 
    {
    	super.onActivityResult(requestCode, resultCode, data);
    	// Any result code not listed here, such as a plain back press in the child screen, leaves
    	// this screen open.
    	if(resultCode == SAIR_APP)
    	{
    		setResult(SAIR_APP);
    		finish();
    	}else if (resultCode == ALTERAR_CIDADE)
        {
        	// The child screen's extras, which hold the new city, are copied onto the original
        	// intent so the caller receives them; this branch needs data to be non-null.
        	parametrosBundle  = data.getExtras();
        	intentTelaAnterior.putExtras(parametrosBundle);
        	setResult(ALTERAR_CIDADE, intentTelaAnterior);
        	finish();
        } 
    	else if (resultCode == HOME_APP)
        {
        	setResult(HOME_APP);
        	finish();
        }
    }
    
    private void carregaDadosAssincrono() 
    {
		// The member id and the photo URL come from the record passed in the intent; the city and
		// state narrow the web service request.
		new CarregamentoAssincrona(vereadorResposta.getIdVereador(), nomeCidade, siglaEstado, consomeWS, vereadorResposta.getUrlFoto()).execute();
	}
    
    /**
     * The String result carries nothing, since doInBackground always returns null; the outcome is
     * handed to onPostExecute through vd.
     */
    private class CarregamentoAssincrona extends AsyncTask<Void, Void, String>
	{
    	private VereadorDetalhe vd;
    	private ConsomeWS consomeWS;
    	private String cidade, siglaEstado;
    	private int idVereador;
    	private String urlFoto;
    	
		public CarregamentoAssincrona(int idVereador, String cidade, String siglaEstado, ConsomeWS consomeWS, String urlFoto)
		{
			this.cidade = cidade;
			this.siglaEstado = siglaEstado;
			this.consomeWS = consomeWS;
			this.idVereador = idVereador;
			this.urlFoto = urlFoto;
		}
		
		@Override
		protected void onPreExecute() 
		{
			super.onPreExecute();
			// Indeterminate and not cancelable, so the screen stays blocked until onPostExecute
			// dismisses the dialog.
			progressDialog = ProgressDialog.show(DetalheVereador.this, "Carregando detalhes...", "Por favor, aguarde!", true, false);
		}

		@Override
		protected String doInBackground(Void... params) 
		{
			try 
			{
				// On any exception vd stays null, which onPostExecute treats as a failed load.
				vd = consomeWS.getDetalheVereador(idVereador, cidade, siglaEstado);
				
			} catch (Exception e) 
			{
				e.printStackTrace();
			}
			
			return null;
		}
		
		@Override
		protected void onPostExecute(String result)
		{
			try 
			{
				progressDialog.dismiss();
				if(vd != null)
				{
					ImageLoader imageLoader=new ImageLoader(getApplicationContext());
					// The photo URL is the one passed in with the record, not a value from the
					// fetched details.
					imageLoader.DisplayImage(urlFoto, imageView);
					txtNomeVereador.setText(vd.getNomeApelido());
					txtPartido.setText("Partido: "+vd.getDescricaoPartido());
					txtMandato.setText("Mandato: "+vd.getLegislaturaInicio()+" - "+vd.getLesgislaturaFim());
					txtTotalVotos.setText("Votos: "+ String.valueOf(vd.getQuantidadeVotos()));
					edtMensagem.setText(vd.getBiografia());
					
					if(vd.getRedeSocialVereador() != null)
		        	{
		        		List<RedeSocial> listaRedeSocial = vd.getRedeSocialVereador();
		        		
		        		// Descriptions are matched without regard to case, and entries with a null
		        		// URL are skipped. If two entries share a description, the later non-null
		        		// URL wins. A null description throws here and ends in the outer catch,
		        		// which closes the screen.
		        		for (RedeSocial rs: listaRedeSocial)
		        		{
		        			if(rs.getDescricao().equalsIgnoreCase("site"))
		        			{
		        				if(rs.getUrl() != null)
		        					urlSite = rs.getUrl();
		        			}else if (rs.getDescricao().equalsIgnoreCase("facebook"))
		        			{
		        				if(rs.getUrl() != null)
		        					urlFacebook = rs.getUrl();
		        			}else if (rs.getDescricao().equalsIgnoreCase("twitter"))
		        			{
		        				if(rs.getUrl() != null)
		        					urlTwitter = rs.getUrl();
		        			}
		        		}
		        		
		        	}		
					
				}else
				{	
					// No details means the screen has nothing to show, so it closes after the
					// message.
					mensagemToast("Não foi possível obter detalhes!\nTente novamente!");
					finish();
				}		
				
			} catch (Exception e) 
			{
				// Any exception while filling the views also closes the screen with the same
				// message.
				e.printStackTrace();
				mensagemToast("Não foi possível obter detalhes!\nTente novamente!");	
				finish();
			}
		}

	}
    
    private void definirAcao()
    {
    	btnEnviarMensagem.setOnClickListener(new View.OnClickListener() 
    	{	
			@Override
			public void onClick(View v) 
			{	
				// The message screen receives this member as a one-item list under
				// "listaVereadores"; the key stays in the shared Bundle afterwards.
				ArrayList<String> vereadorSelecionado = new ArrayList<String>();
				vereadorSelecionado.add(parametrosBundle.getString("vereadorDados"));
				parametrosBundle.putStringArrayList("listaVereadores", vereadorSelecionado);
				intentEnviarMensagem.putExtras(parametrosBundle);
				// Request code 0; the child's result comes back through onActivityResult.
				startActivityForResult(intentEnviarMensagem,0);	
			}
		});
    	
    	btnHome.setOnClickListener(new View.OnClickListener() 
    	{
			
			@Override
			public void onClick(View v) 
			{
				setResult(HOME_APP);
				finish();	
			}
		});
    	
    	txtVoltar.setOnTouchListener(new View.OnTouchListener()
        {
    	 	@Override
            public boolean onTouch(View v, MotionEvent event) 
        	{
             	// Finishes on the first touch event of any kind, such as the initial press,
             	// without waiting for a completed tap.
             	finish();
                return false;
            }
        });
    	
    	btnNoticias.setOnClickListener(new View.OnClickListener() 
    	{
			
			@Override
			public void onClick(View v) 
			{
				// The id and name are added to the shared Bundle, so later settings or message
				// launches also carry them.
				parametrosBundle.putInt("idVereador", vereadorResposta.getIdVereador());
				parametrosBundle.putString("nomeVereador", vereadorResposta.getNomeVereador());
				intentNoticiasVereador.putExtras(parametrosBundle);
				startActivityForResult(intentNoticiasVereador,0);
			}

		});
    	
    	btnConfiguracoes.setOnClickListener(new View.OnClickListener() 
    	{
    		@Override
			public void onClick(View v) 
			{
    			intentConfiguracoes.putExtras(parametrosBundle);
    			startActivityForResult(intentConfiguracoes,0);
			}
		});
    	
    	btnSite.setOnClickListener(new View.OnClickListener() 
    	{	
			@Override
			public void onClick(View v) 
			{
				// An empty or missing URL gives a toast instead of an intent. If no installed app
				// can open the URI, startActivity throws and the catch shows the load-failure
				// toast; the Facebook and Twitter handlers below follow the same pattern.
				if(urlSite != null && !urlSite.equals(""))
				{
					try 
					{
			            Intent viewIntent =  new Intent(Intent.ACTION_VIEW,Uri.parse(urlSite));
			            startActivity(viewIntent);
			        } catch (Exception e)
			        {
			        	mensagemToast("Não possível carregar o site!");
			        }
				}else 
				{
					mensagemToast("Não há dados cadastrados!");	
				}
			}
		});
    	
    	btnFace.setOnClickListener(new View.OnClickListener() 
    	{
			@Override
			public void onClick(View v) 
			{
				if(urlFacebook != null && !urlFacebook.equals(""))
				{
					try 
					{
			            Intent viewIntent =  new Intent(Intent.ACTION_VIEW,Uri.parse(urlFacebook));
			            startActivity(viewIntent);
			        } catch (Exception e)
			        {
			        	mensagemToast("Não possível carregar o facebook!");
			        }
				}else 
				{
					mensagemToast("Não há dados cadastrados!");	
				}	
			}
		});
    	
    	btnTwitter.setOnClickListener(new View.OnClickListener() 
    	{
			@Override
			public void onClick(View v) 
			{
				if(urlTwitter != null && !urlTwitter.equals(""))
				{
					try 
					{
			            Intent viewIntent =  new Intent(Intent.ACTION_VIEW,Uri.parse(urlTwitter));
			            startActivity(viewIntent);
			        } catch (Exception e)
			        {
			        	mensagemToast("Não possível carregar o twitter!");
			        }
				}else 
				{
					mensagemToast("Não há dados cadastrados!");	
				}	
			}
		});
    }

    private void mensagemToast(String mensagem)
    {
    	// Uses the application context, so the toast does not depend on this activity staying open
    	// after finish.
    	Toast.makeText(getApplicationContext(), mensagem, Toast.LENGTH_LONG).show();	
    }
    
}
