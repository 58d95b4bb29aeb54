/*
 * Shows the access profiles for the city and user given in the launching intent's extras, and
 * opens the parliamentarian menu for the profile tapped. onCreate binds the views, reads the city,
 * state abbreviation and user id, then starts ListagemAssincrona. That task calls ConsomeWS off
 * the main thread and hands the profiles to ItemAdapter for the list. The extras bundle is shared
 * state: it goes to the settings screen, and with the chosen profile's keys added, to
 * MenuPerfilParlamentar. Result codes from those child screens are passed back to this screen's
 * caller before it closes.
 */
package br.com.rennovel.aplicativo.camara.parlamentar;

import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import br.com.rennovel.aplicativo.camara.R;
import br.com.rennovel.aplicativo.camara.cidadao.Configuracoes;
import br.com.rennovel.aplicativo.camara.clientews.ConsomeWS;
import br.com.rennovel.aplicativo.camara.modelo.PerfilAcesso;
import br.com.rennovel.aplicativo.camara.modelo.VereadorResposta;
import br.com.rennovel.aplicativo.camara.util.FormataFonte;
import br.com.rennovel.aplicativo.camara.util.ImageLoader;

import java.util.ArrayList;

public class ListaSelecionarPerfil extends ListActivity{
	
	private ItemAdapter adapter;
	private ProgressDialog progressDialog;
	
	private TextView txtVoltar, txtNomeCidade,txtxSelecionarPerfil;
	private Button btnHome, btnConfiguracoes;
	
	private String nomeCidade, siglaEstado;
	private int idUsuario;
	
	private ArrayList<VereadorResposta> listaVereadores;
	
	private Intent intentAnterior, intentMenuPerfilParlamentar, intentConfiguracoes;
	
	private FormataFonte formatarFonte = new FormataFonte();
	
	private ConsomeWS consomeWS = new ConsomeWS();
	
	/**
	 * Starts empty, but recuperarBundle replaces it with the launching intent's extras; that same
	 * object then collects the chosen profile's keys and is sent to each child screen.
	 */
	private Bundle parametrosBundle = new Bundle();
	
