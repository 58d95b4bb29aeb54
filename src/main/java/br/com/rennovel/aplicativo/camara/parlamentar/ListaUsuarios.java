/*
 * Lists the users linked to a parliamentarian and opens the permissions screen either to add a
 * user or to edit the tapped one. onCreate reads the city, state, parliamentarian id and type and
 * a permission flag from the launching extras. If the flag is false or missing, the screen shows a
 * toast and finishes before any loading. ListagemAssincrona fetches the users from ConsomeWS off
 * the main thread and feeds ItemAdapter. onRestart repeats that fetch each time the stopped screen
 * comes back, such as after a child screen closes. An "operacao" key in the shared bundle tells
 * PermissoesNovoUsuario whether to insert or edit.
 */
package br.com.rennovel.aplicativo.camara.parlamentar;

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
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import br.com.rennovel.aplicativo.camara.R;
import br.com.rennovel.aplicativo.camara.cidadao.Configuracoes;
import br.com.rennovel.aplicativo.camara.clientews.ConsomeWS;
import br.com.rennovel.aplicativo.camara.modelo.UsuarioInfo;
import br.com.rennovel.aplicativo.camara.util.FormataFonte;

import java.util.ArrayList;

public class ListaUsuarios extends ListActivity{

	private int idParlamentar;
	private int tipoParlamentar;
	private TextView txtVoltar;
	private TextView txtNomeCidade;
	private TextView txtUsuarios,txtAdicionarUsuario;
	private Button btnHome, btnConfiguracoes;
	
	private String nomeCidade;
	private String siglaEstado;
	
	private Intent intentAnterior;
	/**
	 * Both intents open PermissoesNovoUsuario; what they carry in the bundle, above all
	 * "operacao", is what sets them apart.
	 */
	private Intent intentPermissoesUsuario, intentConfiguracoes,intentPermissoesNovoUsuario;
	
	private Bundle parametrosBundle = new Bundle();
	
	private FormataFonte formataFonte = new FormataFonte();
	
	private ItemAdapter adapter;
	
	private ProgressDialog progressDialog;
	private ConsomeWS consomeWS = new ConsomeWS();
	
	private int SAIR_APP = 100;
	private int HOME_APP = 200;
	private int ALTERAR_CIDADE = 300;
	
	/**
	 * Set only from the "permissaoUsuario" extra; getBoolean yields false for a missing key, so a
	 * launch without it is refused by verificarPermissao.
	 */
	private boolean permissaoUsuario = false;
	
