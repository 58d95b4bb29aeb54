/*
 * Drives one screen for a parliamentarian's informativo (news or agenda item): creating a new one,
 * viewing or editing an existing one, or deleting it through ConsomeWS. The launch extras set the
 * mode: tipoExecucao 0 means a new item, and 1 means an existing item whose details are loaded,
 * shown locked, and then opened read-only or editable through tipoAcao. A picture chosen from the
 * gallery or taken with the camera is scaled, compressed to JPEG and Base64-encoded into
 * imagemBase64, which the prepare methods attach when publishing. The AsyncTasks share the
 * progressDialog and novoInformativoResposta fields: each writes its web-service result in
 * doInBackground and reads it in onPostExecute. After a successful create, the user can share a
 * text built in AUX_MENSAGEM as a Facebook wall post, or through WhatsApp, Twitter or e-mail.
 */
package br.com.rennovel.aplicativo.camara.parlamentar;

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
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import br.com.rennovel.aplicativo.camara.R;
import br.com.rennovel.aplicativo.camara.cidadao.Configuracoes;
import br.com.rennovel.aplicativo.camara.clientews.ConsomeWS;
import br.com.rennovel.aplicativo.camara.modelo.CategoriaMensagem;
import br.com.rennovel.aplicativo.camara.modelo.CategoriaTema;
import br.com.rennovel.aplicativo.camara.modelo.EditarInformativoEnvio;
import br.com.rennovel.aplicativo.camara.modelo.Imagem;
import br.com.rennovel.aplicativo.camara.modelo.InformativoDetalhe;
import br.com.rennovel.aplicativo.camara.modelo.InformativoResposta;
import br.com.rennovel.aplicativo.camara.modelo.NovoInformativoEnvio;
import br.com.rennovel.aplicativo.camara.util.FormataFonte;
import br.com.rennovel.aplicativo.camara.util.ImageLoader;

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

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen state lives in instance fields that the click listeners, the dialogs and the inner
 * AsyncTasks all read and write. Apart from the Facebook request callbacks, all of them run on the
 * UI thread.
 */
public class NoticiasParlamentar extends Activity {

	/**
	 * Identifier passed to the Facebook client created in onCreate; tokens obtained through that
	 * client are kept in this activity's preferences.
	 */
	private static String APP_ID = "YOUR_FACEBOOK_APP_ID";

	private static final String TITULO_MENSAGEM = "Câmara App";
	private static final String URL_DOWNLOAD = "Faça download do aplicativo na Google Play:\n\n";
	/**
	 * CORPO_MENSAGEM opens and COMPARTILHADO_VIA closes the share text assembled into AUX_MENSAGEM
	 * after a successful create.
	 */
	private static final String CORPO_MENSAGEM = "Olá! Estou compartilhando a notícia que cadastrei através do aplicativo “Câmara App”, um instrumento de comunicação com o Legislativo Municipal muito legal.\n\n";
	private static final String COMPARTILHADO_VIA = "Compartilhado via “CâmaraApp”.  Disponível para download na Play Store e na App Store.";
	private static final String MENSAGEM_EMAIL = "Olá! \n\nEstou utilizando o CâmaraApp para me comunicar com os vereadores da nossa cidade! \nBaixe o aplicativo na Play Store (http://app.example/download) ou App Store. \n\nCompartilhado via CâmaraApp.";
	private static final String MENSAGEM_WHATSAPP = "Olá! Estou utilizando o CâmaraApp para me comunicar com os vereadores da nossa cidade! Baixe o aplicativo na Play Store (http://app.example/download) ou App Store.";
	private static final String MENSAGEM_TWITTER = "Fale com os vereadores da nossa cidade!Baixe o CâmaraApp na Play Store ou App Store. #CâmaraApp";
	private static final String MENSAGEM_OUTROS = "Baixe o CâmaraApp na Play Store ou App Store. Comunique-se facilmente com os nossos vereadores!";
	private static final String MENSAGEM_FACEBOOK = "Olá! Estou utilizando o CâmaraApp para me comunicar com os vereadores da nossa cidade! Baixe o aplicativo na Play Store (http://app.example/download) ou App Store.";
	
	/**
	 * Last Facebook error text, written by requestListener just before it is shown in a toast.
	 */
	private String mensagem;
	/**
	 * Share text built in the create-success dialog; the Facebook, WhatsApp, Twitter and e-mail
	 * options all send it, and it is null until that dialog's Sim button is pressed.
	 */
	private String AUX_MENSAGEM;
	private ImageView imagemNoticia;
	private TextView txtVoltar, txtNomeCidade, txtNoticias, txtNomeParlamentar;
	private EditText edtTitulo, edtAutorPublicacao, edtTextoPublicacao;
	private Button btnPublicar, btnExcluir, btnHome, btnConfiguracoes;
	private Intent intentAnterior, intentConfiguracoes, sharingIntent;
	/**
	 * Both request objects are created once and refilled by each prepare call, so every publish
	 * overwrites the previous values.
	 */
	private EditarInformativoEnvio editarInformativoEnvio = new EditarInformativoEnvio();
	private NovoInformativoEnvio novoInformativoEnvio = new NovoInformativoEnvio();
	/**
	 * Written by the create, update and delete tasks in the background and read in their
	 * onPostExecute. A failed call leaves it without a new value.
	 */
	private InformativoResposta novoInformativoResposta;
	private ConsomeWS consomeWS = new ConsomeWS();
	/**
	 * tipoExecucao is 0 for a new item and 1 for an existing one. These ids come from the launch
	 * extras, and any key that is missing reads as 0.
	 */
	private int idInformativo, idParlamentar, idUsuario, tipoExecucao, tipoParlamentar;
	private Bundle parametrosBundle = new Bundle();
	private FormataFonte formataFonte = new FormataFonte();
	/**
	 * Result codes shared with Configuracoes: when any of them comes back, onActivityResult closes
	 * this screen and passes the same code on to its caller.
	 */
	private int SAIR_APP = 100;
	private int HOME_APP = 200;
	private int ALTERAR_CIDADE = 300;
	/**
	 * imagemBase64 holds the newest converted picture and is null until a conversion finishes.
	 * categoriaAux is the description of the selected category and goes into the share text.
	 */
	private String nomeCidade, siglaEstado, imagemBase64, categoriaAux;
	private ProgressDialog progressDialog;
	private RadioButton radioData, radioTema;
	private AlertDialog.Builder alerta;
	/**
	 * 0 means view and 1 means edit. Only the dialog shown after loading an existing item sets it,
	 * so it stays 0 for a new item.
	 */
	private int tipoAcao;
	private Spinner spinnerCategoria;
	private ArrayList<CategoriaMensagem> listaCategoria;
	/**
	 * Filled once by whichever loading task runs; the first entry is what the spinner shows and
	 * selects first.
	 */
	private ArrayList<CategoriaTema> listaCategoriaTema = new ArrayList<CategoriaTema>();
	private CategoriaTema catTema, spinnerCategoriaTema;
	/**
	 * Adapter that the spinner listener reads to turn a selected position back into a category.
	 */
	private ArrayAdapterSpinner at;
	private ArrayAdapter<CategoriaTema> spinnerArray;
	private ItemAdapter adapter;
	private AlertDialog alertaCompartilhar;
	/**
	 * Stays 0 until the spinner reports a selection, and is then the id of the selected category.
	 */
	private int idCategoria;
	/**
	 * Base64 strings from the latest conversion only; each run clears it first.
	 */
	private ArrayList<String> listaImagensBase64 = new ArrayList<String>();
	private String nomeImagem, nomeParlamentar;
	private List<Imagem> listaImagem = new ArrayList<Imagem>();
	private Imagem imagem = new Imagem();
	/**
	 * Public Pictures directory. Camera file names start with "/", so getPath() plus the name
	 * forms a full path.
	 */
	private File localDiretorio = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
	/**
	 * File URI of the last requested camera picture, used both as the capture target and for the
	 * media scan.
	 */
	private Uri uri;

