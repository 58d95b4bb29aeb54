/*
 * Lists a chamber's news items, fetched from a web service, and lets the user reorder them by
 * theme or by item id. onCreate binds the views, applies the shared typeface, wires the listeners,
 * reads the city, state and chamber from the launching intent, and then starts a
 * ListagemAssincrona task. That task fetches the list off the main thread, sorts it by the chosen
 * mode and installs a fresh ItemAdapter. Tapping a row opens DetalheNoticia. Result codes returned
 * by child screens are passed back up to the caller, and this screen then finishes.
 */
package br.com.rennovel.aplicativo.camara.cidadao;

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

public class NoticiasCamara extends ListActivity {

	private Intent intentTelaAnterior;
	private Intent intentDetalheNoticia;
	private Intent intentConfiguracoes;
	
	private TextView txtVoltar;
	private TextView txtNomeCidade;
	private TextView txtNomeCamara;
	private TextView txtNoticias;
	private RadioButton radioTema;
	private RadioButton radioData;
	private Button btnConfiguracoes;
	private Button btnHome;

	private String nomeCidade;
	private String siglaEstado;
	private int idCamara;
	/**
	 * Replaced by the launching intent's extras in recuperaBundle, so the settings and detail
	 * screens receive that same bundle, including any keys added when a row is tapped.
	 */
	private Bundle parametrosBundle = new Bundle();
	private FormataFonte formataFonte = new FormataFonte();
	private ConsomeWS consomeWS = new ConsomeWS();
	private ProgressDialog progressDialog;
	private ItemAdapter adapter;
    /**
     * Written by the background task and then sorted in place on the UI thread; the adapter wraps
     * this same list.
     */
    private ArrayList<InformativoInfo> informativoItens = new ArrayList<InformativoInfo>();

