/*
 * Shows a form for creating or editing a user account: CPF, name, e-mail, password, key, an active
 * flag, four permission checkboxes and a cargo picked from a spinner. The extra "operacao" picks
 * the mode. In "editar" mode, one background task fetches the user's details, fills the form, then
 * starts a second task that loads the cargo list. In any other mode, only the cargo task runs. On
 * save, validaCampos gates a background call to ConsomeWS. Fields such as idCargo and
 * progressDialog are shared between the UI callbacks and the tasks' onPostExecute methods.
 */
package br.com.rennovel.aplicativo.camara.parlamentar;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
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
import br.com.rennovel.aplicativo.camara.modelo.Cargo;
import br.com.rennovel.aplicativo.camara.modelo.EditarUsuarioEnvio;
import br.com.rennovel.aplicativo.camara.modelo.NovoUsuarioEnvio;
import br.com.rennovel.aplicativo.camara.modelo.UsuarioCadastroResposta;
import br.com.rennovel.aplicativo.camara.modelo.VisualizarUsuario;
import br.com.rennovel.aplicativo.camara.util.FormataFonte;
import br.com.rennovel.aplicativo.camara.util.Mascaras;

import java.util.ArrayList;
import java.util.List;

/**
 * Activity that is started with extras and returns result codes to its caller. The codes come from
 * its own Home button, from the edit-self dialog, or are passed through from Configuracoes.
 */
public class PermissoesNovoUsuario extends Activity {
	
	
	private EditText edtCPF;
	private EditText edtNomeUsuario;
	private EditText edtEmail;
	private EditText edtSenha;
	private EditText edtConfirmarSenha;
	private EditText edtChaveAutenticacao;
	private CheckBox checkAtivo;
	private CheckBox checkPerfil;
	private CheckBox checkNoticias;
	private CheckBox checkMensagem;
	private CheckBox checkUsuarios;
	private Button btnPublicar;
	private Button btnHome;
	private Button btnConfiguracoes;
	private ConsomeWS consomeWS = new ConsomeWS();
	private FormataFonte formataFonte = new FormataFonte();
	private String nomeCidade;
	private String operacao;
	private String siglaEstado;
	/**
	 * Values read from the intent extras in recuperarBundle. idParlamentar and tipoParlamentar go
	 * into both payloads. The *List values identify the user being edited.
	 */
	private int idParlamentar;
	private int tipoParlamentar;
	int idParlamentarList;
	int idUsuarioList;
	int tipoList;
	private String nomeList;
	/**
	 * Compared with idUsuarioList after a successful edit to decide whether the user edited their
	 * own data.
	 */
	int idUsuarioCidadeLicenciada;
	/**
	 * Result codes checked in onActivityResult and sent back with setResult. Configuracoes must
	 * return the same numbers for them to be passed on.
	 */
	private int SAIR_APP = 100;
	private int HOME_APP = 200;
	private int ALTERAR_CIDADE = 300;
	
	private TextView txtNomeCidade;
	private TextView txtVoltar;
	private TextView txtPermissoes;
	private Intent intentAnterior;
	private Intent intentConfiguracoes;
	private Bundle parametrosBundle = new Bundle();
	private ProgressDialog progressDialog;
	private AlertDialog.Builder alerta;
	private Spinner spiner;
	private ArrayAdapterSpinner at;
	/**
	 * Currently chosen cargo id. The detail loader sets it to the user's cargo, then the spinner
	 * listener overwrites it on each selection. Both payload builders read it.
	 */
	private int idCargo;
	private Cargo cargoSpinner;
	private ArrayAdapter<Cargo> spinnerArray;
	private Spinner spinnerCargos;
	private ItemAdapter adapter;
	private ArrayAdapter<String> arrayAdapter;
	
