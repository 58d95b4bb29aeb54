package br.com.rennovel.aplicativo.camara.parlamentar;

import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import br.com.rennovel.aplicativo.camara.R;
import br.com.rennovel.aplicativo.camara.cidadao.Configuracoes;
import br.com.rennovel.aplicativo.camara.modelo.MensagemMidia;
import br.com.rennovel.aplicativo.camara.util.ImageLoader;

import java.util.ArrayList;

/* Nesta classe é a responsável em mostrar as imagens anexadas à mensagem enviada.
 */

public class ListaImagens extends ListActivity{
	
	// Declarando os objetos dos botões.
	private Button btnHome;
	private Button btnConfiguracoes;
	// Declarando os intent ods activities.
	private Intent intentAnterior;
	private Intent intentConfiguracoes;
	// Declaração da um bundle.
	private Bundle parametrosBundle = new Bundle();
	// Lista de URLs das imagens.
	private ArrayList<String> listaImagensString;
	// Declarando a constante.
	private int SAIR_APP = 100;
	/**
	 * These result codes are both compared with the codes returned by the settings screen and
	 * passed back to the caller through setResult, so each value must stay distinct.
	 */
	private int HOME_APP = 200;
	private int ALTERAR_CIDADE = 300;
	
	private ProgressDialog progressDialog;
	private ItemAdapter itemAdapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.lista_imagens);
		
		// Criando a intent anterior.
		criaIntent();
		
		// Recuperar referência dos elementos da interface.
		recuperarID();
		
		// Recuperar informações recebidas pela Intent.
		recuperaBundle();
		
		// Definir ação dos elementos da interface.
		definirAcao();

		// Only a non-empty list starts the background task; with no extras, or a null or empty
		// list, the user gets a toast and the activity closes before anything is shown.
		if(listaImagensString != null && listaImagensString.size() > 0) {
			new ListagemAssincrona(listaImagensString).execute();
		} else {
			// Mensagem de toast.
			mensagemToast("Não há imagens em anexo!");
			// Finaliza a activity.
			finish();
		}
				
	}

	// Método criado para obter a intent.
	private void criaIntent(){
		// Obtém a intent anterior.
		intentAnterior = getIntent();
		// Obtém a intent da próxia activity.
		intentConfiguracoes = new Intent(this, Configuracoes.class);
	}
	
	// Recuperar referência dos elementos da interface.
	private void recuperarID() {
		// Obtêm referência do botão btnHome.
		btnHome = (Button)findViewById(R.id.btnHome);
		// Obtêm referência do botão btnSettings.
		btnConfiguracoes = (Button)findViewById(R.id.btnSettings);
	}

	// Definir ação dos elementos da interface.
	private void definirAcao() {
		// Define ação para o botão btnHome.
		btnHome.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Define ação para este objeto activity.
				setResult(HOME_APP);
				// Finaliza a activity.
				finish();
			}
						
		});

		// Define ação para o botão btnSettings.
		btnConfiguracoes.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Colocando os parâmetros à intent da próxima activity.
				intentConfiguracoes.putExtras(parametrosBundle);
				// Iniciando uma intent para o resultado da activity.
				startActivityForResult(intentConfiguracoes, 0);
				
			}
						
		});
		
	}

	// Recuperar informações recebidas pela Intent.
	private void recuperaBundle() {
		if (intentAnterior != null) {
			// Obtendo o Bundle da Intent.
			parametrosBundle = intentAnterior.getExtras();
			// getExtras can return null, in which case the image list stays null and onCreate
			// takes the empty-list path.
			if (parametrosBundle != null) {
				// Recuperando a lista de imagens.
				listaImagensString = parametrosBundle.getStringArrayList("listaImagensString");
			}
		}		
	}
	
	// Trata o resultado da activity iniciada a partir desta.
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result code other than these three leaves this activity open.
		if (resultCode == SAIR_APP) {
			// Define ação para este objeto activity.
			setResult(SAIR_APP);
			//finalizar activity.
			finish();
		} else if (resultCode == ALTERAR_CIDADE) {
			// Obtendo o Bundle da Intent.
			parametrosBundle = data.getExtras();
			// Colocando os parâmetros à intent.
			intentAnterior.putExtras(parametrosBundle);
			// Retorna o resultado para a activity anterior.
			setResult(ALTERAR_CIDADE, intentAnterior);
			// Finaliza a Activity.
			finish();
		} else if (resultCode == HOME_APP) {
			// Define ação para este objeto activity.
			setResult(HOME_APP);
			//finalizar activity.
			finish();
		}
	}
	
	// Mensagem de Toast.
	public void mensagemToast(String mensagem) {
		Toast.makeText(this, mensagem, Toast.LENGTH_LONG).show();
	}
	
	// Monta em segundo plano a lista de mídias a partir das URLs recebidas.
	private class ListagemAssincrona extends AsyncTask<Void, Void, String>{

		private ArrayList<MensagemMidia> mensagemMidiaLista = new ArrayList<MensagemMidia>();
		private ArrayList<String> mMidia;
		
		public ListagemAssincrona(ArrayList<String> mMidia) {
			this.mMidia = mMidia;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The dialog is indeterminate and cannot be cancelled, so it stays until onPostExecute
			// dismisses it.
			progressDialog = ProgressDialog.show(ListaImagens.this,
					"Preparando imagens...", "Por favor, aguarde!",
					true, false);
		}
		
		@Override
		protected String doInBackground(Void... params) {
			try {
				// Each media item gets its position in the list as its id, starting at 1, so URLs
				// [a, b, c] become ids 1, 2 and 3.
				int count = 1;
				for (String url : mMidia) {
					MensagemMidia mObj = new MensagemMidia();
					mObj.setUrlMidia(url);
					mObj.setIdMensagem(count);
					mensagemMidiaLista.add(mObj);
					count = count + 1;
				}
				
				return null;
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}
		
		protected void onPostExecute(String result) {
			try {
				progressDialog.dismiss();
				// The adapter is built on the main thread only after the whole list has been
				// filled in doInBackground, and the dialog is closed first.
				itemAdapter = new ItemAdapter(ListaImagens.this.getApplicationContext(), mensagemMidiaLista);
				setListAdapter(itemAdapter);
			} catch (Exception e) {
				e.printStackTrace();
				// Mensagem de toast.
				mensagemToast("Não foi possível obter vereadores!");
				// Finaliza a activity.
				finish();
			}
		}
		
	}
	
	// Baixa a imagem
	private class BaixaImagemAssincrona extends AsyncTask<Void, Void, String>{
		
		private ImageLoader imageLoader;
		private String urlImagem;
		private ImageView imgView;
		
		public BaixaImagemAssincrona(String urlImagem, ImageView imgView){
			this.urlImagem = urlImagem;
			this.imgView = imgView;
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = ProgressDialog.show(ListaImagens.this,
					"Baixando imagens...", "Por favor, aguarde!",
					true, false);
		}
		
		@Override
		protected String doInBackground(Void... params) {
			try {
				
				ImageLoader imageLoader = new ImageLoader(ListaImagens.this.getApplicationContext());
				imageLoader.DisplayImage(urlImagem, imgView);
				Log.d("DEBUG-01", urlImagem);
				
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}
		
		protected void onPostExecute(String result) {
			try {
				progressDialog.dismiss();
				
			} catch (Exception e) {
				e.printStackTrace();
				// Mensagem de toast.
				mensagemToast("Não foi possível obter vereadores!");
				// Finaliza a activity.
				finish();
				
			}
		}

		
	}
	
	// Classe criada para preencher a lista de imagem
	private class ItemAdapter extends BaseAdapter {

		ArrayList<MensagemMidia> listaImagens;
		public ItemAdapter(Context context, ArrayList<MensagemMidia> listaImagens) {
			this.listaImagens = listaImagens;
		}
		
		@Override
		public int getCount() { 
			return listaImagens.size(); 
		}
	
		@Override
		public MensagemMidia getItem(int position) {
			return listaImagens.get(position);
		}
	
		@Override
		public long getItemId(int position) {
			// The item id is just the row position.
			return position;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;
			try {
				// A row is inflated only when there is no view to reuse; both branches then bind
				// the image for the current position.
				if (v == null) {
	
					LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					v = vi.inflate(R.layout.lista_imagens_resultado, null);
	
					ImageView imv2 = (ImageView) v.findViewById(R.id.imageView2);
	
					MensagemMidia imagem = listaImagens.get(position);
					
					ImageLoader imageLoader = new ImageLoader(ListaImagens.this.getApplicationContext());
					imageLoader.DisplayImage(imagem.getUrlMidia(), imv2);
					
				} else {
					
					// A recycled row still shows the image of the position it last held, so the
					// image for this position must be loaded again.
					ImageView imv2 = (ImageView) v.findViewById(R.id.imageView2);
	
					MensagemMidia imagem = listaImagens.get(position);
					
					ImageLoader imageLoader = new ImageLoader(ListaImagens.this.getApplicationContext());
					imageLoader.DisplayImage(imagem.getUrlMidia(), imv2);
					
					new BaixaImagemAssincrona(imagem.getUrlMidia(), imv2);
					
				}
			}catch(Exception e){
				e.printStackTrace();
			}
			return v;
		}
		
	}
	
}
