/*
 * Loads a profile through ConsomeWS, lets the user edit it and sends it back. onCreate reads city,
 * state, id and a permission flag from the launching intent and closes at once without the flag;
 * otherwise ObtemInformacaoAssincrona fills the form, copies the non-visible profile and
 * social-network values into parametrosBundle, then chains ListagemVereadoresAssincrona to fill
 * the spinner of names. Tapping the image offers gallery or camera; onActivityResult shows the
 * chosen file and ConverteImagensAssincrono turns it into a Base64 JPEG kept in imagemBase64,
 * which the publish button sends with the form and bundle values via AtualizaInformacaoAssincrona.
 * All tasks share the progressDialog field, each replacing it in onPreExecute and dismissing it in
 * onPostExecute.
 */
package br.com.rennovel.aplicativo.camara.parlamentar;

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
import br.com.rennovel.aplicativo.camara.modelo.EditarPerfilCamaraEnvio;
import br.com.rennovel.aplicativo.camara.modelo.EditarPerfilCamaraResposta;
import br.com.rennovel.aplicativo.camara.modelo.Imagem;
import br.com.rennovel.aplicativo.camara.modelo.PerfilCamara;
import br.com.rennovel.aplicativo.camara.modelo.RedeSocialEnte;
import br.com.rennovel.aplicativo.camara.modelo.VereadorResposta;
import br.com.rennovel.aplicativo.camara.util.FormataFonte;
import br.com.rennovel.aplicativo.camara.util.ImageLoader;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class EditarPerfilCamara extends Activity{
	
	private EditText edtNomeCamara;
	private EditText edtLegislatura;
	private EditText edtTelefone1;
	private EditText edtTelefone2;
	private EditText edtEndereco;
	private EditText edtNumero;
	private EditText edtComplemento;
	private EditText edtBairro;
	private EditText edtCidade;
	private EditText edtUF;
	private TextView txtNomeCidade;
	private TextView txtNomeCamara;
	private TextView txtLegislatura;
	private TextView txtPresidenteCamara;
	private TextView txtTelefone1;
	private TextView txtTelefone2;
	private TextView txtEndereco;
	private TextView txtNumero;
	private TextView txtComplemento;
	private TextView txtBairro;
	private TextView txtVoltar;
	private TextView txtPasso2; 	
	private EditText edtEmail;
	private Button btnPublicar;
	private EditText edtCep;
	private Button btnHome;
	private Button btnConfiguracoes;
	private ImageView imageView;
	private Spinner spinnerPresidente;
	/**
	 * Adapter whose list onItemSelected indexes by position; it is assigned only in
	 * ListagemVereadoresAssincrona.onPostExecute, so it exists once the spinner has rows to
	 * select.
	 */
	private ArrayAdapterSpinner at;
	private ArrayAdapter<VereadorResposta> spinnerArray;
	private ArrayList<VereadorResposta> listaVereadores;	
	
	private int idParlamentar;
	private Intent intentAnterior;
	private Intent intentPasso2;
	private Intent intentConfiguracoes;
	private ConsomeWS consomeWS = new ConsomeWS();
	private FormataFonte formataFonte = new FormataFonte();
	private String nomeCidade;
	private String siglaEstado;
	private ProgressDialog progressDialog;
	private PerfilCamara perfilCamara;
	/**
	 * Starts empty, is replaced by the launching intent's extras in recuperarBundle, gains profile
	 * and social-network keys in ObtemInformacaoAssincrona, and is replaced again when step 2
	 * returns ALTERAR_REDE_SOCIAL. Step 2, the settings screen and the publish button all read it
	 * at click time.
	 */
	private Bundle parametrosBundle = new Bundle();
	/**
	 * Set from the fetched profile, then overwritten by every spinner selection; the value present
	 * at publish time is sent as the president id.
	 */
	private int idPresidenteCamaraAtual;
	/**
	 * One object reused by every publish; getPerfilEditado overwrites each of its fields before it
	 * is sent.
	 */
	private EditarPerfilCamaraEnvio perfil = new EditarPerfilCamaraEnvio();
	private EditarPerfilCamaraResposta perfilCamaraResposta;	
	/**
	 * Path relative to localDiretorio, beginning with "/", set by capturarImagem and read again
	 * when the camera returns, so it must survive until onActivityResult.
	 */
	private String nomeImagem;
	private ArrayList<String> listaDeImagensCamera = new ArrayList<String>();
	private ArrayList<String> listaDeImagensGaleria = new ArrayList<String>();
	private File localDiretorio = null;
	/**
	 * File URI the camera writes to; adicionarNaGaleria broadcasts the same URI to the media
	 * scanner.
	 */
	private Uri uri;
	/**
	 * Null until an image arrives, reset to "" when a new camera or gallery image is received, and
	 * set to the converted string only when conversion succeeds.
	 */
	private String imagemBase64;
	private byte vetorByte[];
	private AlertDialog.Builder alerta;	
	/**
	 * Shared by every conversion, so it is reset before each compress to keep earlier bytes out of
	 * the next image.
	 */
	private ByteArrayOutputStream stream = new ByteArrayOutputStream();
	private ArrayList<String> listaImagensBase64 = new ArrayList<String>();
	private ItemAdapter adapter;	
	/**
	 * Request code for the camera; the gallery uses the literal 2. The four codes below are result
	 * codes from child screens and differ from RESULT_OK (-1) and RESULT_CANCELED (0).
	 */
	private final static int CAPTURAR_IMAGEM = 1;
	private int SAIR_APP = 100;	
	private int HOME_APP = 200;
	private int ALTERAR_CIDADE = 300;
	private int ALTERAR_REDE_SOCIAL = 400;
	private RedeSocialEnte siteObj = new RedeSocialEnte();
	private RedeSocialEnte facebookObj = new RedeSocialEnte();
	private RedeSocialEnte twitterObj = new RedeSocialEnte();
	private List<RedeSocialEnte> listaRSE = new ArrayList<RedeSocialEnte>();
	/**
	 * False by default, so a launch with no extras, or extras without the flag, closes the screen
	 * in verificarPermissao.
	 */
	private boolean permissaoPerfil = false;
	
	/**
	 * Directory is fixed at construction; capture and decoding build full paths by appending to
	 * its getPath().
	 */
	public EditarPerfilCamara(){
		//Define Diretório local para imagens
		localDiretorio = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);		
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.editar_perfil_camara);		
		criarIntent();
		recuperID();
		definirAcao();	
		formatarFonte();		
		recuperarBundle();
		definirMascara();
		verificarPermissao();
		esconderTeclado(edtNomeCamara);	
		// A screen verificarPermissao finished fetches nothing.
		if(!isFinishing()){
			new ObtemInformacaoAssincrona(
					idParlamentar,
					nomeCidade,
					siglaEstado,
					consomeWS
			).execute();	
		}
	}
	
	private void definirMascara(){
	}
	
	/**
	 * Hides the keyboard now and sets the window mode so it stays hidden when the screen first
	 * appears, rather than popping up for the first EditText.
	 */
	private void esconderTeclado(EditText editText){		
	    InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
	    imm.hideSoftInputFromWindow(editText.getWindowToken(), 
	    InputMethodManager.HIDE_IMPLICIT_ONLY);
	    getWindow().setSoftInputMode(
	    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);		
	}	
	
	/**
	 * The launching intent is kept so an ALTERAR_CIDADE result can be returned to the caller
	 * through it with new extras.
	 */
	private void criarIntent(){
		intentAnterior = getIntent();
		intentPasso2 = new Intent(this, EditarPerfilCamaraParte2.class); 
		intentConfiguracoes = new Intent(this,Configuracoes.class);	
	}	
	
	/**
	 * finish() does not stop onCreate from continuing, which is why onCreate checks isFinishing()
	 * before starting the fetch.
	 */
	private void verificarPermissao(){
		if(permissaoPerfil == false){
			mensagemToast("Usuário não possui permissão para utilizar o menu Perfil!");
			finish();
		}
	}
	
	private void recuperID(){
		txtPasso2 = (TextView)findViewById(R.id.txtPassso2);
		txtVoltar = (TextView)findViewById(R.id.txtVoltar);
		txtNomeCidade = (TextView)findViewById(R.id.txtNomeCidade);
		edtNomeCamara = (EditText)findViewById(R.id.edtNomeCamara);
		edtLegislatura = (EditText)findViewById(R.id.edtLegislatura);
		edtTelefone1 = (EditText)findViewById(R.id.edtTelefone1);
		edtTelefone2 = (EditText)findViewById(R.id.edtTelefone2);
		edtEndereco = (EditText)findViewById(R.id.edtEndereco);
		edtNumero = (EditText)findViewById(R.id.edtNumero);
		edtComplemento = (EditText)findViewById(R.id.edtComplemento);
		edtBairro = (EditText)findViewById(R.id.edtBairro);
		btnPublicar = (Button)findViewById(R.id.btnPublicar);
		imageView = (ImageView)findViewById(R.id.imageViewCamara);
		btnHome = (Button)findViewById(R.id.btnHome);
		btnConfiguracoes = (Button)findViewById(R.id.btnSettings);	
		spinnerPresidente = (Spinner)findViewById(R.id.spinnerPresidente);
		
		txtNomeCamara = (TextView)findViewById(R.id.txtNomeCamara);
		txtLegislatura = (TextView)findViewById(R.id.txtLegislatura);
		txtPresidenteCamara = (TextView)findViewById(R.id.txtPresidente);
		txtTelefone1 = (TextView)findViewById(R.id.txtTelefone1);
		txtTelefone2 = (TextView)findViewById(R.id.txtTelefone2);
		txtEndereco = (TextView)findViewById(R.id.txtEndereco);
		txtNumero = (TextView)findViewById(R.id.txtNumero);
		txtComplemento = (TextView)findViewById(R.id.txtComplemento);
		txtBairro = (TextView)findViewById(R.id.txtBairro);
		
	}
	
	/**
	 * Missing keys give Bundle defaults: 0 for ints, false for the flag and null for strings; if
	 * there are no extras at all, none of the fields change and the title text is left as laid
	 * out.
	 */
	private void recuperarBundle(){
		if(intentAnterior!=null){			
			parametrosBundle = intentAnterior.getExtras();			
			if(parametrosBundle!=null){				
				nomeCidade = parametrosBundle.getString("cidade");
				siglaEstado = parametrosBundle.getString("siglaEstado");
				idParlamentar = parametrosBundle.getInt("idParlamentar");
				permissaoPerfil = parametrosBundle.getBoolean("permissaoPerfil");
				txtNomeCidade.setText(nomeCidade+", "+siglaEstado);
			}			
		}		
	}	
	
	private void formatarFonte(){
		txtPasso2.setTypeface(formataFonte.getTypeFace(getApplicationContext()));
		txtVoltar.setTypeface(formataFonte.getTypeFace(getApplicationContext()));
		txtNomeCidade.setTypeface(formataFonte.getTypeFace(getApplicationContext()));
		edtNomeCamara.setTypeface(formataFonte.getTypeFace(getApplicationContext()));
		edtLegislatura.setTypeface(formataFonte.getTypeFace(getApplicationContext()));
		edtTelefone1.setTypeface(formataFonte.getTypeFace(getApplicationContext()));
		edtTelefone2.setTypeface(formataFonte.getTypeFace(getApplicationContext()));
		edtEndereco.setTypeface(formataFonte.getTypeFace(getApplicationContext()));
		edtNumero.setTypeface(formataFonte.getTypeFace(getApplicationContext()));
		edtComplemento.setTypeface(formataFonte.getTypeFace(getApplicationContext()));
		edtBairro.setTypeface(formataFonte.getTypeFace(getApplicationContext()));
		btnPublicar.setTypeface(formataFonte.getTypeFace(getApplicationContext()));
		txtNomeCamara.setTypeface(formataFonte.getTypeFace(getApplicationContext()));
		txtLegislatura.setTypeface(formataFonte.getTypeFace(getApplicationContext()));
		txtPresidenteCamara.setTypeface(formataFonte.getTypeFace(getApplicationContext()));
		txtTelefone1.setTypeface(formataFonte.getTypeFace(getApplicationContext()));
		txtTelefone2.setTypeface(formataFonte.getTypeFace(getApplicationContext()));
		txtEndereco.setTypeface(formataFonte.getTypeFace(getApplicationContext()));
		txtNumero.setTypeface(formataFonte.getTypeFace(getApplicationContext()));
		txtComplemento.setTypeface(formataFonte.getTypeFace(getApplicationContext()));
		txtBairro.setTypeface(formataFonte.getTypeFace(getApplicationContext()));
	}	
	
	private void definirAcao(){
		
		// Step 2 receives the current bundle and may come back with ALTERAR_REDE_SOCIAL carrying
		// an edited one.
		txtPasso2.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				intentPasso2.putExtras(parametrosBundle);
				startActivityForResult(intentPasso2,0);			
			}
		});
		
		txtVoltar.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				setResult(HOME_APP);
				finish();
			}
		});
		
		// Shows a two-choice dialog: the positive button starts the gallery pick (request 2), the
		// negative one the camera capture (CAPTURAR_IMAGEM).
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				runOnUiThread(new Runnable() {					
					@Override
					public void run() {
						alerta = new AlertDialog.Builder(EditarPerfilCamara.this);
						alerta.setIcon(R.drawable.icone_info);
						alerta.setTitle("Imagem Perfil");
						alerta.setMessage("Escolha uma das opções abaixo :");
						alerta.setPositiveButton(
								"Abrir Galeria", 
								new DialogInterface.OnClickListener()
								{
									@Override
									public void onClick(DialogInterface dialog, int which) {
										abrirGaleria();										
									}									
								}
						);
						
						alerta.setNegativeButton(
								"Tirar Foto", 
								new DialogInterface.OnClickListener()
								{
									@Override
									public void onClick(DialogInterface dialog, int which) {
										capturarImagem();										
									}
									
								}
						);					
						alerta.show();
					}
				});
			}
		});
		
		btnHome.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(HOME_APP);
				finish();
			}			
		});
		
		btnConfiguracoes.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				intentConfiguracoes.putExtras(parametrosBundle);
				startActivityForResult(intentConfiguracoes,0);
			}			
		});
		
		btnPublicar.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				// The list is cleared and the same three objects refilled on each press, so
				// repeated presses always send exactly three entries. A network the server did not
				// return leaves its keys absent, which yields id 0 and null strings here.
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
				
				// getPerfilEditado reads imagemBase64 at press time; while a conversion runs, its
				// non-cancelable progress dialog covers the screen.
				new AtualizaInformacaoAssincrona(
						getPerfilEditado(listaRSE),
						nomeCidade,
						siglaEstado,
						consomeWS
				).execute();
			}
		});
		
		// Because ListagemVereadoresAssincrona moves the current president to position 0, the
		// spinner's initial selection keeps that id instead of replacing it with another name.
		spinnerPresidente.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				VereadorResposta vr = at.vereadorResposta.get(position);
				idPresidenteCamaraAtual = vr.getIdVereador();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
		});
		
	}
	
	/**
	 * Visible fields come from the EditTexts, while email, city, state and biography come from
	 * bundle keys written by ObtemInformacaoAssincrona or step 2. Returns the shared perfil, or
	 * null if building it throws.
	 */
	private EditarPerfilCamaraEnvio getPerfilEditado(List<RedeSocialEnte> listaRedes){		
		EditarPerfilCamaraEnvio perfilEditado;
		try {
			
			Imagem imagem = new Imagem();			
			// Null when no image was ever chosen and "" when a conversion produced nothing; the
			// type is "jpg" because conversion always compresses to JPEG.
			imagem.setDados(imagemBase64);
			imagem.setTipo("jpg");
			
			perfil.setNome(edtNomeCamara.getText().toString());
			perfil.setLegislatura(edtLegislatura.getText().toString());
			perfil.setEmail(parametrosBundle.getString("edtEmail"));
			perfil.setTelefone1(edtTelefone1.getText().toString());
			perfil.setTelefone2(edtTelefone2.getText().toString());
			perfil.setEndereco(edtEndereco.getText().toString());
			perfil.setNumero(edtNumero.getText().toString());
			perfil.setComplemento(edtComplemento.getText().toString());
			perfil.setBairro(edtBairro.getText().toString());
			perfil.setEstado(parametrosBundle.getString("edtUF"));
			perfil.setCidade(parametrosBundle.getString("edtCidade"));
			perfil.setIdPresidenteCamara(idPresidenteCamaraAtual);
			perfil.setBiografia(parametrosBundle.getString("biografia"));
			perfil.setFoto(imagem);
			perfil.setIdCamara(idParlamentar);
			perfil.setRedeSocial(listaRedes);					
			perfilEditado = perfil;
			
		} catch (Exception e) {
			e.printStackTrace();
			perfilEditado = null;
		}
		
		return perfilEditado;
	}	
	
	private void mensagemToast(String mensagem){
		Toast.makeText(getApplicationContext(), mensagem, Toast.LENGTH_LONG).show();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		if(resultCode==SAIR_APP){
			setResult(SAIR_APP);
			finish();
		}else if(resultCode==ALTERAR_CIDADE){
			// The settings screen's extras replace the bundle and are handed back to the caller on
			// the original intent.
			parametrosBundle = data.getExtras();			
			intentAnterior.putExtras(parametrosBundle);
			setResult(ALTERAR_CIDADE,intentAnterior);
			finish();
		}else if(resultCode==HOME_APP){
			setResult(HOME_APP);
			finish();
		}else if(resultCode==ALTERAR_REDE_SOCIAL){
			parametrosBundle = data.getExtras();	
		}else if(requestCode == CAPTURAR_IMAGEM){
			// imagemBase64 is cleared before converting so that, if conversion fails, the previous
			// image is not sent for this new photo.
			if(resultCode==RESULT_OK){				
				mensagemToast("Imagem capturada!");
				adicionarNaGaleria();
				imagemBase64 = "";
				// Only the newest photo is kept, so an earlier capture that failed is not tried again.
				listaDeImagensCamera.clear();
				listaDeImagensCamera.add(nomeImagem);
				
				for(String nomeArquivoTemp : listaDeImagensCamera){					
					try {							
						// For example localDiretorio's path plus "/CamaraApp/IMG_<millis>.jpg"
						// gives the file the camera was told to write.
						File caminhoArquivo = new File(localDiretorio.getPath()+nomeArquivoTemp);					
						Bitmap bitMap = decodeFile(caminhoArquivo);								
						imageView.setImageBitmap(bitMap);						
					} catch (Exception e) {
						e.printStackTrace();
					}
				}				
				
				// An empty path makes ConverteImagensAssincrono take its camera branch, which
				// reads listaDeImagensCamera.
				executaPosCamera("");
				
			}else{
				mensagemToast("Imagem não capturada!");
			}
		}else if(resultCode == RESULT_OK && requestCode == 2){
			  // Resolves the returned content URI to a file path through the MediaStore DATA
			  // column; a provider with no row or no such column leaves the path null, which shows
			  // the failure toast.
			  Uri selectedImage = data.getData();
			  String[] filePathColumn = {MediaStore.Images.Media.DATA};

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
			  // Only this pick stays in the list, so a single image is converted.
			  listaDeImagensGaleria.clear();
			  imagemBase64 = "";
			  listaDeImagensGaleria.add(caminhoImagemGaleria);
			  Bitmap yourSelectedImage = decodeFile(file);			  
			  imageView.setImageBitmap(yourSelectedImage);
			  executaPosGaleria(caminhoImagemGaleria);
			}
	}
	
	/**
	 * Tells the media scanner about the new photo so gallery apps list it; relies on uri set by
	 * capturarImagem.
	 */
	private void adicionarNaGaleria(){
		Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
	    intent.setData(uri);
	    sendBroadcast(intent);
	}
	
	/**
	 * Accepts any image type; the result arrives in onActivityResult with request code 2.
	 */
	public void abrirGaleria(){
		Intent intent = new Intent();
		intent.setType("image/*");
		intent.setAction(Intent.ACTION_GET_CONTENT);
		startActivityForResult(intent,2);
	}
	
	/**
	 * A non-empty path selects the gallery branch of the conversion.
	 */
	private void executaPosGaleria(String caminhoImagemGaleria){
		new ConverteImagensAssincrono(
				listaDeImagensGaleria, caminhoImagemGaleria
		).execute();
	}
	
	/**
	 * The argument is not passed on; the empty string sent instead selects the camera branch.
	 */
	private void executaPosCamera(String caminhoImagemGaleria){
		new ConverteImagensAssincrono(
				listaDeImagensGaleria, ""
		).execute();
	}
	
	/**
	 * Builds a name from the current time in milliseconds, such as "/CamaraApp/IMG_<millis>.jpg",
	 * and asks the camera to write there. On an exception the trace is printed and no camera is
	 * started.
	 */
	public void capturarImagem(){			
		try {
			
			nomeImagem = "/CamaraApp"+"/IMG_"+System.currentTimeMillis()+".jpg";			
			// The camera writes only into a directory that exists.
			new File(localDiretorio, "CamaraApp").mkdirs();
			String nomeCaminhoImagem = localDiretorio.getPath()+nomeImagem;		
			uri = Uri.fromFile(new File(nomeCaminhoImagem));				
			
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);			
			intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);				
			startActivityForResult(intent, CAPTURAR_IMAGEM);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void visualizarImagem(){
		try {
			new ConverteImagensAssincrono(			
				listaDeImagensCamera, ""
			).execute();			
			
		} catch (Exception e) {
			e.printStackTrace();
			mensagemToast("Um erro ocorreu!");
		}
	}
	
	/**
	 * Which list is converted depends only on caminhoImagemGaleria: empty reads the activity's
	 * listaDeImagensCamera, anything else its listaDeImagensGaleria. Each image is decoded
	 * downsampled, compressed to JPEG and Base64-encoded into listaImagensBase64.
	 */
	private class ConverteImagensAssincrono extends AsyncTask<Void, Void, String>{		
		
		private String caminhoImagemGaleria;
		private ArrayList<String> listaDeImagensCaminho = new ArrayList<String>();
		
		public ConverteImagensAssincrono(ArrayList<String> listaDeImagens, String caminhoImagemGaleria){
			this.listaDeImagensCaminho = listaDeImagens;
			this.caminhoImagemGaleria = caminhoImagemGaleria;
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = ProgressDialog.show(EditarPerfilCamara.this,
					"Convertendo imagens para envio...", "Por favor, aguarde!", true, false);
		}
		
		@Override
		protected String doInBackground(Void... params) {
			try {
				// Only this run's images are kept, so a failed conversion leaves none behind.
				listaImagensBase64.clear();
				// A null path throws here and is handled by the catch like any other failed
				// conversion.
				if(caminhoImagemGaleria.equalsIgnoreCase("")){					
					for(String nomeImagemTemp : listaDeImagensCamera){
						
						File caminhoImagem = new File(localDiretorio.getPath()+nomeImagemTemp);						
						Bitmap bitMap = decodeFile(caminhoImagem);
						
						stream.reset();
						// decodeFile returns null on a read error, so compress throws and the
						// catch empties the result list; quality 100 re-encodes the downsampled
						// bitmap with least loss.
						bitMap.compress(Bitmap.CompressFormat.JPEG, 100, stream);						
						vetorByte = stream.toByteArray();
						listaImagensBase64.add(converte(vetorByte));
					}					
					return null;
				}else{
					for(String caminhoImagemGaleria : listaDeImagensGaleria){						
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
				// After this loop imagemBase64 holds the most recently converted image.
				for(String img : listaImagensBase64){
					imagemBase64 = img;
				}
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
	 * Base64.DEFAULT inserts line breaks into the output, so the string sent contains newlines.
	 */
	public String converte(byte[] image){
		String encodedImage = Base64.encodeToString(image, Base64.DEFAULT);		
		return encodedImage; 
	}
	
	//Decodifica Imagem
	private Bitmap decodeFile(File f){
	    Bitmap b = null;
	    int IMAGEM_MAX_SIZE = 70;
	    try {	        
	        BitmapFactory.Options o = new BitmapFactory.Options();
	        o.inJustDecodeBounds = true;
	        FileInputStream entrada = new FileInputStream(f);
	        BitmapFactory.decodeStream(entrada, null, o);
	        entrada.close();
	        int scale = 1;
	        // Halves the image while both sides stay at least IMAGEM_MAX_SIZE
	        while (o.outWidth / scale / 2 >= IMAGEM_MAX_SIZE && o.outHeight / scale / 2 >= IMAGEM_MAX_SIZE) {
	            scale *= 2;
	        }	        
	        BitmapFactory.Options o2 = new BitmapFactory.Options();
	        o2.inSampleSize = scale;
	        entrada = new FileInputStream(f);
	        b = BitmapFactory.decodeStream(entrada, null, o2);
	        entrada.close();
	    } catch (IOException e) {
	    }
	    return b;
	}
	
	/**
	 * Fetches the names for the city and state, then fills the spinner with the current president
	 * first; on failure it shows a toast and closes the screen.
	 */
	private class ListagemVereadoresAssincrona extends AsyncTask<Void, Void, String>{
		
		private String cidade;
		private String siglaEstado;
		private ConsomeWS consomeWS;
		private int idPresidente;
		
		public ListagemVereadoresAssincrona(int idPresidente,String cidade, String siglaEstado, ConsomeWS consomeWS){
			this.cidade = cidade;
			this.siglaEstado = siglaEstado;
			this.consomeWS = consomeWS;
			this.idPresidente = idPresidente;
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = ProgressDialog.show(EditarPerfilCamara.this,
					"Carregando vereadores...", "Por favor, aguarde!", true, false);
		}
		
		@Override
		protected String doInBackground(Void... params) {
			try {	
				// If the call throws, listaVereadores keeps its earlier value, null on the first
				// run.
				listaVereadores = consomeWS.getVereadores(cidade,siglaEstado);								
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(String result) {
			try {
				progressDialog.dismiss();
				int contador = -1;
				// Example: list [A(5), B(9), C(12)] with president 12: contador reaches 2, so
				// entries 0 and 2 swap, giving [C, B, A] and making C the spinner's default
				// selection. With no match the order is unchanged.
				if(idPresidenteCamaraAtual > 0){
					for(VereadorResposta vr : listaVereadores){
					  contador++;	
					  if(idPresidente == vr.getIdVereador()){					    
					    VereadorResposta vrAux1 = listaVereadores.get(contador);					    
					    VereadorResposta vrAux2 = listaVereadores.get(0);
					    listaVereadores.set(0, vrAux1);
					    listaVereadores.set(contador, vrAux2);
					    break;
					  }
					}
					
					// Both branches build the same adapter; only the reordering above differs.
					at = new ArrayAdapterSpinner(getApplicationContext(),R.layout.dropdown,listaVereadores);
					spinnerArray = at;
					spinnerArray.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);				
					spinnerPresidente.setAdapter(spinnerArray);	
					
				}else{
					at = new ArrayAdapterSpinner(getApplicationContext(),R.layout.dropdown,listaVereadores);
					spinnerArray = at;
					spinnerArray.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);				
					spinnerPresidente.setAdapter(spinnerArray);	
				}				
				
			} catch (Exception e) {
				e.printStackTrace();
				mensagemToast("Não foi possível obter vereadores!");
				finish();
			}
		}		
	}
	
	/**
	 * Draws both the closed spinner and its dropdown rows through getCustomView; count and item
	 * lookup delegate to ArrayAdapter, which holds the same list as vereadorResposta.
	 */
	private class ArrayAdapterSpinner extends ArrayAdapter<VereadorResposta>{
		List<VereadorResposta> vereadorResposta;
		ViewHolder holder = null;
		
		public ArrayAdapterSpinner(Context context, int resource, List<VereadorResposta> vereadorObj){
			super(context, resource,vereadorObj);
			this.vereadorResposta = vereadorObj;
		}

		@Override
		public int getCount() {
			return super.getCount();
		}

		@Override
		public VereadorResposta getItem(int position) {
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
		
		@Override
		public View getDropDownView(int position, View convertView, ViewGroup parent) {									
			return getCustomView(position, convertView, parent);
		}
		
		/**
		 * Inflates a new row on every call instead of reusing view: R.layout.dropdown when none is
		 * given, simple_dropdown_item_1line otherwise. Either way text1 shows the name in black at
		 * size 20 with the app font.
		 */
		public View getCustomView(int position, View view, ViewGroup parent) {
			try {				
				LayoutInflater vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				if (view == null) {
					view = vi.inflate(R.layout.dropdown, null);					
					holder = new ViewHolder();				
					holder.code = (TextView) view.findViewById(android.R.id.text1);
					VereadorResposta vr = vereadorResposta.get(position);
					holder.code.setText(vr.getNomeVereador());
					holder.code.setTextColor(Color.BLACK);
					holder.code.setTextSize(20);
					holder.code.setTypeface(formataFonte.getTypeFace(getApplicationContext()));					
				}else{
					view = vi.inflate(android.R.layout.simple_dropdown_item_1line, null);
					holder = new ViewHolder();
					holder.code = (TextView) view.findViewById(android.R.id.text1);
					VereadorResposta vr = vereadorResposta.get(position);
					holder.code.setText(vr.getNomeVereador());
					holder.code.setTextColor(Color.BLACK);
					holder.code.setTextSize(20);
					holder.code.setTypeface(formataFonte.getTypeFace(getApplicationContext()));					
				}
			} catch (Exception e) {
				e.printStackTrace();
				mensagemToast("Erro: "+e.getMessage());
			}
			return view;	
		}		
		
	}
	
	/**
	 * BaseAdapter over a list of names: each row is inflated from lista_categoria with the name in
	 * gray, and the row position serves as its id.
	 */
	private class ItemAdapter extends BaseAdapter {
		ArrayList<VereadorResposta> vereadorResposta;
		ViewHolder holder = null;
		
		public ItemAdapter(Context context, ArrayList<VereadorResposta> vereadorResposta){			
			this.vereadorResposta = vereadorResposta;
		}
		
		@Override
		public int getCount() {
			return vereadorResposta.size();
		}

		public VereadorResposta getItem(int position) {
			return vereadorResposta.get(position);
		}

		public long getItemId(int position) {
			return position;
		}
			
		public View getView(int position, View view, ViewGroup parent) {	
			try {
				LayoutInflater vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				if (view == null) {				
					view = vi.inflate(R.layout.lista_categoria, null);
					holder = new ViewHolder();				
					holder.code = (TextView) view.findViewById(R.id.txtNomeVereador);
					VereadorResposta vereadoObj = vereadorResposta.get(position);
					holder.code.setText(vereadoObj.getNomeVereador());
					holder.code.setTextColor(Color.GRAY);
					holder.code.setHighlightColor(Color.WHITE);
					holder.code.setTypeface(formataFonte.getTypeFace(getApplicationContext()));
				}else{
					view = vi.inflate(R.layout.lista_categoria, null);
					holder = new ViewHolder();				
					holder.code = (TextView) view.findViewById(R.id.txtNomeVereador);
					VereadorResposta vereadoObj = vereadorResposta.get(position);
					holder.code.setText(vereadoObj.getNomeVereador());
					holder.code.setTextColor(Color.GRAY);
					holder.code.setHighlightColor(Color.WHITE);
					holder.code.setTypeface(formataFonte.getTypeFace(getApplicationContext()));
				}				
			}catch(Exception e){
				e.printStackTrace();
			}			
			return view;
		}		
	}
	
	/**
	 * Holder the adapters fill; only code, the TextView with the name, is set by the code here.
	 */
	private class ViewHolder {
		TextView code;
		ImageView imagem;
		CheckBox name;
		CheckBox todos;
	}
	
	/**
	 * Fetches the profile for the id, city and state, fills the form and bundle, then starts the
	 * name listing.
	 */
	private class ObtemInformacaoAssincrona extends AsyncTask<Void, Void, String>{
		
		private ConsomeWS consomeWS;
		private int idCamara;
		private String nomeCidade;
		private String siglaEstado;
		
		public ObtemInformacaoAssincrona(int idCamara, String nomeCidade, String siglaEstado, ConsomeWS consomeWS){
			this.consomeWS = consomeWS;
			this.idCamara = idCamara;
			this.nomeCidade = nomeCidade;
			this.siglaEstado = siglaEstado;
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = ProgressDialog.show(EditarPerfilCamara.this,
					"Obtendo informações...", "Por favor, aguarde!", true, false);
		}
		
		@Override
		protected String doInBackground(Void... params) {
			try {	
				// On failure perfilCamara stays null, so the first getter in onPostExecute throws
				// and its catch shows a toast and closes the screen.
				perfilCamara = consomeWS.getPerfilCamara(idCamara,nomeCidade,siglaEstado);
			} catch (Exception e) {
				e.printStackTrace();
				finish();
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(String result) {
			try {
				progressDialog.dismiss();
				ImageLoader imageLoader=new ImageLoader(getApplicationContext());				
		        imageLoader.DisplayImage(perfilCamara.getUrlFoto(), imageView);
		        
				edtNomeCamara.setText(perfilCamara.getNome());		
				edtLegislatura.setText(perfilCamara.getLegislatura());				
				edtTelefone1.setText(perfilCamara.getTelefone1());
				edtTelefone2.setText(perfilCamara.getTelefone2());
				edtEndereco.setText(perfilCamara.getEndereco());
				edtNumero.setText(perfilCamara.getNumero());
				edtComplemento.setText(perfilCamara.getComplemento());
				edtBairro.setText(perfilCamara.getBairro());				
				idPresidenteCamaraAtual = perfilCamara.getIdPresidenteCamara();
				// Values not shown on this form are kept in the bundle for step 2 and for
				// getPerfilEditado.
				parametrosBundle.putString("biografia", perfilCamara.getBiografia());
				parametrosBundle.putString("edtEmail",perfilCamara.getEmail());
				parametrosBundle.putString("edtCidade",perfilCamara.getCidade());
				parametrosBundle.putString("edtUF",perfilCamara.getEstado());
				
				List<RedeSocialEnte> rse = perfilCamara.getRedeSocial();
				// Entries are matched by description, ignoring case; other descriptions are
				// skipped and a later duplicate overwrites an earlier one's keys.
				for(RedeSocialEnte e : rse){
					if(e.getDescricao().equalsIgnoreCase("site")){
						parametrosBundle.putInt("idSite",e.getId());
						parametrosBundle.putInt("tipoSite", e.getTipo());
						parametrosBundle.putInt("idRedeSocialSite", e.getIdRedeSocial());
						parametrosBundle.putString("descricaoSite",e.getDescricao());
						parametrosBundle.putString("urlLogomarcaSite",e.getUrlLogomarca());
						parametrosBundle.putString("urlSite",e.getUrl());
					}else if(e.getDescricao().equalsIgnoreCase("facebook")){
						parametrosBundle.putInt("idFacebook",e.getId());
						parametrosBundle.putInt("tipoFacebook", e.getTipo());
						parametrosBundle.putInt("idRedeSocialFacebook", e.getIdRedeSocial());
						parametrosBundle.putString("descricaoFacebook",e.getDescricao());
						parametrosBundle.putString("urlLogomarcaFacebook",e.getUrlLogomarca());
						parametrosBundle.putString("urlFacebook",e.getUrl());
					}else if(e.getDescricao().equalsIgnoreCase("twitter")){
						parametrosBundle.putInt("idTwitter",e.getId());
						parametrosBundle.putInt("tipoTwitter", e.getTipo());
						parametrosBundle.putInt("idRedeSocialTwitter", e.getIdRedeSocial());
						parametrosBundle.putString("descricaoTwitter",e.getDescricao());
						parametrosBundle.putString("urlLogomarcaTwitter",e.getUrlLogomarca());
						parametrosBundle.putString("urlTwitter",e.getUrl());
					}
				}				
				// Started only after the profile is in, so the president id used to order the list
				// is already known.
				new ListagemVereadoresAssincrona(
						idPresidenteCamaraAtual,nomeCidade,siglaEstado,consomeWS
				).execute();
								
			} catch (Exception e) {
				e.printStackTrace();
				mensagemToast("Não foi possível obter informações!");
				finish();
			}
		}		
	}
	
	/**
	 * Sends the edited profile and closes the screen when the server reports success.
	 */
	private class AtualizaInformacaoAssincrona extends AsyncTask<Void, Void, String>{
		
		private ConsomeWS consomeWS;
		private EditarPerfilCamaraEnvio perfilCamaraEnvio;
		private String nomeCidade;
		private String siglaEstado;
		
		public AtualizaInformacaoAssincrona(EditarPerfilCamaraEnvio perfilCamaraEnvio, String nomeCidade, String siglaEstado, ConsomeWS consomeWS){
			this.consomeWS = consomeWS;
			this.perfilCamaraEnvio = perfilCamaraEnvio;
			this.nomeCidade = nomeCidade;
			this.siglaEstado = siglaEstado;
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = ProgressDialog.show(EditarPerfilCamara.this,
					"Atualizando informações...", "Por favor, aguarde!", true, false);
		}
		
		@Override
		protected String doInBackground(Void... params) {
			try {				
				perfilCamaraResposta = consomeWS.setPerfilCamara(perfilCamaraEnvio,nomeCidade,siglaEstado);
			} catch (Exception e) {
				e.printStackTrace();
				finish();
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(String result) {
			try {
				progressDialog.dismiss();
				// On true the screen closes; on false it stays open so the user can retry. A null
				// response throws, and the catch shows a toast and closes the screen.
				if(perfilCamaraResposta.isHasValue()){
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
	
}
