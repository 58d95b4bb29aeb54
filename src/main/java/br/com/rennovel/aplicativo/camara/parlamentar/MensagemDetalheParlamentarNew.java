/*
 * Shows the detail of one message sent to a parliamentarian and lets the user reply, view the
 * reply, view attachments or see the message's location on a map. onCreate binds the views, wires
 * the listeners, reads the caller's extras and then starts a background task that loads the
 * message from the web service and fills the fields, up to three thumbnails and an attachment
 * count. The shared parametrosBundle is mutated and attached to every child screen it launches.
 * Result codes returned by child screens are passed back to the caller by finishing with the same
 * code.
 */
package br.com.rennovel.aplicativo.camara.parlamentar;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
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
import br.com.rennovel.aplicativo.camara.cidadao.Configuracoes;
import br.com.rennovel.aplicativo.camara.clientews.ConsomeWS;
import br.com.rennovel.aplicativo.camara.modelo.MensagemMidia;
import br.com.rennovel.aplicativo.camara.modelo.VisualizarMensagem;
import br.com.rennovel.aplicativo.camara.util.FormataFonte;
import br.com.rennovel.aplicativo.camara.util.GPSTracker;
import br.com.rennovel.aplicativo.camara.util.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class MensagemDetalheParlamentarNew extends Activity {

	private TextView txtVoltar;
	private TextView txtNomeCidade;
	private TextView txtMensagem;

	private EditText edtNomeDestinario;
	private EditText edtCategoria;
	private EditText edtTitulo;
	private EditText edtMensagem;

	private Button btnResponder;

	private Button btnConfiguracoes;
	private Button btnHome;
	private Button btnGPS;
	private Button btnImagens;

	private TextView txtTotalImagensAnexo;

	// Imagens
	private ImageView imagem1;
	private ImageView imagem2;
	private ImageView imagem3;

	private FormataFonte formataFonte;
	private VisualizarMensagem visualizarMensagem;

	private Bundle parametrosBundle;
	private Intent intentAnterior;
	private Intent intentMensagemResposta;
	private Intent intentConfiguracoes;
	private Intent intentListaImagem;
	private Intent intentMensagemDetalheResposta;
	private Intent intentMapa;

	private int idMensagem;

	private ConsomeWS consomeWS;

	private ProgressDialog progressDialog;

	private String nomeCidade;
	private String siglaEstado;
	private String nomeParlamentar;

	private AlertDialog.Builder alerta;

	/**
	 * Result codes exchanged with child screens; onActivityResult compares the child's result
	 * against them and finishes this screen with the same code, so the action propagates to the
	 * caller.
	 */
	private int SAIR_APP = 100;
	private int HOME_APP = 200;
	private int ALTERAR_CIDADE = 300;
	private int MENSAGEM_ENVIADA = 500;

	/**
	 * Read from the extras; Bundle.getBoolean yields false when the key is absent, so the screen
	 * then behaves as for an unanswered message.
	 */
	private boolean isRespondida = false;

	private List<MensagemMidia> listaImagens;

	String enderecoString = "";
	/**
	 * Coordinates of the loaded message, set in ListagemAssincrona.onPostExecute; they keep the
	 * double default 0.0 until the load succeeds, and the location lookup uses them.
	 */
	private double latitudeR;
	private double longitudeR;

	/**
	 * Filled on the background thread with every media URL of the message and sent to the reply
	 * and image-list screens; a click before loading finishes sends whatever has been added so
	 * far.
	 */
	private ArrayList<String> listaImagensString = new ArrayList<String>();

	public MensagemDetalheParlamentarNew() {
		formataFonte = new FormataFonte();
		parametrosBundle = new Bundle();
		consomeWS = new ConsomeWS();
	}

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mensagem_detalhe_parlamentar);

		// Order matters: criarIntent sets intentAnterior, which recuperarBundle reads; recuperID
		// fills the view fields used by definirAcao and formatarFonte; recuperarBundle must run
		// before the task is created because the task copies idMensagem, city and state at
		// construction.
		criarIntent();

		recuperID();
		definirAcao();
		formatarFonte();

		recuperarBundle();

		// Lista assíncrona
		new ListagemAssincrona(idMensagem, nomeCidade, siglaEstado, consomeWS).execute();

	}

	private void criarIntent() {
		intentAnterior = getIntent();
		intentMensagemResposta = new Intent(this,
				MensagemRespostaParlamentar.class);
		intentConfiguracoes = new Intent(this, Configuracoes.class);
		intentListaImagem = new Intent(this, ListaImagens.class);
		intentMensagemDetalheResposta = new Intent(this,
				MensagemDetalheResposta.class);
		intentMapa = new Intent(this, MapaEnderecoExibicao.class);
	}

	private void recuperID() {
		txtVoltar = (TextView) findViewById(R.id.txtVoltar);
		txtNomeCidade = (TextView) findViewById(R.id.txtNomeCidade);
		txtMensagem = (TextView) findViewById(R.id.txtMensagem);

		edtNomeDestinario = (EditText) findViewById(R.id.edtNomeDestinario);
		edtTitulo = (EditText) findViewById(R.id.edtTitulo);
		edtMensagem = (EditText) findViewById(R.id.edtMensagem);

		btnResponder = (Button) findViewById(R.id.btnResponder);

		btnConfiguracoes = (Button) findViewById(R.id.btnSettings);
		btnHome = (Button) findViewById(R.id.btnHome);
		btnGPS = (Button) findViewById(R.id.btnGPS);
		btnImagens = (Button) findViewById(R.id.btnFoto);
		txtTotalImagensAnexo = (TextView) findViewById(R.id.txtTotalImagensAnexo);

		// Imagens
		imagem1 = (ImageView) findViewById(R.id.imagem1);
		imagem2 = (ImageView) findViewById(R.id.imagem2);
		imagem3 = (ImageView) findViewById(R.id.imagem3);

	}

	/**
	 * Copies the caller's extras into fields; Bundle.getInt returns 0 when "idMensagem" is
	 * missing. The city label is built as city plus state, e.g. "Campinas" and "SP" give
	 * "Campinas, SP".
	 */
	private void recuperarBundle() {
		if (intentAnterior != null) {
			parametrosBundle = intentAnterior.getExtras();
			if (parametrosBundle != null) {
				nomeCidade = parametrosBundle.getString("cidade");
				siglaEstado = parametrosBundle.getString("siglaEstado");
				nomeParlamentar = parametrosBundle.getString("nomeParlamentar");

				idMensagem = parametrosBundle.getInt("idMensagem");
				isRespondida = parametrosBundle.getBoolean("isRespondida");

				txtNomeCidade.setText(nomeCidade + ", " + siglaEstado);

				// An answered message relabels the button, and its click then opens the existing
				// reply instead of the reply form.
				if (isRespondida)
					btnResponder.setText("Visualizar Resposta");

			}
		}
	}

	private void formatarFonte() {
		txtVoltar.setTypeface(formataFonte.getTypeFace(getApplicationContext()));
		txtNomeCidade.setTypeface(formataFonte
				.getTypeFace(getApplicationContext()));
		txtMensagem.setTypeface(formataFonte
				.getTypeFace(getApplicationContext()));

		edtNomeDestinario.setTypeface(formataFonte
				.getTypeFace(getApplicationContext()));
		edtTitulo
				.setTypeface(formataFonte.getTypeFace(getApplicationContext()));
		edtMensagem
				.setTypeface(formataFonte.getTypeFace(getApplicationContext()));

		btnResponder
				.setTypeface(formataFonte.getTypeFace(getApplicationContext()));

		txtTotalImagensAnexo.setTypeface(formataFonte
				.getTypeFace(getApplicationContext()));
	}

	private void definirAcao() {
		// finish() runs on the first touch event received, typically the initial press, without
		// waiting for the finger to lift.
		txtVoltar.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent motionEvent) {
				finish();
				return false;
			}
		});

		btnResponder.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				// For an unanswered message the reply screen receives the image URLs plus the
				// sender name and text as currently shown in the fields, on top of the extras
				// already in the bundle.
				if (!isRespondida) {
					parametrosBundle.putStringArrayList("listaImagensString",
							listaImagensString);

					parametrosBundle.putString("nomeCidadao", edtNomeDestinario
							.getText().toString());
					parametrosBundle.putString("mensagemCidadao", edtMensagem
							.getText().toString());
					intentMensagemResposta.putExtras(parametrosBundle);
					startActivityForResult(intentMensagemResposta, 0);
				} else if (isRespondida) {
					// The reply viewer receives the bundle as it stands, carrying the caller's
					// extras such as idMensagem.
					intentMensagemDetalheResposta.putExtras(parametrosBundle);
					startActivityForResult(intentMensagemDetalheResposta, 0);
				}
			}
		});

		// Menu barra
		btnGPS.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				new ObtemGPSAssincrono().execute();

			}
		});

		btnHome.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Tells the caller to return home as well, since the caller receives HOME_APP as
				// the result code.
				setResult(HOME_APP);
				finish();
			}
		});

		btnConfiguracoes.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The settings screen receives the current bundle; a city change comes back as
				// ALTERAR_CIDADE with new extras.
				intentConfiguracoes.putExtras(parametrosBundle);
				startActivityForResult(intentConfiguracoes, 0);
			}
		});

		btnImagens.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				parametrosBundle.putStringArrayList("listaImagensString",
						listaImagensString);

				intentListaImagem.putExtras(parametrosBundle);
				startActivityForResult(intentListaImagem, 0);
			}
		});

		// Imagens
		imagem1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				mensagemToast("img1");
			}
		});

		imagem2.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				mensagemToast("img2");
			}
		});

		imagem3.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				mensagemToast("img3");
			}
		});

	}

	private void mensagemToast(String mensagem) {
		Toast.makeText(getApplicationContext(), mensagem, Toast.LENGTH_LONG).show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only resultCode is checked, so the request code of each launch does not matter; any
		// other code, such as a plain back press, leaves this screen open.
		if (resultCode == SAIR_APP) {
			setResult(SAIR_APP);
			finish();
		} else if (resultCode == ALTERAR_CIDADE) {
			// Replaces the shared bundle with the child's extras and returns them through the
			// original intent, so the caller sees the new city.
			parametrosBundle = data.getExtras();
			intentAnterior.putExtras(parametrosBundle);
			setResult(ALTERAR_CIDADE, intentAnterior);
			finish();
		} else if (resultCode == HOME_APP) {
			setResult(HOME_APP);
			finish();
		} else if (resultCode == MENSAGEM_ENVIADA) {
			setResult(MENSAGEM_ENVIADA);
			finish();
		}

	}

	// ================================================ ListagemAssincrona

	private class ListagemAssincrona extends AsyncTask<Void, Void, String> {

		/**
		 * Copies captured when the task is built in onCreate; later changes to the activity's
		 * fields do not affect the lookup.
		 */
		private int idMensagem;
		private String nomeCidade;
		private String siglaEstado;
		private int tipoParlamentar;

		private ConsomeWS consomeWS;

		public ListagemAssincrona(int idMensagem, String nomeCidade,
				String siglaEstado, ConsomeWS consomeWS) {
			this.idMensagem = idMensagem;
			this.nomeCidade = nomeCidade;
			this.siglaEstado = siglaEstado;
			this.consomeWS = consomeWS;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			// Indeterminate and not cancelable; the dialog is kept in the activity field so
			// onPostExecute can dismiss it.
			progressDialog = ProgressDialog.show(
					MensagemDetalheParlamentarNew.this,
					"Carregando mensagem...", "Por favor, aguarde!", true, false);

		}

		@Override
		protected String doInBackground(Void... params) {
			try {
				// Runs off the UI thread and writes the activity's visualizarMensagem and
				// listaImagens; an exception is printed and swallowed, which can leave
				// visualizarMensagem null for onPostExecute to hit inside its own catch.
				visualizarMensagem = consomeWS.getVisualizaMensagem(idMensagem,
						nomeCidade, siglaEstado);

				listaImagens = visualizarMensagem.getMensagemMidia();

				for (MensagemMidia m : listaImagens) {
					listaImagensString.add(m.getUrlMidia());
				}

			} catch (Exception e) {
				e.printStackTrace();
			}

			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				// Dismissed before anything else, so the dialog closes even when the fields below
				// throw on a null result, which the catch reports.
				progressDialog.dismiss();

				edtNomeDestinario.setText(visualizarMensagem.getNome());
				edtTitulo.setText(visualizarMensagem.getTitulo());
				edtMensagem.setText(visualizarMensagem.getTexto());

				// definir latitude e longitude do endereço.
				latitudeR = visualizarMensagem.getLatitude();
				longitudeR = visualizarMensagem.getLongitude();

				// Counts media in order so the first three go to imagem1, imagem2 and imagem3; any
				// further media are only counted. Example: five attachments give three thumbnails
				// and the text "5 imagens em anexo.".
				int contaComponente = 0;

				// Setar imagens
				for (MensagemMidia m : visualizarMensagem.getMensagemMidia()) {

					contaComponente = contaComponente + 1;

					if (contaComponente == 1) {
						ImageLoader imgLoader = new ImageLoader(
								getApplicationContext());
						imgLoader.DisplayImage(m.getUrlMidia(), imagem1);
					} else if (contaComponente == 2) {
						ImageLoader imgLoader = new ImageLoader(
								getApplicationContext());
						imgLoader.DisplayImage(m.getUrlMidia(), imagem2);
					} else if (contaComponente == 3) {
						ImageLoader imgLoader = new ImageLoader(
								getApplicationContext());
						imgLoader.DisplayImage(m.getUrlMidia(), imagem3);
					}

				}

				// The total comes from listaImagensString, which doInBackground filled from the
				// same media list.
				txtTotalImagensAnexo.setText(listaImagensString.size()
						+ " imagens em anexo.");

			} catch (Exception e) {
				e.printStackTrace();
				mensagemToast("Não foi possível obter mensagem!");
			}
		}
	}

	// =========================================== Obter GPS
	// ===================================================
	private class ObtemGPSAssincrono extends AsyncTask<Void, Void, String> {
		/**
		 * Field initializers run when the task is built in the GPS button click, on the UI thread;
		 * the geocoder is created with the application context.
		 */
		List<Address> listaLocais;
		GPSTracker gpsTracker = new GPSTracker(MensagemDetalheParlamentarNew.this);
		double latitude = gpsTracker.getLatitude();
		double longitude = gpsTracker.getLongitude();
		Geocoder geocoder = new Geocoder(getApplicationContext());

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			progressDialog = ProgressDialog.show(
					MensagemDetalheParlamentarNew.this, "Obtendo localização...",
					"Por favor, aguarde!", true, false);

		}

		@Override
		protected String doInBackground(Void... params) {
			try {

				// Reverse-geocodes the message's stored coordinates, asking for at most one
				// address. On failure a toast is posted to the UI thread and listaLocais stays
				// null, so size() in onPostExecute throws and its catch shows a second toast.
				listaLocais = geocoder.getFromLocation(latitudeR, longitudeR, 1);

			} catch (Exception e) {
				e.printStackTrace();
				// Toasts must be shown from the UI thread
				runOnUiThread(new Runnable() {
					public void run() {
						mensagemToast("Um erro inesperado ocorreu! =(");
					}
				});
			}

			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				progressDialog.dismiss();

				// An empty result only shows a toast; with at most one address requested, the loop
				// below launches the map screen at most once.
				if (listaLocais.size() > 0) {

					for (Address endereco : listaLocais) {
						// Joins street, number or feature name, district, city and state; a part
						// the geocoder leaves null appears as the text "null", e.g. "Rua A, 10,
						// null, Campinas, São Paulo.".
						enderecoString = endereco.getThoroughfare() + ", "
								+ endereco.getFeatureName() + ", "
								+ endereco.getSubLocality() + ", "
								+ endereco.getLocality() + ", "
								+ endereco.getAdminArea() + ".";

						parametrosBundle.putDouble("latitude", latitudeR);
						parametrosBundle.putDouble("longitude", longitudeR);

						parametrosBundle
								.putString("enderecoString", enderecoString);
						intentMapa.putExtras(parametrosBundle);
						// Launched with HOME_APP as the request code, but onActivityResult acts
						// only on the map screen's result code.
						startActivityForResult(intentMapa, HOME_APP);

					}

				} else {
					mensagemToast("Não foi informado o endereço!");
				}

			} catch (Exception e) {
				e.printStackTrace();
				mensagemToast("Não foi possível obter localização!");
			}

		}
	}

	// =========================================== fim Obter GPS
	// ============================================

}
