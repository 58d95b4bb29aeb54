/*
 * Shows the council members of the city passed in by the calling screen as a list of names and
 * photos, and routes the user to the messaging, news, settings and member-detail screens. onCreate
 * builds the intents, binds the views and reads "cidade" and "siglaEstado" from the launching
 * intent's extras. It then starts ListagemAssincrona, which fetches the members off the main
 * thread and installs ItemAdapter. The shared parametrosBundle carries the city data into each
 * screen launched from here, and result codes coming back from those screens are passed up through
 * onActivityResult.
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
import android.widget.TextView;
import android.widget.Toast;

import br.com.rennovel.aplicativo.camara.R;
import br.com.rennovel.aplicativo.camara.clientews.ConsomeWS;
import br.com.rennovel.aplicativo.camara.modelo.VereadorResposta;
import br.com.rennovel.aplicativo.camara.util.FormataFonte;
import br.com.rennovel.aplicativo.camara.util.ImageLoader;

import java.util.ArrayList;

public class ListaVereadores extends ListActivity {

	private ConsomeWS consomeWS = new ConsomeWS();
	private Button btnConfiguracoes;
	private Button btnHome;
	private Intent intentVereadores;
	private Intent intentNoticiasVereadores;
	private TextView txtEnviarMensagens;
	private TextView txtNomeCidade;
	private TextView txtTodasNoticias;
	private TextView txtVoltar;
	private TextView txtVereadores;
	private Intent intentTelaAnterior;
	private Intent intentConfiguracoes;
	private Intent intentTodasNoticias;
	/**
	 * Null until the background load finishes; list clicks read their members from its items.
	 */
	private ItemAdapter adater;
	private ProgressDialog progressDialog;
	/**
	 * Set by the background task; stays null when the web service call throws.
	 */
	private ArrayList<VereadorResposta> listaVereadores;
	private Intent intentDetalhesVereador;
	private String cidade;
	private String siglaEstado;
	/**
	 * Replaced by the launching intent's extras in obtemCidade, and it gains "vereadorDados" when
	 * a row is tapped.
	 */
	private Bundle parametrosBundle = new Bundle();
	private FormataFonte formatarFonte = new FormataFonte();
	/**
	 * Result codes exchanged with child screens and handed back unchanged to the caller of this
	 * screen.
	 */
	private int SAIR_APP = 100;
	private int HOME_APP = 200;
	private int ALTERAR_CIDADE = 300;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.lista_vereadores);
		criarIntents();
		recuperarIDs();
		formatarFonte();
		// obtemCidade sets cidade and siglaEstado as a side effect. It must run before the task
		// below is built, because the task copies both values in its constructor. recuperarIDs
		// must already have run so that txtNomeCidade exists.
		txtNomeCidade.setText(obtemCidade(intentTelaAnterior));

		new ListagemAssincrona(cidade, siglaEstado, consomeWS).execute();

		txtEnviarMensagens.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Resets parametrosBundle to the launching intent's extras, so the message screen
				// receives the city data.
				parametrosBundle = intentTelaAnterior.getExtras();
				intentVereadores.putExtras(parametrosBundle);
				startActivityForResult(intentVereadores, 0);
				// Returning false leaves the touch event unconsumed.
				return false;
			}
		});

		txtTodasNoticias.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				intentTodasNoticias.putExtras(parametrosBundle);
				startActivityForResult(intentTodasNoticias, 0);
				return false;
			}
		});

		txtVoltar.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				finish();
				return false;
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
				// Tells the caller to go back to the home screen, then closes this one.
				setResult(HOME_APP);
				finish();
			}
		});
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);

		// position indexes the adapter's list, which keeps the fetched members in their original
		// order.
		VereadorResposta meuObjeto = adater.items.get(position);

		// Packs the member into one text value. For example, id 7, name Ana and photo x give
		// "{idVereador=7, nomeVereador=Ana, urlFoto=x}". The detail screen receives this under
		// "vereadorDados" together with the city extras.
		String vereadorString = "{idVereador=" + meuObjeto.getIdVereador() + ", nomeVereador="
				+ meuObjeto.getNomeVereador() + ", urlFoto=" + meuObjeto.getUrlFoto() + "}";

		parametrosBundle.putString("vereadorDados", vereadorString);

		intentDetalhesVereador.putExtras(parametrosBundle);
		startActivityForResult(intentDetalhesVereador, 0);
	}

	public void criarIntents() {
		intentDetalhesVereador = new Intent(this, DetalheVereador.class);
		intentVereadores = new Intent(this, SelecionarVereadores.class);
		intentNoticiasVereadores = new Intent(this, NoticiasVereador.class);
		intentTelaAnterior = this.getIntent();
		intentConfiguracoes = new Intent(this, Configuracoes.class);
		intentTodasNoticias = new Intent(this, TodasNoticias.class);
	}

	public void recuperarIDs() {
		txtTodasNoticias = (TextView) findViewById(R.id.txtTodasNoticias);
		txtNomeCidade = (TextView) findViewById(R.id.txtNomeCidade);
		txtEnviarMensagens = (TextView) findViewById(R.id.txtEnviarMensagens);
		txtVoltar = (TextView) findViewById(R.id.txtVoltar);
		txtVereadores = (TextView) findViewById(R.id.txtVeradores);
		btnConfiguracoes = (Button) findViewById(R.id.btnSettings);
		btnHome = (Button) findViewById(R.id.btnHome);
	}

	public void formatarFonte() {
		txtVoltar.setTypeface(formatarFonte.getTypeFace(this));
		txtNomeCidade.setTypeface(formatarFonte.getTypeFace(this));
		txtEnviarMensagens.setTypeface(formatarFonte.getTypeFace(this));
		txtTodasNoticias.setTypeface(formatarFonte.getTypeFace(this));
		txtVereadores.setTypeface(formatarFonte.getTypeFace(this));
	}

	/**
	 * Returns "city, state" for the header; for example, "Curitiba" and "PR" give "Curitiba, PR".
	 * When the intent or its extras are null it returns a fixed not-found message instead. On the
	 * found path it also stores the bundle, the city and the state in the activity's fields. A
	 * missing key comes back as null from Bundle.getString, so the header then reads "null, null".
	 */
	public String obtemCidade(Intent intentTelaAnterior) {
		String resultado = null;
		if (intentTelaAnterior != null) {
			parametrosBundle = intentTelaAnterior.getExtras();
			if (parametrosBundle != null) {
				cidade = parametrosBundle.getString("cidade");
				siglaEstado = parametrosBundle.getString("siglaEstado");
				resultado = parametrosBundle.getString("cidade") + ", "
						+ parametrosBundle.getString("siglaEstado");
			} else {
				resultado = "Não foi possível localizar a cidade.";
			}
		} else {
			resultado = "Não foi possível localizar a cidade.";
		}
		return resultado;
	}

	public void mensagemToast(String mensagem) {
		Toast.makeText(this, mensagem, Toast.LENGTH_LONG).show();
	}

	/**
	 * Backs the list with the fetched members, and getItemId uses the position as the id.
	 */
	private class ItemAdapter extends BaseAdapter {
		ArrayList<VereadorResposta> items;
		String[] itens;

		public ItemAdapter(Context context, ArrayList<VereadorResposta> items, String[] itens) {
			this.items = items;
			this.itens = itens;
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public VereadorResposta getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View covertView, ViewGroup parent) {
			// Both branches bind the name, the font and the photo for this position, whether the
			// row is newly inflated or recycled. This keeps a recycled row from showing an older
			// member. A new ImageLoader is created for each bound row. Any error while binding is
			// shown as a toast, and the view is still returned.
			View v = covertView;
			try {
				if (v == null) {
					LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					v = vi.inflate(R.layout.lista_simples, null);
					TextView txtNomeVereador = (TextView) v.findViewById(R.id.txtNomeVereador);
					ImageView imv2 = (ImageView) v.findViewById(R.id.imageView2);

					VereadorResposta vereadoresResposta = items.get(position);

					txtNomeVereador.setText(vereadoresResposta.getNomeVereador());
					txtNomeVereador.setTypeface(formatarFonte
							.getTypeFace(getApplicationContext()));
					ImageLoader imageLoader = new ImageLoader(getApplicationContext());
					imageLoader.DisplayImage(vereadoresResposta.getUrlFoto(), imv2);
				} else {
					TextView txtNomeVereador = (TextView) v.findViewById(R.id.txtNomeVereador);
					ImageView imv2 = (ImageView) v.findViewById(R.id.imageView2);

					VereadorResposta vereadoresResposta = items.get(position);

					txtNomeVereador.setText(vereadoresResposta.getNomeVereador());
					txtNomeVereador.setTypeface(formatarFonte
							.getTypeFace(getApplicationContext()));
					ImageLoader imageLoader = new ImageLoader(getApplicationContext());
					imageLoader.DisplayImage(vereadoresResposta.getUrlFoto(), imv2);
				}
			} catch (Exception e) {
				mensagemToast("Erro: " + e.getMessage());
			}
			return v;
		}
	}

	/**
	 * Captures city and state at construction. It runs the web service call in doInBackground and
	 * builds the adapter on the main thread in onPostExecute, with a non-cancellable progress
	 * dialog shown in between.
	 */
	private class ListagemAssincrona extends
			AsyncTask<Void, Void, String> {

		private ConsomeWS consomeWS;
		private String cidade;
		private String siglaEstado;

		public ListagemAssincrona(String cidade, String siglaEstado, ConsomeWS consomeWS) {
			this.cidade = cidade;
			this.siglaEstado = siglaEstado;
			this.consomeWS = consomeWS;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = ProgressDialog.show(ListaVereadores.this, "Carregando vereadores...",
					"Por favor, aguarde!", true, false);
		}

		@Override
		protected String doInBackground(Void... params) {
			try {
				// Writes the outer activity's field directly. The method returns null, so the
				// result carries no data.
				listaVereadores = consomeWS.getVereadores(cidade, siglaEstado);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				// When the call failed, listaVereadores is null and the size call below throws.
				// The catch then shows a toast and closes the screen. An empty list yields an
				// empty adapter.
				progressDialog.dismiss();
				int count = 0;
				// Copies the names into an array and the members into a new list, both in the same
				// order.
				String[] itens = new String[listaVereadores.size()];
				ArrayList<VereadorResposta> lista = new ArrayList<VereadorResposta>();
				for (VereadorResposta vereadores : listaVereadores) {
					itens[count] = vereadores.getNomeVereador();
					count++;
					lista.add(vereadores);
				}
				adater = new ItemAdapter(getApplicationContext(), lista, itens);
				setListAdapter(adater);
			} catch (Exception e) {
				e.printStackTrace();
				mensagemToast("Não foi possível obter vereadores!");
				finish();
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// SAIR_APP and HOME_APP pass up the chain unchanged. For ALTERAR_CIDADE, the new city
		// extras from the child's data are copied into the original launching intent, which is
		// returned so the caller gets the changed city. Any other code leaves this screen open.
		if (resultCode == SAIR_APP) {
			setResult(SAIR_APP);
			finish();
		}else if(resultCode == ALTERAR_CIDADE){
			parametrosBundle = data.getExtras();
			intentTelaAnterior.putExtras(parametrosBundle);
			setResult(ALTERAR_CIDADE,intentTelaAnterior);
			finish();
		}else if(resultCode == HOME_APP){
			setResult(HOME_APP);
			finish();
		}
	}
}
