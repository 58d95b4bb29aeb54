/*
 * Runs a screen that collects a title, text, category, attached photos and a map-picked location,
 * sends them as a MensagemEnvio through ConsomeWS, and then offers to share the text. onCreate
 * reads the city, recipients and flags from the launching intent, loads categories in the
 * background into the spinner, and wires the buttons. Photos come from the camera (file names in
 * listaDeImagensCamera) or the gallery (paths in listaDeImagensGaleria), and
 * ConverteImagensAssincrono downsamples, JPEG-encodes and Base64-encodes them into listaImagem,
 * which the send button attaches. The GPS button geocodes the current fix and opens a map screen
 * whose result sets latitude and longitude. Every background task shares the one progressDialog
 * field, and onActivityResult routes the results of the child screens.
 */
package br.com.rennovel.aplicativo.camara.cidadao;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import br.com.rennovel.aplicativo.camara.R;
import br.com.rennovel.aplicativo.camara.clientews.ConsomeWS;
import br.com.rennovel.aplicativo.camara.modelo.CategoriaMensagem;
import br.com.rennovel.aplicativo.camara.modelo.Imagem;
import br.com.rennovel.aplicativo.camara.modelo.MensagemEnvio;
import br.com.rennovel.aplicativo.camara.modelo.MensagemResposta;
import br.com.rennovel.aplicativo.camara.modelo.VereadorResposta;
import br.com.rennovel.aplicativo.camara.util.FormataFonte;
import br.com.rennovel.aplicativo.camara.util.GPSTracker;
import br.com.rennovel.aplicativo.camara.util.ValidaCampos;

import com.facebook.android.AsyncFacebookRunner;
import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.List;

public class EnviarMensagem extends Activity {

	// Privado.
	private Button btnVideo;
	private Button btnFoto;

	// CÓDIGO.
	private static final int CAPTURAR_IMAGEM = 1;

	// Id do aplicativo no Facebook.
	private static String APP_ID = "YOUR_FACEBOOK_APP_ID";

	// Imagens em byte.
	private byte[] vetorByte;
	/**
	 * Reused by each conversion loop iteration; a fresh stream is assigned per image so bytes from
	 * one picture never leak into the next.
	 */
	private ByteArrayOutputStream stream;

	// Iniciando Intents.
	private Intent intentImageCapture;
	private Intent intentVideoCapture;
	private Intent intentTelaAnterior;
	private Intent intentConfiguracoes;
	private Intent sharingIntent;
	private Intent intentEnderecoInformacao;
	
	// Strings.
	private String cidade, siglaEstado, aux, imagemBase64, nomeImagem;
	/**
	 * Fixed greeting placed in front of the shared text; AUX_MENSAGEM2 is built from it only after
	 * a successful send.
	 */
	private String AUX_MENSAGEM = "Olá! Vejam a mensagem que encaminhei para o(s) vereador(es) da nossa cidade através do aplicativo “Câmara App”.\n\n";
	private String AUX_MENSAGEM2, provedor;

	// StringBuilder.
	private StringBuilder b;

	// Inteiros.
	private int camara, idCategoria, IdUsuarioCidadeLicenciada;
	
	// Double.
	private double latitude, longitude;

	// Botões.
	private Button btnEnviarMensagem, btnGPS, btnConfiguracoes, btnHome;

	// Campos de textos.
	private EditText edtNomeVereadores, edtTitulo, edtMensagem;

	// TextView.
	private TextView txtMensagem, txtVoltar, txtNomeCidade, txtTotalImagensAnexo;

	// Spinner.
	private Spinner spinner;

	// Arraylist.
	private ArrayList<String> listaVereadoresSelecionados;

	// Preferências do Facebook.
	private SharedPreferences mPrefs;

	// Facebook
	private Facebook facebook;

	// Objetos.
	private Bundle parametrosBundle;
	private VereadorResposta vereadorResposta;
	private AlertDialog.Builder alerta;
	private ProgressDialog progressDialog;
	private Location localizacao;
	private MensagemResposta mensagemResposta;
	private Imagem objImagem;

	private FormataFonte formataFonte = new FormataFonte();

	// Lista.
	private ArrayList<CategoriaMensagem> tipoCategoria = new ArrayList<CategoriaMensagem>();

	private ArrayAdapterSpinner at;
	private ArrayAdapter<CategoriaMensagem> spinnerArray;

	private ItemAdapter adapter;

	// WS.
	private ConsomeWS consomeWS = new ConsomeWS();

	// BOOLEAN.
	private boolean isLogado = false;

	// Listas.
	private List<Integer> destinatario = new ArrayList<Integer>();

	// Enviar mensagem.
	private MensagemEnvio mensagemEnvio = new MensagemEnvio();

	private List<Integer> listaDestinario = new ArrayList<Integer>();
	private List<Imagem> listaImagem = new ArrayList<Imagem>();

	private Imagem imagem = new Imagem();

