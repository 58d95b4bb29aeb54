/*
 * Shows a list of InformativoInfo items for the idVereador passed in the launching Intent's
 * extras. The items are fetched on a background task from ConsomeWS.getInformativoVereadorDetalhe
 * and sorted in onPostExecute by a mode code: 0 on first load (descending id), 1 for radioTema
 * (category "Agenda" first) and 2 for radioData (ascending id). onCreate must find the views
 * before setting fonts or reading the extras, and must read the extras before the first listing,
 * because each task copies idVereador, cidade and siglaEstado when it is constructed. Each task
 * writes its result into the shared informativoItens field, which a new ItemAdapter then wraps.
 * Tapping a row opens DetalheNoticia, and result codes 100, 200 and 300 from child screens are
 * passed back to the caller.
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
import android.widget.RadioGroup;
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

public class NoticiasVereador extends ListActivity {

	private TextView txtVoltar;
	private TextView txtNomeCidade;
	private TextView txtNomeVereador;
	private TextView txtNoticias;
	private Button btnHome;
	private Button btnConfiguracao;
	private RadioGroup radioGroup;
	private RadioButton radioTema;
	private RadioButton radioData;
	
	private Intent intentTelaAnterior;
	private Intent intentDetalheNoticia;
	private Intent intentConfiguracao;

	/**
	 * Replaced by the launching Intent's extras in recuperaBundle; the same Bundle is later
	 * extended in onListItemClick and sent to the settings and detail screens.
	 */
	private Bundle parametrosBundle = new Bundle();
	private ConsomeWS consomeWS = new ConsomeWS();
	private FormataFonte formataFonte = new FormataFonte();

	private ProgressDialog progressDialog;
	private ItemAdapter adapter;
	
	/**
	 * Result codes matched in onActivityResult and set again with setResult, so a code returned by
	 * a child screen travels on to this screen's caller.
	 */
	private int SAIR_APP = 100;
	private int HOME_APP = 200;
	private int ALTERAR_CIDADE = 300;

	private String cidade;
	private String siglaEstado;
	private String nomeVereador;
	private int idVereador;
	private int idUsuario;
	
	/**
	 * Reassigned wholesale by each background task; an adapter built earlier keeps its own
	 * reference to the previous list.
	 */
	private ArrayList<InformativoInfo> informativoItens = new ArrayList<InformativoInfo>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.noticias_vereador);

		criarIntents();
		recuperarIDs();
		formataFonte();
		recuperaBundle();
		definirAcao();
		executaListagemAssincrona();

	}

	@Override
	protected void onRestart() {
		super.onRestart();
		if (radioTema.isChecked()) {
			executaListagemAssincrona(1);
		}
		if (radioData.isChecked()) {
			executaListagemAssincrona(2);
		}
	}

	private void criarIntents() {
		intentTelaAnterior = getIntent();
		intentDetalheNoticia = new Intent(getApplicationContext(), DetalheNoticia.class);
		intentConfiguracao = new Intent(getApplicationContext(), Configuracoes.class);
	}

	private void recuperarIDs() {
		txtVoltar = (TextView) findViewById(R.id.txtVoltar);
		txtNomeCidade = (TextView) findViewById(R.id.txtNomeCidade);
		txtNomeVereador = (TextView) findViewById(R.id.txtNomeVereador);
		txtNoticias = (TextView) findViewById(R.id.txtNoticias);
		btnHome = (Button) findViewById(R.id.btnHome);
		btnConfiguracao = (Button) findViewById(R.id.btnSettings);
		radioGroup = (RadioGroup) findViewById(R.id.radioGroup);
		radioTema = (RadioButton) findViewById(R.id.radioTema);
		radioData = (RadioButton) findViewById(R.id.radioData);
	}

	private void formataFonte() {
		txtVoltar.setTypeface(formataFonte.getTypeFace(getApplicationContext()));
		txtNomeCidade.setTypeface(formataFonte.getTypeFace(getApplicationContext()));
		txtNomeVereador.setTypeface(formataFonte.getTypeFace(getApplicationContext()));
		txtNoticias.setTypeface(formataFonte.getTypeFace(getApplicationContext()));
		btnHome.setTypeface(formataFonte.getTypeFace(getApplicationContext()));
		btnConfiguracao.setTypeface(formataFonte.getTypeFace(getApplicationContext()));
		radioTema.setTypeface(formataFonte.getTypeFace(getApplicationContext()));
		radioData.setTypeface(formataFonte.getTypeFace(getApplicationContext()));
	}	


	/**
	 * The values read here feed the header texts and every ListagemAssincrona built afterwards.
	 * finish() only schedules closing, so onCreate still runs definirAcao and the first listing
	 * with the default zero and null values.
	 */
	private void recuperaBundle() {
		if (intentTelaAnterior != null) {
			parametrosBundle = intentTelaAnterior.getExtras();

			if (parametrosBundle != null) {

				cidade = parametrosBundle.getString("cidade");
				siglaEstado = parametrosBundle.getString("siglaEstado");
				idVereador = parametrosBundle.getInt("idVereador");
				idUsuario = parametrosBundle.getInt("idUsuarioCidadeLicenciada");
				nomeVereador = parametrosBundle.getString("nomeVereador");

				txtNomeCidade.setText(cidade + ", " + siglaEstado);
				txtNomeVereador.setText(parametrosBundle.getString("nomeVereador"));
				
			} else {
				mensagemToast("Um erro ocorreu!Tente novamente");
				finish();
			}

		} else {
			mensagemToast("Um erro ocorreu!Tente novamente");
			finish();
		}
	}

	private void definirAcao() {
		// Any touch event, not just a completed tap, closes the screen; returning false leaves the
		// event unconsumed.
		txtVoltar.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				finish();
				return false;
			}
		});

		btnConfiguracao.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Passes the current extras on, including any keys added by earlier row taps; the
				// outcome arrives in onActivityResult.
				intentConfiguracao.putExtras(parametrosBundle);
				startActivityForResult(intentConfiguracao,0);
			}
		});

		btnHome.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v) {
				setResult(HOME_APP);
				finish();
			}
		});
		
		radioTema.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				new ListagemAssincrona(idVereador, 1, cidade, siglaEstado, consomeWS).execute();

			}
		});

		radioData.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				new ListagemAssincrona(idVereador, 2, cidade, siglaEstado, consomeWS).execute();

			}
		});

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
			if(resultCode == SAIR_APP)
			{
				setResult(SAIR_APP);
				finish();
			}
			else if(resultCode == ALTERAR_CIDADE)
			{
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

	/**
	 * Mode 0 is the first-load order: newest id first, plus a toast when the list comes back
	 * empty.
	 */
	private void executaListagemAssincrona() {
		new ListagemAssincrona(idVereador, 0, cidade, siglaEstado, consomeWS).execute();
	}

	private void executaListagemAssincrona(int tipoExecucao) {
		new ListagemAssincrona(idVereador, tipoExecucao, cidade, siglaEstado, consomeWS).execute();
	}

	/**
	 * Runs one fetch and then rebuilds the list. The constructor arguments are copies taken at
	 * creation, so later changes to the activity's fields don't affect a task already running.
	 */
	private class ListagemAssincrona extends AsyncTask<Void, Void, String> {

		private int idVereador;
		private String cidade;
		private String siglaEstado;
		private int codRadio;

		private ConsomeWS consomeWS;

		public ListagemAssincrona(int idVereador, int codRadio, String cidade, String siglaEstado,
				ConsomeWS consomeWS) {
			this.cidade = cidade;
			this.siglaEstado = siglaEstado;
			this.consomeWS = consomeWS;
			this.idVereador = idVereador;
			this.codRadio = codRadio;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			// The dialog is indeterminate and cannot be cancelled, and it is stored in the
			// activity field that onPostExecute dismisses.
			progressDialog = ProgressDialog.show(NoticiasVereador.this, "Carregando notícias...", "Por favor, aguarde!",
					true, false);
		}

		@Override
		protected String doInBackground(Void... params) {

			// If the call throws, informativoItens is not reassigned, so onPostExecute re-sorts
			// whatever list was already there. The String result is always null and is not used.
			try {
				informativoItens = consomeWS.getInformativoVereadorDetalhe(idVereador, cidade,
						siglaEstado);

			} catch (Exception e) {

				e.printStackTrace();

			}

			return null;
		}

		@Override
		protected void onPostExecute(String result) {

			// If the service returned null, Collections.sort throws a NullPointerException, which
			// the catch below turns into a toast. Collections.sort is stable, so items that
			// compare equal keep the order the service returned.
			try {

				progressDialog.dismiss();

				if (codRadio == 1) {

					Collections.sort(informativoItens, new ComparadorDeTemas());
					adapter = new ItemAdapter(getApplicationContext(), informativoItens);
					setListAdapter(adapter);

				}

				else if (codRadio == 2) {

					Collections.sort(informativoItens, new ComparadorDeDataCrescente());
					adapter = new ItemAdapter(getApplicationContext(), informativoItens);
					setListAdapter(adapter);

				}

				else {

					// An empty list still gets a fresh adapter, so any earlier rows are cleared
					// before the toast appears.
					if (informativoItens.size() > 0) {

						Collections.sort(informativoItens, new ComparadorDeDataDescrescente());
						adapter = new ItemAdapter(getApplicationContext(), informativoItens);
						setListAdapter(adapter);

					} else {
						Collections.sort(informativoItens, new ComparadorDeDataDescrescente());
						adapter = new ItemAdapter(getApplicationContext(), informativoItens);
						setListAdapter(adapter);
						mensagemToast("O vereador " + nomeVereador + " não possui notícias!");

					}

				}

			} catch (Exception e) {

				e.printStackTrace();
				mensagemToast("Não foi possível obter notícias!");

			}

		}

	}

	private class ItemAdapter extends BaseAdapter {
		/**
		 * Keeps a reference to the given list rather than a copy; getItemId is simply the
		 * position.
		 */
		public ItemAdapter(Context context, ArrayList<InformativoInfo> informativoItens) {
			this.informativoItens = informativoItens;
		}

		@Override
		public int getCount() {
			return this.informativoItens.size();
		}

		@Override
		public InformativoInfo getItem(int position) {
			return this.informativoItens.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		ArrayList<InformativoInfo> informativoItens;

		@Override
		public View getView(int position, View covertView, ViewGroup parent) {

			// Each call inflates a new row from lista_noticias rather than reusing covertView, and
			// creates a new ImageLoader to load the item's image URL into imageView2.
			View v = covertView;

			try {

				LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = inflater.inflate(R.layout.lista_noticias, null);

				if (v != null) {
					TextView post = (TextView) v.findViewById(R.id.txtNomeVereador);

					ImageView imv2 = (ImageView) v.findViewById(R.id.imageView2);

					TextView txtData = (TextView) v.findViewById(R.id.txtDataFormatada);
					TextView txtCategoria = (TextView) v.findViewById(R.id.txtCategoria);

					post.setTypeface(formataFonte.getTypeFace(getApplicationContext()));
					txtData.setTypeface(formataFonte.getTypeFace(getApplicationContext()));
					txtCategoria.setTypeface(formataFonte.getTypeFace(getApplicationContext()));

					InformativoInfo info = this.informativoItens.get(position);

					post.setText(info.getTitulo());
					txtData.setText(info.getDataFormatada());
					txtCategoria.setText(info.getCategoria());

					ImageLoader imageLoader = new ImageLoader(getApplicationContext());
					imageLoader.DisplayImage(info.getUrlImagem(), imv2);
					
				} else {
					TextView post = (TextView) v.findViewById(R.id.txtNomeVereador);
					ImageView imv2 = (ImageView) v.findViewById(R.id.imageView2);
					TextView txtData = (TextView) v.findViewById(R.id.txtDataFormatada);
					TextView txtCategoria = (TextView) v.findViewById(R.id.txtCategoria);

					post.setTypeface(formataFonte.getTypeFace(getApplicationContext()));
					txtData.setTypeface(formataFonte.getTypeFace(getApplicationContext()));
					txtCategoria.setTypeface(formataFonte.getTypeFace(getApplicationContext()));

					InformativoInfo info = this.informativoItens.get(position);

					post.setText(info.getTitulo());
					txtData.setText(info.getDataFormatada());
					txtCategoria.setText(info.getCategoria());

					ImageLoader imageLoader = new ImageLoader(getApplicationContext());
					imageLoader.DisplayImage(info.getUrlImagem(), imv2);
				}

			} catch (Exception e) {
				// Any binding error is shown as a toast with the exception message, and v is still
				// returned.
				mensagemToast("Erro: " + e.getMessage());
			}

			return v;

		}

	}

	/**
	 * "Agenda" items come first; two items of one theme compare equal. A null category throws,
	 * and onPostExecute catches it.
	 */
	private class ComparadorDeTemas implements Comparator<InformativoInfo> {

		@Override
		public int compare(InformativoInfo lhs, InformativoInfo rhs) {

			// Boolean.compare orders false before true, and the value is negated, so an "Agenda"
			// item (false) sorts first. For example, categories Obras, Agenda, Saude become
			// Agenda, Obras, Saude.
			return Boolean.compare(!lhs.getCategoria().equalsIgnoreCase("Agenda"), !rhs.getCategoria().equalsIgnoreCase("Agenda"));
		}
	}

	private class ComparadorDeDataCrescente implements Comparator<InformativoInfo> {

		@Override
		public int compare(InformativoInfo lhs, InformativoInfo rhs) {

			// Orders by getIdInformativo ascending; for example, ids 9, 5 and 7 become 5, 7 and 9.
			// No date field is read.
			return lhs.getIdInformativo() < rhs.getIdInformativo() ? -1
					: lhs.getIdInformativo() > rhs.getIdInformativo() ? 1 : 0;
		}
	}

	private class ComparadorDeDataDescrescente implements Comparator<InformativoInfo> {

		@Override
		public int compare(InformativoInfo lhs, InformativoInfo rhs) {

			// The reverse of the ascending comparator: ids 9, 5 and 7 become 9, 7 and 5.
			return lhs.getIdInformativo() < rhs.getIdInformativo() ? 1
					: lhs.getIdInformativo() > rhs.getIdInformativo() ? -1 : 0;
		}
	}

	private void mensagemToast(String mensagem) {
		// Uses the application context, so it can be called from the task callbacks and the
		// adapter alike.
		Toast toast = Toast.makeText(getApplicationContext(), mensagem, Toast.LENGTH_LONG);
		toast.show();
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);

		InformativoInfo i = adapter.getItem(position);
		// These keys are written into the Bundle received from the caller, so each tap overwrites
		// the previous values, and they also travel with later settings requests.
		parametrosBundle.putInt("idInformativo", i.getIdInformativo());
		parametrosBundle.putInt("idUsuario", idUsuario);
		parametrosBundle.putInt("tipoParlamentar", 1);
		intentDetalheNoticia.putExtras(parametrosBundle);
		startActivityForResult(intentDetalheNoticia, 0);
	}

}
