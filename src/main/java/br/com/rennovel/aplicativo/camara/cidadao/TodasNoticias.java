/*
 * Lists news items for the city and state received as extras, fetching them off the main thread
 * and letting the user reorder them. onCreate binds views, builds intents, reads the extras, sets
 * fonts and wires listeners in that order, because recuperaBundle writes into txtNomeCidade and
 * the listeners use the loaded city and state. Each radio click starts a new ListagemAssincrona
 * that refetches the whole list, stores it in the shared informativoItens field and installs a
 * fresh ItemAdapter. Result codes from child screens are passed back to the caller with setResult
 * before finishing, so a request made further down reaches the screen that opened this one.
 */
package br.com.rennovel.aplicativo.camara.cidadao;

import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import br.com.rennovel.aplicativo.camara.R;
import br.com.rennovel.aplicativo.camara.clientews.ConsomeWS;
import br.com.rennovel.aplicativo.camara.modelo.InformativoInfo;
import br.com.rennovel.aplicativo.camara.util.FormataFonte;
import br.com.rennovel.aplicativo.camara.util.ImageLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class TodasNoticias extends ListActivity
{
	private String cidade;
	private String siglaEstado;
	private TextView txtVoltar;
	private TextView txtNomeCidade;
	private TextView txtNomeVereador;
	private TextView txtNoticias;
	private Button btnHome;
	private Button btnConfiguracao;
	private RadioButton radioTema;
	private RadioButton radioData;
	private ProgressDialog progressDialog;
	/**
	 * Replaced by the incoming extras in recuperaBundle and by child results in onActivityResult.
	 * The same instance is mutated in onListItemClick and sent to both child screens, so keys
	 * added for the detail screen also reach Configuracoes.
	 */
	private Bundle parametrosBundle = new Bundle();
	private Intent intentTelaAnterior;
	private Intent intentDetalheNoticia;
	private Intent intentConfiguracoes;
	private ConsomeWS consomeWS = new ConsomeWS();
	private FormataFonte formataFonte = new FormataFonte();
	private ItemAdapter adapter;
	private int idVereador;
	private int idUsuario;
	/**
	 * Written by the background task and read on the main thread after it finishes. It starts
	 * empty, so a failed first fetch leaves an empty list.
	 */
	private ArrayList<InformativoInfo> informativoItens = new ArrayList<InformativoInfo>();	
	
	/**
	 * Result codes exchanged with the caller and with child screens. onActivityResult and the home
	 * button forward them so that exit, home and change-city requests travel back to the calling
	 * screen.
	 */
	private int SAIR_APP = 100;
	private int HOME_APP = 200;
	private int ALTERAR_CIDADE = 300;
	private String nomeVereador;

	@Override
    protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
        setContentView(R.layout.todas_noticias);
        
    	recuperarIDs();
    	criarIntents();
    	recuperaBundle();
    	formataFonte();
    	definirAcao();
    	
		// After finish(), isFinishing() is true, so a missing extras bundle stops the fetch here.
		// Code 0 selects the default highest-id-first order.
		if (!isFinishing()) {
			new ListagemAssincrona(0,cidade,siglaEstado, consomeWS).execute();
		}
        
	}

	private void criarIntents()
	{
		intentTelaAnterior = getIntent();
    	intentDetalheNoticia = new Intent(getApplicationContext(),DetalheNoticia.class);
    	intentConfiguracoes = new Intent(getApplicationContext(),Configuracoes.class);
	}

	/**
	 * With no extras the screen shows a toast and calls finish(). finish() does not return from
	 * onCreate, so the remaining setup steps still run, but nothing is listed.
	 */
	private void recuperaBundle()
	{
		if(intentTelaAnterior != null)
    	{
    		parametrosBundle = intentTelaAnterior.getExtras();

    		if(parametrosBundle != null)    		
    		{
    			cidade = parametrosBundle.getString("cidade");
    			siglaEstado = parametrosBundle.getString("siglaEstado");
    			idVereador = parametrosBundle.getInt("idVereador");
    			idUsuario = parametrosBundle.getInt("idUsuarioCidadeLicenciada");
    			
    			txtNomeCidade.setText(cidade + ", " + siglaEstado);
    		}
    		else
    		{
    			mensagemToast("Um erro ocorreu!Tente novamente");
        		finish();
        	}	
    	}
    	else
    	{
    		mensagemToast("Um erro ocorreu!Tente novamente");
    		finish();
    	}
	}

	private void recuperarIDs()
	{
		txtVoltar = (TextView) findViewById(R.id.txtVoltar);
		txtNomeCidade = (TextView) findViewById(R.id.txtNomeCidade);
		txtNoticias = (TextView) findViewById(R.id.txtNoticias);
		btnHome = (Button) findViewById(R.id.btnHome);
		btnConfiguracao = (Button) findViewById(R.id.btnSettings);
		radioTema = (RadioButton) findViewById(R.id.radioTema);
		radioData = (RadioButton) findViewById(R.id.radioData);
	}
	
	private void formataFonte()
	{
		txtVoltar.setTypeface(formataFonte.getTypeFace(getApplicationContext()));
		txtNomeCidade.setTypeface(formataFonte.getTypeFace(getApplicationContext()));
		txtNoticias.setTypeface(formataFonte.getTypeFace(getApplicationContext()));
		btnHome.setTypeface(formataFonte.getTypeFace(getApplicationContext()));
		btnConfiguracao.setTypeface(formataFonte.getTypeFace(getApplicationContext()));
		radioTema.setTypeface(formataFonte.getTypeFace(getApplicationContext()));
		radioData.setTypeface(formataFonte.getTypeFace(getApplicationContext()));
	}

	private void definirAcao()
	{
		txtVoltar.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});

		// Each radio click triggers a full refetch rather than re-sorting the current list. Code 1
		// groups by category and code 2 orders by ascending id.
		radioTema.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				new ListagemAssincrona(1,cidade,siglaEstado,consomeWS).execute();
			}
		});

		radioData.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				new ListagemAssincrona(2,cidade,siglaEstado,consomeWS).execute();
			}
		});
        
        
        btnHome.setOnClickListener(new View.OnClickListener() 
        {			
			@Override
			public void onClick(View v)
			{
				//	Devolve à tela anterior o pedido de voltar ao início
				setResult(HOME_APP);
				finish();				
			}
		});
        
        btnConfiguracao.setOnClickListener(new View.OnClickListener() 
        {			
			@Override
			public void onClick(View v)
			{
				// Passes the shared bundle, including any idInformativo, idUsuario and
				// tipoParlamentar keys added by an earlier list click. Request code 0 is not
				// checked in onActivityResult.
				intentConfiguracoes.putExtras(parametrosBundle);
				startActivityForResult(intentConfiguracoes, 0);
			}
		});
	}
    
    private void mensagemToast(String mensagem)
    {
    	Toast.makeText(getApplicationContext(), mensagem, Toast.LENGTH_LONG).show();
    }
    
    /**
     * Dispatches on resultCode only, whatever the request, so results from Configuracoes and
     * DetalheNoticia are handled alike. Any other code leaves this screen open.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) 
    {
    	super.onActivityResult(requestCode, resultCode, data);
    	
    	if(resultCode == SAIR_APP)
    	{
    		setResult(SAIR_APP);
    		finish();
    	}
    	else if(resultCode == ALTERAR_CIDADE)
    	{
    		// Expects the child to return an Intent carrying the updated extras. They are merged
    		// into the original intent, which is returned so the caller receives them under
    		// ALTERAR_CIDADE.
    		parametrosBundle = data.getExtras();
    		intentTelaAnterior.putExtras(parametrosBundle);
    		setResult(ALTERAR_CIDADE,intentTelaAnterior);
    		finish();
    	}
    	else if(resultCode == HOME_APP)
    	{
    		setResult(HOME_APP);
    		finish();
    	}
    }
    
    protected void onListItemClick(ListView l, View v, int position, long id)
    {
    	super.onListItemClick(l, v, position, id);
    	// position indexes the adapter's list directly, which is the same list the last task
    	// sorted.
    	InformativoInfo i = adapter.getItem(position);
    	
		parametrosBundle.putInt("idInformativo", i.getIdInformativo());
		parametrosBundle.putInt("idUsuario", idUsuario);
		parametrosBundle.putInt("tipoParlamentar", 1);
		intentDetalheNoticia.putExtras(parametrosBundle);
		
    	startActivityForResult(intentDetalheNoticia,0);
    }
    
    /**
     * Orders by idInformativo ascending. Comparing with < and > rather than subtracting avoids int
     * overflow for ids of opposite sign. Example: ids 7 and 3 give 1, so 3 is listed first.
     */
    private class ComparadorDeDataCrescente implements Comparator<InformativoInfo>
	{
		@Override
		public int compare(InformativoInfo lhs, InformativoInfo rhs)
		{
			return (lhs.getIdInformativo() < rhs.getIdInformativo()) ? -1 : ((lhs.getIdInformativo() > rhs.getIdInformativo() ) ? 1 : 0 );
		}
	}
    
    /**
     * Mirror of the ascending comparator: ids 3 and 7 give 1, so 7 is listed first.
     */
    private class ComparadorDeDataDescrescente implements Comparator<InformativoInfo>
	{
		@Override
		public int compare(InformativoInfo lhs, InformativoInfo rhs)
		{
			return (lhs.getIdInformativo() < rhs.getIdInformativo()) ? 1 : ((lhs.getIdInformativo() > rhs.getIdInformativo() ) ? -1 : 0 );
		}
	}
    
    private class ComparadorDeTemas implements Comparator<InformativoInfo>
	{	
		@Override
		public int compare(InformativoInfo lhs, InformativoInfo rhs) 
		{
			// Negation makes items whose category is "Agenda" (in any case) compare as false, and
			// false sorts before true, so those items come first. Example: Agenda against Esporte
			// gives Boolean.compare(false, true) = -1. Collections.sort is stable, so each group
			// keeps its fetched order. A null category throws here, and onPostExecute catches it
			// and shows a toast.
			return Boolean.compare(!lhs.getCategoria().equalsIgnoreCase("Agenda"), !rhs.getCategoria().equalsIgnoreCase("Agenda"));
		}
	}
    
    /**
     * Fetches the list in doInBackground, then sorts and displays it in onPostExecute on the UI
     * thread. codRadio picks the comparator, and doInBackground returns null as its result.
     */
    private class ListagemAssincrona extends AsyncTask<Void,Void,String>
    {
    	private String cidade;
    	private String siglaEstado;
    	private ConsomeWS consomeWS;
    	private int idVereador;
    	private int codRadio;

		public ListagemAssincrona(int codRadio,String cidade, String siglaEstado, ConsomeWS consomeWS)
		{
			this.cidade = cidade;
			this.siglaEstado = siglaEstado;
			this.consomeWS = consomeWS;
			this.idVereador = idVereador;
			this.codRadio = codRadio;
		}
    	
    	@Override
    	protected void onPreExecute()
    	{
    		super.onPreExecute();
			// The dialog is modal, indeterminate and not cancelable, so the user cannot start
			// another fetch until onPostExecute dismisses it.
			progressDialog = ProgressDialog.show(TodasNoticias.this, "Carregando notícias...", "Por favor, aguarde!", true, false);
    	}
    	
		@Override
		protected String doInBackground(Void... params)
		{
			try
			{
				// Replaces the activity field. On an exception the trace is printed and the
				// assignment does not happen, so the screen redisplays the previous items or an
				// empty list.
				informativoItens = consomeWS.getInformativoVereador(cidade, siglaEstado);
			}
			catch(Exception e)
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
				// Dismissed before sorting, so a failure below does not leave the dialog on
				// screen.
				progressDialog.dismiss();
				
				if(codRadio == 1)
				{
					Collections.sort(informativoItens, new ComparadorDeTemas ());
					adapter = new ItemAdapter(getApplicationContext(),informativoItens);
	        		setListAdapter(adapter);
				}
				else if(codRadio == 2)
				{
					Collections.sort(informativoItens, new ComparadorDeDataCrescente());
	        		adapter = new ItemAdapter(getApplicationContext(),informativoItens);
	        		setListAdapter(adapter);
				}
				else
				{
					// Both branches sort and display the same way, and the empty branch only adds
					// the no-news toast. Only the default load checks for emptiness, so a radio
					// refetch that returns nothing shows an empty list without a message.
					if(informativoItens.size() > 0)
					{
					 	Collections.sort(informativoItens, new ComparadorDeDataDescrescente());
			        	adapter = new ItemAdapter(getApplicationContext(),informativoItens);
			        	setListAdapter(adapter);
					}
					else
					{
						Collections.sort(informativoItens, new ComparadorDeDataDescrescente());
			        	adapter = new ItemAdapter(getApplicationContext(),informativoItens);
			        	setListAdapter(adapter);
			        	
			       		mensagemToast("Não há notícias!");
					}
				}
	        }
	        catch(Exception e)
	        {
	        	e.printStackTrace();
	        	mensagemToast("Não foi possível obter notícias!");
	        }
		}
    }
    
    /**
     * Wraps the list reference passed in, so sorting that list elsewhere changes what the adapter
     * shows on the next redraw. getItemId returns the position itself.
     */
    private class ItemAdapter extends BaseAdapter
    {
    	ArrayList<InformativoInfo> informativoItens;
    	
    	public ItemAdapter(Context c, ArrayList<InformativoInfo> informativoItens)
    	{
    		this.informativoItens = informativoItens;
    	}
    	
    	@Override
    	public int getCount()
    	{
    		return informativoItens.size();
    	}

    	@Override
    	public InformativoInfo getItem(int position)
    	{
    		return informativoItens.get(position);    		 
    	}

    	@Override
    	public long getItemId(int position)
    	{
    		return position;
    	}

    	@Override
    	public View getView(int position, View covertView, ViewGroup parent)
    	{
    		View v = covertView;
    		try
    		{
    			// A new row layout is inflated on every call, so covertView is not reused. The
    			// null check below then chooses between two branches that do identical work.
    			LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        		v = inflater.inflate(R.layout.lista_noticias, null);
    	
        		if(v == null)
        		{
        			TextView post = (TextView) v.findViewById(R.id.txtNomeVereador);
        			ImageView imv2 = (ImageView) v.findViewById(R.id.imageView2);
        			TextView txtData = (TextView) v.findViewById(R.id.txtDataFormatada);
        	    	TextView txtCategoria = (TextView) v.findViewById(R.id.txtCategoria);
        	    	
        			post.setTypeface(formataFonte.getTypeFace(getApplicationContext()));
        	    	txtData.setTypeface(formataFonte.getTypeFace(getApplicationContext()));
        	    	txtCategoria.setTypeface(formataFonte.getTypeFace(getApplicationContext()));
        			
        			InformativoInfo info = informativoItens.get(position);
        			post.setText(info.getTitulo());
        			txtData.setText(info.getDataFormatada());
        			txtCategoria.setText(info.getCategoria());
        			
        			// A new ImageLoader is created for the row each time it is drawn, loading the
        			// item's image URL into imageView2.
        			ImageLoader imageLoader = new ImageLoader(getApplicationContext());
        			imageLoader.DisplayImage(info.getUrlImagem(), imv2);
        		}
        		else
        		{
        			TextView post = (TextView) v.findViewById(R.id.txtNomeVereador);
        			ImageView imv2 = (ImageView) v.findViewById(R.id.imageView2);
        			TextView txtData = (TextView) v.findViewById(R.id.txtDataFormatada);
        	    	TextView txtCategoria = (TextView) v.findViewById(R.id.txtCategoria);
        	    	
        			post.setTypeface(formataFonte.getTypeFace(getApplicationContext()));
        	    	txtData.setTypeface(formataFonte.getTypeFace(getApplicationContext()));
        	    	txtCategoria.setTypeface(formataFonte.getTypeFace(getApplicationContext()));
        			
        			InformativoInfo info = informativoItens.get(position);
        			post.setText(info.getTitulo());
        			txtData.setText(info.getDataFormatada());
        			txtCategoria.setText(info.getCategoria());
        			
        			ImageLoader imageLoader = new ImageLoader(getApplicationContext());
        			imageLoader.DisplayImage(info.getUrlImagem(), imv2);
        		}        			
    		}
    		catch(Exception e)
    		{
    			// Failures are shown to the user, and the freshly inflated row, possibly only
    			// partly filled, is still returned.
    			mensagemToast("Erro: " + e.getMessage());
    		}
    		
    		return v;
    	}
    }
    
}