	/**
	 * Result codes exchanged with child screens; onActivityResult relays each of the three to this
	 * screen's caller before finishing, and the Home button sends HOME_APP itself.
	 */
	private int SAIR_APP = 100;
	private int HOME_APP = 200;
	private int ALTERAR_CIDADE = 300;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.seleciona_perfil);
		
		// Order matters: recuperID must bind the views before formatarFonte, definirAcao and
		// recuperarBundle use them, and recuperarBundle must fill nomeCidade, siglaEstado and
		// idUsuario before the task copies them in its constructor.
		criarIntent();
		recuperID();
		formatarFonte();
		
		definirAcao();
		
		recuperarBundle();
		new ListagemAssincrona(nomeCidade, siglaEstado, idUsuario, consomeWS).execute();
	}

	@Override
	protected void onDestroy() {
		// A screen closed while the profiles load takes its dialog with it.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		super.onDestroy();
	}
	
	/*
	 * MEtodo para instanciar as classes de Intent
	 */
	private void criarIntent(){
		intentAnterior = getIntent();
		intentMenuPerfilParlamentar = new Intent(this,MenuPerfilParlamentar.class);
		intentConfiguracoes = new Intent(this,Configuracoes.class);
	}
	
	/*
	 * MEtodo para instanciar os elementos de layout.
	 */
	private void recuperID(){
		btnHome = (Button) findViewById(R.id.btnHome);
		btnConfiguracoes = (Button) findViewById(R.id.btnSettings);
		txtVoltar = (TextView) findViewById(R.id.txtVoltar);
		txtNomeCidade = (TextView) findViewById(R.id.txtNomeCidade);
		txtxSelecionarPerfil = (TextView) findViewById(R.id.txtSelecionarPerfil);
	}
	
	private void recuperarBundle(){
		if(intentAnterior!=null){
			// getExtras returns null when the intent carries no extras, in which case the city
			// fields stay null and idUsuario stays 0.
			parametrosBundle = intentAnterior.getExtras();
			if(parametrosBundle!=null){
				nomeCidade = parametrosBundle.getString("cidade");
				siglaEstado = parametrosBundle.getString("siglaEstado");
				idUsuario = parametrosBundle.getInt("idUsuarioCidadeLicenciada");

				txtNomeCidade.setText(nomeCidade+", "+siglaEstado);
			}
		}
	}
	
	private void formatarFonte(){
		txtVoltar.setTypeface(formatarFonte.getTypeFace(getApplicationContext()));
		txtNomeCidade.setTypeface(formatarFonte.getTypeFace(getApplicationContext()));
		txtxSelecionarPerfil.setTypeface(formatarFonte.getTypeFace(getApplicationContext()));
	}
	/*
	 * Metodo para tratar o retorno para essa Activity
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only these three codes close this screen; any other result, such as a child closed with
		// back, leaves it open with its current list.
		if(resultCode == SAIR_APP){
			setResult(SAIR_APP);
			finish();
		}else if(resultCode == ALTERAR_CIDADE){
			// On a city change the child's extras are merged into the original launch intent,
			// which is returned so the caller gets the new city along with the keys it first sent.
			parametrosBundle = data.getExtras();
			intentAnterior.putExtras(parametrosBundle);
			
			setResult(ALTERAR_CIDADE,intentAnterior);
			finish();
		}else if(resultCode == HOME_APP){
			setResult(HOME_APP);
			finish();
		}
	}
	
	/*
	 * Metodo para definir a ação para cada elemento de layout
	 */
	
	private void definirAcao(){
		txtVoltar.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		btnConfiguracoes.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Settings receives the shared bundle, so it also sees any profile keys added by
				// earlier taps; its result comes back through onActivityResult.
				intentConfiguracoes.putExtras(parametrosBundle);
				startActivityForResult(intentConfiguracoes, 0);
			}
		});
		
		btnHome.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				setResult(HOME_APP);
				finish();
			}
		});
	}
	
	public void mensagemToast(String mensagem){
		Toast.makeText(this, mensagem, Toast.LENGTH_LONG).show();
	}
	
	private class ListagemAssincrona extends AsyncTask<Void, Void, String> {

        private ArrayList<PerfilAcesso> listaPerfilAcesso;
        
        private String cidade, siglaEstado;
        
        private ConsomeWS consomeWS;
        
        private int idUsuarioCidadeLicenciada;
        
        
        public ListagemAssincrona(String cidade, String siglaEstado,int idUsuario, ConsomeWS consomeWS) {
            this.cidade = cidade;
            this.siglaEstado = siglaEstado;
            this.consomeWS = consomeWS;
            this.idUsuarioCidadeLicenciada = idUsuario;
        }
        
        
        @Override
		protected void onPreExecute() {
			super.onPreExecute();
			
			// Indeterminate and not cancelable (last two arguments), so only onPostExecute or
			// onDestroy closes it.
			progressDialog = ProgressDialog.show(ListaSelecionarPerfil.this,"Carregando perfis...",
					"Por favor, aguarde!",true,false);
		}


		@Override
        protected String doInBackground(Void... params) {
            // Any exception is only logged and listaPerfilAcesso stays null, which sends
            // onPostExecute down its error path.
            try {
                listaPerfilAcesso = consomeWS.getListaPerfilAcesso(idUsuarioCidadeLicenciada, cidade, siglaEstado);
            } catch (Exception e) {
                e.printStackTrace();                
            }
            
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            // The dialog is dismissed first so it closes on both paths; a null list then throws on
            // size() and the catch shows a toast and finishes the screen, while an empty list just
            // leaves the view empty.
            try{
            	progressDialog.dismiss();
	            String[] itens = new String[listaPerfilAcesso.size()];
	            int count =0;
	            
	            ArrayList<PerfilAcesso> lista = new ArrayList<PerfilAcesso>();
	            
	            for (PerfilAcesso perfilAcesso : listaPerfilAcesso) {
	                itens[count] = perfilAcesso.getNome();
	                count++;
	                
	                lista.add(perfilAcesso);
	            }
	            adapter = new ItemAdapter(getApplicationContext(), lista, itens);
	            
	            setListAdapter(adapter);
            }catch (Exception e) {
				e.printStackTrace();
				mensagemToast("Não foi possível obter vereadores!");
				finish();
			}
        }
    }
        
        
      
        private class ItemAdapter extends BaseAdapter { 
            ArrayList<PerfilAcesso> items;
            String[] itens;
            
            public ItemAdapter(Context context,ArrayList<PerfilAcesso> items,String[] itens) {
                this.items = items;
                this.itens = itens;
            }
            
			@Override
			public int getCount() {
				return items.size();
			}

			@Override
			public PerfilAcesso getItem(int position) {
				return items.get(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View covertView, ViewGroup parent) {
				View v = covertView;
				try{
					// Reuses the recycled row the ListView passes in and inflates
					// lista_perfil_acesso only when there is none.
					if(v==null){
						LayoutInflater li = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
						v = li.inflate(R.layout.lista_perfil_acesso, null);
					}
					
					TextView post = (TextView) v.findViewById(R.id.txtNomeVereador);
					ImageView imv2 = (ImageView) v.findViewById(R.id.imageView2);
					
					PerfilAcesso perfilAcesso = items.get(position);
					post.setText(perfilAcesso.getNome());
					post.setTypeface(formatarFonte.getTypeFace(getApplicationContext()));
					// A new ImageLoader is created for every row bound and is given the profile's
					// photo URL and the row's image view.
					ImageLoader imageLoader = new ImageLoader(getApplicationContext());
					imageLoader.DisplayImage(perfilAcesso.getUrlFoto(), imv2);
				}catch (Exception e) {
					mensagemToast("Erro: "+e.getMessage());
				}
				return v;
			}
        }
        
        @Override
        protected void onListItemClick(ListView l, View v, int position, long id) {
        	super.onListItemClick(l, v, position, id);
        	
        	// Positions index straight into the adapter's list. The tapped profile's id, type and
        	// name join the city, state and user keys already in the bundle; a later tap
        	// overwrites these three keys.
        	PerfilAcesso perfilAcesso = adapter.getItem(position);
        	parametrosBundle.putInt("idParlamentar", perfilAcesso.getId());
        	parametrosBundle.putInt("tipoParlamentar", perfilAcesso.getTipo());
        	parametrosBundle.putString("nomeParlamentar", perfilAcesso.getNome());
        	intentMenuPerfilParlamentar.putExtras(parametrosBundle);
        	startActivityForResult(intentMenuPerfilParlamentar, 0);
        }
    }
