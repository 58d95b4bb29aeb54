/*
 * Screen where a council member edits his own profile. onCreate reads the city, state, member id
 * and permission flag from the launching intent, then ObtemInformacaoAssincrona fetches the
 * profile and party list in the background and fills the fields and the party spinner. A photo
 * from the gallery or the camera is downscaled and Base64-encoded by ConverteImagensAssincrono
 * into imagemBase64. Publishing combines the fields, that image and the social network entries
 * kept in parametrosBundle, and AtualizaInformacaoAssincrona sends them. parametrosBundle is
 * shared by the fetch task, the child screens and publishing, and child result codes are either
 * passed up to the caller or absorbed here.
 */
package br.com.rennovel.aplicativo.camara.parlamentar;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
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
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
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
import br.com.rennovel.aplicativo.camara.cidadao.Configuracoes;
import br.com.rennovel.aplicativo.camara.clientews.ConsomeWS;
import br.com.rennovel.aplicativo.camara.modelo.EditarPerfilVereadorEnvio;
import br.com.rennovel.aplicativo.camara.modelo.EditarPerfilVereadorResposta;
import br.com.rennovel.aplicativo.camara.modelo.Imagem;
import br.com.rennovel.aplicativo.camara.modelo.Partido;
import br.com.rennovel.aplicativo.camara.modelo.PerfilVereador;
import br.com.rennovel.aplicativo.camara.modelo.RedeSocialEnte;
import br.com.rennovel.aplicativo.camara.util.FormataFonte;
import br.com.rennovel.aplicativo.camara.util.ImageLoader;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class EditarPerfilVereador extends Activity{

	private EditText edtApelido, edtNomeCivil, edtEmail, edtTelefone1, edtTelefone2, edtVotos, edtInicio, edtFim;
	private Button btnHome, btnConfiguracoes, btnPublicar;
	private TextView txtVoltar, txtGerenciarCanais, txtNomeCidade, txtApelido, txtNomeCivil, txtEmail, txtTelefone1, txtTelefone2, txtQuantidadeVoto, txtPartido, txtInicioMandato, txtFimMandato;
	private ImageView fotoParlamentar;
	private Spinner spinnerPartido;
	/**
	 * Starts false, so a launch without the flag in its extras is closed by verificarPermissao.
	 */
	private boolean permissaoPerfil = false;
	private Intent intentAnterior;
	/**
	 * Replaced by the intent extras, and later by a child screen's extras. The fetch task adds the
	 * biography and social network keys to it, and publishing reads them back.
	 */
	private Bundle parametrosBundle = new Bundle();
	private PerfilVereador perfilVereador;
	/**
	 * One instance is reused, and every publish overwrites all of its fields before sending it.
	 */
	private EditarPerfilVereadorEnvio perfilEnvio = new EditarPerfilVereadorEnvio();
	private EditarPerfilVereadorResposta perfilResposta;
	private Intent intentConfiguracoes, intentGerenciarCanais;
	private FormataFonte formataFonte = new FormataFonte();
	private ProgressDialog progressDialog;
	private ConsomeWS consomeWS = new ConsomeWS();
	private ItemAdapter adapter;
	private String nomeCidade, siglaEstado;
	private int idVereador;
	private ArrayList<Partido> listaPartidos;
	/**
	 * Result codes shared with the child screens: 100 quits the app, 200 goes home, 300 reports a
	 * city change and 400 reports edited social networks.
	 */
	private int SAIR_APP = 100;
	private int HOME_APP = 200;
	private int ALTERAR_CIDADE = 300;
	private int ALTERAR_REDE_SOCIAL = 400;
	private int auxPartido;
	private List<RedeSocialEnte> listaRSE = new ArrayList<RedeSocialEnte>();
	/**
	 * The same three objects are refilled from the bundle on every publish.
	 */
	private RedeSocialEnte siteObj = new RedeSocialEnte(), facebookObj = new RedeSocialEnte(), twitterObj = new RedeSocialEnte();
	private ArrayAdapterSpinner at;
	private Partido  partidoSppiner;
	private ArrayAdapter<Partido> spinnerArray;
	/**
	 * idPartidoResposta is the party id sent on publish. The fetch task sets it first, and each
	 * spinner selection replaces it.
	 */
	private int idPartidoResposta, idPartidoEnvio;
	private String descricaoPartido, siglaPartidoReposta;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.editar_vereador);
		// The views must be looked up before fonts, listeners and the city label are applied, so
		// recuperID runs before formatarFonte, definirAcao and recuperBundle.
		criarIntent();
		recuperID();
		formatarFonte();
		definirAcao();
		recuperBundle();
		// Runs after recuperBundle because the permission flag comes from the extras.
		verificarPermissao();
		definirMascara();
		// Runs last so the task gets the id, city and state that recuperBundle read from the
		// extras.
		// verificarPermissao may already have finished the screen; nothing is fetched then.
		if(!isFinishing()){
			new ObtemInformacaoAssincrona(idVereador, nomeCidade, siglaEstado, consomeWS).execute();
		}
		
	}

	private void criarIntent(){
		// Kept so a city change can be returned to the caller on this same intent.
		intentAnterior = getIntent();
		intentGerenciarCanais = new Intent(EditarPerfilVereador.this, GerenciarCanais.class);
		intentConfiguracoes = new Intent(EditarPerfilVereador.this, Configuracoes.class);	
	}
	
	private void recuperID(){
		btnHome = (Button)findViewById(R.id.btnHome);
		btnConfiguracoes = (Button)findViewById(R.id.btnSettings);
		btnPublicar = (Button)findViewById(R.id.btnPublicar);
		txtVoltar = (TextView)findViewById(R.id.txtVoltar);
		txtGerenciarCanais = (TextView)findViewById(R.id.txtCanais);
		txtNomeCidade = (TextView)findViewById(R.id.txtNomeCidade);
		edtApelido = (EditText)findViewById(R.id.edtApelidoVereador);
		edtNomeCivil = (EditText)findViewById(R.id.edtNomeCivil);
		edtEmail = (EditText)findViewById(R.id.edtEmail);
		edtTelefone1 = (EditText)findViewById(R.id.edtTelefone1);
		edtTelefone2 = (EditText)findViewById(R.id.edtTelefone2);
		edtVotos = (EditText)findViewById(R.id.edtVotos);
		spinnerPartido = (Spinner)findViewById(R.id.spinnerPartido);
		edtInicio = (EditText)findViewById(R.id.edtInicio);
		edtFim = (EditText)findViewById(R.id.edtFim);
		fotoParlamentar = (ImageView)findViewById(R.id.imageViewVereador);
		txtApelido = (TextView)findViewById(R.id.txtApelido);
		txtNomeCivil = (TextView)findViewById(R.id.txtNomeCivil);
		txtEmail = (TextView)findViewById(R.id.txtEmail);
		txtTelefone1 = (TextView)findViewById(R.id.txtTelefone1);
		txtTelefone2 = (TextView)findViewById(R.id.txtTelefone2);
		txtQuantidadeVoto = (TextView)findViewById(R.id.txtQtdVotos);
		txtPartido = (TextView)findViewById(R.id.txtPartido);
		txtInicioMandato = (TextView)findViewById(R.id.txtInicioMandato);
		txtFimMandato = (TextView)findViewById(R.id.txtFimMandato);
	}
	
	private void recuperBundle(){
		if(intentAnterior != null){
    		// With no extras this assigns null. The id and flag then keep their defaults,
    		// permissaoPerfil stays false, and the screen is closed before anything is fetched.
    		parametrosBundle = intentAnterior.getExtras();
    		if(parametrosBundle != null){
    			nomeCidade = parametrosBundle.getString("cidade");
    			siglaEstado = parametrosBundle.getString("siglaEstado");
    			// getInt yields 0 when the key is absent.
    			idVereador = parametrosBundle.getInt("idParlamentar");
    			permissaoPerfil = parametrosBundle.getBoolean("permissaoPerfil");
    			txtNomeCidade.setText(nomeCidade +", "+siglaEstado);
    		}
    	}
	}
	
	private void formatarFonte(){
		
		// Every label, field and the publish button get the same typeface from FormataFonte.
		btnPublicar.setTypeface(formataFonte.getTypeFace(getApplicationContext()));
		txtVoltar.setTypeface(formataFonte.getTypeFace(getApplicationContext()));
		txtGerenciarCanais.setTypeface(formataFonte.getTypeFace(getApplicationContext()));
		txtNomeCidade.setTypeface(formataFonte.getTypeFace(getApplicationContext()));
		edtApelido.setTypeface(formataFonte.getTypeFace(getApplicationContext()));
		edtNomeCivil.setTypeface(formataFonte.getTypeFace(getApplicationContext()));
		edtEmail.setTypeface(formataFonte.getTypeFace(getApplicationContext()));
		edtTelefone1.setTypeface(formataFonte.getTypeFace(getApplicationContext()));
		edtTelefone2.setTypeface(formataFonte.getTypeFace(getApplicationContext()));
		edtVotos.setTypeface(formataFonte.getTypeFace(getApplicationContext()));
		edtInicio.setTypeface(formataFonte.getTypeFace(getApplicationContext()));
		edtFim.setTypeface(formataFonte.getTypeFace(getApplicationContext()));
		txtApelido.setTypeface(formataFonte.getTypeFace(getApplicationContext()));
		txtNomeCivil.setTypeface(formataFonte.getTypeFace(getApplicationContext()));
		txtEmail.setTypeface(formataFonte.getTypeFace(getApplicationContext()));
		txtTelefone1.setTypeface(formataFonte.getTypeFace(getApplicationContext()));
		txtTelefone2.setTypeface(formataFonte.getTypeFace(getApplicationContext()));
		txtQuantidadeVoto.setTypeface(formataFonte.getTypeFace(getApplicationContext()));
		txtPartido.setTypeface(formataFonte.getTypeFace(getApplicationContext()));
		txtInicioMandato.setTypeface(formataFonte.getTypeFace(getApplicationContext()));
		txtFimMandato.setTypeface(formataFonte.getTypeFace(getApplicationContext()));
		
	}
	
	@SuppressLint("NewApi")
	private void definirAcao(){
		
		txtGerenciarCanais.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// The current bundle is forwarded, so the channels screen receives the fetched
				// social network keys. Its result comes back through onActivityResult with request
				// code 0.
				intentGerenciarCanais.putExtras(parametrosBundle);
				startActivityForResult(intentGerenciarCanais, 0);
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
		
		fotoParlamentar.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// The dialog is built on the UI thread. The alerta field is replaced by a new
				// builder on each touch.
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {	
							alerta = new android.app.AlertDialog.Builder(EditarPerfilVereador.this);
							alerta.setIcon(R.drawable.icone_info);
							alerta.setTitle("Imagem Perfil");
							alerta.setMessage("Escolha uma das opções abaixo :");
							alerta.setPositiveButton("Abrir Galeria", new DialogInterface.OnClickListener() {
								
								@Override
								public void onClick(DialogInterface dialog, int which) {
									abrirGaleria();
								}
							});
							alerta.setNegativeButton("Tirar Foto", new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int which) {
									capturarImagem();
								}
							});
							alerta.show();
						}
				});
				return false;
			}
		});
		
		btnPublicar.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Cleared first so each publish sends exactly three entries, in the order site,
				// facebook, twitter. Keys never written give 0 for ints and null for strings.
				listaRSE.clear();
				siteObj.setId(parametrosBundle.getInt("idSite"));
				siteObj.setTipo(parametrosBundle.getInt("tipoSite"));
				siteObj.setIdRedeSocial(parametrosBundle.getInt("idRedeSocialSite"));
				siteObj.setDescricao(parametrosBundle.getString("descricaoSite"));
				siteObj.setUrlLogomarca(parametrosBundle.getString("urlLogomarcaSite"));
				siteObj.setUrl(parametrosBundle.getString("urlSite"));
				listaRSE.add(siteObj);
				
				facebookObj.setId(parametrosBundle.getInt("idFacebook"));
				facebookObj.setTipo(parametrosBundle.getInt("tipoFacebook"));
				facebookObj.setIdRedeSocial(parametrosBundle.getInt("idRedeSocialFacebook"));
				facebookObj.setDescricao(parametrosBundle.getString("descricaoFacebook"));
				facebookObj.setUrlLogomarca(parametrosBundle.getString("urlLogomarcaFacebook"));
				facebookObj.setUrl(parametrosBundle.getString("urlFacebook"));
				listaRSE.add(facebookObj);
				
				twitterObj.setId(parametrosBundle.getInt("idTwitter"));
				twitterObj.setTipo(parametrosBundle.getInt("tipoTwitter"));
				twitterObj.setIdRedeSocial(parametrosBundle.getInt("idRedeSocialTwitter"));
				twitterObj.setDescricao(parametrosBundle.getString("descricaoTwitter"));
				twitterObj.setUrlLogomarca(parametrosBundle.getString("urlLogomarcaTwitter"));
				twitterObj.setUrl(parametrosBundle.getString("urlTwitter"));
				listaRSE.add(twitterObj);
				
				// Null means building the request failed and perfilEnvio has already shown an
				// error and closed the screen, so nothing is sent.
				EditarPerfilVereadorEnvio envio = perfilEnvio(listaRSE);
				if(envio != null){
					new AtualizaInformacaoAssincrona(envio, nomeCidade, siglaEstado, consomeWS).execute();
				}
			}
		});
		
		btnConfiguracoes.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The settings screen receives the same bundle. Its result code is handled in
				// onActivityResult.
				intentConfiguracoes.putExtras(parametrosBundle);
				startActivityForResult(intentConfiguracoes, 0);
			}
		});
		
		btnHome.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Tells the caller to go back to its home screen.
				setResult(HOME_APP);
				finish();
			}
		});
		
		spinnerPartido.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
				// at is created by the fetch task, and selection events only start once the
				// spinner has that adapter. The first event is position 0, which the fetch task
				// made the member's own party.
				partidoSppiner = at.partido.get(pos);
				idPartidoResposta = partidoSppiner.getIdPartido();
			}
			
			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

		
	}
	
	private void definirMascara(){
	}
	
	private void verificarPermissao(){
		// Shows a toast and closes the screen. onCreate sees isFinishing and skips the fetch.
		if(permissaoPerfil == false){
			mensagemToast("Usuário não possui permissão para utilizar o menu Perfil!");
			finish();
		}
	}
	
	/**
	 * Builds the request from the screen, the bundle and the fetched profile. It returns the
	 * shared perfilEnvio field, or null after any exception.
	 */
	private EditarPerfilVereadorEnvio perfilEnvio(List<RedeSocialEnte> listaRse){
		EditarPerfilVereadorEnvio perfilEnvio;
		try{
			Imagem imagem = new Imagem();
			// imagemBase64 is null until a photo is picked. It is "" from a pick until that pick's
			// conversion succeeds, and after that it is the encoded JPEG.
			imagem.setDados(imagemBase64);
			// Matches the JPEG compression used by ConverteImagensAssincrono.
			imagem.setTipo("jpg");
			this.perfilEnvio.setBiografia(parametrosBundle.getString("edtBiografia"));
			// Birth date and birthplace are copied from the fetched profile because no field on
			// this screen edits them. If the fetch failed, perfilVereador is null and this line
			// throws into the catch.
			this.perfilEnvio.setDataNascimento(perfilVereador.getDataNascimento());
			this.perfilEnvio.setEmail(edtEmail.getText().toString());
			this.perfilEnvio.setFoto(imagem);
			this.perfilEnvio.setIdPartido(idPartidoResposta);
			this.perfilEnvio.setIdVereador(idVereador);
			// parseInt throws on empty or non-numeric text, such as "" or "12a", and the catch
			// then closes the screen.
			this.perfilEnvio.setMandatoFim(Integer.parseInt(edtFim.getText().toString()));
			this.perfilEnvio.setMandatoInicio(Integer.parseInt(edtInicio.getText().toString()));
			this.perfilEnvio.setNaturalidade(perfilVereador.getNaturalidade());
			this.perfilEnvio.setNomeApelido(edtApelido.getText().toString());
			this.perfilEnvio.setNomeCivil(edtNomeCivil.getText().toString());
			this.perfilEnvio.setQtdVotos(Integer.parseInt(edtVotos.getText().toString()));
			this.perfilEnvio.setRedeSocial(listaRse);
			this.perfilEnvio.setTelefone(edtTelefone1.getText().toString());
			this.perfilEnvio.setTelefone2(edtTelefone2.getText().toString());
			// The local variable only aliases the field, so later publishes reuse and overwrite
			// the same object.
			perfilEnvio = this.perfilEnvio;
		} catch (Exception e) {
			e.printStackTrace();
			mensagemToast("Um erro ocorreu!");
			finish();
			perfilEnvio = null;
		}
		return perfilEnvio;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	private void mensagemToast(String mensagem){
		Toast.makeText(getApplicationContext(), mensagem, Toast.LENGTH_LONG).show();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A quit request from a child screen is passed up to the caller.
		if(resultCode == SAIR_APP){
			setResult(SAIR_APP);
			finish();
		}else if(resultCode == ALTERAR_CIDADE){
			// The child's extras replace the bundle and are copied into the launching intent, so
			// the caller receives the new city together with the result code.
			parametrosBundle = data.getExtras();
			intentAnterior.putExtras(parametrosBundle);
			setResult(ALTERAR_CIDADE, intentAnterior);
			finish();
		}else if(resultCode == HOME_APP){
			setResult(HOME_APP);
			finish();
		}else if(resultCode == ALTERAR_REDE_SOCIAL){
			// The edited social networks replace the bundle and the screen stays open. The next
			// publish reads these entries and the biography from the new bundle.
			parametrosBundle = data.getExtras();			
		}else
			
			/**
			 * Persistências para a imagem escolhida pela galeria e capturar imagem na camera
			 */
			if(requestCode == CAPTURAR_IMAGEM){
				if(resultCode == Activity.RESULT_OK) {
					mensagemToast("Imagem capturada!");
					adicionarNaGaleria();
					// Reset so that a publish made before the new conversion finishes sends an
					// empty image, not the previous photo.
					imagemBase64 = "";
					// Only the newest photo is kept, so an earlier capture that failed is not tried again.
					listaDeImagensCamera.clear();
					listaDeImagensCamera.add(nomeImagem);
					for(String nomeArquivoTemp : listaDeImagensCamera){
						try{
							// nomeImagem begins with "/", so the path becomes the pictures
							// directory followed by /CamaraApp/IMG_<millis>.jpg, the same file the
							// camera was told to write.
							File caminhoArquivo = new File(localDiretorio.getPath() +nomeArquivoTemp);
							Bitmap bitMap = decodeFile(caminhoArquivo);
							fotoParlamentar.setImageBitmap(bitMap);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					// An empty path makes the conversion task read listaDeImagensCamera.
					executaPosCamera("");
				} else {
					mensagemToast("Imagem não capturada!");
				}
			} else if (resultCode == RESULT_OK && requestCode == 2) {
				Uri selectedImage = data.getData();
				String[] filePathColumn = { MediaStore.Images.Media.DATA };
				// The file path is read from the DATA column. A provider without that column, or
				// an empty cursor, leaves the path null.
				Cursor cursor = getContentResolver().query(selectedImage,
				filePathColumn, null, null, null);
				String caminhoImagemGaleria = null;
				if (cursor != null && cursor.moveToFirst()) {
					int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
					caminhoImagemGaleria = columnIndex < 0 ? null : cursor.getString(columnIndex);
				}
				if (cursor != null) {
					cursor.close();
				}
				// Without a path there is no file to decode or encode, so the screen keeps the
				// previous preview.
				if (caminhoImagemGaleria == null) {
					mensagemToast("Imagem não capturada!");
					return;
				}
				File file = new File(caminhoImagemGaleria);
				// The list then holds only the chosen file, so the conversion encodes just that
				// image.
				listaDeImagensGaleria.clear();
				imagemBase64 = "";
				listaDeImagensGaleria.add(caminhoImagemGaleria);
				Bitmap yourSelectedImage = decodeFile(file);
				fotoParlamentar.setImageBitmap(yourSelectedImage);
				executaPosGaleria(caminhoImagemGaleria);
			}
	}
	
	/**
	 * The soft input mode also keeps the keyboard from reopening when the window regains focus.
	 */
	public void esconderTeclado(EditText editText) {
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		// HIDE_IMPLICIT_ONLY hides the keyboard only if it was not opened explicitly by the user.
		imm.hideSoftInputFromWindow(editText.getWindowToken(), InputMethodManager.HIDE_IMPLICIT_ONLY);
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	}
	
	//Persistência referente a Câmera
	private String imagemBase64;
	/**
	 * Set by capturarImagem and broadcast by adicionarNaGaleria after a successful capture.
	 */
	private Uri uri;
	private String nomeImagem;
	/**
	 * Shared by every conversion, and reset before each compress so one image's bytes do not
	 * precede the next.
	 */
	private ByteArrayOutputStream stream = new ByteArrayOutputStream();
	private byte[] vetorByte;
	// Diretório público de imagens
	private File localDiretorio = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
	private ArrayList<String> listaDeImagensCamera = new ArrayList<String>();
	private ArrayList<String> listaDeImagensGaleria = new ArrayList<String>();
	/**
	 * Holds the encodings from the latest conversion run only.
	 */
	private ArrayList<String> listaImagensBase64 = new ArrayList<String>();
	private android.app.AlertDialog.Builder alerta;
	/**
	 * Request code for the camera. The gallery uses 2 and the child screens use 0.
	 */
	private static final int CAPTURAR_IMAGEM = 1;
	
	/**
	 * Adiciona a foto capturada na galeria
	 */
	private void adicionarNaGaleria() {
		// The media scanner broadcast makes the saved photo appear in the device gallery.
		Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		intent.setData(uri);
		sendBroadcast(intent);
	}
	
	/**
	 * Executar tarefas quando vindas da Galeria
	 */
	private void executaPosGaleria(String caminhoImagemGaleria){
		new ConverteImagensAssincrono(listaDeImagensGaleria, caminhoImagemGaleria).execute();
	}
	
	/**
	 * Executar tarefas quando vindas da Camera
	 */
	private void executaPosCamera(String caminhoImagemGaleria){
		// The empty path, not the list argument, decides which list the task reads. Here that is
		// listaDeImagensCamera.
		new ConverteImagensAssincrono(listaDeImagensGaleria, "").execute();
	}
	
	/**
	 * Tirar foto
	 */
	public void capturarImagem() {
		try {
			// The millisecond timestamp gives each capture its own file name. The leading slash is
			// needed because the name is appended to the directory path.
			nomeImagem = "/CamaraApp/IMG_" + System.currentTimeMillis() + ".jpg";
			// The camera writes only into a directory that exists.
			new File(localDiretorio, "CamaraApp").mkdirs();
			String nomeCaminhoImagem = localDiretorio.getPath() + nomeImagem;
			uri = Uri.fromFile(new File(nomeCaminhoImagem));
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// With EXTRA_OUTPUT the camera writes the full photo to this file, so onActivityResult
			// reads the file rather than the returned intent.
			intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
			startActivityForResult(intent, CAPTURAR_IMAGEM);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Pegar foto da galeria
	 */
	public void abrirGaleria() {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("image/*");
		// Matched as request code 2 in onActivityResult.
		startActivityForResult(intent, 2);
	}
	
	/**
	 * Visualizar imagem
	 */
	public void visualizarImagem(){
		try{
			new ConverteImagensAssincrono(listaDeImagensCamera, "").execute();
		} catch (Exception e) {
			e.printStackTrace();
			mensagemToast("Um erro ocorreu!");
		}
	}
	
	//Método para converter os bytes em BASE64
	public String converte(byte[] image){
		// Base64.DEFAULT breaks the output into lines of 76 characters separated by newlines.
		String encodedImage = Base64.encodeToString(image, Base64.DEFAULT);
		return encodedImage;
	}
	
	private Bitmap decodeFile(File f) {
		Bitmap bitmap = null;
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			// The first pass reads only the dimensions and allocates no pixels.
			options.inJustDecodeBounds = true;
			FileInputStream entrada = new FileInputStream(f);
			BitmapFactory.decodeStream(entrada, null, options);
			entrada.close();
			int REQUIRED_SIZE = 70;
			int scale = 1;
			// Doubles the scale while halving still leaves both sides at 70 or more. For 3000x2000
			// the scale goes 2, 4, 8, 16, then stops because 2000/16/2 = 62, so the image is
			// decoded at about 187x125.
			while (options.outWidth / scale / 2 >= REQUIRED_SIZE
					&& options.outHeight / scale / 2 >= REQUIRED_SIZE)
			scale *= 2;
			BitmapFactory.Options options2 = new BitmapFactory.Options();
			// inSampleSize makes the decoder read every scale-th pixel in each direction.
			options2.inSampleSize = scale;
			entrada = new FileInputStream(f);
			bitmap = BitmapFactory.decodeStream(entrada, null, options2);
			entrada.close();
		} catch (IOException e) {
		}
		// Null when the file cannot be opened or read. Callers that compress it then throw.
		return bitmap;
	}
	
	
	/**
	 * Converter as imagens obtencao de: Galeria/ Camera
	 */
	private class ConverteImagensAssincrono extends AsyncTask<Void, Void, String>{
		/**
		 * Both constructor values are stored, but doInBackground reads the activity's lists and
		 * uses the path only to choose between them.
		 */
		private ArrayList<String> listaDeImagensCaminho = new ArrayList<String>();
		private String caminhoImagemGaleria;
		
		public ConverteImagensAssincrono(ArrayList<String> listaDeImagens, String caminhoImagemGaleria){
			listaDeImagensCaminho = listaDeImagens;
			this.caminhoImagemGaleria = caminhoImagemGaleria;
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The non-cancelable indeterminate dialog blocks the screen until onPostExecute
			// dismisses it. progressDialog is shared with the other tasks.
			progressDialog = ProgressDialog.show(EditarPerfilVereador.this, "Convertendo imagens para envio...", "Por favor, aguarde!", true, false);
		}
		@Override
		protected String doInBackground(Void... params) {
			try{
				// Only this run's images are kept, so a failed conversion leaves none behind.
				listaImagensBase64.clear();
				// An empty path means a camera capture, so listaDeImagensCamera is read. Any other
				// path means the gallery branch.
				if(caminhoImagemGaleria.equalsIgnoreCase("")){
					for(String nomeImagemTemp : listaDeImagensCamera){
						File caminhoImagem = new File(localDiretorio.getPath() + nomeImagemTemp);
						Bitmap bitMap = decodeFile(caminhoImagem);
						stream.reset();
						// A null bitmap from decodeFile throws here, and the catch clears the
						// results.
						bitMap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
						vetorByte = stream.toByteArray();
						listaImagensBase64.add(converte(vetorByte));
					}
				}else{
					// The loop variable shadows the field of the same name and walks
					// listaDeImagensGaleria.
					for(String caminhoImagemGaleria: listaDeImagensGaleria){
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
			try{
				progressDialog.dismiss();
				// The last encoding wins. Both lists are cleared to one entry before each run, so
				// this is the only image.
				for(String img: listaImagensBase64){
					imagemBase64 = img;
				}
				// An empty list means every decode or encode failed. imagemBase64 then stays "".
				if(listaImagensBase64.isEmpty()){
					mensagemToast("Não foi possível capturar imagem!");
				}
			} catch (Exception e) {
				e.printStackTrace();
				mensagemToast("Não foi possível capturar imagem!");
			}
		}
	}
	
	/**
	 * Obtem as informações do parlamentar de maneira assincrona
	 */
	private class ObtemInformacaoAssincrona extends AsyncTask<Void, Void, String>{
		private int idVereador;
		private ConsomeWS consomeWS;
		private String nomeCidade, siglaEstado;
		
		public ObtemInformacaoAssincrona(int idVereador, String nomeCidade, String siglaEstado, ConsomeWS consomeWS){
			this.consomeWS = consomeWS;
			this.idVereador = idVereador;
			this.nomeCidade = nomeCidade;
			this.siglaEstado = siglaEstado;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Shown before the network calls and dismissed in onPostExecute.
			progressDialog = ProgressDialog.show(EditarPerfilVereador.this, "Obtendo informações...", "Por favor, aguarde!", true, false);
		}

		@Override
		protected String doInBackground(Void... params) {
			try{
			// Both calls run off the UI thread. If either throws, the screen is asked to finish
			// and the null results make onPostExecute fall into its catch.
			perfilVereador = consomeWS.getPerfilVereador(idVereador, nomeCidade, siglaEstado);
			listaPartidos = consomeWS.getListaPartido(nomeCidade, siglaEstado);
			} catch (Exception e) {
				e.printStackTrace();
				finish();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			try{
			progressDialog.dismiss();
			edtApelido.setText(perfilVereador.getNomeApelido());
			edtNomeCivil.setText(perfilVereador.getNomeCivil());
			edtEmail.setText(perfilVereador.getEmail());
			edtTelefone1.setText(perfilVereador.getTelefone());
			edtTelefone2.setText(perfilVereador.getTelefone2());
			// Numbers are converted with String.valueOf for display, and perfilEnvio parses them
			// back on publish.
			edtVotos.setText(String.valueOf(perfilVereador.getQtdVotos()));
			idPartidoResposta = perfilVereador.getIdPartido();
			edtInicio.setText(String.valueOf(perfilVereador.getMandatoInicio()));
			edtFim.setText(String.valueOf(perfilVereador.getMandatoFim()));
			// The biography has no field on this screen. It travels in the bundle so child screens
			// can see it and publish can send it.
			parametrosBundle.putString("edtBiografia", perfilVereador.getBiografia());
			List<RedeSocialEnte> rse = perfilVereador.getRedeSocial();
			// Entries are matched by description, ignoring case, to site, facebook or twitter.
			// Others are skipped, and a later entry with the same description overwrites an
			// earlier one. A null description throws into the catch.
			for(RedeSocialEnte e:rse){
				if(e.getDescricao().equalsIgnoreCase("site")){
					parametrosBundle.putInt("idSite", e.getId());
					parametrosBundle.putInt("tipoSite", e.getTipo());
					parametrosBundle.putInt("idRedeSocialSite", e.getIdRedeSocial());
					parametrosBundle.putString("descricaoSite", e.getDescricao());
					parametrosBundle.putString("urlLogomarcaSite", e.getUrlLogomarca());
					parametrosBundle.putString("urlSite", e.getUrl());
				}else if(e.getDescricao().equalsIgnoreCase("facebook")){
					parametrosBundle.putInt("idFacebook", e.getId());
					parametrosBundle.putInt("tipoFacebook", e.getTipo());
					parametrosBundle.putInt("idRedeSocialFacebook", e.getIdRedeSocial());
					parametrosBundle.putString("descricaoFacebook", e.getDescricao());
					parametrosBundle.putString("urlLogomarcaFacebook", e.getUrlLogomarca());
					parametrosBundle.putString("urlFacebook", e.getUrl());
				}else if(e.getDescricao().equalsIgnoreCase("twitter")){
					parametrosBundle.putInt("idTwitter", e.getId());
					parametrosBundle.putInt("tipoTwitter", e.getTipo());
					parametrosBundle.putInt("idRedeSocialTwitter", e.getIdRedeSocial());
					parametrosBundle.putString("descricaoTwitter", e.getDescricao());
					parametrosBundle.putString("urlLogomarcaTwitter", e.getUrlLogomarca());
					parametrosBundle.putString("urlTwitter", e.getUrl());
				}
			}
			ImageLoader imageLoader = new ImageLoader(getApplicationContext());
		    imageLoader.DisplayImage(perfilVereador.getUrlFoto(), fotoParlamentar);
		    // Swaps the member's party into position 0 so the spinner opens on it. For parties
		    // with ids [1, 2, 3] and profile party 3, indice is 2 and the list becomes [3, 2, 1].
		    // If no id matches, the order is unchanged.
		    for(Partido partidoAux : listaPartidos){
		    	if(partidoAux.getIdPartido().equals(perfilVereador.getIdPartido())){
		    		int indice = listaPartidos.indexOf(partidoAux);
		    		Partido partido =  listaPartidos.get(0);
		    		listaPartidos.set(0, partidoAux);
		    		listaPartidos.set(indice, partido);
		    		break;
		    	}
		    }
		    // Setting the adapter makes the spinner select position 0, which fires onItemSelected
		    // and sets idPartidoResposta again.
		    at = new ArrayAdapterSpinner(getApplicationContext(), R.layout.dropdown, listaPartidos);
            spinnerArray = at;
            spinnerArray.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
            spinnerPartido.setAdapter(spinnerArray);
			} catch (Exception e) {
				e.printStackTrace();
				mensagemToast("Não foi possível obter informações!");
				finish();
			}
			
		}
	}
	
	/**
	 * Atualiza informação do parlamentar de maneira assincrona
	 */
	private class AtualizaInformacaoAssincrona extends AsyncTask<Void, Void, String>{
		private EditarPerfilVereadorEnvio perfilEnvio;
		private ConsomeWS consomeWS;
		private String nomeCidade, siglaEstado;
		
		public AtualizaInformacaoAssincrona(EditarPerfilVereadorEnvio perfilEnvio, String nomeCidade, String siglaEstado, ConsomeWS consomeWS){
			this.consomeWS = consomeWS;
			this.perfilEnvio = perfilEnvio;
			this.nomeCidade = nomeCidade;
			this.siglaEstado = siglaEstado;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = ProgressDialog.show(EditarPerfilVereador.this, "Atualizando informações...", "Por favor, aguarde!", true, false);
		}

		@Override
		protected String doInBackground(Void... params) {
			try{
				// Runs off the UI thread. On an exception perfilResposta is not updated by this
				// call, and the screen is asked to finish.
				perfilResposta = consomeWS.setPerfilVereador(perfilEnvio, nomeCidade, siglaEstado);
			} catch (Exception e) {
				e.printStackTrace();
				finish();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			try{
				progressDialog.dismiss();
				// True closes the screen after a success toast. False leaves it open so the user
				// can publish again. A null response throws into the catch, which closes the
				// screen.
				if(perfilResposta.isHasValue()){
					mensagemToast("O perfil foi atualizado!");
					finish();
				}else{
					mensagemToast("O perfil não foi atualizado!");
				}
			} catch (Exception e) {
				e.printStackTrace();
				mensagemToast("Não foi possível atualizar informações!");
				finish();
			}
		}
	}
	
	/**
	 * Shows each party's sigla in gray using the lista_categoria layout.
	 */
	private class ItemAdapter extends BaseAdapter {
		ViewHolder holder = null;
		ArrayList<Partido> partido;

		public ItemAdapter(Context context, ArrayList<Partido> partido) {
			this.partido = partido;
		}

		public int getCount() {
			return partido.size();
		}

		public Partido getItem(int position) {
			return partido.get(position);
		}

		public long getItemId(int position) {
			return position;
		}
		
		/**
		 * A null view is inflated from lista_categoria, and a recycled view is reused. Either way
		 * the sigla of the party at this position is written into it again.
		 */
		public View getView(int position, View view, ViewGroup parent) {
			try {
				LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				if (view == null) {
					view = vi.inflate(R.layout.lista_categoria, null);
					holder = new ViewHolder();
					holder.code = (TextView) view.findViewById(R.id.txtNomeVereador);
					Partido p = partido.get(position);
					holder.code.setText(p.getSigla());
					holder.code.setTextColor(Color.GRAY);
					holder.code.setHighlightColor(Color.WHITE);
					holder.code.setTypeface(formataFonte.getTypeFace(getApplicationContext()));
				} else {
					holder = new ViewHolder();
					holder.code = (TextView) view.findViewById(R.id.txtNomeVereador);
					Partido p = partido.get(position);
					holder.code.setText(p.getSigla());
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
	 * In the shown code, only code is assigned, by both adapters.
	 */
	private class ViewHolder {
		TextView code;
		ImageView imagem;
		CheckBox name;
		CheckBox todos;
	}
	
	/**
	 * Spinner adapter that renders parties by sigla, using the same view code for the closed
	 * spinner and its drop-down list.
	 */
	private class ArrayAdapterSpinner extends ArrayAdapter<Partido>{
		ViewHolder holder = null;
		List<Partido> partido;

		public ArrayAdapterSpinner(Context context, int resource, List<Partido> partidoObj) {
			super(context, resource, partidoObj);
			partido = partidoObj;
		}
		
		@Override
		public int getCount() {
			return super.getCount();
		}

		@Override
		public Partido getItem(int position) {
			return super.getItem(position);
		}

		@Override
		public long getItemId(int position) {
			return super.getItemId(position);
		}
		
		public View getView(int position, View convertView,
	            ViewGroup parent) {
	        return getCustomView(position, convertView, parent);
	    }
		
		@Override
		public View getDropDownView(int position, View convertView,
				ViewGroup parent) {
			return getCustomView(position, convertView, parent);
		}
		
		/**
		 * A null convertView is inflated from R.layout.dropdown. Otherwise a fresh
		 * simple_dropdown_item_1line view is inflated in its place. Both show the sigla in black
		 * at 20 scaled pixels with the app typeface.
		 */
		public View getCustomView(int position, View view, ViewGroup parent) {
			try {
				LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				if (view == null) {
					view = vi.inflate(R.layout.dropdown, null);
					holder = new ViewHolder();
					holder.code = (TextView) view.findViewById(android.R.id.text1);
					Partido p = partido.get(position);
					holder.code.setText(p.getSigla());
					holder.code.setTextColor(Color.BLACK);
					holder.code.setTextSize(20); 
					holder.code.setTypeface(formataFonte.getTypeFace(getApplicationContext()));
				} else {
					view = vi.inflate(android.R.layout.simple_dropdown_item_1line, null);
					holder = new ViewHolder();
					holder.code = (TextView) view.findViewById(android.R.id.text1);
					Partido p = partido.get(position);
					holder.code.setText(p.getSigla());
					holder.code.setTextColor(Color.BLACK);
					holder.code.setTextSize(20);
					holder.code.setTypeface(formataFonte.getTypeFace(getApplicationContext()));
				}
			} catch (Exception e) {
				e.printStackTrace();
				// On failure the view is returned as it stands, which may be the recycled one or
				// null.
				mensagemToast("Erro: " + e.getMessage());
			}
			return view;
		}
	}
	
}
