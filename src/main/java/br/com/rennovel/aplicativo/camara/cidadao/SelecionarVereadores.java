package br.com.rennovel.aplicativo.camara.cidadao;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import br.com.rennovel.aplicativo.camara.R;
import br.com.rennovel.aplicativo.camara.clientews.ConsomeWS;
import br.com.rennovel.aplicativo.camara.modelo.VereadorResposta;
import br.com.rennovel.aplicativo.camara.util.FormataFonte;
import br.com.rennovel.aplicativo.camara.util.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class SelecionarVereadores extends ListActivity {
	private ItemAdapter dataAdapter = null;
	private ListView listView;
	private ConsomeWS consomeWS = new ConsomeWS();
	private ArrayList<VereadorResposta> listaVereadores;
	private ArrayAdapter<String> spinnerArray;
	/**
	 * The send button fills this with one string per selected councillor, and onPause empties it.
	 */
	private ArrayList<String> listaVereadoresSelecionados = new ArrayList<String>();
	private AlertDialog.Builder alerta;
	private FormataFonte formataFonte = new FormataFonte();
	private TextView txtNomeCidade, txtVoltar, txtTodasNoticias, txtVereadores,
			txtSelecionarTodos;
	private Button btnEnviarMensagem, btnConfiguracao;
	private CheckBox checkSelecionarTodos;
	private String cidade, siglaEstado;
	private ProgressDialog progressDialog;
	/**
	 * obtemCidade replaces this with the launching intent's extras, which are then forwarded to
	 * the settings, news and message screens.
	 */
	private Bundle parametrosBundle = new Bundle();
	private Intent intentConfiguracoes, intentMensagemVereador, intentTodasNoticias;
	/**
	 * A result code that, like 200 and 300 in onActivityResult, makes this screen pass the result
	 * up and close.
	 */
	private int SAIR_APP = 100;
	private AutoCompleteTextView edtBuscar;
	/**
	 * Names for the search field's dropdown, rebuilt from listaVereadores each time the list
	 * loads.
	 */
	private List<String> listaVereadoresNome = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.selecionar_vereadores);
		criarIntents();
		// The order matters: recuperaIDs must run before formataFonte touches the views.
		// formataFonte sets cidade and siglaEstado through obtemCidade, and ListagemAssincrona
		// copies them in its constructor, so the listing must start after it.
		recuperaIDs();
		formataFonte();
		esconderTeclado(edtBuscar);
		executaListagemAssincrona();
		btnEnviarMensagem();
		checkSelecionarTodos();
		textViewVoltar();
	}

	public void criarIntents() {
		intentMensagemVereador = new Intent(getApplicationContext(),
				EnviarMensagem.class);
		intentConfiguracoes = new Intent(getApplicationContext(),
				Configuracoes.class);
		intentTodasNoticias = new Intent(getApplicationContext(),
				TodasNoticias.class);
	}

	public void executaListagemAssincrona() {
		new ListagemAssincrona(cidade, siglaEstado, consomeWS).execute();
	}

	public void recuperaIDs() {
		txtNomeCidade = (TextView) findViewById(R.id.txtNomeCidade);
		txtVoltar = (TextView) findViewById(R.id.txtVoltar);
		txtTodasNoticias = (TextView) findViewById(R.id.txtTodasNoticias);
		txtVereadores = (TextView) findViewById(R.id.txtVeradores);
		txtSelecionarTodos = (TextView) findViewById(R.id.txtSelecionarTodos);
		btnEnviarMensagem = (Button) findViewById(R.id.btnEnivarMensagem);
		checkSelecionarTodos = (CheckBox) findViewById(R.id.checkSelecionarTodos);
		edtBuscar = (AutoCompleteTextView) findViewById(R.id.edtBusca);
		btnConfiguracao = (Button) findViewById(R.id.btnSettings);
	}

	public void formataFonte() {
		txtNomeCidade.setText(obtemCidade(getIntent()));
		txtNomeCidade.setTypeface(formataFonte.getTypeFace(getApplicationContext()));
		txtVoltar.setTypeface(formataFonte.getTypeFace(getApplicationContext()));
		txtTodasNoticias.setTypeface(formataFonte.getTypeFace(getApplicationContext()));
		txtVereadores.setTypeface(formataFonte.getTypeFace(getApplicationContext()));
		txtSelecionarTodos.setTypeface(formataFonte.getTypeFace(getApplicationContext()));
		btnEnviarMensagem.setTypeface(formataFonte.getTypeFace(getApplicationContext()));
		checkSelecionarTodos.setTypeface(formataFonte.getTypeFace(getApplicationContext()));
		edtBuscar.setTypeface(formataFonte.getTypeFace(getApplicationContext()));
	}

	public void esconderTeclado(EditText editText) {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
	    // Hides any keyboard already shown and sets the window to keep it hidden, so it does not
	    // open by itself when the search field gets focus.
	    imm.hideSoftInputFromWindow(editText.getWindowToken(), InputMethodManager.HIDE_IMPLICIT_ONLY);
	    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	}

	public void mensagemToast(String m) {
		Toast.makeText(getApplicationContext(), m, Toast.LENGTH_LONG).show();
	}

	public void checkSelecionarTodos() {
		checkSelecionarTodos.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Setting the current adapter again makes the list rebuild its rows, so the
				// checkboxes redraw from the flags set below. When a search has narrowed the
				// adapter to one councillor, only that one is changed.
				listView.setAdapter(dataAdapter);
				if (checkSelecionarTodos.isChecked()) {
					for (int i = 0; i < dataAdapter.listaVereador.size(); i++) {
						dataAdapter.listaVereador.get(i).setSelecionado(true);
					}
				} else {
					for (int i = 0; i < dataAdapter.listaVereador.size(); i++) {
						dataAdapter.listaVereador.get(i).setSelecionado(false);
					}
				}
			}
		});
	}

	@SuppressWarnings("deprecation")
	private void btnEnviarMensagem() {
		btnEnviarMensagem.setOnClickListener(new OnClickListener() {
			@SuppressWarnings("static-access")
			@Override
			public void onClick(View v) {
				// The full list, so councillors selected before a search narrowed it are sent too.
				ArrayList<VereadorResposta> vereadores = todosVereadores;
				for (int i = 0; i < vereadores.size(); i++) {
					VereadorResposta vereador = vereadores.get(i);
					if (vereador.isSelecionado()) {
						// Each selected councillor becomes a text such as "{idVereador=7,
						// nomeVereador=Name, urlFoto=url}", and the whole list travels in the
						// bundle under "listaVereadores".
						listaVereadoresSelecionados.add("{"
								+ "idVereador=" + String.valueOf(vereador.getIdVereador()) + ", "
								+ "nomeVereador=" + vereador.getNomeVereador() + ", "
								+ "urlFoto=" + vereador.getUrlFoto() + "}");
					}
				}
				if (listaVereadoresSelecionados.size() > 0) {
					parametrosBundle.putStringArrayList("listaVereadores",listaVereadoresSelecionados);
					intentMensagemVereador.putExtras(parametrosBundle);
					startActivity(intentMensagemVereador);
					// The screen closes after starting the message screen, so going back does not
					// return here.
					finish();
				} else {
					mensagemToast("Selecione no mínimo 1 vereador para enviar uma mensagem.");
				}
			}
		});
		
		btnConfiguracao.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				intentConfiguracoes.putExtras(parametrosBundle);
				// Opened for a result, so its exit codes reach onActivityResult.
				startActivityForResult(intentConfiguracoes, 0);
			}
		});
	}

	private void textViewVoltar() {
		txtVoltar.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Any touch event closes the screen, including the first press.
				finish();
				return false;
			}
		});
		edtBuscar.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {
			}
			@Override
			public void onTextChanged(CharSequence s, int start, int before,int count) {
				for (VereadorResposta v : todosVereadores) {
					if (v.getNomeVereador().equalsIgnoreCase(s.toString())) {
						ArrayList<VereadorResposta> encontrado = new ArrayList<VereadorResposta>();
						encontrado.add(v);
						dataAdapter = new ItemAdapter(getApplicationContext(),R.layout.lista_simples, encontrado);
						listView.setAdapter(dataAdapter);
						break;
					}
				}
				if (edtBuscar.getText().toString().equals("")) {
					dataAdapter = new ItemAdapter(getApplicationContext(), R.layout.lista_simples,todosVereadores);
					listView.setAdapter(dataAdapter);
					listView.invalidateViews();
				}
			}
		});
		txtTodasNoticias.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				intentTodasNoticias.putExtras(parametrosBundle);
				startActivityForResult(intentTodasNoticias, 0);
			}
		});
	}

	/**
	 * Set only in onPostExecute. The search listener and the send button read it, so they depend
	 * on the listing having finished.
	 */
	ArrayList<VereadorResposta> todosVereadores;
	private class ListagemAssincrona extends AsyncTask<Void, Void, String> {

		private String cidade, siglaEstado;
		private ConsomeWS consomeWS;

		public ListagemAssincrona(String cidade, String siglaEstado,ConsomeWS consomeWS) {
			this.cidade = cidade;
			this.siglaEstado = siglaEstado;
			this.consomeWS = consomeWS;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The dialog is indeterminate and not cancelable, so the user waits until
			// onPostExecute dismisses it.
			progressDialog = ProgressDialog.show(SelecionarVereadores.this,"Carregando vereadores...", "Por favor, aguarde!", true, false);
		}

		@Override
		protected String doInBackground(Void... params) {
			try {
				// Runs off the UI thread. If the call throws, the exception is only printed and
				// listaVereadores keeps its earlier value, which is null on the first load.
				listaVereadores = consomeWS.getVereadores(cidade, siglaEstado);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				progressDialog.dismiss();
				listaVereadoresNome.clear();
				// If the web service call failed, listaVereadores is null here, so the loop throws
				// and the catch shows the toast and closes the screen.
				for (VereadorResposta vr : listaVereadores) {
					listaVereadoresNome.add(vr.getNomeVereador());
				}
				initAutoComplete();
				dataAdapter = new ItemAdapter(getApplicationContext(),R.layout.lista_simples, listaVereadores);
				listView = (ListView) findViewById(android.R.id.list);
				listView.setAdapter(dataAdapter);
				// todosVereadores is the full list used by the search field to restore the list
				// when the text is cleared.
				todosVereadores = dataAdapter.listaVereador;
				
			} catch (Exception e) {
				e.printStackTrace();
				mensagemToast("Não foi possível obter vereadores!");
				finish();
			}
		}

	}

	/**
	 * Keeps its own copy of the list in listaVereador, and getView reads rows from that copy. The
	 * items are the same VereadorResposta objects that were passed in.
	 */
	private class ItemAdapter extends ArrayAdapter<VereadorResposta> {

		private Filter filter;

		private ArrayList<VereadorResposta> listaVereador = new ArrayList<VereadorResposta>();

		public ItemAdapter(Context context, int textViewResourceId, ArrayList<VereadorResposta> lista) {
			super(context, textViewResourceId, lista);
			this.listaVereador.addAll(lista);
		}

		private class ViewHolder {
			TextView txtView;
			CheckBox checkBox;
			ImageView imageView;
		}

		/**
		 * One holder field is shared by all rows and is reassigned on every getView call before it
		 * is used.
		 */
		ViewHolder holder = null;

		@Override
		public VereadorResposta getItem(int position) {
			return super.getItem(position);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			checkSelecionarTodos = (CheckBox) findViewById(R.id.checkSelecionarTodos);
			if (convertView == null) {
				LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = vi.inflate(R.layout.list, null);
				holder = new ViewHolder();
				holder.txtView = (TextView) convertView.findViewById(R.id.txtNomeVereador);
				holder.checkBox = (CheckBox) convertView.findViewById(R.id.checkBox1);
				holder.imageView = (ImageView) convertView.findViewById(R.id.imageView2);
				convertView.setTag(holder);
				holder.txtView.setTypeface(formataFonte
						.getTypeFace(getApplicationContext()));
				// The listener reads the councillor from the checkbox tag rather than from a
				// position. A recycled row therefore updates whichever councillor it currently
				// shows.
				holder.checkBox.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						CheckBox cb = (CheckBox) v;
						VereadorResposta vereador = (VereadorResposta) cb.getTag();
						vereador.setSelecionado(cb.isChecked());
					}
				});
			} else {
				holder = (ViewHolder) convertView.getTag();
				holder.txtView = (TextView) convertView.findViewById(R.id.txtNomeVereador);
				holder.checkBox = (CheckBox) convertView.findViewById(R.id.checkBox1);
				holder.imageView = (ImageView) convertView.findViewById(R.id.imageView2);
				convertView.setTag(holder);
				holder.txtView.setTypeface(formataFonte
						.getTypeFace(getApplicationContext()));
				holder.checkBox.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						CheckBox cb = (CheckBox) v;
						VereadorResposta vereador = (VereadorResposta) cb.getTag();
						vereador.setSelecionado(cb.isChecked());
					}
				});
			}

			VereadorResposta vereadoresResposta = listaVereador.get(position);
			holder.txtView.setText(vereadoresResposta.getNomeVereador());
			// setChecked does not fire the click listener, so restoring the box from the flag
			// leaves the flag unchanged. The tag is moved to the current item afterwards.
			holder.checkBox.setChecked(vereadoresResposta.isSelecionado());
			// Each row builds a new ImageLoader to load the photo at urlFoto into the row's image.
			ImageLoader imageLoader = new ImageLoader(getApplicationContext());
			imageLoader.DisplayImage(vereadoresResposta.getUrlFoto(),holder.imageView);

			holder.checkBox.setTag(vereadoresResposta);
			return convertView;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Empties the selected list, so entries built before leaving the screen are not sent again
		// on a later click.
		listaVereadoresSelecionados.clear();
	}

	/**
	 * Also stores cidade and siglaEstado for the listing. With extras "Curitiba" and "PR" it
	 * returns "Curitiba, PR". Without an intent or extras it returns the error text and leaves
	 * both fields null.
	 */
	public String obtemCidade(Intent intentTelaAnterior) {
		String cidadeEstado = "";
		if (intentTelaAnterior != null) {
			parametrosBundle = intentTelaAnterior.getExtras();
			if (parametrosBundle != null) {
				cidade = parametrosBundle.getString("cidade");
				siglaEstado = parametrosBundle.getString("siglaEstado");
				cidadeEstado = parametrosBundle.getString("cidade") + ", "
						+ parametrosBundle.getString("siglaEstado");
				return cidadeEstado;
			} else {
				cidadeEstado = "Não foi possível localizar a cidade.";
			}
		} else {
			cidadeEstado = "Não foi possível localizar a cidade.";
		}
		return cidadeEstado;
	}

	private void initAutoComplete() {
		// Uses the names collected in onPostExecute. Each load calls this again and replaces the
		// previous dropdown adapter.
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,android.R.layout.simple_dropdown_item_1line, listaVereadoresNome);
		edtBuscar.setAdapter(adapter);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Passes SAIR_APP, HOME_APP and ALTERAR_CIDADE (with the new city) up and closes this
		// screen, so each activity in the chain closes in turn.
		if (resultCode == SAIR_APP || resultCode == 200 || resultCode == 300) {
			setResult(resultCode, data);
			finish();
		}
	}

}
