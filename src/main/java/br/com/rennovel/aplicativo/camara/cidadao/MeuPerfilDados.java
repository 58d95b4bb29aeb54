/*
 * Shows and edits the profile of the user whose id, city and state arrive in the launching Intent.
 * onCreate binds the views, reads the extras, sets fonts and wires the listeners, then fetches the
 * profile on a background task. Tapping the photo offers a gallery pick or a camera shot.
 * onActivityResult shows a downscaled preview and starts a task that JPEG-encodes the image into
 * Base64, ending in imagemBase64. Saving checks the two password fields, builds the outgoing
 * object from the form plus imagemBase64, and posts it on another task. All three task classes
 * share the progressDialog field, and result codes from child screens are passed back to the
 * caller.
 */
package br.com.rennovel.aplicativo.camara.cidadao;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import br.com.rennovel.aplicativo.camara.R;
import br.com.rennovel.aplicativo.camara.clientews.ConsomeWS;
import br.com.rennovel.aplicativo.camara.modelo.Imagem;
import br.com.rennovel.aplicativo.camara.modelo.MeuPefilEnvio;
import br.com.rennovel.aplicativo.camara.modelo.MeuPerfil;
import br.com.rennovel.aplicativo.camara.modelo.MeuPerfilResposta;
import br.com.rennovel.aplicativo.camara.util.FormataFonte;
import br.com.rennovel.aplicativo.camara.util.ImageLoader;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;

public class MeuPerfilDados extends Activity{

	private TextView txtVoltar;
	private TextView txtNomeCidade;
	private TextView txtMeuPerfil;
	private TextView txtInformeSeuEmail;
	private TextView txtInformeSeuNome;
	private TextView txtSenha;
	private TextView txtConfirmarSenha;
	private TextView txtCelular;
	
	private Button btnSalvar;
	
	private EditText edtNome;
	private EditText edtEmail;
	private EditText edtSenha;
	private EditText edtConfirmarSenha;
	private EditText edtCelular;
	
	private ImageView imageView; 
	
	private String nomeCidade;
	private String siglaEstado;
	/**
	 * Set by ConverteImagensAssincrono.onPostExecute and reset to empty whenever a new image
	 * arrives; getPerfilEnvio copies it into the outgoing photo, so a save before any image is
	 * chosen sends null data.
	 */
	private String imagemBase64;
	/**
	 * Read from the extra "idUsuarioCidadeLicenciada"; Bundle.getInt yields 0 when that key is
	 * absent.
	 */
	private int idUsuario;
	
	private Button btnHome;
	private Button btnConfiguracoes;
	
	private FormataFonte formataFonte = new FormataFonte();
	
	private Bundle parametrosBundle = new Bundle();
	
	private Intent intentAnterior;
	private Intent intentConfiguracoes;
	
	/**
	 * Shared by every AsyncTask class here; each onPreExecute replaces it, so an onPostExecute
	 * dismisses whichever dialog was shown most recently.
	 */
	private ProgressDialog progressDialog;
	
	private ConsomeWS consomeWS = new ConsomeWS();
	private byte[] vetorByte;
	
	private AlertDialog.Builder alerta;
	
	private MeuPefilEnvio meuPerfilEnvio;
	
	private Imagem imagem = new Imagem();
	
	/**
	 * Result codes compared with resultCode in onActivityResult and forwarded through setResult,
	 * so the caller can react to exit, home or city change.
	 */
	private int SAIR_APP = 100;
	private int HOME_APP = 200;
	private int ALTERAR_CIDADE = 300;
	
	/**
	 * Request code for the camera intent; the gallery request uses the literal 2 in abrirGaleria
	 * and in onActivityResult.
	 */
	private static final int CAPTURAR_IMAGEM = 1;
	/**
	 * Both set in capturarImagem and read back when the camera returns; nomeImagem starts with a
	 * slash so it can be appended directly to localDiretorio's path.
	 */
	private Uri uri;
	
	private String nomeImagem;
	
