/*
 * Shows the messages a parliamentarian has received in one city and lets the user filter them into
 * answered or unanswered ones, or sort them all by date. Settings come from the launching intent's
 * extras, and the screen closes at once unless they grant message permission. Each filter choice
 * starts a ListagemAssincrona that fetches the full list from ConsomeWS off the main thread and
 * filters it into a shared field; a fresh ItemAdapter is then built on the main thread.
 * tipoListaAtual remembers the last filter for onRestart and for the detail screen. Result codes
 * from child screens are passed back to the caller, except a sent-message code, which reloads the
 * current list.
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
import android.widget.TextView;
import android.widget.Toast;

import br.com.rennovel.aplicativo.camara.R;
import br.com.rennovel.aplicativo.camara.cidadao.Configuracoes;
import br.com.rennovel.aplicativo.camara.clientews.ConsomeWS;
import br.com.rennovel.aplicativo.camara.modelo.MensagemInfo;
import br.com.rennovel.aplicativo.camara.util.FormataFonte;
import br.com.rennovel.aplicativo.camara.util.ImageLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class ListaMensagemParlamentar extends ListActivity {

	private TextView txtVoltar;
	private TextView txtNomeCidade;
	private TextView txtNomeParlamentar;
	private TextView txtMensagens;
	private RadioButton radioRespondida;
	private RadioButton radioNaoRespondida;
	private RadioButton radioData;
	private ArrayList<MensagemInfo> listaMensagemInfo;
	private ItemAdapter adapter;
	private String nomeCidade;
	private String siglaEstado;
	private String nomeParlamentar;
	private Button btnHome;
	private Button btnConfiguracao;
	private Intent intentAnterior;
	private Intent intentMensagemDetalhe;
	private int idParlamentar;
	private ProgressDialog progressDialog;
	/**
	 * Stays false when the launching intent has no extras, so verificarPermissao then closes the
	 * screen.
	 */
	private boolean permissaoMensagem = false;
	private int tipoParlamentar;
	private Bundle parametrosBundle = new Bundle();
	private FormataFonte formataFonte = new FormataFonte();
	private Intent intentConfiguracao;
	private ConsomeWS consomeWS = new ConsomeWS();
	private MensagemInfo mInfo;
	private ArrayList <MensagemInfo> listaMensagemRespondida = new ArrayList<MensagemInfo>();
	private ArrayList <MensagemInfo> listaMensagemNaoRespondida = new ArrayList<MensagemInfo>();
	/**
	 * Result codes shared with the child screens and with the caller; onActivityResult compares
	 * against these same values.
	 */
	private int SAIR_APP = 100;
	private int HOME_APP = 200;
	private int ALTERAR_CIDADE = 300;
	private int MENSAGEM_ENVIADA = 500;
	private boolean isRespondida = false;
	/**
	 * Last filter requested: 1 answered, 2 unanswered, 3 by date, 0 for the full list. It stays 0
	 * until the first background load writes it.
	 */
	private int tipoListaAtual;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mensagem_parlamentar);
		// The order matters: views must be found before fonts and extras are applied to them, and
		// the permission check needs the flag read from the extras.
		criarIntet();
		recuperID();
		formatarFonte();
		recuperarBundle();
		definirAcao();
		verificarPermissao();
		// The first load shows the unanswered list (tipoLista 2), which is why the matching radio
		// button is what the user sees checked on entry. A closing screen lists nothing.
		if (!isFinishing()) {
			new ListagemAssincrona(idParlamentar, tipoParlamentar,2,nomeCidade , siglaEstado,consomeWS).execute();
		}
		
	}

	/**
	 * The detail and settings intents are built once and reused, so each launch adds extras on top
	 * of the previous ones.
	 */
	private void criarIntet() {
		intentAnterior = getIntent();
		intentMensagemDetalhe = new Intent(this, MensagemDetalheParlamentarNew.class);
		intentConfiguracao = new Intent(this, Configuracoes.class);
		
	}
	@Override
	protected void onRestart() {
		super.onRestart();
		// Restores the radio selection from the last filter loaded; with 0 (nothing loaded yet)
		// all three are cleared.
		if(tipoListaAtual == 1){
			radioRespondida.setChecked(true);
		}else if(tipoListaAtual == 2){
			radioNaoRespondida.setChecked(true);
		}else if(tipoListaAtual == 3){
			radioData.setChecked(true);
		}else{
			radioData.setChecked(false);
			radioRespondida.setChecked(false);
			radioNaoRespondida.setChecked(false);
		}
		
		
		
		
	}

	private void recuperID() {
		txtVoltar = (TextView)findViewById(R.id.txtVoltar);
		txtNomeCidade = (TextView)findViewById(R.id.txtNomeCidade);
		txtMensagens = (TextView)findViewById(R.id.txtMensagens);
		txtNomeParlamentar = (TextView) findViewById(R.id.txtNomeParlamentar);
		radioRespondida = (RadioButton)findViewById(R.id.radioRespondida);
		radioNaoRespondida = (RadioButton)findViewById(R.id.radioNaoRespondida);
		radioData = (RadioButton)findViewById(R.id.radioData);
		btnHome = (Button)findViewById(R.id.btnHome);
		btnConfiguracao = (Button)findViewById(R.id.btnSettings);
		
	}

	/**
	 * Replaces the default empty bundle with the caller's extras, which later go on to the
	 * settings and detail screens.
	 */
	private void recuperarBundle() {
		if(intentAnterior != null){
			parametrosBundle = intentAnterior.getExtras();
			if(parametrosBundle != null){
				nomeCidade = parametrosBundle.getString("cidade");
				siglaEstado = parametrosBundle.getString("siglaEstado");
				nomeParlamentar = parametrosBundle.getString("nomeParlamentar");
				permissaoMensagem = parametrosBundle.getBoolean("permissaoMensagem");
				idParlamentar = parametrosBundle.getInt("idParlamentar");
				tipoParlamentar = parametrosBundle.getInt("tipoParlamentar");
				txtNomeCidade.setText(nomeCidade + ", "+siglaEstado);
				txtNomeParlamentar.setText(nomeParlamentar);
			}
				
		}
		
	}

	private void formatarFonte() {
		txtVoltar.setTypeface(formataFonte.getTypeFace(getApplicationContext()));
		txtNomeCidade.setTypeface(formataFonte.getTypeFace(getApplicationContext()));
		txtMensagens.setTypeface(formataFonte.getTypeFace(getApplicationContext()));
		txtNomeParlamentar.setTypeface(formataFonte.getTypeFace(getApplicationContext()));
		radioRespondida.setTypeface(formataFonte.getTypeFace(getApplicationContext()));
		radioNaoRespondida.setTypeface(formataFonte.getTypeFace(getApplicationContext()));
		radioData.setTypeface(formataFonte.getTypeFace(getApplicationContext()));
	}

	private void definirAcao() {
		// Runs on the first touch event, normally the press, and returns false so the view still
		// gets the event.
		txtVoltar.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				finish();
				return false;
			}
		});
		
		btnHome.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Tells the caller to go home as well, which onActivityResult also does when a
				// child screen returns HOME_APP.
				setResult(HOME_APP);
				finish();
				
			}
		});
		
		btnConfiguracao.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The settings screen gets the same city and parliamentarian extras; its result
				// code comes back through onActivityResult.
				intentConfiguracao.putExtras(parametrosBundle);
				startActivityForResult(intentConfiguracao, 0);
				
			}
		});
		radioRespondida.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				radioRespondida.setChecked(true);
				// Every click starts a new fetch, even if this filter is already shown.
				new ListagemAssincrona(idParlamentar, tipoParlamentar,1,nomeCidade , siglaEstado,consomeWS).execute();
				
			}
		});
		radioNaoRespondida.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				radioNaoRespondida.setChecked(true);
				new ListagemAssincrona(idParlamentar, tipoParlamentar,2,nomeCidade , siglaEstado,consomeWS).execute();
				
			}
		});
		radioData.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				radioData.setChecked(true);
				new ListagemAssincrona(idParlamentar, tipoParlamentar,3,nomeCidade , siglaEstado,consomeWS).execute();
				
			}
		});
		
		
		
	}
	/**
	 * Shows the toast and finishes, but onCreate still continues; the isFinishing check there
	 * stops the load.
	 */
	private void verificarPermissao() {
		if(!permissaoMensagem){
			mensagemToast("Usuário não possui permissão para utilizar o menu Mensagem!");
			finish();
		}
		
	}

	private void mensagemToast(String mensagem) {
		Toast toast =  Toast.makeText(getApplicationContext(), mensagem,  Toast.LENGTH_LONG);
		toast.show();
		
	}
	
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		// The position indexes the adapter's own list, which is the filtered or sorted one, so the
		// row and the message match.
		mInfo = adapter.getItem(position);
		// These keys are written into the shared bundle, so each click overwrites the previous
		// message's values while keeping the caller's extras.
		parametrosBundle.putInt("idMensagem", mInfo.getIdMensagem());
		parametrosBundle.putInt("tipo", mInfo.getTipo());
		parametrosBundle.putInt("id", mInfo.getId());
		parametrosBundle.putInt("tipoLista", tipoListaAtual);
		parametrosBundle.putBoolean("isRespondida", mInfo.isRespondida());
		parametrosBundle.putString("dataFormatada", mInfo.getDataFormatada());
		intentMensagemDetalhe.putExtras(parametrosBundle);
		startActivityForResult(intentMensagemDetalhe, 0);
		
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Exit, home and change-city results close this screen and pass the same code up, so the
		// whole stack unwinds to the screen that handles it.
		if(resultCode == SAIR_APP){
			setResult(SAIR_APP);
			finish();
			
		}else if(resultCode == ALTERAR_CIDADE){
			// The new city extras from the child replace this screen's bundle and go back to the
			// caller on the original intent.
			parametrosBundle = data.getExtras();
			intentAnterior.putExtras(parametrosBundle);
			setResult(ALTERAR_CIDADE, intentAnterior);
			finish();
			
		}else if(resultCode == HOME_APP){
			setResult(HOME_APP);
			finish();
		}else if (resultCode == MENSAGEM_ENVIADA){
			// After a message is sent, the current filter is fetched again so that its answered
			// state is up to date.
			new ListagemAssincrona(idParlamentar, tipoParlamentar,tipoListaAtual,nomeCidade , siglaEstado,consomeWS).execute();
		}
		
		
	}
	/**
	 * Copies the query values when it is built, but writes its results into the activity's fields.
	 * doInBackground fills them and onPostExecute reads them to pick the adapter.
	 */
	private class ListagemAssincrona extends AsyncTask<Void, Void, String>{
		private int idParlamentar;
		private int tipoParlamentar;
		private String nomeCidade;
		private String siglaEstado;
		private int tipoLista;
		private ConsomeWS consomeWS;

		public ListagemAssincrona(int idParalamentar, int tipoParlamentar, 
				int tipoLista,String nomeCidade , String siglaEstado, ConsomeWS consomeWS){
			this.idParlamentar = idParalamentar;
			this.tipoParlamentar = tipoParlamentar;
			this.nomeCidade = nomeCidade;
			this.siglaEstado = siglaEstado;
			this.consomeWS = consomeWS;
			this.tipoLista = tipoLista;
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Indeterminate and not cancelable, so the user cannot dismiss it; only onPostExecute
			// closes it.
			progressDialog =  ProgressDialog.show(ListaMensagemParlamentar.this, "Carregando mensagens...", "Por favor, aguarde!",true,false);
			
		}
		
		@Override
		protected String doInBackground(Void... params) {
		    try {
		    	// Written on the background thread before the fetch, so it changes even if the
		    	// fetch fails.
		    	tipoListaAtual = tipoLista;
				// Every branch fetches the full list; they differ only in which filtered list is
				// rebuilt.
				if(tipoLista == 0){
					listaMensagemInfo = consomeWS.listaMensagem(idParlamentar,tipoParlamentar, nomeCidade, siglaEstado);
				}else if(tipoLista == 1){
					listaMensagemInfo = consomeWS.listaMensagem(idParlamentar,tipoParlamentar, nomeCidade, siglaEstado);
					// A new list, so the one the shown adapter holds is not changed from this thread.
					listaMensagemRespondida = new ArrayList<MensagemInfo>();
					for(MensagemInfo mInfo: listaMensagemInfo){
						if(mInfo.isRespondida())
							listaMensagemRespondida.add(mInfo);
					}
				}else{
					// Any value other than 0 or 1 lands here, including 3; for 3 the unanswered
					// list is built, but onPostExecute shows the full list sorted instead.
					listaMensagemInfo = consomeWS.listaMensagem(idParlamentar,tipoParlamentar, nomeCidade, siglaEstado);
					// A new list, so the one the shown adapter holds is not changed from this thread.
					listaMensagemNaoRespondida = new ArrayList<MensagemInfo>();
					for(MensagemInfo mInfo: listaMensagemInfo){
						if(!mInfo.isRespondida())
							listaMensagemNaoRespondida.add(mInfo);
					}
				}
		
				
			} catch (Exception e) {
				// Fetch errors are only printed. On a first load listaMensagemInfo is still null,
				// so size() in onPostExecute throws and the catch there shows the error toast and
				// closes the screen.
				e.printStackTrace();
			}
			return null;
			
		}
		
		@Override
		protected void onPostExecute(String result) {
			try {
				progressDialog.dismiss();
				if(tipoLista == 0){
					// Emptiness is tested on the full list, not on the filtered one.
					if(listaMensagemInfo.size() >0 ){
						adapter = new ItemAdapter(getApplicationContext(), listaMensagemInfo);
						setListAdapter(adapter);
					}else{
						mensagemToast("Não há mensagens recebidas!");
						finish();
					}
					
				}else if(tipoLista == 1){
					
					// For example, with three messages all unanswered, choosing answered passes
					// this check with size 3 and shows an adapter with zero rows instead of
					// closing.
					if(listaMensagemInfo.size() >0 ){
						adapter = new ItemAdapter(getApplicationContext(), listaMensagemRespondida);
						setListAdapter(adapter);
					}else{
						mensagemToast("Não há mensagens recebidas!");
						finish();
					}
					
				}else if(tipoLista == 2){
					if(listaMensagemInfo.size() >0 ){
						adapter = new ItemAdapter(getApplicationContext(), listaMensagemNaoRespondida);
						setListAdapter(adapter);
					}else{
						mensagemToast("Não há mensagens recebidas!");
					    finish();
					}
					
				}else if(tipoLista == 3){
					if(listaMensagemInfo.size() >0 ){
						// Sorts the shared full list in place, so its order stays by date for
						// later loads until the next fetch replaces it.
						Collections.sort(listaMensagemInfo, new ComparadorDeData());
						adapter = new ItemAdapter(getApplicationContext(), listaMensagemInfo);
						setListAdapter(adapter);
					}else{
						mensagemToast("Não há mensagens recebidas!");
						finish();
					}
				}
					
			} catch (Exception e) {
			    // Also reached when a date does not parse as a number during the sort, since the
			    // NumberFormatException comes up through Collections.sort.
			    progressDialog.dismiss();
				e.printStackTrace();
				mensagemToast("Não foi possível obter mensagens!");
				finish();
			}
		}
		
	}
	/**
	 * Holds a reference to the list it is given, without copying it; each load builds a new
	 * adapter rather than changing this one.
	 */
	private class ItemAdapter extends BaseAdapter{
		
		ArrayList<MensagemInfo> listaMensagemInfo;

		public ItemAdapter(Context context,ArrayList<MensagemInfo> listaMensagemInfo){
			this.listaMensagemInfo = listaMensagemInfo;
		}
		
		@Override
		public int getCount() {
		
			return listaMensagemInfo.size();
		}

		@Override
		public MensagemInfo getItem(int position) {
			
			return listaMensagemInfo.get(position);
		}

		@Override
		public long getItemId(int position) {
			
			// The row position is the id, so onListItemClick's id argument is the same as its
			// position.
			return position;
		}

		@Override
		public View getView(int position, View covertView, ViewGroup parent) {
			View v = covertView;
			String respondidaTexto;
			try {
				LayoutInflater vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				MensagemInfo mensagemInfo = listaMensagemInfo.get(position);
				TextView txtNomeVereador, txtData, txtCategoria,txtRespondida;
				ImageView imv2;
				// A new ImageLoader is created for every row that is drawn.
				ImageLoader imageLoader = new ImageLoader(getApplicationContext());
				
				// Fonts are set only when a row is first inflated; recycled rows keep them, so
				// only the texts and the photo are bound again below.
				if(v==null){	
					v = vi.inflate(R.layout.lista_mensagens, null);
					txtNomeVereador = (TextView)v.findViewById(R.id.txtNomeVereador);
					imv2 = (ImageView)v.findViewById(R.id.imageView2);
					txtData = (TextView)v.findViewById(R.id.txtDataFormatada);
					txtCategoria = (TextView)v.findViewById(R.id.txtCategoria);
					txtRespondida = (TextView)v.findViewById(R.id.txtRespondida);
					txtNomeVereador.setTypeface(formataFonte.getTypeFace(getApplicationContext()));
					txtData.setTypeface(formataFonte.getTypeFace(getApplicationContext()));
					txtCategoria.setTypeface(formataFonte.getTypeFace(getApplicationContext()));
					txtRespondida.setTypeface(formataFonte.getTypeFace(getApplicationContext()));
					if(mensagemInfo.isRespondida()){
						respondidaTexto = "Respondida: Sim";
					}else{
						respondidaTexto = "Respondida: Não";
					}
				    txtNomeVereador.setText(mensagemInfo.getTitulo());  
				    txtData.setText(mensagemInfo.getDataFormatada());
				    txtCategoria.setText(mensagemInfo.getNome());
				    txtRespondida.setText(respondidaTexto);
				    imageLoader.DisplayImage(mensagemInfo.getUrlFoto(),imv2);
				    
				    
				}else{
					// A recycled row may still show another message, so every field is
					// overwritten, including the answered label.
					txtNomeVereador = (TextView)v.findViewById(R.id.txtNomeVereador);
					imv2 = (ImageView)v.findViewById(R.id.imageView2);
					txtData = (TextView)v.findViewById(R.id.txtDataFormatada);
					txtCategoria = (TextView)v.findViewById(R.id.txtCategoria);
					txtRespondida = (TextView)v.findViewById(R.id.txtRespondida);
					if(mensagemInfo.isRespondida()){
						respondidaTexto = "Respondida: Sim";
					}else{
						respondidaTexto = "Respondida: Não";
					}
				    txtNomeVereador.setText(mensagemInfo.getTitulo());  
				    txtData.setText(mensagemInfo.getDataFormatada());
				    txtCategoria.setText(mensagemInfo.getNome());
				    txtRespondida.setText(respondidaTexto);
				    imageLoader.DisplayImage(mensagemInfo.getUrlFoto(),imv2);
				}	
			} catch (Exception e) {
				e.printStackTrace();
			}
		   return v;
		  }	
	}
	// Ordena da mensagem mais recente para a mais antiga
	private class ComparadorDeData implements Comparator<MensagemInfo> {

		@Override
		public int compare(MensagemInfo lhs, MensagemInfo rhs) {

			// Dates are parsed as numbers each time, and the larger comes first; with lhs 200 and
			// rhs 100 the result is -1, so the newer message sorts ahead.
			if(Long.parseLong(lhs.getData()) < Long.parseLong(rhs.getData())) {
				return 1;
			} else if(Long.parseLong(lhs.getData()) > Long.parseLong(rhs.getData())) {
				return -1;
			} else {
				return 0;
			}
		}
	}
}
