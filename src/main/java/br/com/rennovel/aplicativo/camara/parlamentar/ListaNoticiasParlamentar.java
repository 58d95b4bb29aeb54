/*
 * Shows a list of news items for a parliamentarian or for the chamber of a city. The items are
 * fetched from a web service off the main thread, then sorted by theme, by ascending id or by
 * descending id. onCreate binds the views, reads city, state, name, permission flag and ids from
 * the launching intent, and closes the screen when extras or permission are missing. Otherwise it
 * starts a ListagemAssincrona, which fills the shared informativoItens list in the background and
 * then sorts it and installs a new ItemAdapter on the UI thread. Item clicks and the send-news
 * link reuse one bundle and one intent to open NoticiasParlamentar. Result codes from child
 * screens are passed back to the caller, and this screen then closes.
 */
package br.com.rennovel.aplicativo.camara.parlamentar;

import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import br.com.rennovel.aplicativo.camara.R;
import br.com.rennovel.aplicativo.camara.cidadao.Configuracoes;
import br.com.rennovel.aplicativo.camara.clientews.ConsomeWS;
import br.com.rennovel.aplicativo.camara.modelo.InformativoInfo;
import br.com.rennovel.aplicativo.camara.util.FormataFonte;
import br.com.rennovel.aplicativo.camara.util.ImageLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class ListaNoticiasParlamentar extends ListActivity {
	
	private int idParlamentar;
	private int tipoParlamentar;
	/**
	 * Only set from the launching extras, where a missing key reads as false; verificarPermissao
	 * closes the screen while it is false.
	 */
	private boolean permissaoInformativo = false;
	private String cidade;
	private String siglaEstado;
	private String nomeParlamentar;
	private ConsomeWS consomeWS = new ConsomeWS();
	/**
	 * Shared between the background task, which replaces the reference, and the adapter, which
	 * reads it; if the service call throws, the previous list (initially empty) stays.
	 */
	private ArrayList<InformativoInfo> informativoItens = new ArrayList<InformativoInfo>();
	private ItemAdapter adapter;
	
	private RadioGroup radioGroup;
	/**
	 * Reused for every child launch; replaced by the launching extras in recuperarBundle and by
	 * the child's returned extras on a city change.
	 */
	private Bundle parametrosBundle = new Bundle(); 
	private ProgressDialog progressDialog;
	private FormataFonte formataFonte = new FormataFonte();
	
	private Intent intentAnterior;
	/**
	 * One intent serves both the new-item and open-item cases; putExtras merges into it, so extras
	 * from earlier launches persist unless removed.
	 */
	private Intent intentNoticiasParlamentar;
	private Intent intentConfiguracao;
	
	private Button btnHome;
	private Button btnConfiguracao;
	
	private TextView txtVoltar;
	private TextView txtNomeCidade;
	private TextView txtNomeParlamentar;
	private TextView txtNoticias;
	private TextView txtEnviarNoticia;
	
	private RadioButton radioTema;
	private RadioButton radioData;
	
	/**
	 * Result codes compared in onActivityResult and passed to setResult, so a child's exit, home
	 * or city-change request travels up to this screen's caller.
	 */
	private int SAIR_APP = 100;
	private int HOME_APP = 200;
	private int ALTERAR_CIDADE = 300;
	
    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lista_noticias_parlamentar);
        
        criarIntent();
        recuperID(); 
        recuperarBundle();
        formatarFonte(); 
        definirAcao();
        // This runs after recuperarBundle because the flag only comes from the extras. It defaults
        // to false, so missing extras also close the screen, and a closing screen lists nothing.
        verificarPermissao();        
        if (!isFinishing()) {
        	executaListagemAssincrona();
        }
    }       
    
    @Override
    protected void onRestart() {
    	
    	super.onRestart();
    	
    	// Reloads on return from another screen and keeps the checked order: theme gives code 1,
    	// date gives code 2, and neither gives the default code 0 (descending id).
    	if ( radioTema.isChecked() )
    		executaListagemAssincrona(1); 
    	
    	if ( radioData.isChecked() )
    		executaListagemAssincrona(2); 
    	
    	if ( !radioData.isChecked() && !radioTema.isChecked() )
    		executaListagemAssincrona();
    }
    
	private void criarIntent() {
		
		intentAnterior = getIntent();
		intentNoticiasParlamentar = new Intent( this, NoticiasParlamentar.class );	
		intentConfiguracao = new Intent( this, Configuracoes.class );
	}

	private void recuperID() {
		
		txtVoltar = (TextView)this.findViewById( R.id.txtVoltar );
		txtNomeCidade = (TextView)this.findViewById( R.id.txtNomeCidade );
		txtNomeParlamentar = (TextView)this.findViewById( R.id.txtNomeParlamentar );
		txtNoticias = (TextView)this.findViewById( R.id.txtNoticias );
		btnHome = (Button)this.findViewById(R.id.btnHome );
		btnConfiguracao = (Button)this.findViewById( R.id.btnSettings );
		radioGroup = (RadioGroup) findViewById(R.id.radioGroup);
		txtEnviarNoticia = (TextView)this.findViewById( R.id.txtEnviarNoticia );
		radioTema = (RadioButton)this.findViewById( R.id.radioTema );
		radioData = (RadioButton)this.findViewById( R.id.radioData );
   }
	
	private void recuperarBundle() {
				
		if ( intentAnterior != null ) {
			
			// getExtras yields null when the intent carries no extras, which the next check
			// handles.
			parametrosBundle = intentAnterior.getExtras();
			
			if ( parametrosBundle != null ) {	
				cidade = parametrosBundle.getString("cidade");
				siglaEstado = parametrosBundle.getString("siglaEstado");	
				nomeParlamentar = parametrosBundle.getString("nomeParlamentar");
				// Absent keys read as false or 0 here, so a launch without tipoParlamentar takes
				// the chamber-wide query.
				permissaoInformativo = parametrosBundle.getBoolean("permissaoInformativo");
				idParlamentar = parametrosBundle.getInt("idParlamentar");
				tipoParlamentar = parametrosBundle.getInt("tipoParlamentar");
				
				// String concatenation prints a missing value as "null", e.g. "null, SP".
				txtNomeCidade.setText( cidade + ", " + siglaEstado );
				txtNomeParlamentar.setText(nomeParlamentar);
			}
			else {				
				mensagemToast("Um erro ocorreu!Tente novamente");
				finish();
			}
		}
		else {
			mensagemToast("Um erro ocorreu!Tente novamente");
			finish();
		}
	}
	
	private void formatarFonte() {
		
		txtVoltar.setTypeface( formataFonte.getTypeFace(getApplicationContext() )  );
		txtNomeCidade.setTypeface( formataFonte.getTypeFace(getApplicationContext()) );
		txtNomeParlamentar.setTypeface( formataFonte.getTypeFace(getApplicationContext()) );
		txtNoticias.setTypeface( formataFonte.getTypeFace(getApplicationContext()) );
		radioTema.setTypeface( formataFonte.getTypeFace(getApplicationContext()) );
		radioData.setTypeface( formataFonte.getTypeFace(getApplicationContext()) );
		txtEnviarNoticia.setTypeface( formataFonte.getTypeFace(getApplicationContext()) );
	}
		
	private void definirAcao(){
		
		// Returning false leaves the touch event unconsumed; finish runs from the touch callback
		// rather than a click.
		txtVoltar.setOnTouchListener(new View.OnTouchListener() {				
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				finish();				
				return false;
			}
		});
		
		txtNoticias.setOnTouchListener(new View.OnTouchListener() {				
			@Override
			public boolean onTouch(View v, MotionEvent event) {				
				return false;
			}
		});
		
		txtEnviarNoticia.setOnTouchListener(new View.OnTouchListener() {				
			@Override
			public boolean onTouch(View v, MotionEvent event) {				
			    // tipoExecucao 0 goes without the idInformativo that an earlier item click left in
			    // the shared bundle and intent, so the new-item form refers to no existing item.
			    parametrosBundle.putInt("tipoExecucao", 0);
			    // putExtras merges, so without removeExtra an idInformativo left by an earlier
			    // list click would still be on the intent.
			    intentNoticiasParlamentar.putExtras(parametrosBundle).removeExtra("idInformativo");
			    startActivityForResult( intentNoticiasParlamentar, 0);
				return false;
			}
		});
		
		btnHome.setOnClickListener(new Button.OnClickListener() {		
			public void onClick(View v) {
				// Asks the caller to go home too; onActivityResult forwards the same code when a
				// child returns it.
				setResult(HOME_APP);
				finish();
			}
		});
		
		btnConfiguracao.setOnClickListener(new Button.OnClickListener() {		
			public void onClick(View v) {
			    // Hands the current bundle, including any idInformativo from an earlier click, to
			    // the settings screen.
			    intentConfiguracao.putExtras(parametrosBundle);        
				startActivityForResult( intentConfiguracao, 0);
			}
		});
		
		radioTema.setOnClickListener(new RadioButton.OnClickListener(){
			@Override
			public void onClick(View v) {
				// Each radio click starts a new fetch, and onPostExecute sorts the result; the
				// list already loaded is not re-sorted in place.
				new ListagemAssincrona(idParlamentar, tipoParlamentar , 1, cidade, siglaEstado, consomeWS).execute();
			}
		});
		
		radioData.setOnClickListener(new RadioButton.OnClickListener(){
			@Override
			public void onClick(View v) {
				new ListagemAssincrona(idParlamentar, tipoParlamentar , 2, cidade, siglaEstado, consomeWS).execute();
			}
		});
	}

	private void verificarPermissao() {
		// Called after the extras are read; finish only schedules the close, so onCreate checks
		// isFinishing before loading.
		if ( !permissaoInformativo ){
			mensagemToast("Usuário não possui permissão para utilizar o menu Notícias!");
			finish();
		}		
	}
	
	private void mensagemToast( String mensagem) {		
		Toast.makeText( getApplicationContext() , mensagem , Toast.LENGTH_LONG).show();
	}
	
	/**
	 * Code 0 is the default order: descending by idInformativo, with a toast when the list is
	 * empty.
	 */
	private void executaListagemAssincrona() {
		new ListagemAssincrona(idParlamentar, tipoParlamentar , 0, cidade, siglaEstado, consomeWS ).execute();
	}
	
	private void executaListagemAssincrona( int radioType ) {
		new ListagemAssincrona(idParlamentar, tipoParlamentar , radioType, cidade, siglaEstado, consomeWS ).execute();
	}
	
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		
		// position indexes the adapter's list, which is already sorted in the order chosen by the
		// last load.
		InformativoInfo i = adapter.getItem(position);
		parametrosBundle.putInt("idInformativo", i.getIdInformativo());
		// tipoExecucao 1 with an idInformativo opens an existing item, in contrast to the 0 sent
		// by the send-news link.
		parametrosBundle.putInt("tipoExecucao", 1);
		intentNoticiasParlamentar.putExtras(parametrosBundle);        
		startActivityForResult( intentNoticiasParlamentar, 0);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		super.onActivityResult(requestCode, resultCode, data);
		
		if ( resultCode==SAIR_APP ){
			setResult(SAIR_APP);
			finish();				
		}
		else if ( resultCode==ALTERAR_CIDADE) {
			// The child returns the updated bundle, e.g. a new city; it is merged into the
			// launching intent and returned so the caller can reload for that city.
			parametrosBundle = data.getExtras();	
			intentAnterior.putExtras(parametrosBundle);					
			setResult(ALTERAR_CIDADE,intentAnterior);
			finish();
		}
		else if ( resultCode==HOME_APP) {
			setResult(HOME_APP);
			finish();
		}		
	}
		
	/**
	 * Copies ids, city, state and mode at construction, so a task uses the values current when it
	 * was created. It writes the activity's informativoItens, adapter and progressDialog.
	 */
	private class ListagemAssincrona extends AsyncTask<Void, Void, String> {
		
		private String cidade;
		private String siglaEstado;
		private ConsomeWS consomeWS;
		private int idParlamentar;
		private int codRadio;
		private int tipoParlamentar;
		
		public ListagemAssincrona( int idParlamentar , int tipoParlamentar , int codRadio , String cidade, String siglaEstado, ConsomeWS consomeWS ){
			
			this.cidade = cidade;
			this.siglaEstado = siglaEstado;
			this.consomeWS = consomeWS;
			this.idParlamentar = idParlamentar;
			this.codRadio = codRadio;
			this.tipoParlamentar = tipoParlamentar;
		}
	    
		@Override
		protected void onPreExecute() {
			
			super.onPreExecute();
			
		    // Indeterminate and not cancelable, so it blocks the screen until onPostExecute
		    // dismisses it.
		    progressDialog = ProgressDialog.show( ListaNoticiasParlamentar.this, "Carregando notícias...", "Por favor, aguarde!", true, false);
		}

		@Override
		protected String doInBackground(Void... params) {
			
			try {
				
				// tipoParlamentar 1 queries items for one parliamentarian by id; any other value
				// queries the whole chamber by city and state. Exceptions are only printed, and
				// the null result is ignored.
				if ( tipoParlamentar == 1 )
					informativoItens = consomeWS.getInformativoVereadorDetalhe( idParlamentar, cidade, siglaEstado); 
					else
						informativoItens = consomeWS.getInformativoCamaraDetalhe(cidade, siglaEstado);
			}
			catch (Exception e) {
				e.printStackTrace();
			}
			
			return null;
		}
	
		@Override
		protected void onPostExecute(String result) {
			
			try {
			
				// Dismissed first, so a failure while sorting or building the adapter still closes
				// the dialog.
				progressDialog.dismiss();				
	
				// Only the default branch warns on an empty list; theme and date modes show an
				// empty list silently.
				if ( codRadio == 1  ){
					
					// Collections.sort is stable, so service order survives within each group,
					// e.g. [Obras, agenda, Saúde] becomes [agenda, Obras, Saúde].
					Collections.sort(informativoItens, new ComparadorDeTemas() );
					// A new adapter holds the same list object that was just sorted.
					adapter = new ItemAdapter( getApplicationContext() , informativoItens);
					setListAdapter( adapter);
				}
				else if ( codRadio == 2 ){
					
					Collections.sort(informativoItens, new ComparadorDeDataCrescente() );
					adapter = new ItemAdapter( getApplicationContext(), informativoItens);
					setListAdapter( adapter);
				}
				else
					if ( informativoItens.size() > 0 ) {
					
						Collections.sort( informativoItens, new ComparadorDeDataDescrescente() );
						adapter = new ItemAdapter( getApplicationContext(), informativoItens);
						setListAdapter( adapter);
						
					}
					else {
						
						adapter = new ItemAdapter ( getApplicationContext(), informativoItens );
						setListAdapter( adapter);	
						mensagemToast ("Não há notícias disponíveis!");
					}
			}
			catch (Exception e) {
				// Any failure while sorting or building the adapter, such as a null list or
				// category, ends here and leaves the previous adapter in place.
				e.printStackTrace();				
				mensagemToast("Não foi possível obter notícias!");
			}
		}		
	}
	
	/**
	 * Two-group order: Boolean.compare puts false before true, and !isAgenda is false for
	 * "Agenda", so Agenda items lead. A null category throws NullPointerException.
	 */
	private class ComparadorDeTemas implements Comparator<InformativoInfo>{
		
		@Override
		public int compare(InformativoInfo lhs, InformativoInfo rhs) {
			// "Agenda" items come first; two items of one theme compare equal. Case is ignored.
			return Boolean.compare(!lhs.getCategoria().equalsIgnoreCase("Agenda"), !rhs.getCategoria().equalsIgnoreCase("Agenda"));
		}	
	}
	
	/**
	 * Ascending by idInformativo, e.g. ids 7, 3, 5 become 3, 5, 7. Explicit comparisons avoid the
	 * overflow that subtracting ints could cause.
	 */
	private class ComparadorDeDataCrescente implements Comparator<InformativoInfo>{
		
		@Override
		public int compare(InformativoInfo lhs, InformativoInfo rhs) {
			return lhs.getIdInformativo() < rhs.getIdInformativo() ? -1 : lhs.getIdInformativo() > rhs.getIdInformativo() ? 1 : 0;	
		}
	}
	
	/**
	 * Reverse of the ascending comparator: ids 7, 3, 5 become 7, 5, 3.
	 */
	private class ComparadorDeDataDescrescente implements Comparator<InformativoInfo>{
		
		@Override
		public int compare(InformativoInfo lhs, InformativoInfo rhs) {
			return lhs.getIdInformativo() < rhs.getIdInformativo() ? 1 : lhs.getIdInformativo() > rhs.getIdInformativo() ? -1 : 0;	
		}
	}
	
    /**
     * Serves rows from the list reference given at construction; each list load builds a fresh
     * instance.
     */
    private class  ItemAdapter extends BaseAdapter {
		
		ArrayList<InformativoInfo> informativoItens;
		
		public  ItemAdapter (Context context, ArrayList<InformativoInfo> informativoItens ) {
			this.informativoItens =informativoItens;
		}
		
		@Override
		public int getCount() {
			return informativoItens.size();
		}
		
		@Override
		public InformativoInfo getItem(int position) {
			return informativoItens.get(position);
		}
		
		@Override
		public long getItemId(int position) {
			// Position doubles as the row id; onListItemClick looks items up by position and
			// ignores this id.
			return position;
		}
		
		@Override
		public View getView(int position, View covertView, ViewGroup parent) {
			
			TextView txtTitulo;
			ImageView imagemNoticia;
			TextView txtData;
			TextView txtCategoria;
			View v = covertView;
			
			try {
				
				// Uses the enclosing activity's inflater service.
				LayoutInflater vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				
				// Both branches inflate a fresh row and fill it identically, so a recycled view
				// passed in is replaced, not refilled.
				if ( v==null ) {
					
					v = vi.inflate(R.layout.lista_noticias, null);
					
					txtTitulo = (TextView)v.findViewById(R.id.txtNomeVereador);
					imagemNoticia = (ImageView)v.findViewById(R.id.imageView2);
					txtData = (TextView)v.findViewById(R.id.txtDataFormatada);
					txtCategoria = (TextView)v.findViewById(R.id.txtCategoria);
					
					txtTitulo.setTypeface( formataFonte.getTypeFace(getApplicationContext()) );
					txtData.setTypeface( formataFonte.getTypeFace(getApplicationContext()) );
					txtCategoria.setTypeface( formataFonte.getTypeFace(getApplicationContext()) );
					
					InformativoInfo info = informativoItens.get(position);
				
					txtTitulo.setText( info.getTitulo() );
					txtData.setText( info.getDataFormatada() );
					txtCategoria.setText( info.getCategoria() ) ;
					
					// A new ImageLoader per row loads the item's image URL into the row's
					// ImageView.
					ImageLoader imageLoader = new ImageLoader( getApplicationContext() );		
					imageLoader.DisplayImage( info.getUrlImagem() , imagemNoticia);
				}
				else {
					
					v = vi.inflate(R.layout.lista_noticias, null);
					
					txtTitulo =  (TextView)v.findViewById(R.id.txtNomeVereador);
					imagemNoticia = (ImageView)v.findViewById(R.id.imageView2);
					txtData = (TextView)v.findViewById(R.id.txtDataFormatada);
					txtCategoria = (TextView)v.findViewById(R.id.txtCategoria);
					
					txtTitulo.setTypeface( formataFonte.getTypeFace(getApplicationContext()) );
					txtData.setTypeface( formataFonte.getTypeFace(getApplicationContext()) );
					txtCategoria.setTypeface( formataFonte.getTypeFace(getApplicationContext()) );
					
					InformativoInfo info = informativoItens.get(position);
				
					txtTitulo.setText( info.getTitulo() );					
					txtData.setText( info.getDataFormatada() );
					txtCategoria.setText( info.getCategoria() ) ;
					
					ImageLoader imageLoader = new ImageLoader( getApplicationContext() );		
					imageLoader.DisplayImage( info.getUrlImagem() , imagemNoticia);							
				}			
			}
			catch (Exception e) {			
				// On failure the row is still returned, possibly partly filled, and the error text
				// is shown as a toast.
				mensagemToast( "Erro: " + e.getMessage() );
			}
			
			return v;
		}
	}
}