	/**
	 * Result codes shared with the other screens: 100 exits the app, 200 returns home, 300 changes
	 * city.
	 */
	private int SAIR_APP = 100;
	private int HOME_APP = 200;
	private int ALTERAR_CIDADE = 300;
	String nomeCamara;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_noticias_camara);
		// The order matters: views must be looked up before fonts and listeners touch them, and
		// the extras must be read before the first fetch uses the city, state and chamber id.
		criarIntents();
		recuperIds();
		formatarFonte();
		defineAcao();
		recuperaBundle();
		lisatagemAssincrona();
	}
	
	private void criarIntents(){
		intentTelaAnterior = getIntent();
		intentDetalheNoticia = new Intent(this.getApplicationContext(), DetalheNoticia.class);
		intentConfiguracoes = new Intent(this.getApplicationContext(), Configuracoes.class);
	}
	
	private void recuperIds(){
		txtVoltar = (TextView) findViewById(R.id.txtVoltar);
		txtNomeCidade = (TextView) findViewById(R.id.txtNomeCidade);
		txtNomeCamara = (TextView) findViewById(R.id.txtNomeCamara);
		txtNoticias = (TextView) findViewById(R.id.txtNoticias);
		radioTema = (RadioButton) findViewById(R.id.radioTema);
		radioData = (RadioButton) findViewById(R.id.radioData);
		btnConfiguracoes = (Button) findViewById(R.id.btnSettings);
		btnHome = (Button) findViewById(R.id.btnHome);
	}
	
	private void formatarFonte(){
		txtVoltar.setTypeface(formataFonte.getTypeFace(this.getApplicationContext()));
		txtNomeCidade.setTypeface(formataFonte.getTypeFace(this.getApplicationContext()));
		txtNomeCamara.setTypeface(formataFonte.getTypeFace(this.getApplicationContext()));
		txtNoticias.setTypeface(formataFonte.getTypeFace(this.getApplicationContext()));
		radioTema.setTypeface(formataFonte.getTypeFace(this.getApplicationContext()));
		radioData.setTypeface(formataFonte.getTypeFace(this.getApplicationContext()));
	}
	
	private void recuperaBundle(){
		// A missing intent or missing extras shows an error toast and closes the screen.
		if (intentTelaAnterior != null) {
			parametrosBundle = intentTelaAnterior.getExtras();
			if (parametrosBundle != null) {			
				nomeCidade = parametrosBundle.getString("cidade");
				siglaEstado = parametrosBundle.getString("siglaEstado");
				idCamara = parametrosBundle.getInt("idCamara");
				txtNomeCidade.setText(nomeCidade + ", " + siglaEstado);
				nomeCamara = parametrosBundle.getString("nomeCamara");
				txtNomeCamara.setText(parametrosBundle.getString("nomeCamara"));
			} else {
				mensagemToast("Um erro ocorreu!Tente novamente");
				finish();
			}
		} else {
			mensagemToast("Um erro ocorreu!Tente novamente");
			finish();
		}
	}
	
	private void lisatagemAssincrona(){
		// Mode 0 is the initial ordering, by idInformativo descending.
		new ListagemAssincrona(idCamara, 0, nomeCidade, siglaEstado, consomeWS).execute();
	}
	
	
	private void defineAcao() {

		txtVoltar.setOnTouchListener(new View.OnTouchListener() {
			// Any touch event on the label, not only a completed tap, closes the screen; returning
			// false leaves the event unconsumed.
			public boolean onTouch(View v, MotionEvent event) {
				finish();
				return false;
			}
		});
		
		btnConfiguracoes.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				intentConfiguracoes.putExtras(parametrosBundle);
				startActivityForResult(intentConfiguracoes, 0);
			}
		});
		
		btnHome.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				setResult(HOME_APP);
				finish();
			}
		});
		
		// Each radio click starts a new task that fetches the list again before sorting: 1 sorts
		// by theme, 2 by ascending id.
		radioTema.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				new ListagemAssincrona(idCamara, 1, nomeCidade, siglaEstado, consomeWS).execute();
			}
		});
		
		radioData.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				new ListagemAssincrona(idCamara, 2, nomeCidade, siglaEstado, consomeWS).execute();
			}
		});
	}
	
	private void mensagemToast(String mensagem) {
		Toast.makeText(this.getApplicationContext(), mensagem,
				Toast.LENGTH_LONG).show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// VERIFICANDO SE O USUARIO QUER SAIR DO APP
		if (resultCode == SAIR_APP) {
			setResult(SAIR_APP);
			finish();
		} else if (resultCode == ALTERAR_CIDADE) {
			// VERIFICANDO SE O USUARIO QUER ALTERAR A CIDADE
			parametrosBundle = data.getExtras();
			intentTelaAnterior.putExtras(parametrosBundle);
			setResult(ALTERAR_CIDADE, intentTelaAnterior);
			finish();
		} else if(resultCode == HOME_APP){
			setResult(HOME_APP);
			finish();
		}
	}
	
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		InformativoInfo i = adapter.getItem(position);
		// The chamber name is stored under the key "nomeVereador" alongside the tapped item's id,
		// in the shared bundle.
		parametrosBundle.putInt("idInformativo", i.getIdInformativo());
		parametrosBundle.putString("nomeVereador", nomeCamara);
		intentDetalheNoticia.putExtras(parametrosBundle);
		startActivityForResult(intentDetalheNoticia, 0);
	}
	
	private class ListagemAssincrona extends AsyncTask<Void, Void, String> {

		private int idCamara;
		private int tipoRadio;
		private String cidade;
		private String siglaEstado;
		private ConsomeWS consomeWS;

		/**
		 * idCamara is stored, but the fetch below queries only by city and state.
		 */
		public ListagemAssincrona(int idCamara, int tipoRadio, String cidade, String siglaEstado,ConsomeWS consomeWS) {
			this.cidade = cidade;
			this.siglaEstado = siglaEstado;
			this.consomeWS = consomeWS;
			this.idCamara = idCamara;
			this.tipoRadio = tipoRadio;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The dialog is indeterminate and not cancelable, so it blocks input until
			// onPostExecute dismisses it.
			progressDialog = ProgressDialog.show(NoticiasCamara.this,
					"Carregando notícias...", "Por favor, aguarde!", true, false);
			
		}

		@Override
		protected String doInBackground(Void... params) {
			try {
				// If the call throws, informativoItens keeps its previous contents. On the first
				// load that is the empty list, so onPostExecute reports no news and closes the
				// screen.
				informativoItens = consomeWS.getInformativoCamaraDetalhe(cidade, siglaEstado);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				// A null result from the service makes size() throw; the catch below turns that
				// into the "could not get news" toast.
				progressDialog.dismiss();
				if (informativoItens.size() > 0) {
					if(tipoRadio == 0){
						Collections.sort(informativoItens, new ComparadorDeDataDescrescente());
						adapter = new ItemAdapter(getApplicationContext(), informativoItens);
						setListAdapter(adapter);
					} else if(tipoRadio == 1){
						Collections.sort(informativoItens, new ComparadorDeTemas());
						adapter = new ItemAdapter(getApplicationContext(), informativoItens);
						setListAdapter(adapter);
					} else if(tipoRadio == 2){
						Collections.sort(informativoItens, new ComparadorDeDataCrescente());
						adapter = new ItemAdapter(getApplicationContext(), informativoItens);
						setListAdapter(adapter);
					}
				} else {
					adapter = new ItemAdapter(getApplicationContext(), informativoItens);
					setListAdapter(adapter);
					mensagemToast("Não há notícias cadastradas!");
					finish();
				}
			} catch (Exception e) {
				e.printStackTrace();
				mensagemToast("Não foi possível obter notícias!");
			}
		}

	}
	
	private class ComparadorDeDataDescrescente implements Comparator<InformativoInfo>{

		@Override
		public int compare(InformativoInfo lhs, InformativoInfo rhs) {
				// Orders by idInformativo, highest first. With ids 3 and 7, compare(3, 7) returns
				// 1, so 7 is listed before 3.
				return lhs.getIdInformativo() < rhs.getIdInformativo() ? 1 : lhs.getIdInformativo() > rhs.getIdInformativo() ? -1 : 0;
		}
		
	}
	
	private class ComparadorDeDataCrescente implements Comparator<InformativoInfo>{

		@Override
		public int compare(InformativoInfo lhs, InformativoInfo rhs) {
				// The mirror of the descending comparator: with ids 3 and 7, compare(3, 7) returns
				// -1, so 3 is listed first.
				return lhs.getIdInformativo() < rhs.getIdInformativo() ? -1 : lhs.getIdInformativo() > rhs.getIdInformativo() ? 1 : 0;
		}
		
	}
	
	private class ComparadorDeTemas implements Comparator<InformativoInfo>{

		@Override
		public int compare(InformativoInfo lhs, InformativoInfo rhs) {
				// "Agenda" items come first; two items of one theme compare equal.
				return Boolean.compare(!lhs.getCategoria().equalsIgnoreCase("Agenda"), !rhs.getCategoria().equalsIgnoreCase("Agenda"));
		}
		
	}
	
	private class ItemAdapter extends BaseAdapter {
		/**
		 * Holds a reference to the activity's list rather than a copy, so sorting that list
		 * reorders the rows too.
		 */
		ArrayList<InformativoInfo> informativoItensAux;

		public ItemAdapter(Context context, ArrayList<InformativoInfo> informativoItensAux) {
			this.informativoItensAux = informativoItensAux;
		}

		@Override
		public int getCount() {
			return informativoItensAux.size();
		}

		@Override
		public InformativoInfo getItem(int position) {
			return informativoItensAux.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View covertView, ViewGroup parent) {
			View v = covertView;
			try {
				if (v == null) {
					// A row is inflated only when the ListView has no recycled view to offer; a
					// reused view is refilled from the item at this position.
					LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					v = vi.inflate(R.layout.lista_noticias, null);
				}
				// Recycled rows are refilled with the item at this position
				TextView post = (TextView) v.findViewById(R.id.txtNomeVereador);
				ImageView imv2 = (ImageView) v.findViewById(R.id.imageView2);
				TextView txtData = (TextView) v.findViewById(R.id.txtDataFormatada);
				TextView txtCategoria = (TextView) v.findViewById(R.id.txtCategoria);
				
				post.setTypeface(formataFonte.getTypeFace(getApplicationContext()));
				txtData.setTypeface(formataFonte.getTypeFace(getApplicationContext()));
				txtCategoria.setTypeface(formataFonte.getTypeFace(getApplicationContext()));
				
				InformativoInfo info = informativoItensAux.get(position);
				post.setText(info.getTitulo());
				txtData.setText(info.getDataFormatada());
				txtCategoria.setText(info.getCategoria());
				
				// A new loader is created for every row bound; it fetches the image from the
				// item's URL into the row's ImageView.
				ImageLoader imageLoader = new ImageLoader(getApplicationContext());
				imageLoader.DisplayImage(info.getUrlImagem(), imv2);
			} catch (Exception e) {
				// A failure while binding shows a toast and still returns the view, which may be
				// partly filled.
				mensagemToast("Erro: " + e.getMessage());
				e.printStackTrace();
			}
			return v;
		}

	}
	
}