	private int idUsuario;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lista_usuarios);
		criarIntent();
		
		recuperID();
		
		recuperarBundle();
		
		formatarFonte();
		
		definirAcao();
		
		// Must run after recuperarBundle so the flag is read first. finish() only marks the
		// activity as finishing, which is why the load below checks isFinishing().
		verificarPermissao();
		
		if (!isFinishing()) {
			new ListagemAssincrona(idParlamentar,tipoParlamentar, nomeCidade, siglaEstado, consomeWS).execute(); 
		}
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		// Each return from the stopped state starts a new task with the same parameters. That new
		// task shows a new progress dialog and builds a new adapter from a fresh fetch.
		new ListagemAssincrona(idParlamentar,tipoParlamentar, nomeCidade, siglaEstado, consomeWS).execute(); 
	}
	
	/*
	 * Metodo para instanciar as classes de Intent;
	 */
	private void criarIntent(){
		intentAnterior = getIntent();
		intentPermissoesUsuario = new Intent(this,PermissoesNovoUsuario.class);
		intentConfiguracoes = new Intent(this, Configuracoes.class);
		intentPermissoesNovoUsuario = new Intent(this, PermissoesNovoUsuario.class);
	}
	/*
	 * Metodo para instanciar os elementos de layout
	 */
	private void recuperID(){
		txtVoltar = (TextView)findViewById(R.id.txtVoltar);
		txtNomeCidade = (TextView) findViewById(R.id.txtNomeCidade);
		txtUsuarios = (TextView) findViewById(R.id.txtUsuarios);
		
		txtAdicionarUsuario = (TextView) findViewById(R.id.txtAdionarUsuario);
		
		btnHome = (Button) findViewById(R.id.btnHome);
		btnConfiguracoes = (Button) findViewById(R.id.btnSettings);
	}
	
	private void verificarPermissao(){
		if(!permissaoUsuario){
			mensagemToast("Usuário não possui permissão para utilizar o menu Usuários!");
			finish();
		}
	}
	
	/*
	 * Metodo para fazer o tratamento do BUNDLE 
	 */
	private void recuperarBundle(){
		if(intentAnterior!=null){
			parametrosBundle = intentAnterior.getExtras();
			if(parametrosBundle!=null){
				nomeCidade = parametrosBundle.getString("cidade");
				siglaEstado = parametrosBundle.getString("siglaEstado");
				// Missing int keys read as 0, and those zeros are what the task sends to the
				// service.
				permissaoUsuario = parametrosBundle.getBoolean("permissaoUsuario");
				idParlamentar = parametrosBundle.getInt("idParlamentar");
				tipoParlamentar = parametrosBundle.getInt("tipoParlamentar");
				txtNomeCidade.setText(nomeCidade+", "+siglaEstado);
			}
		}
	}
	
	/*
	 * Metodo para formatar fontes
	 */
	
	private void formatarFonte(){
		txtVoltar.setTypeface(formataFonte.getTypeFace(getApplicationContext()));
		txtNomeCidade.setTypeface(formataFonte.getTypeFace(getApplicationContext()));
		txtUsuarios.setTypeface(formataFonte.getTypeFace(getApplicationContext()));
		txtAdicionarUsuario.setTypeface(formataFonte.getTypeFace(getApplicationContext()));
	}
	
	/*
	 * Metodo para definir a ação para cada elemento de layout.
	 */
	private void definirAcao(){
		// Touch listeners run on each MotionEvent rather than on a finished click; returning false
		// leaves the event unconsumed.
		txtAdicionarUsuario.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Marks the request as an insert; edit keys left by an earlier row tap stay in the
				// bundle beside it.
				parametrosBundle.putString("operacao", "inserir");
				intentPermissoesUsuario.putExtras(parametrosBundle);
				startActivityForResult(intentPermissoesUsuario, 0);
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
				startActivityForResult(intentConfiguracoes, 0);
			}
		});
	}
	
	/*
	 * Metodo para tratar o retorno para essa Activity.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cleared for every result, so a bundle sent next to settings no longer carries the last
		// add or edit mode.
		parametrosBundle.putString("operacao", "");
		if(resultCode == SAIR_APP){
			setResult(SAIR_APP);
			finish();
		}else if(resultCode == ALTERAR_CIDADE){
			// The child's extras replace the shared bundle and are merged into the launch intent
			// returned to the caller with the new city.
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
	 * Classe assincrona para chamada da Thread.
	 */
	private class ListagemAssincrona extends AsyncTask<Void, Void, String> {

        private ArrayList<UsuarioInfo> listaUsuarioInfo;
        private String cidade, siglaEstado;
        private ConsomeWS consomeWS;
        private int id;
        private int tipo;
        
        
        public ListagemAssincrona(int id,int tipo,String cidade, String siglaEstado,ConsomeWS consomeWS) {
            this.cidade = cidade;
            this.siglaEstado = siglaEstado;
            this.consomeWS = consomeWS;
            this.id = id;
            this.tipo = tipo;
        }
        
        
        @Override
		protected void onPreExecute() {
			super.onPreExecute();
			
			progressDialog = ProgressDialog.show(ListaUsuarios.this, "Carregando usuários...",
					"Por favor, aguarde!",true,false);
		}


		@Override
        protected String doInBackground(Void... params) {
            try {
                // Exceptions are only logged and listaUsuarioInfo stays null, because each reload
                // uses a new task instance.
                listaUsuarioInfo = consomeWS.listaUsuario(id,tipo,cidade, siglaEstado);
            } catch (Exception e) {
                e.printStackTrace();                
            }
            
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            try{
            	// The dialog is dismissed first so it closes on both paths; a null list throws on
            	// size() and the catch shows a toast and finishes the screen, while an empty list
            	// leaves the view empty.
            	progressDialog.dismiss();
	            String[] itens = new String[listaUsuarioInfo.size()];
	            int count =0;
	            
	            ArrayList<UsuarioInfo> lista = new ArrayList<UsuarioInfo>();
	            
	            for (UsuarioInfo usuarioInfo : listaUsuarioInfo) {
	                itens[count] = usuarioInfo.getNome();
	                count++;
	                
	                lista.add(usuarioInfo);
	            }
	            // A new adapter replaces the old one on every load, so onListItemClick reads
	            // positions from the latest fetch.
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
        ArrayList<UsuarioInfo> items;
        String[] itens;
        
        public ItemAdapter(Context context,ArrayList<UsuarioInfo> items,String[] itens) {
            this.items = items;
            this.itens = itens;
        }
        
		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public UsuarioInfo getItem(int position) {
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
				if(v==null){
					LayoutInflater li = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					v = li.inflate(R.layout.lista_usuarios_permitidos, null);
				}
				
				TextView post = (TextView) v.findViewById(R.id.txtNomeVereador);
				
				UsuarioInfo usuarioInfo = items.get(position);
				post.setText(usuarioInfo.getNome());
				post.setTypeface(formataFonte.getTypeFace(getApplicationContext()));
			}catch (Exception e) {
				mensagemToast("Erro: "+e.getMessage());
			}
			return v;
		}
    }
    
    /**
     * Uses the application context, so a toast shown just before finish(), as in
     * verificarPermissao, still appears.
     */
    private void mensagemToast(String mensagem){
    	Toast.makeText(getApplicationContext(), mensagem, Toast.LENGTH_LONG).show();
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
    	super.onListItemClick(l, v, position, id);
    	
    	// The tapped user's ids, type and name go under the "List"-suffixed keys with operacao
    	// "editar", next to the city and parliamentarian keys already in the bundle.
    	UsuarioInfo usuarioInfo = adapter.getItem(position);
    	parametrosBundle.putString("operacao", "editar");
		parametrosBundle.putInt("idParlamentarList", usuarioInfo.getId());
		parametrosBundle.putInt("idUsuarioList", usuarioInfo.getIdUsuario());
		parametrosBundle.putInt("tipoList", usuarioInfo.getTipo());
		parametrosBundle.putString("nomeList", usuarioInfo.getNome());
		intentPermissoesNovoUsuario.putExtras(parametrosBundle);
		startActivityForResult(intentPermissoesNovoUsuario, 0);
    }
}