	/**
	 * Same public Pictures directory as localDiretorio; the camera file path and the later
	 * conversion path are both built from localDiretorio.
	 */
	private File picsDir = Environment
			.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);

	// SAIR APP.
	private int SAIR_APP = 100;
	private int HOME_APP = 200;
	private int ALTERAR_CIDADE = 300;
	/**
	 * Request code whose result only closes this screen, whatever the result code.
	 */
	private int COMPARTILHAR_MENSAGEM = 900;

	/**
	 * Camera entries are names such as "/IMG_12345.jpg" relative to localDiretorio; gallery
	 * entries are absolute paths; listaImagensBase64 holds encoded strings until onPostExecute
	 * wraps them in Imagem objects.
	 */
	private ArrayList<String> listaDeImagensCamera = new ArrayList<String>();
	private ArrayList<String> listaDeImagensGaleria = new ArrayList<String>();
	private ArrayList<String> listaImagensBase64 = new ArrayList<String>();

	/**
	 * Set by capturarImagem before the camera starts and read by adicionarNaGaleria after it
	 * returns, so the media scan targets the file just written.
	 */
	private Uri uri;
	private File localDiretorio = Environment
			.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
	
	// Dialogos.
	private AlertDialog alertaCompartilhar;
	
	// Endereço.
	private String enderecoString = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mensagem);

		// Order matters: the intents must exist before recuperaBundle reads intentTelaAnterior,
		// the views must be found before fonts and texts are set, and the category load and
		// recipient list both need the bundle values. Any exception here skips every later step,
		// including definirAcao, so no listeners get wired.
		try {
			// Iniciando o facebook.
			facebook = new Facebook(APP_ID);

			// Criar intents.
			criarIntents();

			// Recuperando ids.
			recuperaIds();

			// Formata fonte.
			formataFonte();

			// Recuperando bundle.
			recuperaBundle();

			// Listagem da categoria.
			listagemCategoriaAssincrona();

			// Recuperando vereadores selecionados.
			recuperListaVereadorSelecionado();

			// Definir ação.
			definirAcao();

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/** CRIANDO TODAS AS INTENTS DA APLICACAO */
	private void criarIntents() {
		// Intent anterior.
		intentTelaAnterior = getIntent();

		// Intent Imagem
		intentImageCapture = new Intent(
				MediaStore.ACTION_IMAGE_CAPTURE);

		// Intent Video
		intentVideoCapture = new Intent(
				MediaStore.ACTION_VIDEO_CAPTURE);

		// Intent Configuracoes
		intentConfiguracoes = new Intent(this, Configuracoes.class);

		// Intent Compartilhamento
		sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
		
		// Intent Endereço informação.
		intentEnderecoInformacao = new Intent(this, MapaEnderecoInformacao.class);

	}

	/** RECUPERANDO TODOS OS IDS UTILIZADOS NA TELA */
	private void recuperaIds() {
		txtVoltar = (TextView) findViewById(R.id.txtVoltar);
		txtMensagem = (TextView) findViewById(R.id.txtMensagem);
		txtNomeCidade = (TextView) findViewById(R.id.txtNomeCidade);
		btnEnviarMensagem = (Button) findViewById(R.id.btnEnivarMensagem);
		btnFoto = (Button) findViewById(R.id.btnFoto);
		btnGPS = (Button) findViewById(R.id.btnGPS);
		edtNomeVereadores = (EditText) findViewById(R.id.edtNomeVereadores);
		edtTitulo = (EditText) findViewById(R.id.edtTitulo);
		edtMensagem = (EditText) findViewById(R.id.edtMensagem);
		spinner = (Spinner) findViewById(R.id.spinner1);
		btnConfiguracoes = (Button) findViewById(R.id.btnSettings);
		btnHome = (Button) findViewById(R.id.btnHome);
		txtTotalImagensAnexo = (TextView) findViewById(R.id.txtTotalImagensAnexo);
	}

	/** FORMATANDO FONTE DA TELA */
	private void formataFonte() {
		// Each view gets the typeface from FormataFonte with this activity as context; recuperaIds
		// must have run first or these calls throw.
		txtVoltar.setTypeface(formataFonte.getTypeFace(EnviarMensagem.this));
		txtMensagem.setTypeface(formataFonte.getTypeFace(EnviarMensagem.this));
		txtNomeCidade
				.setTypeface(formataFonte.getTypeFace(EnviarMensagem.this));
		btnEnviarMensagem.setTypeface(formataFonte
				.getTypeFace(EnviarMensagem.this));
		btnFoto.setTypeface(formataFonte.getTypeFace(EnviarMensagem.this));
		edtNomeVereadores.setTypeface(formataFonte
				.getTypeFace(EnviarMensagem.this));
		edtTitulo.setTypeface(formataFonte.getTypeFace(EnviarMensagem.this));
		edtMensagem.setTypeface(formataFonte.getTypeFace(EnviarMensagem.this));
		txtTotalImagensAnexo.setTypeface(formataFonte
				.getTypeFace(EnviarMensagem.this));
	}

	/** RECUPERANDO BUNDLE INFORMADO DA TELA ANTERIOR */
	private void recuperaBundle() {
		// Three outcomes: a bundle fills city, recipients, user id and camara flag; an intent with
		// no extras shows the fallback city text; no intent at all writes the fallback into
		// txtMensagem instead.
		if (intentTelaAnterior != null) {
			parametrosBundle = intentTelaAnterior.getExtras();
			if (parametrosBundle != null) {

				listaVereadoresSelecionados = parametrosBundle
						.getStringArrayList("listaVereadores");
				cidade = parametrosBundle.getString("cidade");
				siglaEstado = parametrosBundle.getString("siglaEstado");
				IdUsuarioCidadeLicenciada = parametrosBundle
						.getInt("idUsuarioCidadeLicenciada");
				// camara decides on send whether the selected recipient ids or a single -1 entry
				// goes into the message.
				camara = parametrosBundle.getInt("camara");

				// With city "Campinas" and state "SP" the header reads "Campinas, SP".
				txtNomeCidade.setText(cidade + ", " + siglaEstado);
			} else {
				txtNomeCidade.setText("Cidade não localizada.");
			}
		} else {
			txtMensagem.setText("Cidade não localizada.");
		}
	}

	/** FUNÇÃO PARA RESPOSTA DAS INTENT */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		try {
			// Lets the Facebook SDK consume its own login result first; any exception is swallowed
			// so the routing below still runs.
			facebook.authorizeCallback(requestCode, resultCode, data);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Retorno captura da imagem.
		if (requestCode == CAPTURAR_IMAGEM) {
			if (resultCode == RESULT_OK) {
				mensagemToast("Imagem capturada!");
				// Broadcasts a media scan for the captured file before its name is queued, then
				// converts every name still waiting in the camera list.
				adicionarNaGaleria();
				listaDeImagensCamera.add(nomeImagem);
				executaPosCamera("");
			} else {
				mensagemToast("Imagem não capturada!");
			}
		}
		// Retorno do SAIR APLICATIVO.
		else if (resultCode == SAIR_APP) {
			setResult(SAIR_APP);
			finish();
		}
		// Alterar o nome da cidade.
		else if (resultCode == ALTERAR_CIDADE) {

			// Copies the extras returned by the settings screen into the original launching intent
			// and hands that intent back, so the caller receives the new city data.
			parametrosBundle = data.getExtras();
			intentTelaAnterior.putExtras(parametrosBundle);
			setResult(ALTERAR_CIDADE, intentTelaAnterior);
			finish();

		}
		// Home do aplicativo.
		else if (resultCode == HOME_APP) {
			setResult(HOME_APP);
			finish();
		}
		// Compartilhar mensagem.
		else if (requestCode == COMPARTILHAR_MENSAGEM) {
			finish();
		} else if (resultCode == RESULT_OK && requestCode == 2) {

			// Pegar o URI da imagem.
			Uri selectedImage = data.getData();

			// Asks the content provider for the file-system path column of the picked image; the
			// conversion task needs a real path to open a FileInputStream.
			String[] filePathColumn = { MediaStore.Images.Media.DATA };

			// Consulta o conteudo da galeria
			Cursor cursor = getContentResolver().query(selectedImage,
					filePathColumn, null, null, null);

			// Posição.
			String caminhoImagemGaleria = null;
			if (cursor != null && cursor.moveToFirst()) {

				// ColunaIndex é igual a posição da coluna.
				int columnIndex = cursor.getColumnIndex(filePathColumn[0]);

				// Caminho da imagem.
				caminhoImagemGaleria = columnIndex < 0 ? null : cursor.getString(columnIndex);
			}

			if (cursor != null) {
				cursor.close();
			}
			// A missing cursor, an empty cursor or a missing column all end here with a toast, and
			// nothing is queued for conversion.
			if (caminhoImagemGaleria == null) {
				mensagemToast("Imagem não capturada!");
				return;
			}

			listaDeImagensGaleria.add(caminhoImagemGaleria);

			executaPosGaleria(caminhoImagemGaleria);

		}
		// Obter localizacao GPS.
		else if (requestCode == 2000) {
			parametrosBundle = data.getExtras();
			latitude = parametrosBundle.getDouble("latitude");
			longitude = parametrosBundle.getDouble("longitude");
			
		}

	}

	/** LISTANDO A CATEGORIA ATIVAS DA CAMARA MUNICIPAL ATIVA */
	private void listagemCategoriaAssincrona() {
		// tipoOperacao 1 loads categories for the current city and state; no MensagemEnvio is
		// needed for that mode.
		new EnviaMensagemAssincrona(cidade, siglaEstado, consomeWS, 1, null)
				.execute();
	}

	/** ENVIANDO MENSAGEM ASSINCRONA COM ANEXOS */
	private void enviaMensagemAssincrona(MensagemEnvio objEnvio) {
		// tipoOperacao 0 posts the prepared message; the task reads the city and state as they are
		// when this call is made.
		new EnviaMensagemAssincrona(cidade, siglaEstado, consomeWS, 0,
				objEnvio).execute();
	}

	/** RECUPERA UMA LISTA DE VEREADORES SELECIONADOS */
	private void recuperListaVereadorSelecionado() {

		// Each string is turned into a VereadorResposta; its id goes into destinatario and its
		// name is appended with a trailing ';', so two recipients show as "A;B;". It runs after
		// recuperaBundle, and without a recipient list the loop throws into onCreate's catch.
		for (String aux : listaVereadoresSelecionados) {

			// Transformando para vereador.
			vereadorResposta = ValidaCampos.trataString(aux);

			destinatario.add(vereadorResposta.getIdVereador());

			edtNomeVereadores.setText(edtNomeVereadores.getText().toString()
					+ vereadorResposta.getNomeVereador() + ";");
		}

	}

	/** TODAS ACOES DA TELA */
	@SuppressLint("ResourceAsColor")
	private void definirAcao() {
		/** VOLTAR TELA ANTERIOR */
		txtVoltar.setOnTouchListener(new View.OnTouchListener() {

			// Closes the screen on the first touch event; returning false leaves the event
			// unconsumed.
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				finish();
				return false;
			}

		});

		txtTotalImagensAnexo.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				// The remove prompt appears only when something is attached; confirming clears
				// listaImagem and resets the counter to "0 imagens em anexo.".
				if (listaImagem.size() > 0) {
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							// Abrindo a alerta.
							alerta = new AlertDialog.Builder(
									EnviarMensagem.this);
							alerta.setIcon(R.drawable.certo);
							alerta.setTitle("Excluir Anexos");
							alerta.setMessage("Deseja remover as imagens em anexo?");
							alerta.setPositiveButton("Sim",
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											listaImagem.clear();
											txtTotalImagensAnexo
													.setText(listaImagem.size()
															+ " imagens em anexo.");
										}
									});
							alerta.setNegativeButton("Não",
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {

										}
									});
							alerta.show();
						}
					});
				}
				return false;
			}
		});

		// Definir acao botao imagem.
		btnFoto.setOnClickListener(new View.OnClickListener() {

			// Offers a choice between the gallery (positive button) and the camera (negative
			// button); both flows come back through onActivityResult.
			@Override
			public void onClick(View v) {

				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						// Abrindo a alerta.
						alerta = new AlertDialog.Builder(EnviarMensagem.this);
						alerta.setIcon(R.drawable.icone_info);
						alerta.setTitle("Imagem Notícia");
						alerta.setMessage("Escolha uma das opções abaixo :");
						alerta.setPositiveButton("Abrir Galeria",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										abrirGaleria();
									}

								});
						alerta.setNegativeButton("Tirar Foto",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {

										// Capturar imagem.
										capturarImagem();

									}

								});
						alerta.show();
					}

				});

			}
		});

		// Definir acao botao GPS.
		btnGPS.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Obtendo localizacao.
				obtemLocalizacao();

			}
		});

		// Definir acao botao ENVIAR MENSAGEM.
		btnEnviarMensagem.setOnClickListener(new View.OnClickListener() {

			// Both branches apply the same checks: the title must be neither empty nor the
			// placeholder "Título" in any letter case, and the text must be neither empty nor
			// "Escreva aqui sua mensagem."; each failure shows its own toast.
			@Override
			public void onClick(View v) {

				if (camara == 1) {
					if (!edtTitulo.getText().toString()
							.equalsIgnoreCase("Título")
							&& !edtTitulo.getText().toString().equals("")) {

						if (!edtMensagem
								.getText()
								.toString()
								.equalsIgnoreCase("Escreva aqui sua mensagem.")
								&& !edtMensagem.getText().toString().equals("")) {
							try {

								// When camara is 1 the selected recipients are not sent; the list
								// holds the single value -1 instead.
								List<Integer> destinatarioAux = new ArrayList<Integer>();
								destinatarioAux.add(-1);

								mensagemEnvio.setDestinatario(destinatarioAux);
								mensagemEnvio.setIdCategoria(idCategoria);
								// Attaches whatever listaImagem holds at this moment, so images
								// still being converted are left out.
								mensagemEnvio.setImagem(listaImagem);
								mensagemEnvio.setLatitude(latitude);
								mensagemEnvio.setLongitude(longitude);
								mensagemEnvio.setIdUsuario(IdUsuarioCidadeLicenciada);
								mensagemEnvio
										.setTitulo(edtTitulo.getText()
												.toString());
								mensagemEnvio
										.setTexto(edtMensagem.getText()
												.toString());

								enviaMensagemAssincrona(mensagemEnvio);

							} catch (Exception e) {
								e.printStackTrace();
							}

						} else {
							mensagemToast("O campo Mensagem é obrigatório!");
						}

					} else {
						mensagemToast("O campo Título é obrigatório!");
					}

				} else {
					if (!edtTitulo.getText().toString()
							.equalsIgnoreCase("Título")
							&& !edtTitulo.getText().toString().equals("")) {

						if (!edtMensagem
								.getText()
								.toString()
								.equalsIgnoreCase("Escreva aqui sua mensagem.")
								&& !edtMensagem.getText().toString().equals("")) {
							try {

								// Sends the ids gathered by recuperListaVereadorSelecionado,
								// together with the current category, location and attachments.
								mensagemEnvio.setDestinatario(destinatario);
								mensagemEnvio.setIdCategoria(idCategoria);
								mensagemEnvio.setImagem(listaImagem);
								mensagemEnvio.setLatitude(latitude);
								mensagemEnvio.setLongitude(longitude);
								mensagemEnvio.setIdUsuario(IdUsuarioCidadeLicenciada);

								mensagemEnvio
										.setTitulo(edtTitulo.getText()
												.toString());
								mensagemEnvio
										.setTexto(edtMensagem.getText()
												.toString());

								enviaMensagemAssincrona(mensagemEnvio);

							} catch (Exception e) {
								e.printStackTrace();
							}

						} else {
							mensagemToast("O campo Mensagem é obrigatório!");
						}

					} else {
						mensagemToast("O campo Título é obrigatório!");
					}

				}

			}
		});

		// Definir acao botao CONFIGURACOES.
		btnConfiguracoes.setOnClickListener(new View.OnClickListener() {

			// Forwards the launching bundle with request code 0; the settings screen answers with
			// the exit, home or city-change result codes handled in onActivityResult.
			@Override
			public void onClick(View v) {

				// Adicionar bundle.
				intentConfiguracoes.putExtras(parametrosBundle);

				// for result.
				startActivityForResult(intentConfiguracoes, 0);

			}
		});

		/** SPINNER SELECIONADO */
		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			// Reads the category from the adapter built after the category load, so the selected
			// item's id becomes the category of the next message.
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				CategoriaMensagem m = at.getItem(position);

				idCategoria = m.getIdCategoriaMensagem();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}

		});

		// Home do aplicativo.
		btnHome.setOnClickListener(new View.OnClickListener() {

			// Returns HOME_APP to the caller before closing, so the caller can also go back to its
			// home.
			@Override
			public void onClick(View v) {
				setResult(HOME_APP);
				finish();
			}
		});

	}

	/** EXIBIR UMA MENSAGEM NA TELA PARA O USUARIO */
	private void mensagemToast(String mensagem) {
		// Shown with long duration; every user-facing error and status in this screen goes through
		// here.
		Toast toast = Toast.makeText(this, mensagem, Toast.LENGTH_LONG);
		toast.show();
	}

	/**
	 * CONVERTE A IMAGEM E COPIA PARA UMA LISTA DE BASE64
	 *  
	 */
	private void executaPosGaleria(String caminhoImagemGaleria) {
		/**
		 * CONVERTENDO IMAGENS PARA BASE64
		 */
		new ConverteImagensAssincrono(listaDeImagensGaleria,
				caminhoImagemGaleria).execute();
	}

	/**
	 * The argument is ignored; an empty path always selects the camera branch of the conversion
	 * task.
	 */
	private void executaPosCamera(String caminhoImagemGaleria) {
		new ConverteImagensAssincrono(listaDeImagensCamera, "").execute();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/** CONVERTE IMAGENS EM UMA SERIE DE BASE 64 */
	private class ConverteImagensAssincrono extends
			AsyncTask<Void, Void, String> {

		/**
		 * Holds the list handed in by the caller; the conversion loops themselves read the
		 * activity's camera and gallery lists directly.
		 */
		private ArrayList<String> listaDeImagensCaminho = new ArrayList<String>();
		private String caminhoImagemGaleria;

		public ConverteImagensAssincrono(
				ArrayList<String> listaDeImagens, String caminhoImagemGaleria) {
			this.listaDeImagensCaminho = listaDeImagens;
			this.caminhoImagemGaleria = caminhoImagemGaleria;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Non-cancelable, indeterminate dialog stored in the shared field, so onPostExecute
			// must dismiss it even when conversion failed.
			progressDialog = ProgressDialog.show(EnviarMensagem.this,
					"Convertendo imagens...", "Por favor, aguarde!", true,
					false);
		}

		@Override
		protected String doInBackground(Void... params) {

			try {

				// An empty path means camera mode; any other value means gallery mode, and each
				// mode encodes every entry still pending in its list.
				if (caminhoImagemGaleria.equalsIgnoreCase("")) {
					// CAMERA.
					for (String nomeImagemTemp : listaDeImagensCamera) {

						// Camera names start with "/", so joining them to the Pictures path yields
						// a full path such as ".../Pictures/IMG_12345.jpg".
						File caminhoImagem = new File(localDiretorio.getPath()
								+ nomeImagemTemp);
						Bitmap bitMap = decodeAndResizeFile(caminhoImagem);

						stream = new ByteArrayOutputStream();
						// Re-encodes the downsampled bitmap as JPEG at quality 100; an unreadable
						// file leaves the bitmap null, this call throws, and the task returns an
						// error string.
						bitMap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
						vetorByte = stream.toByteArray();

						listaImagensBase64.add(converte(vetorByte));
					}
				} else {
					// GALERIA.
					for (String caminhoImagemGaleriaAux : listaDeImagensGaleria) {
						File caminhoImagem = new File(caminhoImagemGaleriaAux);
						Bitmap bitMap = decodeAndResizeFile(caminhoImagem);

						stream = new ByteArrayOutputStream();
						bitMap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
						vetorByte = stream.toByteArray();

						listaImagensBase64.add(converte(vetorByte));
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
				// onPostExecute tells the user that not every image was attached.
				return e.toString();
			}

			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			try {

				// Dismissing first keeps the dialog from staying on screen whatever happens below.
				progressDialog.dismiss();

				// Encoded strings become Imagem objects typed "jpg" and are appended, so
				// attachments accumulate across several captures until the user clears them.
				for (String img : listaImagensBase64) {

					objImagem = new Imagem();
					objImagem.setDados(img);
					objImagem.setTipo("jpg");
					listaImagem.add(objImagem);

				}

				// Limpa as listas somente depois de percorrê-las.
				listaImagensBase64.clear();
				listaDeImagensCamera.clear();
				listaDeImagensGaleria.clear();

				// With 2 earlier attachments and 1 new one the label reads "3 imagens em anexo.";
				// a non-null result still adds whatever was encoded before the failure.
				txtTotalImagensAnexo.setText(listaImagem.size()
						+ " imagens em anexo.");
				if (result != null) {
					mensagemToast("Não foi possível capturar imagem!");
				}
			} catch (Exception e) {
				progressDialog.dismiss();
				mensagemToast("Não foi possível capturar imagem!");
				e.printStackTrace();
			}
		}

	}

	/**
	 * Obter a localizacao do cidadao
	 */

	public void obtemLocalizacao() {
		try {

			// Reads the comma-separated list of enabled location providers from system settings.
			provedor = Settings.Secure.getString(getContentResolver(),
					Settings.Secure.LOCATION_PROVIDERS_ALLOWED);

			// Only these exact strings count as enabled; "network" alone, or any other order or
			// extra provider, sends the user to the location settings, and a null value throws
			// into the catch below.
			if (provedor.equalsIgnoreCase("gps,network")
					|| provedor.equalsIgnoreCase("network,gps")
					|| provedor.equalsIgnoreCase("gps")) {
				
				new ObtemGPSAssincrono().execute();
				

			} else {
				mensagemToast("O GPS não esta ativado!");
				Intent intent = new Intent(
						Settings.ACTION_LOCATION_SOURCE_SETTINGS);
				// Not CAPTURAR_IMAGEM (1): the return from the settings must not read as a photo.
				startActivityForResult(intent, 3);
			}

		} catch (Exception e) {
			e.printStackTrace();
			mensagemToast("Um erro ocorreu ao tentar usar o GPS!");
		}
	}

	private class ObtemGPSAssincrono
			extends AsyncTask<Void, Void, String> {
		
		/**
		 * Stays null if the geocoder throws, in which case the size check in onPostExecute throws
		 * and the catch shows the location error.
		 */
		List<Address> listaLocais;

		/**
		 * These initializers run on the UI thread when the task is created, so the GPSTracker
		 * coordinates are read before onPreExecute and the background step only does the address
		 * lookup.
		 */
		GPSTracker gpsTracker = new GPSTracker(
				EnviarMensagem.this);

		double latitudeL = gpsTracker
				.getLatitude();
		double longitudeL = gpsTracker
				.getLongitude();

		Geocoder geocoder = new Geocoder(
				getApplicationContext());
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = ProgressDialog.show(EnviarMensagem.this,
					"Obtendo localização...", "Por favor, aguarde!",
					true, false);
		}

		@Override
		protected String doInBackground(Void... params) {
			try {
				
				// Reverse-geocodes the fix, asking for at most one address.
				listaLocais = geocoder.getFromLocation(
						latitudeL, longitudeL, 1);
			} catch (Exception e) {
				e.printStackTrace();
			}

			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				progressDialog.dismiss();

				if (listaLocais.size() > 0) {
					for (Address endereco : listaLocais) {

						// Joins street, number or feature name, district, city and state with ", "
						// and a final "."; missing parts appear as the text "null".
						enderecoString = endereco
								.getThoroughfare()
								+ ", "
								+ endereco.getFeatureName()
								+ ", "
								+ endereco.getSubLocality()
								+ ", "
								+ endereco.getLocality()
								+ ", "
								+ endereco.getAdminArea()
								+ ".";
						
						// Abre a tela de informação do endereço.
						intentEnderecoInformacao.putExtras(parametrosBundle);
						// Request code 2000 makes the map screen's returned latitude and longitude
						// land in onActivityResult.
						startActivityForResult(intentEnderecoInformacao, 2000);
						
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
				mensagemToast("Não foi possível obter localização!");
			}
		}

	}

	/** ADICIONANDO A GALERIA A IMAGEM */
	private void adicionarNaGaleria() {
		// Media scanner broadcast for the file URI written by the camera, so the photo shows up in
		// the system gallery.
		Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		intent.setData(uri);
		sendBroadcast(intent);
	}

	/** ABRIR CAMERA NATIVA NO EXTERNAL STORAGE */
	public void capturarImagem() {
		try {
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					// Data atual do sistema.
					nomeImagem = "/IMG_"
							+ System.currentTimeMillis() + ".jpg";

					String nomeCaminhoImagem = localDiretorio.getPath()
							+ nomeImagem;

					uri = Uri.fromFile(new File(nomeCaminhoImagem));

					Intent intent = new Intent(
							MediaStore.ACTION_IMAGE_CAPTURE);
					// The camera writes the full-size photo to this URI, so onActivityResult gets
					// no image data and instead relies on nomeImagem and uri.
					intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
					startActivityForResult(intent, CAPTURAR_IMAGEM);
				}
			});

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** ABRIR A GALERIA DE IMAGENS DO SISTEMA */
	public void abrirGaleria() {

		// Any image type may be picked; the result comes back with request code 2.
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("image/*");
		startActivityForResult(intent, 2);

	}

	/** VISUALIZAR IMAGEM */
	public void visualizarImagem() {

		try {
			// Runs the camera-mode conversion on whatever camera names are still pending.
			new ConverteImagensAssincrono(listaDeImagensCamera, "").execute();
		} catch (Exception e) {
			e.printStackTrace();
			mensagemToast("Um erro ocorreu!");
		}
	}

	/** CONVERTE OS BYTES DA IMAGEM EM BASE64 */
	public String converte(byte[] image) {
		// Base64.DEFAULT wraps the output with line breaks every 76 characters.
		String encodedImage = Base64.encodeToString(image, Base64.DEFAULT);
		return encodedImage;
	}

	/** RETORNA A IMAGEM REDIMENSIONADA PARA ENVIAR AO SERVIDOR */
	public Bitmap getResizedBitmap(Bitmap bm, int newHeight, int newWidth) {
		int width = bm.getWidth();
		int height = bm.getHeight();
		float scaleWidth = ((float) newWidth) / width;
		float scaleHeight = ((float) newHeight) / height;
		// CREATE A MATRIX FOR THE MANIPULATION
		Matrix matrix = new Matrix();
		// RESIZE THE BIT MAP
		matrix.postScale(scaleWidth, scaleHeight);

		// RECREATE THE NEW BITMAP
		Bitmap resizedBitmap = Bitmap.createBitmap(bm, 0, 0, width, height,
				matrix, false);
		return resizedBitmap;
	}

	/**
	 * Two passes over the file: the first reads only the size, the second decodes with a
	 * power-of-two sample size. An IOException is swallowed and null is returned.
	 */
	public static Bitmap decodeAndResizeFile(File f) {
		Bitmap bitmap = null;
		try {
			// Primeiro, decode somente com inJustDecodeBounds=true para verificar as dimensões
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			FileInputStream entrada = new FileInputStream(f);
			BitmapFactory.decodeStream(entrada, null, options);
			entrada.close();

			// Calculate inSampleSize
			int width_tmp = options.outWidth, height_tmp = options.outHeight;
			int scale = 1;
			// Halves the size while both halves stay at least 400; a 3000x2000 image goes
			// 1500x1000, then 750x500, then stops because 375 < 400, giving scale 4 and a decoded
			// size of about 750x500. Images under 800 on either side keep scale 1.
			while (true) {
				if (width_tmp / 2 < 400 || height_tmp / 2 < 400) {
					break;
				}
				width_tmp /= 2;
				height_tmp /= 2;
				scale *= 2;
			}

			BitmapFactory.Options options2 = new BitmapFactory.Options();
			options2.inSampleSize = scale;
			entrada = new FileInputStream(f);
			bitmap = BitmapFactory.decodeStream(entrada, null, options2);
			entrada.close();
		} catch (IOException e) {
		}
		return bitmap;
	}

	public void loginToFacebook() {

		/*
		 * Get existing access_token if any
		 */

		mPrefs = getPreferences(MODE_PRIVATE);
		String access_token = mPrefs.getString("access_token", null);
		isLogado = mPrefs.getBoolean("isLogado", false);

		long expires = mPrefs.getLong("access_expires", 0);

		if (access_token != null) {

			facebook.setAccessToken(access_token);
		}

		if (expires != 0) {

			facebook.setAccessExpires(expires);
		}

		/*
		 * Only call authorize if the session is not valid.
		 */
		if (!facebook.isSessionValid()) {
			// Asks for email and publish permissions only when the restored session is invalid.
			facebook.authorize(this, new String[] { "email",
					"publish_stream" }, new Facebook.DialogListener() {

				@Override
				public void onCancel() {
				}

				@Override
				public void onComplete(Bundle values) {

					// Saves the new token, expiry and logged-in flag so the next call to this
					// method can skip authorization.
					SharedPreferences.Editor editor = mPrefs.edit();
					editor.putString("access_token",
							facebook.getAccessToken());
					editor.putLong("access_expires",
							facebook.getAccessExpires());
					editor.putBoolean("isLogado", true);

					editor.commit();

					// Posts automatically only on the first login; if the saved flag was already
					// true, no post is made here.
					if (!isLogado) {
						isLogado = true;
						postToWall();

					}

				}

				@Override
				public void onError(DialogError error) {
				}

				@Override
				public void onFacebookError(FacebookError fberror) {
				}

			});
		}
	}

	public void postToWall() {
		// Posts AUX_MENSAGEM2, which holds text only after the success dialog's "Sim" built it.
		new TaskPublicacao(AUX_MENSAGEM2).execute();

	}

	/**
	 * CLASSE QUE COMPARTILHA UM ITEM DO FACEBOOK
	 */
	private class TaskPublicacao extends AsyncTask<Object, String, String> {
		boolean isPublicado = false;
		String mensagemMural;

		public TaskPublicacao(String mensagemMural) {

			this.mensagemMural = mensagemMural;
		}

		@Override
		protected String doInBackground(Object... params) {
			// Runs on a background thread; the outcome decides which toast onPostExecute shows.
			isPublicado = updateStatus(mensagemMural);
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			// A successful post while logged in closes the screen; otherwise the toast tells
			// whether the user was not logged in or the post failed.
			if (isPublicado && isLogado) {
				mensagemToast("Compartilhamento realizado!");
				finish();

			} else if (!isLogado) {
				mensagemToast("Você não esta logado!");
			} else {
				mensagemToast("Compartilhamento NÃO foi realizado!");
			}

		}

		/**
		 * Returns true once the request has been handed to AsyncFacebookRunner without throwing;
		 * the real server outcome arrives later through requestListener.
		 */
		private boolean updateStatus(String status) {
			boolean sucesso = false;

			try {

				AsyncFacebookRunner runner = new AsyncFacebookRunner(facebook);
				Bundle params = new Bundle();
				params.putString("message", status);

				runner.request("me/feed", params, "POST", requestListener, null);

				sucesso = true;

			} catch (Exception e) {

			}

			return sucesso;
		}

	}

	/**
	 * Callback for the asynchronous feed post; every method has an empty body, so neither success
	 * nor failure of the post is reported.
	 */
	private AsyncFacebookRunner.RequestListener requestListener = new AsyncFacebookRunner.RequestListener() {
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

		@Override
		public void onComplete(String response, Object state) {
		}
	};

	/** DIALOGO PARA ESCOLHA DA REDE SOCIAL */
	private void listaRedeSocial() {

		// The position in this list is the choice index tested in the click handler: 0, 1 and 2.
		ArrayList<String> itens = new ArrayList<String>();
		itens.add("Facebook");
		itens.add("WhatsApp");
		itens.add("E-mail");

		ArrayAdapter<String> adapter = new ArrayAdapter<String>(
				EnviarMensagem.this, R.layout.item_rede_social, itens);

		AlertDialog.Builder builder = new AlertDialog.Builder(
				EnviarMensagem.this);
		builder.setTitle("Via");
		builder.setSingleChoiceItems(adapter, 0,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int posicao) {

						// Both branches log in and then post at once; the post may start before an
						// interactive login finishes.
						if (posicao == 0) {
							if (!facebook.isSessionValid()) {
								loginToFacebook();
								postToWall();
							} else {
								loginToFacebook();
								postToWall();
							}
						}

						/** WHATS APP */
						else if (posicao == 1) {
							try {

								// Plain-text share limited to one app by package name; if that app
								// cannot take the intent, the exception shows the "not installed"
								// toast.
								Intent waIntent = new Intent(
										Intent.ACTION_SEND);
								waIntent.setType("text/plain");

								waIntent.setPackage("com.whatsapp");

								if (waIntent != null) {
									waIntent.putExtra(Intent.EXTRA_TEXT,
											AUX_MENSAGEM2);
									startActivity(Intent.createChooser(
											waIntent, "Compartilhar com"));
								}

							} catch (Exception e) {
								mensagemToast("O WhatsApp não esta instalado!");
							}

						} else if (posicao == 2) {

							try {
								// The "mailto:" data limits the choice to e-mail apps; the subject
								// and body go in as extras.
								Intent intent = new Intent(Intent.ACTION_SENDTO);
								intent.setType("text/plain");
								intent.putExtra(Intent.EXTRA_SUBJECT, "Câmara App");
								intent.putExtra(Intent.EXTRA_TEXT, AUX_MENSAGEM2);
								intent.setData(Uri.parse("mailto:"));
								intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								startActivity(intent);

							} catch (Exception e) {
								mensagemToast("Aplicativo de e-mail não instalado!");
								e.printStackTrace();
							}
						}

						// The choice dialog closes after any selection, whatever the outcome.
						alertaCompartilhar.dismiss();
					}
				});
		alertaCompartilhar = builder.create();
		alertaCompartilhar.show();
	}

	/** CLASSE PARA ENVIO DE MENSAGEM E LISTA DE CATEGORIA */
	private class EnviaMensagemAssincrona extends
			AsyncTask<Void, Void, String> {

		private String cidade, siglaEstado;
		private ConsomeWS consomeWS;
		/**
		 * 1 loads categories and 0 sends the message; onPreExecute, doInBackground and
		 * onPostExecute all branch on it.
		 */
		private int tipoOperacao;
		private MensagemResposta mensagemRespostaAux;

		private MensagemEnvio mensagemEnvio;

		// passa o valor para montar o formulario.
		public EnviaMensagemAssincrona(String cidade, String siglaEstado,
				ConsomeWS consomeWS, int tipoOperacao,
				MensagemEnvio mensagemEnvio) {
			this.cidade = cidade;
			this.siglaEstado = siglaEstado;
			this.consomeWS = consomeWS;
			this.tipoOperacao = tipoOperacao;
			this.mensagemEnvio = mensagemEnvio;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			if (tipoOperacao == 1) {
				// Picks the dialog title by mode; the dialog goes into the shared field that
				// onPostExecute dismisses.
				progressDialog = ProgressDialog.show(EnviarMensagem.this,
						"Carregando categoria...", "Por favor, aguarde!",
						true, false);
			} else {
				progressDialog = ProgressDialog.show(EnviarMensagem.this,
						"Enviando mensagem...", "Por favor, aguarde!", true,
						false);
			}
		}

		@Override
		protected String doInBackground(Void... params) {

			try {

				if (tipoOperacao == 1) {
					// Replaces the activity's category list; onPostExecute builds the spinner
					// adapter from this field.
					tipoCategoria = consomeWS.getCategoria(cidade, siglaEstado);
				} else {
					mensagemRespostaAux = consomeWS.enviaMensagem(
							mensagemEnvio, cidade, siglaEstado);
				}

			} catch (Exception e) {
				// Failures are only logged here; onPostExecute sees a null response or an
				// unchanged category list.
				e.printStackTrace();
			}

			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			try {

				if (tipoOperacao == 1) {
					progressDialog.dismiss();

					// The spinner is filled from the freshly loaded list; selecting an item sets
					// idCategoria through the listener in definirAcao.
					at = new ArrayAdapterSpinner(getApplicationContext(),
							R.layout.dropdown, tipoCategoria);
					spinnerArray = at;
					spinnerArray
							.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
					spinner.setAdapter(spinnerArray);
				} else {

					progressDialog.dismiss();

					// A null response (the background call failed) throws here, which shows the
					// error toast. Otherwise isHasValue chooses between the
					// share prompt and the server's own message.
					if (mensagemRespostaAux.isHasValue()) {
						runOnUiThread(new Runnable() {

							@Override
							public void run() {
								// Abrindo a alerta.
								alerta = new AlertDialog.Builder(
										EnviarMensagem.this);
								alerta.setIcon(R.drawable.certo);
								alerta.setTitle("Mensagem");
								alerta.setMessage("Sua mensagem foi enviada com sucesso!\n\nDeseja compartilhar essa mensagem entre seus amigos?");
								alerta.setPositiveButton("Sim",
										new DialogInterface.OnClickListener() {

											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {

												String mensagem = edtMensagem
														.getText().toString();
												String titulo = edtTitulo
														.getText().toString();

												// Builds the share text from the greeting plus the
												// title and message as typed, so it must be set
												// before listaRedeSocial lets the user pick where to
												// share.
												AUX_MENSAGEM2 = AUX_MENSAGEM
														+"Dados da mensagem:"
														+"\n\n Título: " 
														+ titulo
														+ "\nAssunto:\n  "
														+ mensagem
														+ "\n\nBaixe o aplicativo na Play Store (http://goo.gl/TRmhUu) ou App Store.";

												listaRedeSocial();
											}

										});
								alerta.setNegativeButton("Não",
										new DialogInterface.OnClickListener() {

											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												// Declining to share closes the screen after a
												// successful send.
												finish();
											}
										});
								alerta.show();
							}
						});

					} else {
						// When isHasValue is false, the server's own message explains the refusal,
						// and the form stays as typed.
						mensagemToast(mensagemRespostaAux.getMensagem());
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				mensagemToast("Não foi possível enviar mensagem!\nTente novamente!");
				// A failed send keeps the screen, and what was typed, for another try.
				if (tipoOperacao == 1) {
					finish();
				}
			}
		}

	}

	/** HOLDER */
	private class ViewHolder {
		/**
		 * Only the text view is filled by either adapter; the other fields are never assigned in
		 * this class.
		 */
		TextView code;
		ImageView imagem;
		CheckBox name;
		CheckBox todos;
	}

	/**
	 * Lists category descriptions in gray with the app typeface, one row per item of the list
	 * given to the constructor.
	 */
	private class ItemAdapter extends BaseAdapter {

		ViewHolder holder = null;
		ArrayList<CategoriaMensagem> tipoCategoriaItem;

		public ItemAdapter(Context context,
				ArrayList<CategoriaMensagem> tipoCategoriaItem) {

			this.tipoCategoriaItem = tipoCategoriaItem;

		}

		@Override
		public int getCount() {
			// The row count follows the list it was built with; items added to that list later
			// change the count.
			return tipoCategoriaItem.size();
		}

		@Override
		public CategoriaMensagem getItem(int position) {
			return tipoCategoriaItem.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {

			try {
				LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

				// Both branches inflate a fresh row and fill it the same way, so a recycled view
				// passed in is replaced, never reused.
				if (view == null) {
					view = vi.inflate(R.layout.lista_categoria, null);
					holder = new ViewHolder();
					holder.code = (TextView) view
							.findViewById(R.id.txtNomeVereador);
					CategoriaMensagem mensagem = tipoCategoriaItem.get(position);
					holder.code.setText(mensagem.getDescricao());
					holder.code.setTextColor(Color.GRAY);
					holder.code.setHighlightColor(Color.WHITE);
					holder.code.setTypeface(formataFonte
							.getTypeFace(getApplicationContext()));

				} else {
					view = vi.inflate(R.layout.lista_categoria, null);
					holder = new ViewHolder();
					holder.code = (TextView) view
							.findViewById(R.id.txtNomeVereador);
					CategoriaMensagem mensagem = tipoCategoriaItem.get(position);
					holder.code.setText(mensagem.getDescricao());
					holder.code.setTextColor(Color.GRAY);
					holder.code.setHighlightColor(Color.WHITE);
					holder.code.setTypeface(formataFonte
							.getTypeFace(getApplicationContext()));
				}

			} catch (Exception e) {
				e.printStackTrace();
			}

			return view;
		}

	}

	/**
	 * Spinner adapter that shows each category's description in gray at size 18 with the app
	 * typeface, for both the closed spinner and its drop-down.
	 */
	private class ArrayAdapterSpinner extends ArrayAdapter<CategoriaMensagem> {

		ViewHolder holder = null;
		List<CategoriaMensagem> categoria;

		public ArrayAdapterSpinner(Context context, int resource,
				List<CategoriaMensagem> categoriaObj) {
			super(context, resource, categoriaObj);
			// Keeps the same list the superclass holds, so getCustomView and getItem read the same
			// entries by position.
			this.categoria = categoriaObj;
		}

		@Override
		public int getCount() {
			return super.getCount();
		}

		@Override
		public CategoriaMensagem getItem(int position) {
			return super.getItem(position);
		}

		@Override
		public long getItemId(int position) {
			return super.getItemId(position);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// The closed spinner and the drop-down rows are built by the same method.
			return getCustomView(position, convertView, parent);
		}

		@Override
		public View getDropDownView(int position, View convertView,
				ViewGroup parent) {
			return getCustomView(position, convertView, parent);
		}

		public View getCustomView(int position, View view, ViewGroup parent) {

			try {
				LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

				// A new row uses the app's dropdown layout and a recycled one uses the platform
				// single-line layout, both looked up by android.R.id.text1; either way a fresh
				// view is inflated.
				if (view == null) {
					view = vi.inflate(R.layout.dropdown, null);
					holder = new ViewHolder();
					holder.code = (TextView) view
							.findViewById(android.R.id.text1);
					CategoriaMensagem cm = categoria.get(position);
					holder.code.setText(cm.getDescricao());
					holder.code.setTextColor(Color.GRAY);
					holder.code.setTextSize(18);
					holder.code.setTypeface(formataFonte
							.getTypeFace(getApplicationContext()));
				} else {
					view = vi.inflate(android.R.layout.simple_dropdown_item_1line,
							null);
					holder = new ViewHolder();
					holder.code = (TextView) view
							.findViewById(android.R.id.text1);
					CategoriaMensagem cm = categoria.get(position);
					holder.code.setText(cm.getDescricao());
					holder.code.setTextColor(Color.GRAY);
					holder.code.setTextSize(18);
					holder.code.setTypeface(formataFonte
							.getTypeFace(getApplicationContext()));
				}
			} catch (Exception e) {
				e.printStackTrace();
				// The exception message is shown to the user, and the view returned may be the
				// unfilled one that was passed in.
				mensagemToast("Erro: " + e.getMessage());
			}

			return view;
		}

	}

}