	/**
	 * Each of these lists is cleared before a new entry is added, so each holds at most the newest
	 * camera file name or gallery path.
	 */
	private ArrayList<String> listaDeImagensCamera = new ArrayList<String>();
	private ArrayList<String> listaDeImagensGaleria = new ArrayList<String>();
	private byte[] vetorByte;
	/**
	 * Request code for the camera; the gallery uses 2, and onActivityResult tells them apart by
	 * these values.
	 */
	private static final int CAPTURAR_IMAGEM = 1;
	/**
	 * One stream shared by every compression; it is reset before each use so bytes from an earlier
	 * image are not carried over.
	 */
	private ByteArrayOutputStream stream = new ByteArrayOutputStream();
    
	private Facebook facebook;
	private AsyncFacebookRunner mAsyncRunner;
	private SharedPreferences mPrefs;
	/**
	 * Mirrors the "isLogado" preference, and is forced to false whenever authorization has to
	 * start. TaskPublicacao reads it to choose its message.
	 */
	private boolean isLogado = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cadastro_noticia);
		
		
		try {
			facebook =	new Facebook(APP_ID);
			/**
			 *Complemento para o layout *cadastro_noticia.xml* 
			 */
			criarIntent();
			// Views must be looked up before formatarFonte and definirAcao touch them.
			recuperarID();
			formatarFonte();
			/**
			 * cadastro (0) ou alteracao (1)
			 */
			definirAcao();
			// Extras are read before the load decision below, because tipoExecucao and the ids
			// come from them. The listeners set just before this read the fields only when
			// clicked, so they see these values.
			recuperarBundle();

			// An existing item loads its details from the web service, which also fills the
			// spinner. A new item only gets the fixed category list.
			if (tipoExecucao == 1) {
				new CarregamentoAssincrono(idInformativo, tipoParlamentar,
						nomeCidade, siglaEstado, consomeWS).execute();
			} else {
				new CarregamentoSpinnerAssincrono(nomeCidade, siglaEstado,
						consomeWS).execute();
			}
		} catch (Exception e) {
			// A failure during setup is only logged, and the screen stays open in whatever state
			// it had reached.
			e.printStackTrace();
		}
	}

	private void criarIntent() {
		intentAnterior = getIntent();
		intentConfiguracoes = new Intent(this, Configuracoes.class);
		// Reused by the share option that falls outside the four listed positions; it has no
		// target package.
		sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
	}

	private void recuperarID() {
		imagemNoticia = (ImageView) findViewById(R.id.imagemNoticia);
		txtVoltar = (TextView) findViewById(R.id.txtVoltar);
		txtNomeCidade = (TextView) findViewById(R.id.txtNomeCidade);
		txtNoticias = (TextView) findViewById(R.id.txtNoticias);
		edtTitulo = (EditText) findViewById(R.id.edtTitulo);
		edtAutorPublicacao = (EditText) findViewById(R.id.edtNomeAutor);
		edtTextoPublicacao = (EditText) findViewById(R.id.edtMensagem);
		btnPublicar = (Button) findViewById(R.id.btnPublicar);
		btnExcluir = (Button) findViewById(R.id.btnExcluir);
		btnHome = (Button) findViewById(R.id.btnHome);
		btnConfiguracoes = (Button) findViewById(R.id.btnSettings);
		txtNomeParlamentar = (TextView) findViewById(R.id.txtNomeParlamentar);
		spinnerCategoria = (Spinner) findViewById(R.id.spinnerCategoria);
	}

	/**
	 * Applies the app typeface to the labels, fields and the two action buttons. btnHome and
	 * btnConfiguracoes keep their default typeface.
	 */
	private void formatarFonte() {
		txtVoltar.setTypeface(formataFonte.getTypeFace(getApplicationContext()));
		txtNomeCidade.setTypeface(formataFonte.getTypeFace(getApplicationContext()));
		txtNoticias.setTypeface(formataFonte.getTypeFace(getApplicationContext()));
		edtTitulo.setTypeface(formataFonte.getTypeFace(getApplicationContext()));
		edtAutorPublicacao.setTypeface(formataFonte.getTypeFace(getApplicationContext()));
		edtTextoPublicacao.setTypeface(formataFonte.getTypeFace(getApplicationContext()));
		btnPublicar.setTypeface(formataFonte.getTypeFace(getApplicationContext()));
		btnExcluir.setTypeface(formataFonte.getTypeFace(getApplicationContext()));
		txtNomeParlamentar.setTypeface(formataFonte.getTypeFace(getApplicationContext()));
	}

	/**
	 * Bundle.getInt gives 0 and getString gives null for an absent key, so a launch with no
	 * tipoExecucao extra runs in new-item mode. With cidade "X" and siglaEstado "SP", the header
	 * reads "X, SP".
	 */
	private void recuperarBundle() {
		if (intentAnterior != null) {
			// parametrosBundle is replaced by the launch extras, which the settings button later
			// passes on to Configuracoes.
			parametrosBundle = intentAnterior.getExtras();
			if (parametrosBundle != null) {
				idInformativo = parametrosBundle
						.getInt("idInformativo");
				idParlamentar = parametrosBundle
						.getInt("idParlamentar");
				idUsuario = parametrosBundle
						.getInt("idUsuarioCidadeLicenciada");
				tipoParlamentar = parametrosBundle
						.getInt("tipoParlamentar");
				nomeCidade = parametrosBundle.getString("cidade");
				siglaEstado = parametrosBundle
						.getString("siglaEstado");
				tipoExecucao = parametrosBundle
						.getInt("tipoExecucao");
				nomeParlamentar = parametrosBundle
						.getString("nomeParlamentar");

				txtNomeCidade.setText(nomeCidade + ", " + siglaEstado);
				txtNomeParlamentar.setText(nomeParlamentar);
			}
		}
	}

	private void definirAcao() {
		btnHome.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// HOME_APP tells the caller to return to its home screen, as the same code from
				// Configuracoes does in onActivityResult.
				setResult(HOME_APP);
				finish();
			}
		});

		btnConfiguracoes.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The launch extras go on to Configuracoes; the code it returns is handled in
				// onActivityResult, which may close this screen.
				intentConfiguracoes.putExtras(parametrosBundle);
				startActivityForResult(intentConfiguracoes, 0);
			}
		});

		txtVoltar.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

		btnPublicar.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Publishing needs matching modes: tipoExecucao 1 with tipoAcao 1 updates the
				// item, and 0 with 0 creates one. For example, an existing item opened with
				// Visualizar has 1 and 0, so it falls to the toast below.
				if (tipoExecucao == 1 && tipoAcao == 1) {
					if (validaCampos(edtTitulo.getText().toString(),
								edtAutorPublicacao.getText().toString(),
									edtTextoPublicacao.getText().toString())) {
						executaAtualizacaoAssincrona(preparaObjEditarInformativo());
					}
				} else if (tipoExecucao == 0 && tipoAcao == 0) {
					if (validaCampos(edtTitulo.getText().toString(),
							edtAutorPublicacao.getText().toString(),
									edtTextoPublicacao.getText().toString())) {
						executaCadastroAssincrono(preparaObjNovoInformativo());
					}
				} else {
					mensagemToast("Você selecionou a opção de visualizar!\nNão será possível atualizar!");
				}
			}
		});

		btnExcluir.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Click handlers already run on the UI thread, so runOnUiThread runs this block at
				// once.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						alerta = new AlertDialog.Builder(
								NoticiasParlamentar.this);
						alerta.setIcon(R.drawable.icone_info);
						alerta.setTitle("Remover notícia");
						alerta.setMessage("Deseja realmente remover esta notícia?");
						alerta.setPositiveButton("Sim",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										// Deletion uses idInformativo from the launch extras. Only
										// the positive button starts the task; "Não" just closes
										// the dialog.
										new ExcluirInformativoAssincrono(
												idInformativo, nomeCidade,
												siglaEstado, consomeWS).execute();
									}
								});

						alerta.setNegativeButton("Não",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {
									}
								});
						alerta.show();
					}
				});
			}
		});

		imagemNoticia.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The picture can be changed in the same two mode pairs that allow publishing; the
				// two dialogs differ only in their title.
				if (tipoExecucao == 0 && tipoAcao == 0) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							alerta = new AlertDialog.Builder(NoticiasParlamentar.this);
							alerta.setIcon(R.drawable.icone_info);
							alerta.setTitle("Imagem Perfil");
							alerta.setMessage("Escolha uma das opções abaixo :");
							alerta.setPositiveButton("Abrir Galeria",new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {
										abrirGaleria();
									}
								});

							alerta.setNegativeButton("Tirar Foto",new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,	int which) {
									capturarImagem();
								}
							});
							alerta.show();
						}
					});
				} else if (tipoExecucao == 1 && tipoAcao == 1) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							alerta = new AlertDialog.Builder(NoticiasParlamentar.this);
							alerta.setIcon(R.drawable.icone_info);
							alerta.setTitle("Imagem Notícia");
							alerta.setMessage("Escolha uma das opções abaixo :");
							alerta.setPositiveButton("Abrir Galeria",
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int which) {
											abrirGaleria();
										}
									});

							alerta.setNegativeButton("Tirar Foto",
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int which) {
											capturarImagem();
										}
									});
							alerta.show();
						}
					});
				} else {
					mensagemToast("Você selecionou opção de visualizar!\nNão será possível alterar imagem!");
				}
			}
		});
		
		spinnerCategoria.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> parent,View view, int pos, long id) {
						// Fires once an adapter is set and position 0 is selected, so idCategoria
						// and categoriaAux take the first list entry without any touch from the
						// user.
						spinnerCategoriaTema = at.categoria.get(pos);
						idCategoria = spinnerCategoriaTema.getId();
						categoriaAux = spinnerCategoriaTema.getDescricao();
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {
					}
				});
	}

	/**
	 * Fills the spinner for a new item. No web call is made here, so the task only shows the
	 * progress dialog and builds the list in onPostExecute.
	 */
	private class CarregamentoSpinnerAssincrono extends AsyncTask<Void, Void, String> {

		private String cidade;
		private String siglaEstado;
		private ConsomeWS consomeWS;
		private InformativoDetalhe informativoDetalhe;

		public CarregamentoSpinnerAssincrono(String cidade,
				String siglaEstado, ConsomeWS consomeWS) {
			this.cidade = cidade;
			this.siglaEstado = siglaEstado;
			this.consomeWS = consomeWS;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = ProgressDialog.show(NoticiasParlamentar.this,
					"Carregando detalhes...",
					"Por favor, aguarde!", true, false);
		}

		@Override
		protected String doInBackground(Void... params) {
			// No background work: the fixed categories are built on the UI thread in
			// onPostExecute.
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				progressDialog.dismiss();
				// Agenda (id 2) is added first, so a new item starts with Agenda selected and
				// idCategoria 2 unless the user picks Notícia (id 1).
				catTema = new CategoriaTema();
				catTema.setId(2);
				catTema.setDescricao("Agenda");
				listaCategoriaTema.add(catTema);
				catTema = new CategoriaTema();
				catTema.setId(1);
				catTema.setDescricao("Notícia");
				listaCategoriaTema.add(catTema);
				at = new ArrayAdapterSpinner(getApplicationContext(),
						R.layout.dropdown, listaCategoriaTema);
				spinnerArray = at;
				spinnerArray
						.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
				spinnerCategoria.setAdapter(spinnerArray);
			} catch (Exception e) {
				e.printStackTrace();
				mensagemToast("Não foi possível obter detalhes!\nTente novamente!");
				// Any failure while building the spinner closes the screen after the toast.
				finish();
			}
		}
	}

	/**
	 * Loads an existing item by idInformativo, shows it with its fields locked, asks whether to
	 * view or edit, and fills the spinner with the item's own category first.
	 */
	private class CarregamentoAssincrono extends AsyncTask<Void, Void, String> {

		private String cidade;
		private String siglaEstado;
		private ConsomeWS consomeWS;
		private int tipoParlamentar;
		private InformativoDetalhe informativoDetalhe;
		private int idInformativo;

		public CarregamentoAssincrono(int idInformativo, int tipoParlamentar,
				String cidade, String siglaEstado, ConsomeWS consomeWS) {
			this.cidade = cidade;
			this.siglaEstado = siglaEstado;
			this.consomeWS = consomeWS;
			this.idInformativo = idInformativo;
			this.tipoParlamentar = tipoParlamentar;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = ProgressDialog.show(NoticiasParlamentar.this,
					"Carregando detalhes...",
					"Por favor, aguarde!", true, false);
		}

		@Override
		protected String doInBackground(Void... params) {
			try {
				// If the call throws, informativoDetalhe stays null, and onPostExecute then shows
				// the error toast and closes the screen.
				informativoDetalhe = consomeWS.getDetalheInformativo(
						idInformativo, tipoParlamentar, cidade, siglaEstado);
			} catch (Exception e) {
				e.printStackTrace();

			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				progressDialog.dismiss();
				if (informativoDetalhe != null) {
					ImageLoader imageLoader = new ImageLoader(
							getApplicationContext());
					// ImageLoader fetches and shows the image from the item's URL in
					// imagemNoticia.
					imageLoader.DisplayImage(
							informativoDetalhe.getUrlImagem(),
							imagemNoticia);
					edtTitulo.setText(informativoDetalhe.getTitulo());
					edtTextoPublicacao.setText(informativoDetalhe
							.getTexto());
					edtAutorPublicacao.setText(informativoDetalhe
							.getAutor());
					// Fields stay locked until the user picks Editar in the dialog below.
					edtTitulo.setEnabled(false);
					edtTextoPublicacao.setEnabled(false);
					edtAutorPublicacao.setEnabled(false);
					spinnerCategoria.setEnabled(false);
					// This task only starts when tipoExecucao is 1, so the dialog always appears;
					// its two buttons set tipoAcao, which gates publishing and image changes.
					if (tipoExecucao == 1) {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								alerta = new AlertDialog.Builder(NoticiasParlamentar.this);
								alerta.setIcon(R.drawable.icone_info);
								alerta.setTitle("Notícias");
								alerta.setMessage("Selecione uma das opções abaixo:");
								alerta.setPositiveButton("Visualizar",new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialog,int which) {
												edtTitulo.setEnabled(false);
												edtTextoPublicacao.setEnabled(false);
												edtAutorPublicacao.setEnabled(false);
												spinnerCategoria.setEnabled(false);
												tipoAcao = 0;
											}
										});
								alerta.setNegativeButton("Editar",new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialog,	int which) {
												edtTitulo.setEnabled(true);
												edtTextoPublicacao.setEnabled(true);
												edtAutorPublicacao.setEnabled(true);
												spinnerCategoria.setEnabled(true);
												tipoAcao = 1;
											}
										});
								alerta.show();
							}
						});
					}
					// The stored category goes first so the spinner selects it. For example,
					// "agenda" in any letter case gives [Agenda 2, Notícia 1] and idCategoria 2.
					// Any other text leaves the list empty, and idCategoria stays 0. A null
					// category throws into the catch below, which closes the screen.
					if (informativoDetalhe.getCategoria().equalsIgnoreCase("Notícia")) {
						catTema = new CategoriaTema();
						catTema.setId(1);
						catTema.setDescricao("Notícia");
						listaCategoriaTema.add(catTema);
						catTema = new CategoriaTema();
						catTema.setId(2);
						catTema.setDescricao("Agenda");
						listaCategoriaTema.add(catTema);

					} else if (informativoDetalhe.getCategoria().equalsIgnoreCase("Agenda")) {
						catTema = new CategoriaTema();
						catTema.setId(2);
						catTema.setDescricao("Agenda");
						listaCategoriaTema.add(catTema);
						catTema = new CategoriaTema();
						catTema.setId(1);
						catTema.setDescricao("Notícia");
						listaCategoriaTema.add(catTema);
					}
					at = new ArrayAdapterSpinner(getApplicationContext(),
							R.layout.dropdown, listaCategoriaTema);
					spinnerArray = at;
					spinnerArray
							.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
					spinnerCategoria.setAdapter(spinnerArray);
				} else {
					mensagemToast("Não foi possível obter detalhes!\nTente novamente!");
					finish();
				}
			} catch (Exception e) {
				e.printStackTrace();
				mensagemToast("Não foi possível obter detalhes!\nTente novamente!");
				finish();
			}
		}
	}

	/**
	 * Long toast with the application context. Every caller in this file runs on the UI thread;
	 * code on the Facebook callback thread uses showToast instead.
	 */
	private void mensagemToast(String mensagem) {
		Toast.makeText(getApplicationContext(), mensagem, Toast.LENGTH_LONG)
				.show();
	}

	/**
	 * Builds the create request from the current fields. The single shared Imagem is always
	 * attached as JPEG data, and it holds null if no picture has been converted yet. The
	 * parliamentarian id goes into setId and the user id into setIdUsuarioIncluiu.
	 */
	private NovoInformativoEnvio preparaObjNovoInformativo() {
		imagem.setTipo("jpg");
		imagem.setDados(imagemBase64);
		listaImagem.clear();
		listaImagem.add(imagem);
		novoInformativoEnvio.setAtivo(true);
		novoInformativoEnvio.setAutor(edtAutorPublicacao.getText().toString());
		novoInformativoEnvio.setFoto(listaImagem);
		novoInformativoEnvio.setId(idParlamentar);
		novoInformativoEnvio.setIdCategoria(idCategoria);
		novoInformativoEnvio.setIdUsuarioIncluiu(idUsuario);
		novoInformativoEnvio.setTexto(edtTextoPublicacao.getText().toString());
		novoInformativoEnvio.setTipo(tipoParlamentar);
		novoInformativoEnvio.setTitulo(edtTitulo.getText().toString());
		return novoInformativoEnvio;
	}

	/**
	 * Builds the update request the same way, keyed by idInformativo and with setIdUsuarioAlterou.
	 * Because the same Imagem and list are reused, the edit sends whatever imagemBase64 holds at
	 * this moment.
	 */
	private EditarInformativoEnvio preparaObjEditarInformativo() {
		imagem.setTipo("jpg");
		imagem.setDados(imagemBase64);
		listaImagem.clear();
		listaImagem.add(imagem);
		editarInformativoEnvio.setAtivo(true);
		editarInformativoEnvio.setAutor(edtAutorPublicacao.getText().toString());
		editarInformativoEnvio.setFoto(listaImagem);
		editarInformativoEnvio.setIdInformativo(idInformativo);
		editarInformativoEnvio.setIdCategoria(idCategoria);
		editarInformativoEnvio.setIdUsuarioAlterou(idUsuario);
		editarInformativoEnvio.setTexto(edtTextoPublicacao.getText().toString());
		editarInformativoEnvio.setTitulo(edtTitulo.getText().toString());
		return editarInformativoEnvio;
	}

	/**
	 * Sends a new item, then offers to share it, or closes the screen if the user declines.
	 */
	private class CadastraNovoInformativoAssincrono extends
			AsyncTask<Void, Void, String> {

		private String cidade;
		private String siglaEstado;
		private ConsomeWS consomeWS;
		private NovoInformativoEnvio novoInformativo;

		public CadastraNovoInformativoAssincrono(
				NovoInformativoEnvio novoInformativo, String cidade,
				String siglaEstado, ConsomeWS consomeWS) {
			this.cidade = cidade;
			this.siglaEstado = siglaEstado;
			this.consomeWS = consomeWS;
			this.novoInformativo = novoInformativo;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = ProgressDialog.show(NoticiasParlamentar.this,
					"Carregando notícias...", "Por favor, aguarde!", true,
					false);
		}

		@Override
		protected String doInBackground(Void... params) {
			try {
				// Passes the activity's novoInformativoEnvio, which is the same object handed to
				// this task, since preparaObjNovoInformativo returns that field.
				novoInformativoResposta = consomeWS.setNovoInformativo(
				novoInformativoEnvio, cidade, siglaEstado);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				progressDialog.dismiss();

				// If no response was stored, the call on it throws inside this try, and the catch
				// shows the generic toast.
				if (novoInformativoResposta.isHasValue() == true) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							alerta = new AlertDialog.Builder(NoticiasParlamentar.this);
							alerta.setIcon(R.drawable.certo);
							alerta.setTitle("Notícia");
							alerta.setMessage("Sua noticia foi cadastrada com sucesso!\n\nDeseja compartilhar essa notícia entre seus amigos?");
							alerta.setPositiveButton("Sim",new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog,int which) {
											// Colocando mensagem para enviar para redes sociais
											sharingIntent.setType("text/plain");
											String mensagem = edtTextoPublicacao.getText().toString();
											String titulo = edtTitulo.getText().toString();
											String autor = edtAutorPublicacao.getText().toString();
											
											// For example, title "A", category "Notícia", text "B"
											// and author "C" give CORPO_MENSAGEM, then "Título:A",
											// "Categoria: Notícia", "Descrição: B" and "Autor:C",
											// each followed by a blank line, then
											// COMPARTILHADO_VIA.
											AUX_MENSAGEM = CORPO_MENSAGEM	+ "Dados da mensagem:\n\n"+
												 											"Título:" + titulo + "\n\n"+
												 												"Categoria: " + categoriaAux + "\n\n" +
												 												"Descrição: " + mensagem + "\n\n"+ 
												 												"Autor:" + autor + "\n\n" + COMPARTILHADO_VIA;
											
														// The chooser reads AUX_MENSAGEM, so the text has to
														// be built first.
														listaRedeSocial();
													}
												});

							alerta.setNegativeButton("Não",new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,	int which) {
								// Declining to share ends the screen right after the create.
								finish();
							}
						});
						alerta.show();
						}
					});
				} else {
					mensagemToast("Não foi possível cadastrar a notícia!\n"+novoInformativoResposta.getMensagem());
				}
			} catch (Exception e) {
				e.printStackTrace();
				mensagemToast("Não foi possível obter notícias!");
			}
		}
	}

	/**
	 * Sends the edited item, and closes the screen only when the response reports a value.
	 */
	private class AtualizaInformativoAssincrono extends
			AsyncTask<Void, Void, String> {

		private String cidade;
		private String siglaEstado;
		private ConsomeWS consomeWS;
		private EditarInformativoEnvio editarInformativo;

		public AtualizaInformativoAssincrono(
				EditarInformativoEnvio editarInformativo, String cidade,
				String siglaEstado, ConsomeWS consomeWS) {
			this.cidade = cidade;
			this.siglaEstado = siglaEstado;
			this.consomeWS = consomeWS;
			this.editarInformativo = editarInformativo;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = ProgressDialog.show(NoticiasParlamentar.this,
					"Editando informações...", "Por favor, aguarde!", true,
					false);
		}

		@Override
		protected String doInBackground(Void... params) {
			try {
				// Sends the object passed to the constructor, built by
				// preparaObjEditarInformativo.
				novoInformativoResposta = consomeWS.setEditarInformativo(
						editarInformativo, cidade, siglaEstado);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				progressDialog.dismiss();

				if (novoInformativoResposta.isHasValue() == true) {
					mensagemToast("Notícia atualizada com sucesso!");
					finish();
				} else {
					mensagemToast("Não foi possível atualizar a notícia!");
				}
			} catch (Exception e) {
				e.printStackTrace();
				mensagemToast("Não foi possível atualizar notícias!");
			}
		}
	}

	private void executaCadastroAssincrono(NovoInformativoEnvio objEnvio) {
		new CadastraNovoInformativoAssincrono(objEnvio, nomeCidade, siglaEstado,
				consomeWS).execute();
	}

	private void executaAtualizacaoAssincrona(EditarInformativoEnvio objEnvio) {
		new AtualizaInformativoAssincrono(objEnvio, nomeCidade, siglaEstado,
				consomeWS).execute();
	}

	/**
	 * Turns the newest picture into a Base64 JPEG string off the UI thread, then stores it in
	 * imagemBase64 for the next publish.
	 */
	private class ConverteImagensAssincrono
			extends
				AsyncTask<Void, Void, String> {

		private String caminhoImagemGaleria;	
		private ArrayList<String> listaDeImagensCaminho = new ArrayList<String>();

		public ConverteImagensAssincrono(ArrayList<String> listaDeImagens, String caminhoImagemGaleria) {
			listaDeImagensCaminho = listaDeImagens;
			this.caminhoImagemGaleria = caminhoImagemGaleria;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = ProgressDialog.show(NoticiasParlamentar.this,
					"Convertendo imagens para envio...",
					"Por favor, aguarde!", true, false);
		}

		@Override
		protected String doInBackground(Void... params) {
			try {
				// Only this run's images are kept, so a failed conversion leaves none behind.
				listaImagensBase64.clear();
				// An empty path selects the camera list; any other value selects the gallery list.
				// Both loops read the activity's lists directly.
				if (caminhoImagemGaleria.equalsIgnoreCase("")) {
					for (String nomeImagemTemp : listaDeImagensCamera) {
						// The camera entry starts with "/", so this joins it with the Pictures
						// directory path.
						File caminhoImagem = new File(localDiretorio.getPath()	+ nomeImagemTemp);
						// decodeFile returns null on a read failure, and compressing null throws
						// into the catch below, which leaves the list empty.
						Bitmap bitMap = decodeFile(caminhoImagem);
						stream.reset();
						// JPEG at quality 100 into the shared stream; toByteArray then takes a
						// copy of its bytes.
						bitMap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
						vetorByte = stream.toByteArray();
						listaImagensBase64.add(converte(vetorByte));
					}
				} else {
					for (String caminhoImagemGaleria : listaDeImagensGaleria) {
						File caminhoImagem = new File(caminhoImagemGaleria);
						Bitmap bitMap = decodeFile(caminhoImagem);
						stream.reset();
						bitMap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
						vetorByte = stream.toByteArray();
						listaImagensBase64.add(converte(vetorByte));
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				// A failed run keeps no image, so no earlier one is taken for it.
				listaImagensBase64.clear();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				progressDialog.dismiss();
				// This loop leaves imagemBase64 at the last string in listaImagensBase64, the
				// newest image, and only that one is sent.
				for (String img : listaImagensBase64) {
					imagemBase64 = img;
				}
				if (listaImagensBase64.isEmpty()) {
					mensagemToast("Não foi possível capturar imagem!");
				}
			} catch (Exception e) {
				e.printStackTrace();
				mensagemToast("Não foi possível capturar imagem!");
			}
		}
	}

	private void executaPosGaleria(String caminhoImagemGaleria) {
		// Passes the picked path, which is never empty, so the task converts the gallery entry.
		new ConverteImagensAssincrono(listaDeImagensGaleria, caminhoImagemGaleria).execute();
	}

	private void executaPosCamera(String caminhoImagemGaleria) {
		// Passes an empty path, which makes the task convert the camera entry.
		new ConverteImagensAssincrono(listaDeImagensCamera, "").execute();
	}

	/**
	 * Asks the media scanner to index the file at uri, so a captured photo shows up in gallery
	 * apps.
	 */
	private void adicionarNaGaleria() {
		Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		mediaScanIntent.setData(uri);
		sendBroadcast(mediaScanIntent);
	}

	/**
	 * Any app that offers image content can answer; the result comes back with request code 2.
	 */
	public void abrirGaleria() {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("image/*");
		startActivityForResult(intent, 2);
	}

	public void capturarImagem() {
		try {
			// The time in milliseconds gives each capture its own file name, stored so
			// onActivityResult can find the file.
			nomeImagem = "/IMG_"+ System.currentTimeMillis() + ".jpg";
			String nomeCaminhoImagem = localDiretorio.getPath() + nomeImagem;
			uri = Uri.fromFile(new File(nomeCaminhoImagem));
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// The camera app writes the full-size picture to this file, and the result handling
			// reads it from there.
			intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
			startActivityForResult(intent, CAPTURAR_IMAGEM);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Converts the current camera entry, as executaPosCamera does.
	 */
	public void visualizarImagem() {
		try {
			new ConverteImagensAssincrono(listaDeImagensCamera,	"").execute();
		} catch (Exception e) {
			e.printStackTrace();
			mensagemToast("Um erro ocorreu!");
		}

	}

	/**
	 * Checks title, author and text in that order and reports only the first empty one. Only
	 * exactly empty text fails, so a field with only spaces passes.
	 */
	public boolean validaCampos(String titulo, String autor, String noticia) {
		boolean valido = false;

		if (titulo.equals("")) {
			mensagemToast("O campo Título não foi preenchido!");
		} else if (autor.equals("")) {
			mensagemToast("O campo Autor não foi preenchido!");
		} else if (noticia.equals("")) {
			mensagemToast("O campo Notícia não foi preenchido!");
		} else {
			valido = true;
		}
		return valido;
	}

	/**
	 * Handles the Facebook login result, results from Configuracoes, the camera and the gallery.
	 * The result codes are checked before the request codes, so any of them closes the screen
	 * whatever was asked.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		try {
			// Runs first for every result, so the Facebook SDK sees its login reply before the
			// request-code checks below.
			facebook.authorizeCallback(requestCode, resultCode, data);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		
		if (resultCode == SAIR_APP) {
			setResult(SAIR_APP);
			finish();
		} else if (resultCode == ALTERAR_CIDADE) {
			// Returned extras are copied into the launch intent and sent back, so the caller
			// receives the new city choice.
			parametrosBundle = data.getExtras();
			/**
			 * Coloca os dados do bundle recebido no intent anterior e o
			 * devolve como resultado
			 */
			intentAnterior.putExtras(parametrosBundle);
			setResult(ALTERAR_CIDADE, intentAnterior);
			finish();
		} else if (resultCode == HOME_APP) {
			setResult(HOME_APP);
			finish();
		} else if (requestCode == CAPTURAR_IMAGEM) {
			if (resultCode == RESULT_OK) {
				mensagemToast("Imagem capturada!");
				adicionarNaGaleria();
				// Only the newest capture is kept and shown; a failed decode here is logged, and
				// the conversion below still runs.
				listaDeImagensCamera.clear();
				listaDeImagensCamera.add(nomeImagem);
				Bitmap bitMap;
				for (String nomeArquivoTemp : listaDeImagensCamera) {
					try {
						File caminhoArquivo = new File(localDiretorio.getPath() + nomeArquivoTemp);
						bitMap = decodeFile(caminhoArquivo);
						imagemNoticia.setImageBitmap(bitMap);	
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				executaPosCamera("");
			} else {
				mensagemToast("Imagem não capturada!");
			}
		} else if (resultCode == RESULT_OK && requestCode == 2) {
			Uri selectedImage = data.getData();
			String[] filePathColumn = { MediaStore.Images.Media.DATA };
			// Asks the content provider for the file path in the DATA column. A null cursor, an
			// empty result or a missing column all leave the path null.
			Cursor cursor = getContentResolver().query(selectedImage,filePathColumn, null, null, null);
			String caminhoImagemGaleria = null;
			if (cursor != null && cursor.moveToFirst()) {
				int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
				caminhoImagemGaleria = columnIndex < 0 ? null : cursor.getString(columnIndex);
			}
			if (cursor != null) {
				cursor.close();
			}
			if (caminhoImagemGaleria == null) {
				mensagemToast("Imagem não capturada!");
				return;
			}
			File file = new File(caminhoImagemGaleria);
			// Only the newest pick is kept in the gallery list, as with the camera, so an earlier
			// pick that failed is not tried again; it ends up in imagemBase64.
			listaDeImagensGaleria.clear();
			listaDeImagensGaleria.add(caminhoImagemGaleria);
			// The preview is decoded on the UI thread, and the conversion for sending runs
			// afterwards in the task.
			Bitmap yourSelectedImage = decodeFile(file);
			imagemNoticia.setImageBitmap(yourSelectedImage);
			executaPosGaleria(caminhoImagemGaleria);
		} else if (requestCode == 900) {
			// A result for request 900 just closes this screen.
			finish();
		}
	}

	/**
	 * Base64.DEFAULT breaks the output into lines, so the string contains newline characters.
	 */
	public String converte(byte[] image) {
		String encodedImage = Base64.encodeToString(image, Base64.DEFAULT);
		return encodedImage;
	}

	/**
	 * Decodes a picture scaled down by a power of two while both sides stay at least 400 pixels.
	 * For 3264x2448: halves 1632x1224 and 816x612 pass, 408x306 fails on height, so scale is 4 and
	 * the result is 816x612.
	 */
	private Bitmap decodeFile(File f) {
		Bitmap bitmap = null;

		try {
			// Decode image size
			BitmapFactory.Options o = new BitmapFactory.Options();
			// The first pass reads only outWidth and outHeight without allocating pixels.
			o.inJustDecodeBounds = true;
			FileInputStream entrada = new FileInputStream(f);
			BitmapFactory.decodeStream(entrada, null, o);
			entrada.close();

			// The new size we want to scale to
			final int REQUIRED_SIZE = 400;

			// Find the correct scale value. It should be the power of 2.
			int width_tmp = o.outWidth, height_tmp = o.outHeight;
			int scale = 1;
			// Doubles scale while a further halving keeps both sides at 400 or more. Unreadable
			// bounds report -1, which stops the loop at once with scale 1.
			while (true) {
				if (width_tmp / scale / 2 < REQUIRED_SIZE
						|| height_tmp / scale / 2 < REQUIRED_SIZE) {
					break;
				}
				scale *= 2;
			}

			// Decode with inSampleSize
			BitmapFactory.Options o2 = new BitmapFactory.Options();
			o2.inSampleSize = scale;
			// The first stream was closed, so the file is opened again for the real decode.
			entrada = new FileInputStream(f);
			bitmap = BitmapFactory.decodeStream(entrada, null, o2);
			entrada.close();
		} catch (IOException e) {
		}
		// Null when the file could not be opened or read; callers in this file either catch the
		// resulting exception or pass null to setImageBitmap.
		return bitmap;
	}
	
	/**
	 * Após esta linha tudo refere-se a publicação do facebook.
	 */
	
	
	public void loginToFacebook() {
		// This activity's private preferences file. The token, its expiry and isLogado persist
		// across runs.
		mPrefs = getPreferences(MODE_PRIVATE);
		// A saved token and expiry are loaded into the client, so a still-valid session skips the
		// login dialog.
		String access_token = mPrefs.getString("access_token", null);
		
		isLogado = mPrefs.getBoolean("isLogado", false);
		   
		long expires = mPrefs.getLong("access_expires", 0);

		if (access_token != null) {
			facebook.setAccessToken(access_token);
		}

		// 0 means no expiry was ever saved, and the client keeps its own value.
		if (expires != 0) {
			facebook.setAccessExpires(expires);
		}

		if (!facebook.isSessionValid()) {
			// Without a valid session nothing is shared yet: onComplete posts once signed in.
			isLogado = false;
			// Asks for e-mail and stream-publishing permissions; the reply reaches the listener
			// through authorizeCallback in onActivityResult.
			facebook.authorize(this, new String[] { "email", "publish_stream" }, new Facebook.DialogListener() {

				@Override
				public void onCancel() {
				}

				@Override
				public void onComplete(Bundle values) {
					// The new token, its expiry and the logged-in flag are saved before posting,
					// so the next run can reuse the session.
					SharedPreferences.Editor editor = mPrefs.edit();
					editor.putString("access_token",facebook.getAccessToken());
					editor.putLong("access_expires",facebook.getAccessExpires());
					editor.putBoolean("isLogado", true);
					editor.commit();
                                        
					// isLogado was set false before authorize, so the wall post here happens once
					// after sign-in.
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

	/**
	 * Requests the signed-in profile and shows its name and e-mail in a toast; the listener runs
	 * on the runner's thread, so the toast is posted to the UI thread.
	 */
	public void getProfileInformation() {
		mAsyncRunner.request("me", new AsyncFacebookRunner.RequestListener() {
			@Override
			public void onComplete(String response, Object state) {
				Log.d("Profile", response);
				String json = response;
				try {
					JSONObject profile = new JSONObject(json);
					// getString throws JSONException when a key such as "email" is absent; that is
					// only logged, and no toast appears.
					final String name = profile.getString("name");
					
					final String email = profile.getString("email");

					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(getApplicationContext(),	"Name: " + name + "\nEmail: " + email,Toast.LENGTH_LONG).show();
						}
					});

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onIOException(IOException e, Object state) {
			}

			@Override
			public void onFileNotFoundException(FileNotFoundException e,Object state) {
			}

			@Override
			public void onMalformedURLException(MalformedURLException e,Object state) {
			}

			@Override
			public void onFacebookError(FacebookError e, Object state) {
			}
		});
	}
           
	/**
	 * The wall post uses AUX_MENSAGEM as it stands when this is called.
	 */
	public void postToWall() {
		new TaskPublicacao(AUX_MENSAGEM).execute();
	}
             
	/**
	 * Queues the wall post in the background, then reports at once only the cases it can judge
	 * itself: not logged in, or queuing failed.
	 */
	private class TaskPublicacao extends AsyncTask<Object, String, String> {

		ProgressDialog progressDialog;
		String mensagemMural;
                boolean isPublicado = false;

		public TaskPublicacao(String mensagemMural) {
			this.mensagemMural = mensagemMural;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(Object... params) {
			// updateStatus returns true once the request is queued on AsyncFacebookRunner.
			// Facebook's reply goes to requestListener, which tells the post's outcome.
			isPublicado = updateStatus(mensagemMural);
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
                        
                        // isLogado decides the message even when the request was queued; success
                        // is shown by requestListener once Facebook answers.
                        if (!isLogado) {
				showToast("Você não esta logado!");
			} else if (!isPublicado) {
				showToast("Compartilhamento NÃO foi realizado!");
			}
		}
                
		/**
		 * Sends a POST to "me/feed" with the text in "message"; the reply goes to requestListener.
		 * It returns false only if building or queuing the request throws.
		 */
		private boolean updateStatus(String status) {
                    boolean sucesso = false;
                    try {
                        AsyncFacebookRunner runner = new AsyncFacebookRunner(facebook);
			Bundle params = new Bundle();
			params.putString("message", status);
			runner.request("me/feed", params, "POST", requestListener, null);
			sucesso = true;
                    } catch(Exception e) {
                        
                    }
                    return sucesso;
		}
	}

	/**
	 * Shows the client's current access token in a toast.
	 */
	public void showAccessTokens() {
		String access_token = facebook.getAccessToken();
		Toast.makeText(getApplicationContext(),"Access Token: " + access_token, Toast.LENGTH_LONG).show();
	}
            
	/**
	 * Signs out through the asynchronous runner; the toast is shown before the logout is sent.
	 */
	public void logoutFromFacebook() {
		Toast.makeText(getApplicationContext(),"Access Token: ", Toast.LENGTH_LONG).show();
		mAsyncRunner.logout(this, new AsyncFacebookRunner.RequestListener() {
			@Override
			public void onComplete(String response, Object state) {
				// parseBoolean is true only for the text "true" in any letter case, and false for
				// any other reply, including null.
				if (Boolean.parseBoolean(response) == true) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
						}
					});
				}
			}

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
		});
	}
        
	/**
	 * These callbacks tell the user how the wall post ended; errors are also kept in mensagem.
	 */
	private AsyncFacebookRunner.RequestListener requestListener = new AsyncFacebookRunner.RequestListener() {

		@Override
		public void onIOException(IOException e, Object state) {
			mensagem = "Erro ao tentar se comunicar com facebook!";
			showToast(mensagem);
		}

		@Override
		public void onFileNotFoundException(FileNotFoundException e,Object state) {
			mensagem = "Recurso não encontrado!";
			showToast(mensagem);
		}

		@Override
		public void onMalformedURLException(MalformedURLException e,Object state) {
			mensagem = "URL incorreta!";
			showToast(mensagem);
		}

		@Override
		public void onFacebookError(FacebookError e, Object state) {
			mensagem = "Erro no Facebook: " + e.getLocalizedMessage();
			showToast(mensagem);
		}

		@Override
		public void onComplete(String response, Object state) {
			// The response body is not checked, so any completed request shows the success
			// message.
			showToast("Compartilhamento realizado!");
		}
	};

	/**
	 * Safe to call from any thread, since the toast is always posted to the UI thread.
	 */
	public void showToast(final String text) {
		// Also called from the Facebook request's own thread.
		runOnUiThread(new Runnable() {
			public void run() {
				Toast.makeText(getApplicationContext(), text, Toast.LENGTH_LONG).show();
			}
		});
	}
    
	/**
	 * Offers four share targets in a single-choice dialog; a tap acts at once, without any confirm
	 * button.
	 */
	private void listaRedeSocial() {
		ArrayList<String> itens = new ArrayList<String>();
		itens.add("Facebook");
		itens.add("WhatsApp");
		itens.add("Twitter");
		itens.add("E-mail");
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				R.layout.item_rede_social, itens);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Via");
		// Position 0 is marked as checked on open, but only a tap calls the handler.
		builder.setSingleChoiceItems(adapter, 0,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,
							int posicao) {
						// Positions follow the list order: 0 Facebook, 1 WhatsApp, 2 Twitter, 3
						// E-mail.
						if (posicao == 0) {
							
							// Both branches make the same two calls; loginToFacebook checks the
							// session itself. If the session is not valid, postToWall runs while
							// isLogado is false, so its task shows the not-logged-in toast, and
							// the actual post comes from the login callback after sign-in.
							if (!facebook.isSessionValid()) {
								loginToFacebook();
								postToWall();
							} else {
								// Você esta logado no facebook
								loginToFacebook();
								postToWall();
							}
						
						} else if (posicao == 1) {
							try {
								Intent waIntent = new Intent(Intent.ACTION_SEND);
								waIntent.setType("text/plain");
								String text = AUX_MENSAGEM;
								// setPackage limits the send to that one app; an exception while
								// launching shows the not-installed toast.
								waIntent.setPackage("com.whatsapp");
								if (waIntent != null) {
									waIntent.putExtra(Intent.EXTRA_TEXT, text);
									startActivity(Intent.createChooser(waIntent,"Compartilhar com"));
								}
							} catch (Exception e) {
								showToast("O WhatsApp não esta instalado!");
							}
						} else if (posicao == 2) {
							try {
								Intent waIntent = new Intent(Intent.ACTION_SEND);
								waIntent.setType("text/plain");
								String text = AUX_MENSAGEM;
								waIntent.setPackage("com.twitter.android");
								if (waIntent != null) {
									waIntent.putExtra(Intent.EXTRA_TEXT, text);
									startActivity(Intent.createChooser(waIntent,"Compartilhar com"));
								}
							} catch (Exception e) {
								showToast("O Twitter não esta instalado!");
							}
						} else if (posicao == 3) {
							try {
								// SENDTO with a mailto: URI targets e-mail apps, with the subject
								// and AUX_MENSAGEM as body.
								Intent intent = new Intent(Intent.ACTION_SENDTO);
								intent.setType("text/plain");
								intent.putExtra(Intent.EXTRA_SUBJECT, "Câmara App");
								intent.putExtra(Intent.EXTRA_TEXT, AUX_MENSAGEM);
								// Intent.setData clears the type set above, so the intent resolves
								// by the mailto: scheme alone.
								intent.setData(Uri.parse("mailto:"));
								intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								startActivity(intent);
							} catch (Exception e) {
								showToast("Aplicativo de e-mail não instalado!");
								e.printStackTrace();
							}
						} else {
							// Outside the four positions, a generic chooser shares MENSAGEM_OUTROS
							// through the reused sharingIntent.
							sharingIntent.setType("text/plain");
							sharingIntent.putExtra(Intent.EXTRA_SUBJECT,"Câmara App");
							sharingIntent.putExtra(Intent.EXTRA_TEXT, MENSAGEM_OUTROS);
							startActivity(Intent.createChooser(sharingIntent,"Compartilhar via:"));
						}
						// alertaCompartilhar is assigned before the dialog is shown, so it is set by the time
						// any item is clicked. The list closes after every choice.
						alertaCompartilhar.dismiss();
					}
				});
		// Created and shown only after the click handler is attached; the handler dismisses it
		// after each choice.
		alertaCompartilhar = builder.create();
		alertaCompartilhar.show();
	}

	/**
	 * List adapter over category descriptions, with no view reuse: each row is inflated anew.
	 */
	private class ItemAdapter extends BaseAdapter {

		ViewHolder holder = null;
		ArrayList<CategoriaTema> categoria;

		public ItemAdapter(Context context, ArrayList<CategoriaTema> categoria) {
			this.categoria = categoria;
		}

		@Override
		public int getCount() {
			return categoria.size();
		}

		@Override
		public CategoriaTema getItem(int position) {
			return categoria.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			// Every call inflates lista_categoria, whether or not a view was passed in, and shows
			// the description in gray with the app typeface. An exception shows a toast and
			// returns the view as it stood.
			try {
				LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				if (view == null) {
					view = vi.inflate(R.layout.lista_categoria, null);
					holder = new ViewHolder();
					holder.code = (TextView) view.findViewById(R.id.txtNomeVereador);
					
					CategoriaTema objCategoria = categoria.get(position);
					holder.code.setText(objCategoria.getDescricao());
					
					holder.code.setTextColor(Color.GRAY);
					holder.code.setHighlightColor(Color.WHITE);
					holder.code.setTypeface(formataFonte.getTypeFace(getApplicationContext()));
				} else {
					view = vi.inflate(R.layout.lista_categoria, null);
					holder = new ViewHolder();
					holder.code = (TextView) view.findViewById(R.id.txtNomeVereador);
					
					CategoriaTema objCategoria = categoria.get(position);
					holder.code.setText(objCategoria.getDescricao());
					
					holder.code.setTextColor(Color.GRAY);
					holder.code.setHighlightColor(Color.WHITE);
					holder.code.setTypeface(formataFonte.getTypeFace(getApplicationContext()));
				}
			} catch (Exception e) {
				e.printStackTrace();
				mensagemToast("Erro: " + e.getMessage());
			}
			return view;
		}
	}
	
	/**
	 * Both adapters set only code, the row's text view.
	 */
	private class ViewHolder {
		CheckBox name;
		TextView code;
		CheckBox todos;
		ImageView imagem;
	}

	/**
	 * Spinner adapter that draws the closed spinner and its drop-down rows with the same custom
	 * text view.
	 */
	private class ArrayAdapterSpinner extends ArrayAdapter<CategoriaTema> {

		ViewHolder holder = null;
		List<CategoriaTema> categoria;

		public ArrayAdapterSpinner(Context context,
				int textViewResourceId,
				List<CategoriaTema> categoriaObj) {
			// The list goes both to the superclass and to categoria, so the count from super and
			// the rows drawn here come from the same list.
			super(context, textViewResourceId, categoriaObj);
			categoria = categoriaObj;
		}

		@Override
		public int getCount() {
			return super.getCount();
		}

		@Override
		public CategoriaTema getItem(int position) {
			return super.getItem(position);
		}

		@Override
		public long getItemId(int position) {
			return super.getItemId(position);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			return getCustomView(position, convertView, parent);
		}

		// This view is set as drop-down view that you pulldown to get options
		@Override
		public View getDropDownView(int position, View convertView,ViewGroup parent) {

			return getCustomView(position, convertView, parent);
		}

		/**
		 * With no view to reuse, it inflates the app's dropdown layout. Given one, it inflates the
		 * platform's one-line drop-down layout instead, so a position drawn again may look
		 * different. In both cases the text is gray, 18 sp and in the app typeface.
		 */
		public View getCustomView(int position, View view, ViewGroup parent) {
			try {
				LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				if (view == null) {
					view = vi.inflate(R.layout.dropdown, null);
					holder = new ViewHolder();
					
					holder.code = (TextView) view.findViewById(android.R.id.text1);
					CategoriaTema cm = categoria.get(position);
					holder.code.setText(cm.getDescricao());
					holder.code.setTextColor(Color.GRAY);
					holder.code.setTextSize(18);
					holder.code.setTypeface(formataFonte.getTypeFace(getApplicationContext()));
				} else {
					view = vi.inflate(android.R.layout.simple_dropdown_item_1line, null);
					holder = new ViewHolder();
					holder.code = (TextView) view.findViewById(android.R.id.text1);
					
					CategoriaTema cm = categoria.get(position);
					holder.code.setText(cm.getDescricao());
					holder.code.setTextColor(Color.GRAY);
					holder.code.setTextSize(18);
					holder.code.setTypeface(formataFonte.getTypeFace(getApplicationContext()));
				}
			} catch (Exception e) {
				e.printStackTrace();
				mensagemToast("Erro: " + e.getMessage());
			}
			return view;
		}
	}

	/**
	 * Deletes idInformativo through the web service; on success it shows the server's message and
	 * closes the screen.
	 */
	private class ExcluirInformativoAssincrono extends
			AsyncTask<Void, Void, String> {

		private String cidade;
		private String siglaEstado;
		private ConsomeWS consomeWS;
		private int idInformativo;

		public ExcluirInformativoAssincrono(int idInformativo, String cidade,
				String siglaEstado, ConsomeWS consomeWS) {
			this.cidade = cidade;
			this.siglaEstado = siglaEstado;
			this.consomeWS = consomeWS;
			this.idInformativo = idInformativo;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = ProgressDialog.show(NoticiasParlamentar.this,
					"Excluindo informativo notícias...",
					"Por favor, aguarde!", true, false);
		}

		@Override
		protected String doInBackground(Void... params) {
			try {
				// If the call throws, no new response is stored; if none exists yet, the check in
				// onPostExecute throws into its catch.
				novoInformativoResposta = consomeWS
				.getRemoveInformativo(idInformativo, cidade,
				siglaEstado);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				progressDialog.dismiss();

				if (novoInformativoResposta.isHasValue() == true) {
					// Success shows the server's own message rather than fixed text.
					mensagemToast(novoInformativoResposta.getMensagem());
					finish();
				} else {
					mensagemToast("Não foi possível remover a notícia!\n"+novoInformativoResposta.getMensagem());
				}
			} catch (Exception e) {
				e.printStackTrace();
				mensagemToast("Não foi possível remover a notícia!");
			}
		}
	}

}