	/**
	 * The camera and gallery lists each hold at most one entry, because every new result clears
	 * them before adding. listaImagensBase64 is not cleared in this class, so every conversion
	 * appends to it.
	 */
	private ArrayList<String> listaDeImagensCamera = new ArrayList<String>();
	private ArrayList<String> listaDeImagensGaleria = new ArrayList<String>();
	private ArrayList<String> listaImagensBase64 = new ArrayList<String>();
	
	private File localDiretorio = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
	/**
	 * Single buffer reused by every conversion; it is reset before each compress so bytes from an
	 * earlier image never precede the next one.
	 */
	private ByteArrayOutputStream stream = new ByteArrayOutputStream();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_meu_perfil);
		
		// Order matters: criarIntent must set intentAnterior and recuperID must bind the views
		// before recuperarBundle and formatarFonte use them, and the fetch starts last so it sees
		// the id, city and state taken from the extras.
		criarIntent();
		recuperID();
		recuperarBundle();
		formatarFonte();
		definirAcao();
		
		new ObtemMeuPefilAssincrono(idUsuario, nomeCidade, siglaEstado).execute();
	}
	
	private void criarIntent(){
		intentAnterior = getIntent();
		intentConfiguracoes = new Intent(MeuPerfilDados.this, Configuracoes.class); 
	}
	
	private void recuperID(){
		txtVoltar = (TextView) findViewById(R.id.txtVoltar);
		txtNomeCidade = (TextView) findViewById(R.id.txtNomeCidade);
		txtMeuPerfil = (TextView) findViewById(R.id.txtMeuPerfil);
		txtInformeSeuEmail = (TextView) findViewById(R.id.txtInformeSeuEmail);
		txtInformeSeuNome = (TextView) findViewById(R.id.txtInformeSeuNome);
		txtSenha = (TextView) findViewById(R.id.txtSenha);
		txtConfirmarSenha = (TextView) findViewById(R.id.txtConfirmarSenha);
		btnSalvar = (Button) findViewById(R.id.btnSalvar);
		edtNome = (EditText) findViewById(R.id.edtInformeSeuNome);
		edtEmail = (EditText) findViewById(R.id.edtInformeSeuEmail);
		edtSenha = (EditText) findViewById(R.id.edtSenha);
		edtConfirmarSenha = (EditText) findViewById(R.id.edtConfirmarSenha);
		imageView = (ImageView) findViewById(R.id.imageViewMeuPerfil);
		btnHome = (Button) findViewById(R.id.btnHome);
		btnConfiguracoes = (Button) findViewById(R.id.btnSettings);
		txtCelular = (TextView) findViewById(R.id.txtCelular);
		edtCelular = (EditText) findViewById(R.id.edtCelular);
	}
	
	private void recuperarBundle(){
		// When the Intent has no extras, idUsuario stays 0 and the city fields stay null, and the
		// profile fetch still runs with those values.
		if(intentAnterior != null){
			parametrosBundle = intentAnterior.getExtras();
			if(parametrosBundle != null){
				idUsuario = parametrosBundle.getInt("idUsuarioCidadeLicenciada");
				nomeCidade = parametrosBundle.getString("cidade");
				siglaEstado = parametrosBundle.getString("siglaEstado");
				
				// Header text joins city and state, e.g. a city "X" and state "Y" give "X, Y".
				txtNomeCidade.setText(nomeCidade+", "+siglaEstado);
			}
		}
	}
	
	private void formatarFonte(){
		txtVoltar.setTypeface(formataFonte.getTypeFace(getApplicationContext()));
		txtNomeCidade.setTypeface(formataFonte.getTypeFace(getApplicationContext()));
		txtMeuPerfil.setTypeface(formataFonte.getTypeFace(getApplicationContext()));
		txtInformeSeuEmail.setTypeface(formataFonte.getTypeFace(getApplicationContext()));
		txtInformeSeuNome.setTypeface(formataFonte.getTypeFace(getApplicationContext()));
		txtSenha.setTypeface(formataFonte.getTypeFace(getApplicationContext()));
		txtConfirmarSenha.setTypeface(formataFonte.getTypeFace(getApplicationContext()));
		btnSalvar.setTypeface(formataFonte.getTypeFace(getApplicationContext()));
		edtNome.setTypeface(formataFonte.getTypeFace(getApplicationContext()));
		edtEmail.setTypeface(formataFonte.getTypeFace(getApplicationContext()));
		edtSenha.setTypeface(formataFonte.getTypeFace(getApplicationContext()));
		edtConfirmarSenha.setTypeface(formataFonte.getTypeFace(getApplicationContext()));
		txtCelular.setTypeface(formataFonte.getTypeFace(getApplicationContext()));
		edtCelular.setTypeface(formataFonte.getTypeFace(getApplicationContext()));
	}
	
	private void definirAcao(){
		
		
		// Each touch event delivered here builds and shows the gallery/camera chooser; returning
		// false leaves the event to the view's own handling.
		imageView.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				MeuPerfilDados.this.runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						
						alerta = new AlertDialog.Builder(MeuPerfilDados.this);
						alerta.setIcon(R.drawable.icone_info);
						alerta.setTitle("Imagem Notícia");			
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
		
		// Tapping the title reruns the Base64 conversion over the camera image list.
		txtMeuPerfil.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				visualizarImagem();
			}
		});
		
		btnSalvar.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The save task starts only when both password fields are non-empty and equal;
				// otherwise validaSenha has already shown the reason.
				if(validaSenha(edtSenha.getText().toString(), edtConfirmarSenha.getText().toString())){
					new AtualizaMeuPefilAssincrono(getPerfilEnvio(), nomeCidade, siglaEstado).execute();
				}
				
			}
		});
		
		// Any touch closes the screen without setting a result code.
		txtVoltar.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				
				MeuPerfilDados.this.finish();
				
				return false;
			}
		});
		
		btnHome.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MeuPerfilDados.this.setResult(HOME_APP);
				MeuPerfilDados.this.finish();
			}
			
		});
		
		btnConfiguracoes.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				mensagemToast("Você já esta no menu de configurações!");
					
				}
		});
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Result codes are checked before request codes, so a child returning 100, 200 or 300 is
		// forwarded upward whichever request launched it.
		if(resultCode == SAIR_APP){
			setResult(SAIR_APP);
			finish();
		}
		else if(resultCode == ALTERAR_CIDADE){
			// Extras from the child, such as the new city, are merged into the launching Intent
			// and returned with ALTERAR_CIDADE; this branch reads data without a null check.
			parametrosBundle = data.getExtras();
			intentAnterior.putExtras(parametrosBundle);
			
			setResult(ALTERAR_CIDADE, intentAnterior);
			finish();
		}
		else if(resultCode == HOME_APP){
			setResult(HOME_APP);
			finish();
		}
		
		else if(requestCode == CAPTURAR_IMAGEM) {
			// The camera writes to the uri passed through EXTRA_OUTPUT, so the file is reopened
			// from localDiretorio plus nomeImagem rather than from data.
			if(resultCode == RESULT_OK){
				mensagemToast("Imagem capturada!");
				adicionarNaGaleria(); // atualiza a galeria
				// Clearing imagemBase64 first means a save made while conversion is still running
				// sends an empty image.
				imagemBase64 = "";
				listaDeImagensCamera.clear();
				listaDeImagensCamera.add(nomeImagem);
				for(String nomeArquivoTemp:listaDeImagensCamera){
					try{
						File caminhoArquivo = new File(localDiretorio.getPath()+nomeArquivoTemp);
						Bitmap bitMap = decodeFile(caminhoArquivo); // diminui o tamanho da imagem
						imageView.setImageBitmap(bitMap);
				}
				catch(Exception e){
					e.printStackTrace();
				}}
				// The empty argument makes the conversion task take its camera branch.
				executaPosCamera("");
			}
			else{
				mensagemToast("Imagem não capturada!");
			}
		}
		
		// Imagem recebida da galeria.
		else if (resultCode == RESULT_OK && requestCode == 2) {
			// Resolves the content Uri to a filesystem path through the MediaStore DATA column; an
			// empty cursor or a provider without that column leaves the path null, and the method
			// stops with a toast.
			Uri selectedImage = data.getData();
			String[] filePathColumn = { MediaStore.Images.Media.DATA };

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
			if (caminhoImagemGaleria == null) {
				mensagemToast("Imagem não capturada!");
				return;
			}
			
			File file = new File(caminhoImagemGaleria);
			
			listaDeImagensGaleria.clear();
			imagemBase64 ="";
			listaDeImagensGaleria.add(caminhoImagemGaleria);
			
			Bitmap yourSelectedImage = decodeFile(file); // diminui o tamanho da imagem
			imageView.setImageBitmap(yourSelectedImage);

			executaPosGaleria(caminhoImagemGaleria);
		}
	}
	
	/**
	 * Type is fixed to "jpg", matching the JPEG compression in ConverteImagensAssincrono; the
	 * shared imagem object is overwritten on each call.
	 */
	private MeuPefilEnvio getPerfilEnvio(){
		try{
			imagem.setTipo("jpg");
			imagem.setDados(imagemBase64);
			
			meuPerfilEnvio = new MeuPefilEnvio();
			meuPerfilEnvio.setNome(edtNome.getText().toString());
			meuPerfilEnvio.setEmail(edtEmail.getText().toString());
			meuPerfilEnvio.setIdUsuario(idUsuario);
			meuPerfilEnvio.setSenha(edtSenha.getText().toString());
			meuPerfilEnvio.setCelular(edtCelular.getText().toString());
			meuPerfilEnvio.setFoto(imagem);
			
			return meuPerfilEnvio;
		}catch(Exception e){
			e.printStackTrace();
			return null;
		}
		
	}
	
	private class ObtemMeuPefilAssincrono extends AsyncTask<Void, Void, String>{
		
		private MeuPerfil meuPerfil;
		private String nomeCidade;
		private String siglaEstado;
		private int idUsuario;
		
		public ObtemMeuPefilAssincrono(int idUsuario, String nomeCidade, String siglaEstado){
			this.idUsuario = idUsuario;
			this.nomeCidade = nomeCidade;
			this.siglaEstado = siglaEstado;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = ProgressDialog.show(MeuPerfilDados.this, "Obtendo dados...", "Por favor, aguarde!", true, false);
		}
		
		@Override
		protected String doInBackground(Void... params) {
			try{
				// A failed call leaves meuPerfil null; onPostExecute then throws on it, and its
				// catch shows the failure toast.
				meuPerfil = consomeWS.getMeuPerfil(idUsuario, nomeCidade, siglaEstado);
			}catch(Exception e){
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			try{
				progressDialog.dismiss();
				
				edtNome.setText(meuPerfil.getNome());
				edtEmail.setText(meuPerfil.getEmail());
				// The password field is filled from the profile's getMensagem value.
				edtSenha.setText(meuPerfil.getMensagem());
				edtCelular.setText(meuPerfil.getCelular());
				// ImageLoader loads the photo URL returned by the service into the same imageView
				// used for the preview.
				ImageLoader imageLoader=new ImageLoader(getApplicationContext());
				imageLoader.DisplayImage(meuPerfil.getUrlFoto(), imageView);
			}catch(Exception e){
				e.printStackTrace();
				mensagemToast("Não foi possível capturar imagem!");
			}

		}
		
	}
	
	private class AtualizaMeuPefilAssincrono extends AsyncTask<Void, Void, String>{
		private MeuPerfilResposta meuPerfilResposta;
		private MeuPefilEnvio meuPerfilEnvio;
		private String nomeCidade;
		private String siglaEstado;
		
		public AtualizaMeuPefilAssincrono (MeuPefilEnvio meuPerfilEnvio, String nomeCidade, String siglaEstado){
			this.meuPerfilEnvio = meuPerfilEnvio;
			this.nomeCidade = nomeCidade;
			this.siglaEstado = siglaEstado;
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = ProgressDialog.show(MeuPerfilDados.this, "Atualizando dados...", "Por favor, aguarde!", true, false);
		}
		
		@Override
		protected String doInBackground(Void... params) {
			try{
				// On failure meuPerfilResposta stays null, so getMensagem in onPostExecute throws
				// and the fallback toast replaces the server's message.
				meuPerfilResposta = consomeWS.setMeuPerfil(meuPerfilEnvio, nomeCidade, siglaEstado);
			}catch(Exception e){
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			try{
				progressDialog.dismiss();
				
				mensagemToast(meuPerfilResposta.getMensagem());
				
			}catch(Exception e){
				e.printStackTrace();
				mensagemToast("Não foi possível atualizar os dados!");
			}

		}
		
	}
	
	/**
	 * True only when both strings are non-empty and equal: ("abc","abc") passes, ("abc","abd")
	 * shows the mismatch toast, and ("","abc") or two empty fields show the required-fields toast.
	 */
	private boolean validaSenha(String senha1, String senha2){
		boolean valido = false;
		
		if(!senha1.equals("")&& !senha2.equals("")){
			if(senha1.equals(senha2)){
				valido = true;
			}
			else{
				mensagemToast("As senhas não conferem!\nInforme novamente!");
			}
		}
		else if(senha1.equals("")|| senha2.equals("")){
			mensagemToast("Os campos senha e confirmar senha são obrigatórios!");
		}
		
		return valido;
	}
	
	
	
	private void mensagemToast(String mensagem){
		Toast.makeText(getApplicationContext(), mensagem, Toast.LENGTH_LONG).show();
	}
	
	/**
	 * Atualiza a galeria da plataforma
	 */
	private void adicionarNaGaleria(){
		// Asks the media scanner to index the file at uri so the new photo appears in the device
		// gallery.
		Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		intent.setData(uri);
		sendBroadcast(intent);
	}
	
	/**
	 * 	Depois de selecionar uma imagem na Galeria, será executada 
	 * 	essa função para converter a imagem para Base64
	 */
	private void executaPosGaleria(String caminhoImagemGaleria){
			
		new ConverteImagensAssincrono(listaDeImagensGaleria, caminhoImagemGaleria).execute();
	}
	
	/**
	 * 	Depois de tirar uma foto da câmera, será executada 
	 * 	essa função para converter a imagem para Base64
	 */
	private void executaPosCamera(String caminhoImagemGaleria){
		// Passes an empty path, which selects the camera branch of the task.
		new ConverteImagensAssincrono(listaDeImagensGaleria, "").execute();
		
	}
	
	/**
	 * Abre a Galeria do aparelho para selecionar a imagem
	 */
	public void abrirGaleria() {
		// Request code 2 is matched by the gallery branch of onActivityResult.
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("image/*"); // Todos os tipos de imagens.
		startActivityForResult(intent, 2);	

	}

	/**
	 * Abre a Câmera para tirar uma foto 
	 */
	public void capturarImagem() {
		try {

			// Indica o diretorio e o nome do arquivo.
			nomeImagem = "/IMG_"+System.currentTimeMillis()+".jpg";
			String nomeCaminhoImagem = localDiretorio.getPath()+nomeImagem;
			// The file Uri tells the camera where to write the full-size photo.
			uri = Uri.fromFile(new File(nomeCaminhoImagem));
			Intent intent = new Intent(
					android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
			startActivityForResult(intent, CAPTURAR_IMAGEM);

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public void visualizarImagem(){
		try{
			
		new ConverteImagensAssincrono(listaDeImagensCamera, "").execute();
				
	    }catch(Exception e){
	    	e.printStackTrace();
	    	mensagemToast("Um erro ocorreu!");
	    }
	    
	}
	
	private class ConverteImagensAssincrono extends AsyncTask<Void, Void, String>{
		private ArrayList<String> listaDeImagensCaminho = new ArrayList<String>();
		private String caminhoImagemGaleria;
		public ConverteImagensAssincrono(ArrayList<String> listaDeImagens, String caminhoImagemGaleria){
			listaDeImagensCaminho = listaDeImagens;
			this.caminhoImagemGaleria = caminhoImagemGaleria;
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = ProgressDialog.show(MeuPerfilDados.this, "Convertendo imagens para envio...", "Por favor, aguarde!", true, false);

		}
		@Override
		protected String doInBackground(Void... params) {
			
			try{
				// An empty caminhoImagemGaleria selects the camera branch, which reads
				// listaDeImagensCamera; any other value reads listaDeImagensGaleria. Both loops
				// read these activity fields directly. Each image is downscaled by decodeFile,
				// compressed to JPEG at quality 100 and Base64-encoded.
				if(caminhoImagemGaleria.equalsIgnoreCase("")==true){
					for(String nomeImagemTemp:listaDeImagensCamera){
						File caminhoImagem = new File(localDiretorio.getPath()+nomeImagemTemp);
						// If decodeFile returns null, compress throws, the catch below ends the
						// loop, and nothing is appended for that image.
						Bitmap bitMap = decodeFile(caminhoImagem); // diminui o tamanho da imagem
						stream.reset();
						bitMap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
						vetorByte =stream.toByteArray();
						listaImagensBase64.add(converte(vetorByte));
					}
				}else{
					for(String caminhoImagemGaleria:listaDeImagensGaleria){
						
						File caminhoImagem = new File(caminhoImagemGaleria);
						Bitmap bitMap = decodeFile(caminhoImagem); // diminui o tamanho da imagem
						stream.reset();
						bitMap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
						vetorByte =stream.toByteArray();
						listaImagensBase64.add(converte(vetorByte));
						
					}	
				}
				
				
			}catch(Exception e){
				e.printStackTrace();
			}
			return null;
		}
		@Override
		protected void onPostExecute(String result) {
			try{
				progressDialog.dismiss();
				// The loop leaves imagemBase64 equal to the last entry of listaImagensBase64, the
				// newest conversion; if this run appended nothing, an entry from an earlier run is
				// used, and an empty list keeps the value set before conversion.
				for(String img:listaImagensBase64){
					imagemBase64 = img;
				}
				
			}catch(Exception e){
				e.printStackTrace();
				mensagemToast("Não foi possível capturar imagem!");
			}
		}
		
	}
	
	/**
	 * Converterá a imagem para Base64
	 * @return a String do tipo Base64 da imagem
	 */
	public String converte(byte[] image) {
		// Base64.DEFAULT wraps output with line breaks every 76 characters.
		String encodedImage = Base64.encodeToString(image, Base64.DEFAULT);
		return encodedImage;
	}
	
	/**
	 * Método que decodifica a imagem do arquivo recebido como parâmetro em um Bitmap reduzido
	 * @param arquivo
	 * @return Bitmap, ou null se o arquivo não for encontrado
	 */
	private Bitmap decodeFile(File arquivo) {
		// Two passes: the first reads only the dimensions, the second decodes with a power-of-two
		// inSampleSize. An IOException, including a missing file, returns null, and an undecodable
		// file also yields null from decodeStream.
		Bitmap b = null;
		   // Tamanho Máximo.
		   int tamanhoMax = 70;

		   try {
		       // Decodifica o tamanho da imagem.
		       BitmapFactory.Options o = new BitmapFactory.Options();
		       o.inJustDecodeBounds = true;

		       FileInputStream fis = new FileInputStream(arquivo);
		       BitmapFactory.decodeStream(fis, null, o);
		       fis.close();

		       int escala = 1;
		       // Doubles the scale while halving once more still leaves both sides at least 70.
		       // For 400x300, scale 1 checks 200 and 150, scale 2 checks 100 and 75, and scale 4
		       // checks 50, which stops the loop, so the bitmap decodes at about 100x75. When the
		       // first pass cannot read the image, outWidth and outHeight are -1 and the scale
		       // stays 1.
		       while (o.outWidth / escala / 2 >= tamanhoMax && 
		        	o.outHeight / escala / 2 >= tamanhoMax) {
		           escala *= 2;
		       }

		       // Decodifica com inSampleSize.
		       BitmapFactory.Options o2 = new BitmapFactory.Options();
		       o2.inSampleSize = escala;
		       fis = new FileInputStream(arquivo);
		       b = BitmapFactory.decodeStream(fis, null, o2);
		       fis.close();

		   } catch (IOException e) {
		   }
		   return b;
		}
	
}