	  /**
	   * The order of these calls matters. recuperID must run first because the other steps use the
	   * views. recuperarBundle must run before alteraNomeBtn and the mode check below, since both
	   * call equalsIgnoreCase on operacao, which must be present in the extras.
	   */
	  protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.permissoes_usuario);
		criarIntent();
		recuperID();
		formatarFonte();
		recuperarBundle();
		definirAcao();
		alteraNomeBtn();
		definirMascara();
		
		// In edit mode, the spinner is loaded only after the user's details arrive. This lets
		// CarregarSpinnerAssincrona know idCargo and put that cargo first.
		if(operacao.equalsIgnoreCase("editar")){
			new CarregarDadosUsuarioAssincrona(idUsuarioList, idParlamentarList, tipoList, nomeCidade, siglaEstado, consomeWS).execute();
		}else{
			new CarregarSpinnerAssincrona(nomeCidade, siglaEstado, consomeWS).execute();
		}
				
	}
	
	private void criarIntent(){
		intentAnterior = getIntent();
		intentConfiguracoes = new Intent(getBaseContext(),Configuracoes.class);
	}
	
	private void recuperID(){
		txtVoltar = (TextView)findViewById(R.id.txtVoltar);
		txtNomeCidade = (TextView)findViewById(R.id.txtNomeCidade);
		txtPermissoes = (TextView)findViewById(R.id.txtPermissoes);
		edtCPF = (EditText)findViewById(R.id.edtCPF);
		edtNomeUsuario = (EditText)findViewById(R.id.edtNomeUsuario);
		edtEmail = (EditText)findViewById(R.id.edtEmail);
		edtSenha = (EditText)findViewById(R.id.edtSenha);
		edtConfirmarSenha = (EditText)findViewById(R.id.edtConfirmarSenha);
		edtChaveAutenticacao = (EditText)findViewById(R.id.edtChaveAtivacao);
		checkAtivo = (CheckBox)findViewById(R.id.chkAtivo);
		checkPerfil = (CheckBox)findViewById(R.id.chkPerfil);
		checkNoticias = (CheckBox)findViewById(R.id.chkNoticias);
		checkMensagem = (CheckBox)findViewById(R.id.chkMensagens);
		checkUsuarios = (CheckBox)findViewById(R.id.chkUsuarios);
		btnPublicar = (Button)findViewById(R.id.btnSalvar);
		btnHome = (Button)findViewById(R.id.btnHome);
		btnConfiguracoes = (Button)findViewById(R.id.btnSettings);
		spiner = (Spinner) findViewById(R.id.spinnerCargos);
	}
	
	/**
	 * Copies the caller's extras into fields and replaces parametrosBundle with them. That same
	 * bundle is later forwarded to Configuracoes. Missing int keys read as 0.
	 */
	private void recuperarBundle(){
		if(intentAnterior != null){
			parametrosBundle = intentAnterior.getExtras();
			if(parametrosBundle != null){
				nomeCidade = parametrosBundle.getString("cidade");
				operacao = parametrosBundle.getString("operacao");
				siglaEstado = parametrosBundle.getString("siglaEstado");
				idParlamentar = parametrosBundle.getInt("idParlamentar");
				tipoParlamentar = parametrosBundle.getInt("tipoParlamentar");				
				idParlamentarList = parametrosBundle.getInt("idParlamentarList");
				idUsuarioList = parametrosBundle.getInt("idUsuarioList");
				tipoList = parametrosBundle.getInt("tipoList");
				nomeList = parametrosBundle.getString("nomeList");
				idUsuarioCidadeLicenciada = parametrosBundle.getInt("idUsuarioCidadeLicenciada");
				
				txtNomeCidade.setText(nomeCidade+", "+siglaEstado);
			}
		}
	}
	
	private void alteraNomeBtn(){
		if(operacao.equalsIgnoreCase("editar")){
			btnPublicar.setText("Editar");
		}
	}
	
	private void formatarFonte(){
		txtVoltar.setTypeface(formataFonte.getTypeFace(getApplicationContext()));
		txtNomeCidade.setTypeface(formataFonte.getTypeFace(getApplicationContext()));
		txtPermissoes.setTypeface(formataFonte.getTypeFace(getApplicationContext()));
		edtCPF.setTypeface(formataFonte.getTypeFace(getApplicationContext()));
		edtNomeUsuario.setTypeface(formataFonte.getTypeFace(getApplicationContext()));
		edtEmail.setTypeface(formataFonte.getTypeFace(getApplicationContext()));
		edtSenha.setTypeface(formataFonte.getTypeFace(getApplicationContext()));
		edtConfirmarSenha.setTypeface(formataFonte.getTypeFace(getApplicationContext()));
		edtChaveAutenticacao.setTypeface(formataFonte.getTypeFace(getApplicationContext()));
		checkAtivo.setTypeface(formataFonte.getTypeFace(getApplicationContext()));
		checkPerfil.setTypeface(formataFonte.getTypeFace(getApplicationContext()));
		checkNoticias.setTypeface(formataFonte.getTypeFace(getApplicationContext()));
		checkMensagem.setTypeface(formataFonte.getTypeFace(getApplicationContext()));
		checkUsuarios.setTypeface(formataFonte.getTypeFace(getApplicationContext()));		
		btnPublicar.setTypeface(formataFonte.getTypeFace(getApplicationContext()));		
	}
	
	/**
	 * Wires the controls. Back finishes without a result, Home returns HOME_APP, settings opens
	 * Configuracoes for a result, and save validates and then starts the create or edit task.
	 */
	private void definirAcao(){
		txtVoltar.setOnTouchListener(new OnTouchListener() {
			// Finishes on the first touch event it receives, such as the initial press, instead of
			// waiting for a click.
			public boolean onTouch(View v, MotionEvent event) {
				finish();
				return false;
			}
		});
		
		btnHome.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				setResult(HOME_APP);
				finish();
			}
		});
		
		btnConfiguracoes.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Passes the current extras on, so Configuracoes sees the same city, state and
				// ids. Its result comes back through onActivityResult with request code 0.
				intentConfiguracoes.putExtras(parametrosBundle);
				startActivityForResult(intentConfiguracoes, 0);
			}
		});
		
		btnPublicar.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (operacao.equalsIgnoreCase("editar")) {
					// validar campos antes de enviar
					if (validaCampos()) {
						new EditarUsuarioAssincrona(
								getObjtoAtualizaEnvio(), nomeCidade, siglaEstado,
								consomeWS).execute();
					}
				} else {
					// validar campos antes de enviar
					if (validaCampos()) {
						new NovoUsuarioAssincrona(
								getObjtoCadastroEnvio(), nomeCidade, siglaEstado,
								consomeWS).execute();
					}

				}				
				
			}			
		});
		
		// The spinner reports a selection once an adapter is set, normally position 0. That makes
		// idCargo track the first item until the user picks another: the user's own cargo in edit
		// mode, or the placeholder with id 0 when the list is empty.
		spiner.setOnItemSelectedListener(new OnItemSelectedListener() {
			 @Override
			  public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {

			    // Reads from the ArrayAdapterSpinner built in CarregarSpinnerAssincrona. The
			    // listener can only fire after that adapter is set.
			    Cargo c = at.getItem(position);
			    idCargo = c.getIdCargo();

			  }

			  @Override
			  public void onNothingSelected(AdapterView<?> parent) {

			  }
		});

	}
	
	
	/**
	 * Sends a NovoUsuarioEnvio to the web service off the UI thread and shows the server's message
	 * as a toast.
	 */
	private class NovoUsuarioAssincrona extends AsyncTask<Void, Void, String> {

		private String nomeCidade;
		private String siglaEstado;
		private ConsomeWS consomeWS;
		private UsuarioCadastroResposta objtUsuarioResposta;
		private NovoUsuarioEnvio novoUsuario;

		public NovoUsuarioAssincrona(NovoUsuarioEnvio novoUsuario,String nomeCidade, String siglaEstado,
				ConsomeWS consomeWS) {
			this.nomeCidade = nomeCidade;
			this.siglaEstado = siglaEstado;
			this.consomeWS = consomeWS;
			this.novoUsuario = novoUsuario;

		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Stores the dialog in the shared activity field, so onPostExecute can dismiss it.
			progressDialog = ProgressDialog.show(PermissoesNovoUsuario.this,
					"Realizando cadastro...", "Por favor, aguarde!", true,
					false);

		}

		@Override
		protected String doInBackground(Void... params) {
			try {
				
				// Any exception is printed and swallowed. objtUsuarioResposta then stays null and
				// is handled in onPostExecute.
				objtUsuarioResposta = consomeWS.novoUsuario(novoUsuario,nomeCidade,siglaEstado);
				
			} catch (Exception e) {
				e.printStackTrace();
			}

			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				progressDialog.dismiss();

				// Both branches show the server message with CRLF pairs removed. If the call
				// failed, the null response throws here, so the catch shows a generic error and
				// closes the screen.
				if (objtUsuarioResposta.isHasValue()) {
					mensagemToast(objtUsuarioResposta.getMensagem().replace("\r\n", ""));					
				} else {
					mensagemToast(objtUsuarioResposta.getMensagem().replace("\r\n", ""));
				}

			} catch (Exception e) {
				e.printStackTrace();
				mensagemToast("Não foi possível realizar cadastro!");
				finish();
			}
		}

	}
	
	/**
	 * Same flow as NovoUsuarioAssincrona but with an EditarUsuarioEnvio. It adds a special case
	 * when the edited account matches idUsuarioCidadeLicenciada.
	 */
	private class EditarUsuarioAssincrona extends AsyncTask<Void, Void, String> {

		private String nomeCidade;
		private String siglaEstado;
		private ConsomeWS consomeWS;
		private UsuarioCadastroResposta objtUsuarioResposta;
		private EditarUsuarioEnvio editarUsuario;

		public EditarUsuarioAssincrona(EditarUsuarioEnvio editarUsuario, String nomeCidade, String siglaEstado,
				ConsomeWS consomeWS) {
			this.nomeCidade = nomeCidade;
			this.siglaEstado = siglaEstado;
			this.consomeWS = consomeWS;
			this.editarUsuario = editarUsuario;

		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = ProgressDialog.show(PermissoesNovoUsuario.this,
					"Realizando cadastro...", "Por favor, aguarde!", true,
					false);

		}

		@Override
		protected String doInBackground(Void... params) {
			try {
				
				objtUsuarioResposta = consomeWS.editarUsuario(editarUsuario,nomeCidade,siglaEstado);
				
			} catch (Exception e) {
				e.printStackTrace();
			}

			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				progressDialog.dismiss();

				if (objtUsuarioResposta.isHasValue()) {
					// If the edited account is the one named by idUsuarioCidadeLicenciada, the
					// user must confirm a dialog. Pressing OK returns HOME_APP, so the caller can
					// reload with the new settings. Otherwise only a toast is shown and the screen
					// stays open.
					if(idUsuarioCidadeLicenciada == idUsuarioList){
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								alerta = new AlertDialog.Builder(PermissoesNovoUsuario.this);
								alerta.setIcon(R.drawable.certo);
								alerta.setTitle("Dados atualizados!");									
								alerta.setMessage("Você alterou os seus dados, o aplicativo irá ser redirecionado para a tela inicial, para recarregar as novas configurações! ");
								alerta.setPositiveButton("OK", new DialogInterface.OnClickListener() {												
									public void onClick(DialogInterface dialog, int which) {
										setResult(HOME_APP);
										finish();
									}
								});
								alerta.show();											
							}
						});
					}else{
						mensagemToast(objtUsuarioResposta.getMensagem().replace("\r\n", ""));
					}									
				} else {
					mensagemToast(objtUsuarioResposta.getMensagem().replace("\r\n", ""));
				}

			} catch (Exception e) {
				e.printStackTrace();
				mensagemToast("Não foi possível atualizar cadastro!");
				finish();
			}
		}

	}
	
	/**
	 * Fetches the cargo list, makes sure it is not empty, moves the selected cargo to the front,
	 * and installs it in the spinner.
	 */
	private class CarregarSpinnerAssincrona extends AsyncTask<Void, Void, String>{
		
		ArrayList<Cargo> cargos;
		private String nomeCidade;
		private String siglaEstado;
		private ConsomeWS consomeWS;
		
		public CarregarSpinnerAssincrona(String nomeCidade, String siglaEstado, ConsomeWS consomeWS){
			
			this.nomeCidade = nomeCidade;
			this.siglaEstado = siglaEstado;
			this.consomeWS = consomeWS;
			
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = ProgressDialog.show(PermissoesNovoUsuario.this,
					"Obtendo cargos...", "Por favor, aguarde!", true,
					false);

		}

		@Override
		protected String doInBackground(Void... params) {
			try {
				
				cargos = consomeWS.listaCargos(nomeCidade,siglaEstado);
				
			} catch (Exception e) {
				e.printStackTrace();
			}

			return null;
		}
		
		@Override
		protected void onPostExecute(String result) {
			try {
				progressDialog.dismiss();
				
				// An empty list gets a single placeholder with id 0 that is marked not visible, so
				// the spinner always has a row. A null list, left by a failed fetch, throws here
				// and goes to the catch, which closes the screen.
				if(cargos.size() == 0){
					Cargo c = new Cargo();
					c.setDescricao("Não há cargos cadastrados...");
					c.setIdCargo(0);
					c.setVisivel(false);
					cargos.add(c);
				}
				
				// This runs only when idCargo was set earlier, in practice by the edit-mode detail
				// loader. It swaps the matching cargo with index 0 so the spinner's default
				// selection is the user's cargo. For example, with ids [5, 7, 9] and idCargo 9,
				// the match is found at contador 2 and the list becomes [9, 7, 5]. If nothing
				// matches, the order is unchanged.
				if(idCargo > 0){
					int contador = -1;
					for(Cargo c : cargos){
						contador = contador + 1;
						if(idCargo == c.getIdCargo()){
							Cargo cargoDoUsuario = cargos.get(contador);///saber quando for editar o usuário					
							Cargo primeiroCargo = cargos.get(0);	
							cargos.set(0, cargoDoUsuario);
							cargos.set(contador, primeiroCargo);
							break;
						}
					}
				}
				
				
				
				// Kept in "at" so the selection listener can look up Cargo objects by position.
				at = new ArrayAdapterSpinner(getApplicationContext(),R.layout.dropdown,cargos); 			 
				spinnerArray = at;
				spinnerArray.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
				spiner.setAdapter(spinnerArray);
				
			}catch(Exception e){
				e.printStackTrace();
				mensagemToast("Não foi possível carregar cargos!");
				finish();
				
			}
			
		}
	}
	
	/**
	 * Loads one user's details for edit mode and copies them into the form. The password fields
	 * are left empty, so validaCampos requires them to be typed again.
	 */
	private class CarregarDadosUsuarioAssincrona extends AsyncTask<Void, Void, String>{
		
		private int idUsuario;
		private int id;
		private int tipo;
		private String nomeCidade;
		private String siglaEstado;
		private ConsomeWS consomeWS;
		VisualizarUsuario usuarioDetalhe;
		
		public CarregarDadosUsuarioAssincrona(int idUsuario, int id, int tipo, String nomeCidade, String siglaEstado, ConsomeWS consomeWS){
			
			this.idUsuario = idUsuario;
			this.id = id;
			this.tipo = tipo;
			this.nomeCidade = nomeCidade;
			this.siglaEstado = siglaEstado;
			this.consomeWS = consomeWS;
			
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = ProgressDialog.show(PermissoesNovoUsuario.this,
					"Obtendo detalhes...", "Por favor, aguarde!", true,
					false);

		}

		@Override
		protected String doInBackground(Void... params) {
			try {
				
				// Uses idUsuario, the parliamentarian id and type taken from the *List extras,
				// plus city and state.
				usuarioDetalhe = consomeWS.getDetalheUsuario(idUsuario,id,tipo,nomeCidade,siglaEstado);
				
			} catch (Exception e) {
				e.printStackTrace();
			}

			return null;
		}
		
		@Override
		protected void onPostExecute(String result) {
			try {
				progressDialog.dismiss();
				
				edtCPF.setText(usuarioDetalhe.getCpfCnpj());
				checkAtivo.setChecked(usuarioDetalhe.isAtivo());
				edtNomeUsuario.setText(usuarioDetalhe.getNome());
				edtEmail.setText(usuarioDetalhe.getEmail());
				
				checkPerfil.setChecked(usuarioDetalhe.isPermissaoPerfil());
				checkMensagem.setChecked(usuarioDetalhe.isPermissaoMensagem());
				checkNoticias.setChecked(usuarioDetalhe.isPermissaoInformativo());
				checkUsuarios.setChecked(usuarioDetalhe.isPermissaoUsuario());
				// Must be set before the cargo task starts, because that task uses idCargo to
				// reorder the list.
				idCargo = usuarioDetalhe.getIdCargo();		
				
				// The spinner task is chained from here rather than from onCreate. This guarantees
				// idCargo is already known when the list is reordered.
				new CarregarSpinnerAssincrona(nomeCidade, siglaEstado, consomeWS).execute();
				
				
			}catch(Exception e){
				e.printStackTrace();
				mensagemToast("Não foi possível obter detalhes do usário!");
				finish();
			}
		}

		
	}
	
	/**
	 * Returns true only when CPF, e-mail, password and confirmation are all non-empty and the two
	 * passwords match exactly. Checks run in order, and only the first failing one shows a toast.
	 * The name and key fields are not checked.
	 */
	private boolean validaCampos(){
		boolean continua = false;
		if(edtCPF.getText().toString().equals("")){
			mensagemToast("O campo CPF deve ser preenchido.");
		}else if(edtEmail.getText().toString().equals("")){
			mensagemToast("O campo e-mail deve ser preenchido.");
		}else if(edtSenha.getText().toString().equals("")){
			mensagemToast("O campo senha deve ser preenchido.");
		}else if(edtConfirmarSenha.getText().toString().equals("")){
			mensagemToast("O campo confirmar senha deve ser preenchido.");
		}else if(edtSenha.getText().toString().equals(edtConfirmarSenha.getText().toString())){
			continua = true;
		}else{
			mensagemToast("As senhas não são iguais!");
		}
		return continua;		
	}
	
	private void definirMascara(){
		// Attaches a watcher built from the CPF pattern. The payload builders remove the "." and
		// "-" it adds.
		edtCPF.addTextChangedListener(Mascaras.insert("###.###.###-##",edtCPF));
	}	
	
	/**
	 * BaseAdapter over a cargo list that renders each description in gray using the
	 * lista_categoria layout. Whether the view is new or recycled, it looks up the text view again
	 * and builds a new holder.
	 */
	private class ItemAdapter extends BaseAdapter{
		
		ViewHolder holder = null;
		ArrayList<Cargo> cargo;
		
		public ItemAdapter(Context context, ArrayList<Cargo> cargos){
			this.cargo = cargos;
			
		}

		@Override
		public int getCount() {
			
			return cargo.size();
		}

		@Override
		public Cargo getItem(int position) {
			return cargo.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			try {
				LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

				if (view == null) {
					view = vi.inflate(R.layout.lista_categoria, null);

					holder = new ViewHolder();
					holder.code = (TextView) view.findViewById(R.id.txtNomeVereador);
				
					Cargo c = cargo.get(position);	
					holder.code.setText(c.getDescricao());
					holder.code.setTextColor(Color.GRAY);
					holder.code.setHighlightColor(Color.WHITE);
					holder.code.setTypeface(formataFonte.getTypeFace(getApplicationContext()));

				} else {
					holder = new ViewHolder();					
					holder.code = (TextView) view.findViewById(R.id.txtNomeVereador);
					Cargo c = cargo.get(position);	
					holder.code.setText(c.getDescricao());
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
	 * Holder for row widgets. Of its fields, the adapters here assign only code.
	 */
	private class ViewHolder {
		CheckBox name;
		TextView code;
		ImageView imagem;
		CheckBox todos;
	}
	
	/**
	 * Builds the create payload from the form and the parliamentarian extras, with the CPF reduced
	 * to digits. If any step throws, it returns null instead of a partial object.
	 */
	private NovoUsuarioEnvio getObjtoCadastroEnvio() {
		NovoUsuarioEnvio envio = null;
		try {			
			envio = new NovoUsuarioEnvio();			
			envio.setCpf(edtCPF.getText().toString().replace(".", "").replace("-", ""));
			envio.setAtivo(checkAtivo.isChecked());
			envio.setId(idParlamentar);
			envio.setTipo(tipoParlamentar);
			envio.setNome(edtNomeUsuario.getText().toString());
			envio.setEmail(edtEmail.getText().toString());
			envio.setSenha(edtSenha.getText().toString());
			envio.setIdCargo(idCargo);
			envio.setChave(edtChaveAutenticacao.getText().toString());
			envio.setPermissaoPerfil(checkPerfil.isChecked());
			envio.setPermissaoMensagem(checkMensagem.isChecked());
			envio.setPermissaoUsuario(checkUsuarios.isChecked());
			envio.setPermissaoInformativo(checkNoticias.isChecked());

			
		} catch (Exception e) {
			envio = null;
		}
		return envio;
	}
	
	/**
	 * Same as getObjtoCadastroEnvio, plus the id of the user being edited, so the service knows
	 * which account to update.
	 */
	private EditarUsuarioEnvio getObjtoAtualizaEnvio() {
		EditarUsuarioEnvio envio = null;
		try {			
			envio = new EditarUsuarioEnvio();			
			// Removes the mask characters, so 123.456.789-09 is sent as 12345678909.
			//remover . e traço															
			envio.setCpf(edtCPF.getText().toString().replace(".", "").replace("-", ""));
			envio.setAtivo(checkAtivo.isChecked());
			envio.setId(idParlamentar);
			envio.setTipo(tipoParlamentar);
			envio.setNome(edtNomeUsuario.getText().toString());
			envio.setEmail(edtEmail.getText().toString());
			envio.setSenha(edtSenha.getText().toString());
			envio.setIdCargo(idCargo);
			envio.setChave(edtChaveAutenticacao.getText().toString());
			envio.setPermissaoPerfil(checkPerfil.isChecked());
			envio.setPermissaoMensagem(checkMensagem.isChecked());
			envio.setPermissaoUsuario(checkUsuarios.isChecked());
			envio.setPermissaoInformativo(checkNoticias.isChecked());
			envio.setIdUsuario(idUsuarioList);

			
		} catch (Exception e) {
			envio = null;
		}
		return envio;
	}
	
	
	private void mensagemToast(String mensagem){
		Toast.makeText(getApplicationContext(), mensagem, Toast.LENGTH_LONG).show();
	}
	
	 /**
	  * Passes results from Configuracoes back up the chain. SAIR_APP and HOME_APP are re-sent
	  * unchanged. ALTERAR_CIDADE merges the returned extras into the original intent and returns
	  * that. Any other code leaves this screen open.
	  */
	 protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	    	super.onActivityResult(requestCode, resultCode, data);
	    	if(resultCode == SAIR_APP){
	    		setResult(SAIR_APP);
	    		finish();					
			}else if(resultCode == ALTERAR_CIDADE){
				// Here data must carry extras. They replace parametrosBundle and are added to
				// intentAnterior, so the caller receives the new city values.
				parametrosBundle = data.getExtras();
				intentAnterior.putExtras(parametrosBundle);
				setResult(ALTERAR_CIDADE,intentAnterior);
				finish();			
			}else if(resultCode == HOME_APP){
				setResult(HOME_APP);
	    		finish();
			}	
		}
	 
	 /**
	  * Spinner adapter that uses one custom rendering for both the closed spinner and its dropdown
	  * rows. It reads items from the same list given to the ArrayAdapter superclass.
	  */
	 private class ArrayAdapterSpinner extends ArrayAdapter<Cargo> {
		 
		 List<Cargo> cargo;
		 ViewHolder holder = null; 
		 
		   public ArrayAdapterSpinner(Context context, int resource, List<Cargo> cargoObj) {
		        super(context, resource, cargoObj);
		        this.cargo = cargoObj;
		   }
		    
		   @Override
		   public int getCount() {
			   return super.getCount();
		   }

		   @Override
		   public Cargo getItem(int position) {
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
			 * Draws the cargo description in black at size 20 in android.R.id.text1. A new view is
			 * built on every call: with no convertView it inflates R.layout.dropdown, which
			 * therefore must contain text1; otherwise it inflates the platform one-line dropdown
			 * layout. If an error occurs, it toasts the message and returns whatever view it has.
			 */
			public View getCustomView(int position, View view, ViewGroup parent) {
				
				try {
					LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
						if (view == null) {
							view = vi.inflate(R.layout.dropdown, null);
							holder = new ViewHolder();
							holder.code = (TextView) view.findViewById(android.R.id.text1);
							Cargo c = cargo.get(position);
							holder.code.setText(c.getDescricao());
							holder.code.setTextColor(Color.BLACK);
							holder.code.setTextSize(20);
							holder.code.setTypeface(formataFonte.getTypeFace(getApplicationContext()));
						} else {					
							view = vi.inflate(android.R.layout.simple_dropdown_item_1line, null);
							holder = new ViewHolder();
							holder.code = (TextView) view.findViewById(android.R.id.text1);
							Cargo c = cargo.get(position);
							holder.code.setText(c.getDescricao());
							holder.code.setTextColor(Color.BLACK);
							holder.code.setTextSize(20);
							holder.code.setTypeface(formataFonte.getTypeFace(getApplicationContext()));
						}
				} catch (Exception e) {
					e.printStackTrace();
					mensagemToast("Erro: " + e.getMessage());
				}
				return view;
			}
		}
}
