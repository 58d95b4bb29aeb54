/*
 * Runs the first-access sign-up screen, where a citizen enters name, e-mail, password twice, city,
 * state and phone, or fills city and state from the device location, and the data goes to a web
 * service. onCreate wires the views, fonts, the state spinner and two button listeners. The GPS
 * button checks the location setting and starts a background geocoding task that writes the city
 * field and replaces the spinner's first entry. The register button copies the fields into one
 * shared request object, checks connectivity, required fields and the password match, then starts
 * a background task that calls the service. Its response picks a dialog that opens the citizen
 * menu with extras, offers a request to enable an unlicensed city, or shows a failure and closes;
 * both tasks share one progressDialog field.
 */
package br.com.rennovel.aplicativo.camara.cidadao;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.location.Address;
import android.location.Geocoder;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import br.com.rennovel.aplicativo.camara.R;
import br.com.rennovel.aplicativo.camara.clientews.ConsomeWS;
import br.com.rennovel.aplicativo.camara.modelo.EnviaMensagemCidadeNaoLicenciadaResposta;
import br.com.rennovel.aplicativo.camara.modelo.PrimeiroAcessoEnvio;
import br.com.rennovel.aplicativo.camara.modelo.PrimeiroAcessoResposta;
import br.com.rennovel.aplicativo.camara.util.CidadeEstado;
import br.com.rennovel.aplicativo.camara.util.FormataFonte;
import br.com.rennovel.aplicativo.camara.util.GPSTracker;
import br.com.rennovel.aplicativo.camara.util.ValidaCampos;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PrimeiroAcesso extends Activity{
	
	/**
	 * Rebuilt for each dialog the registration task shows; only the latest builder is kept here.
	 */
	private AlertDialog.Builder alerta;
	/**
	 * Shared by both background tasks: each onPreExecute replaces it and each onPostExecute
	 * dismisses it, so if both ran at once the first dialog would no longer be reachable through
	 * this field.
	 */
	private ProgressDialog progressDialog;
	private FormataFonte formataFonte = new FormataFonte();
	private TextView txtNome, txtEmail, txtSenha, txtConfirmarSenha, txtCidadeNome, txtSiglaEstado, txtCelular;
	private EditText edtNome, edtEmail, edtConfirmarSenha, edtSenha, edtCidadeNome, edtCelular;
	private Button btnCadastar, btnGPS;
	private ConsomeWS consomeWs = new ConsomeWS();
	/**
	 * One request object is reused across taps; primeiroAcesso overwrites every field it sends
	 * before each attempt.
	 */
	private PrimeiroAcessoEnvio primeiroAcessoEnvio = new PrimeiroAcessoEnvio();
	private Spinner spiner;
	/**
	 * Filled by siglaEstado() with a blank entry followed by 27 state codes, 28 entries in all;
	 * entry 0 is the one the GPS task overwrites.
	 */
	private ArrayList<String> siglaEstados = new ArrayList<String>();
	private ArrayAdapter<String> arrayAdapter;
	private ArrayAdapter<String> spinnerArray;
	/**
	 * siglaUF follows the spinner selection, while nomeCidade and siglaEstado hold the city and
	 * state from the last registration response for the unlicensed-city message.
	 */
	private String provedor, siglaUF, nomeCidade, siglaEstado;
	Intent intentMenuCidadao;
	private ArrayAdapterSpinner at;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.primeiro_acesso);
		
		// Order matters: views must be found before fonts and the spinner use them, and the state
		// list must be filled before the spinner adapter is built over it.
		criarIntents();
		recuperarIDs();
		formatarFonte();
		siglaEstado();
		configuraSpinner();
		escondeTeclado(edtNome);
		
		btnGPS.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				obtemLocalizacao();
			}
		});
		
		btnCadastar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				primeiroAcesso();
			}
		});
    }
	
	/**
	 * Built once here; the registration task adds extras to this same intent before starting the
	 * citizen menu.
	 */
	public void criarIntents(){
		intentMenuCidadao = new Intent(PrimeiroAcesso.this, MenuCidadao.class);
	}
	
	public void recuperarIDs(){
		txtNome = (TextView) findViewById(R.id.txtNome);
		txtEmail = (TextView) findViewById(R.id.txtEmail);
		txtSenha = (TextView) findViewById(R.id.txtInformarSenha);
		txtConfirmarSenha = (TextView) findViewById(R.id.txtConfirmarSenha);
		txtCidadeNome = (TextView) findViewById(R.id.txtCidade);
		txtSiglaEstado = (TextView) findViewById(R.id.txtUF);
		txtCelular = (TextView) findViewById(R.id.txtCelular);
		edtNome = (EditText) findViewById(R.id.edtNome);
		edtCelular = (EditText) findViewById(R.id.edtCelular);
		edtEmail = (EditText) findViewById(R.id.edtEmail);
		edtConfirmarSenha = (EditText) findViewById(R.id.edtConfirmarSenha);
		edtSenha = (EditText) findViewById(R.id.edtSenha);
		edtCidadeNome = (EditText) findViewById(R.id.edtCidade);
		spiner = (Spinner) findViewById(R.id.spinner1);
		btnCadastar = (Button) findViewById(R.id.btnCadastrar);
		btnGPS = (Button) findViewById(R.id.btnGPSPrimeiroAcesso);
	}
	
	/**
	 * Each label, field and the register button gets the typeface from FormataFonte, fetched again
	 * for every view.
	 */
	public void formatarFonte(){
		txtNome.setTypeface(formataFonte.getTypeFace(this));
		txtEmail.setTypeface(formataFonte.getTypeFace(this));
		txtSenha.setTypeface(formataFonte.getTypeFace(this));
		txtConfirmarSenha.setTypeface(formataFonte.getTypeFace(this));
		txtCidadeNome.setTypeface(formataFonte.getTypeFace(this));
		txtSiglaEstado.setTypeface(formataFonte.getTypeFace(this));
		btnCadastar.setTypeface(formataFonte.getTypeFace(this));
		edtCelular.setTypeface(formataFonte.getTypeFace(this));
		txtCelular.setTypeface(formataFonte.getTypeFace(this));
		edtNome.setTypeface(formataFonte.getTypeFace(this));
		edtEmail.setTypeface(formataFonte.getTypeFace(this));
		edtSenha.setTypeface(formataFonte.getTypeFace(this));
		edtConfirmarSenha.setTypeface(formataFonte.getTypeFace(this));
		edtCidadeNome.setTypeface(formataFonte.getTypeFace(this));
	}
	
	public void siglaEstado(){
		
	    // The blank entry is position 0, the spinner's default selection, so no state is chosen
	    // until the user picks one or the GPS task fills this entry.
	    siglaEstados.add("");
	    siglaEstados.add("AC");
	    siglaEstados.add("AL");
	    siglaEstados.add("AP");
	    siglaEstados.add("AM");
	    siglaEstados.add("BA");
	    siglaEstados.add("CE");
	    siglaEstados.add("DF");
	    siglaEstados.add("ES");
	    siglaEstados.add("GO");
	    siglaEstados.add("MA");
	    siglaEstados.add("MT");
	    siglaEstados.add("MS");
	    siglaEstados.add("MG");
	    siglaEstados.add("PA");
	    siglaEstados.add("PB");
	    siglaEstados.add("PR");
	    siglaEstados.add("PE");
	    siglaEstados.add("PI");
	    siglaEstados.add("RJ");
	    siglaEstados.add("RN");
	    siglaEstados.add("RS");
	    siglaEstados.add("RO");
	    siglaEstados.add("RR");
	    siglaEstados.add("SC");
	    siglaEstados.add("SP");
	    siglaEstados.add("SE");
	    siglaEstados.add("TO");
	}
	
	public void configuraSpinner(){
		// The custom adapter set here is replaced a few lines below by a plain ArrayAdapter over
		// the same list, so the plain one is what the spinner shows until the GPS task installs a
		// custom adapter again.
		at = new ArrayAdapterSpinner(getApplicationContext(), R.layout.dropdown, siglaEstados);
		spinnerArray = at;
		spinnerArray.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
		spiner.setAdapter(spinnerArray);
        
		arrayAdapter= new ArrayAdapter<String>(this, R.layout.dropdown, siglaEstados);
		spinnerArray = arrayAdapter;
		spinnerArray.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
		spiner.setAdapter(spinnerArray);
		
		spiner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){ 
			@Override
			public void onItemSelected(AdapterView<?> parent, View v, int posicao, long id) { 
				// siglaUF is set only here; until a selection is reported it stays null, and that
				// value is passed on to the request and the validator.
				siglaUF = parent.getItemAtPosition(posicao).toString();
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) { 
			} 
        });
		
	}
	
	public void obtemLocalizacao(){
		try {
			// LOCATION_PROVIDERS_ALLOWED holds a comma-separated provider list; only the exact
			// values gps, gps,network and network,gps start the lookup, so network alone, or any
			// other order or extra provider, opens the location settings instead.
			provedor = Settings.Secure.getString(getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
			if(provedor.equalsIgnoreCase("gps,network") || provedor.equalsIgnoreCase("network,gps") || provedor.equalsIgnoreCase("gps")){
				new ObtemGPSAssincrono().execute();
			}else{
				mensagemToast("O GPS não esta ativado!");
				Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
		        startActivityForResult(intent,1);
		    }
		} catch (Exception e) {
			// Any exception while reading or comparing the setting lands here and shows the
			// generic GPS error toast.
			e.printStackTrace();
			mensagemToast("Um erro ocorreu ao tentar usar o GPS!");
		}
	}
	
	public void primeiroAcesso(){
		try {
			// The request is filled before any check, with the raw text including spaces; the
			// checks below decide only whether it is sent.
			primeiroAcessoEnvio.setNome(edtNome.getText().toString());
			primeiroAcessoEnvio.setEmail(edtEmail.getText().toString());
			primeiroAcessoEnvio.setSenha(edtSenha.getText().toString());
			primeiroAcessoEnvio.setCidade(edtCidadeNome.getText().toString());
			primeiroAcessoEnvio.setSiglaEstado(siglaUF);
			primeiroAcessoEnvio.setCelular(edtCelular.getText().toString());
			
			if(verificaDispostivoConexao()){
				// Spaces are stripped only from the copies passed to validation, so a field
				// holding only blanks reaches the validator empty while the request keeps the
				// original text; siglaUF is passed unchanged.
				if(validaCampos(edtNome.getText().toString().replace(" ", ""), edtEmail.getText().toString().replace(" ", ""), edtSenha.getText().toString().replace(" ", ""), edtConfirmarSenha.getText().toString().replace(" ", ""), edtCidadeNome.getText().toString().replace(" ", ""), siglaUF)){
					// Passwords are compared on the unstripped text, so "abc " and "abc" do not
					// match.
					if(edtSenha.getText().toString().equals(edtConfirmarSenha.getText().toString())){
						// The task receives the shared request, the prepared menu intent and the
						// service client.
						new CadastroAssincrono(primeiroAcessoEnvio, intentMenuCidadao, consomeWs).execute();
					}else{
						mensagemToast("As senhas informadas não conferem!");
						edtSenha.setTextColor(Color.RED);
						edtConfirmarSenha.setTextColor(Color.RED);
					}
				}
			}else{
				mensagemToast("Sem conexão com internet!");
			}
		}catch(Exception e){
			e.printStackTrace();
		}		
	}
	
	public void mensagemToast(String mensagem){
		Toast.makeText(this, mensagem, Toast.LENGTH_LONG).show();
	}
	
	public void escondeTeclado(EditText editText){
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// HIDE_IMPLICIT_ONLY hides the keyboard only when it was not explicitly requested; the
		// window mode then keeps it hidden when the screen first appears.
		imm.hideSoftInputFromWindow(editText.getWindowToken(), InputMethodManager.HIDE_IMPLICIT_ONLY);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	}
	
	public boolean verificaDispostivoConexao(){
        ConnectivityManager conectivtyManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // True only when an active network exists and reports available, connected and
        // connected-or-connecting; with no active network the first test short-circuits the rest.
        if (conectivtyManager.getActiveNetworkInfo() != null && conectivtyManager.getActiveNetworkInfo().isAvailable() && conectivtyManager.getActiveNetworkInfo().isConnected() && conectivtyManager.getActiveNetworkInfo().isConnectedOrConnecting()){
        	return true;
        	
        }else{
    		return false;
    	}
    }
	
	// Looks the key up in the first state map only
	public String getEstado(String chaveString){
		// With an empty map list the loop never runs and null is returned; otherwise the result is
		// the first map's value for the key, or null when the key is absent.
		String string = null;
		CidadeEstado cidadeEstado = new CidadeEstado();
		for(HashMap<String, String> e : cidadeEstado.configuraEstado()){
			string = e.get(chaveString);
			break;
		}
		return string;
	}
	
	public boolean validaCampos(String nome, String email, String senha, String confirSenha, String cidade, String UF){
		boolean retorno = false;
		int naoPreenchido = ValidaCampos.validaCamposCadastro(nome, email, senha, confirSenha, cidade, UF);
		
		// The validator's code selects the outcome: 0 means every field is empty, 1 to 6 each
		// toast one missing field in parameter order, and 7 or any other value passes. For
		// example, a result of 3 shows the password toast and returns false, so no request is
		// sent.
		if(naoPreenchido == 0){
			mensagemToast("Todos os campos devem ser preenchidos!");
		}else if(naoPreenchido == 1){
			mensagemToast("O campo nome não foi preenchido!");
		}else if(naoPreenchido == 2){
			mensagemToast("O campo e-mail não foi preenchido!");
		}else if(naoPreenchido == 3){
			mensagemToast("O campo senha não foi preenchido");
		}else if(naoPreenchido == 4){
			mensagemToast("O campo confirmar senha não foi preenchido!");
		}else if(naoPreenchido == 5){
			mensagemToast("O campo cidade não foi preenchido!");
		}else if(naoPreenchido == 6){
			mensagemToast("O campo UF não foi preenchido!");
		}else if(naoPreenchido == 7){
			retorno = true;
		}else{
			retorno = true; 
		}
		
		return retorno;
	}
	
	/**
	 * Draws every spinner row, closed and dropped down, through getCustomView as black 21-unit
	 * text in the app typeface.
	 */
	private class ArrayAdapterSpinner extends ArrayAdapter<String>{
		
		/**
		 * The same list the adapter was built with, read by position in getCustomView.
		 */
		List<String> estados;
		/**
		 * One holder shared by all rows, replaced on every getCustomView call.
		 */
		ViewHolder holder = null;
		
		public ArrayAdapterSpinner(Context context, int resource, List<String> estados) {
			super(context, resource, estados);
			this.estados = estados;
		}
		
		@Override
		public int getCount() {
			return super.getCount();
		}
		
		@Override
		public String getItem(int position) {
			return super.getItem(position);
		}
		
		@Override
		public long getItemId(int position) {
			return super.getItemId(position);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View customView = getCustomView(position, convertView, parent);
			return customView; 	
		}
		
		@Override
		public View getDropDownView(int position, View convertView, ViewGroup parent) {
			View customView = getCustomView(position, convertView, parent);
			return customView;	
		}
		
		public View getCustomView(int position, View view, ViewGroup parent){
  	        try {
				// A new view is inflated on every call, so a recycled convertView is never reused;
				// its presence only picks the layout: R.layout.dropdown when it is null, the
				// platform one-line dropdown item otherwise.
				LayoutInflater vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				if (view == null) { 	
  		        	view = vi.inflate(R.layout.dropdown, null);
					holder = new ViewHolder();
  		        	holder.code = (TextView) view.findViewById(android.R.id.text1);  	
  		        	String cm = estados.get(position);
  		        	holder.code.setText(cm);
  		            holder.code.setTextColor(Color.BLACK);
  		          	// setTextSize with a bare number uses scaled pixels, so this is 21sp.
  		          	holder.code.setTextSize(21);
  		          	holder.code.setTypeface(formataFonte.getTypeFace(getApplicationContext()));
  		        	
  		        }else{
  		        	view = vi.inflate(android.R.layout.simple_dropdown_item_1line, null); 
					holder = new ViewHolder();
  		        	holder.code = (TextView) view.findViewById(android.R.id.text1);  	
  		        	String cm = estados.get(position);
  		        	holder.code.setText(cm);
  		            holder.code.setTextColor(Color.BLACK);
  		          	holder.code.setTextSize(21);
  		          	holder.code.setTypeface(formataFonte.getTypeFace(getApplicationContext()));
  		        }
			} catch (Exception e) {
				// After an exception the returned view is whatever had been assigned so far, which
				// can be the passed-in convertView or null.
				e.printStackTrace();
			}
  	        	
  	        return view;
   	        
   	    }
	}
	
	private class ObtemGPSAssincrono extends AsyncTask<Void, Void, String>{
		
		/**
		 * Field initializers run when the task is constructed on the main thread, so the tracker
		 * is created and the coordinates are read once, before onPreExecute shows the progress
		 * dialog.
		 */
		GPSTracker gpsTracker = new GPSTracker(PrimeiroAcesso.this);
		double latitude = gpsTracker.getLatitude();
		double longitude = gpsTracker.getLongitude();
		Geocoder geocoder = new Geocoder(getApplicationContext());
		List<Address> listaLocais;
		
		@Override
    	protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = ProgressDialog.show(PrimeiroAcesso.this, "Obtendo localização...", "Por favor, aguarde!", true, false);
    	}
		
		@Override
		protected String doInBackground(Void... params) {
			try {
				// Asks for at most one address. On failure listaLocais stays null, and the size()
				// call in onPostExecute then throws, which its catch turns into the second
				// location-failure toast.
				listaLocais = geocoder.getFromLocation(latitude, longitude, 1);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(String result) {
			try {
				progressDialog.dismiss();
				if(listaLocais.size() > 0){
					for (Address endereco : listaLocais){
						// The address's sub-admin area is written into the city field.
						edtCidadeNome.setText(endereco.getSubAdminArea());
						// The loop body does not use s, so for each address the same lookup and
						// adapter reset run once per list entry, 28 times for the blank entry plus
						// 27 codes.
						for(String s : siglaEstados){
							// The address's admin area is the key looked up in the first state
							// map.
							String siglaAux = getEstado(endereco.getAdminArea());
							// The found state becomes the first spinner entry. getEstado returns
							// null when the admin area is not a key in the first state map, and
							// entry 0 is then kept.
							if(siglaAux != null){
								siglaEstados.set(0,siglaAux);
							}
							// A fresh adapter is built and set so the spinner redraws with the
							// replaced entry 0.
							at = new ArrayAdapterSpinner(getApplicationContext(), R.layout.dropdown, siglaEstados);
							spinnerArray = at;
							spinnerArray.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
							spiner.setAdapter(spinnerArray);
						}
					}
				}else{
					mensagemToast("Não foi possível obter localização, tente novamente!");
				}
			} catch (Exception e) {
				e.printStackTrace();
				mensagemToast("Não foi possível obter localização!");
			}
		}
	}

	private class CadastroAssincrono extends AsyncTask<Void, Void, String>{
		
		private PrimeiroAcessoEnvio primeiroAcessoEnvio;
		/**
		 * Stays null when the service call throws; onPostExecute reads it on the main thread after
		 * doInBackground finishes.
		 */
		private PrimeiroAcessoResposta primeiroAcessoResposta;
		private EnviaMensagemCidadeNaoLicenciadaResposta naoLicenciada;
		private Intent intent;
		private ConsomeWS consomeWS;
		
		public CadastroAssincrono (PrimeiroAcessoEnvio primeiroAcessoEnvio, Intent intent, ConsomeWS consomeWS){
			this.primeiroAcessoEnvio = primeiroAcessoEnvio;
			this.intent = intent;
			this.consomeWS = consomeWS;
		}
		
		@Override
    	protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = ProgressDialog.show(PrimeiroAcesso.this, "Realizando cadastro", "Por favor, aguarde!", true, false);
    	}
		
		@Override
		protected String doInBackground(Void... params) {
			try {
				// The only network call of the registration flow, run off the main thread.
				primeiroAcessoResposta = this.consomeWS.cadastroUsuario(primeiroAcessoEnvio);
			} catch (Exception e) {
				e.printStackTrace();
				primeiroAcessoResposta = null;
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(String result) {
			try {
				PrimeiroAcesso.this.progressDialog.dismiss();
				// A null response throws here, sending control to the catch block and its generic
				// error dialog. Storing city and state in the activity lets the unlicensed-city
				// message, sent later from a dialog button, use them.
				PrimeiroAcesso.this.nomeCidade = primeiroAcessoResposta.getNomeCidade();
				PrimeiroAcesso.this.siglaEstado = primeiroAcessoResposta.getSiglaEstado();
				
				// A response with a value and a licensed city is the only path that opens the
				// citizen menu.
				if(primeiroAcessoResposta.isHasValue() && primeiroAcessoResposta.isCidadeLicenciada() == true){		
					// onPostExecute already runs on the main thread, so runOnUiThread runs this
					// code at once.
					PrimeiroAcesso.this.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							PrimeiroAcesso.this.alerta = new AlertDialog.Builder(PrimeiroAcesso.this);
							PrimeiroAcesso.this.alerta.setIcon(R.drawable.certo);
							PrimeiroAcesso.this.alerta.setTitle("Cadastrado!");
							PrimeiroAcesso.this.alerta.setMessage("Você será encaminhado para o menu do aplicativo.");
							PrimeiroAcesso.this.alerta.setPositiveButton("OK", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									Bundle parametrosBundle = new Bundle();
									// MenuCidadao receives the city, the state, the user id and the e-mail as
									// extras under these exact key names.
									parametrosBundle.putString("cidade", primeiroAcessoResposta.getNomeCidade());
									parametrosBundle.putString("siglaEstado", primeiroAcessoResposta.getSiglaEstado());
									parametrosBundle.putInt("idUsuarioCidadeLicenciada", primeiroAcessoResposta.getIdUsuarioCidadeLicenciada());
									parametrosBundle.putString("email", primeiroAcessoEnvio.getEmail());
									// The extras go into the intent made in criarIntents, and
									// finish removes this screen so that going back does not
									// return to the form.
									intent.putExtras(parametrosBundle);
									PrimeiroAcesso.this.startActivity(intent);
									PrimeiroAcesso.this.finish();
								}
							});
							PrimeiroAcesso.this.alerta.show();
						}
					});		
				}else if(primeiroAcessoResposta.isHasValue() && primeiroAcessoResposta.isCidadeLicenciada() == false){
					PrimeiroAcesso.this.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							PrimeiroAcesso.this.alerta = new AlertDialog.Builder(PrimeiroAcesso.this);
							PrimeiroAcesso.this.alerta.setIcon(R.drawable.errado);
							PrimeiroAcesso.this.alerta.setTitle("Atenção!");
							PrimeiroAcesso.this.alerta.setMessage("A Câmara Municipal do seu Município ainda não habilitou as informações nesse App. Clique em OK para enviar uma mensagem solicitando a habilitação.");
							PrimeiroAcesso.this.alerta.setPositiveButton("OK", new DialogInterface.OnClickListener() {  
								@Override
								public void onClick(DialogInterface dialog, int which) {
									// This call runs off the main thread. It uses nomeCidade and
									// siglaEstado, which were stored from the registration
									// response before the dialog was shown. Both answers close
									// the activity; with no answer it stays open.
									new AsyncTask<Void, Void, String>() {
										@Override
										protected String doInBackground(Void... params) {
											// naoLicenciada is a field of the enclosing
											// registration task, written here and read in
											// onPostExecute below.
											naoLicenciada = consomeWS.EnviarMensagemCidadeNaoLicenciada(nomeCidade, siglaEstado);
											return null;
										}

										@Override
										protected void onPostExecute(String result) {
											if(naoLicenciada == null){
												PrimeiroAcesso.this.mensagemToast("Não foi possível enviar mensagem!");
											}else if(naoLicenciada.isHasValue()){
												PrimeiroAcesso.this.mensagemToast(naoLicenciada.getMensagem());
												PrimeiroAcesso.this.finish();
											}else{
												PrimeiroAcesso.this.mensagemToast(naoLicenciada.getMensagem());
												PrimeiroAcesso.this.finish();
											}
										}
									}.execute();
								}
							});
							PrimeiroAcesso.this.alerta.show();
						}
					});
				}else if (primeiroAcessoResposta == null){
					PrimeiroAcesso.this.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							PrimeiroAcesso.this.alerta = new AlertDialog.Builder(PrimeiroAcesso.this);
							PrimeiroAcesso.this.alerta.setIcon(R.drawable.errado);
							PrimeiroAcesso.this.alerta.setTitle("Não cadastrado!");
							PrimeiroAcesso.this.alerta.setMessage("Não foi possível realizar o cadastro.");
							PrimeiroAcesso.this.alerta.setPositiveButton("OK", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									PrimeiroAcesso.this.finish();
								}
							});
							PrimeiroAcesso.this.alerta.show();
						}
					});
				}else{
					PrimeiroAcesso.this.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							PrimeiroAcesso.this.alerta = new AlertDialog.Builder(PrimeiroAcesso.this);
							PrimeiroAcesso.this.alerta.setIcon(R.drawable.errado);
							PrimeiroAcesso.this.alerta.setTitle("Não cadastrado!");
							PrimeiroAcesso.this.alerta.setMessage(primeiroAcessoResposta.getMensagem().replace("\r\n", ""));
							PrimeiroAcesso.this.alerta.setPositiveButton("OK", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									PrimeiroAcesso.this.finish();
								}
							});
							PrimeiroAcesso.this.alerta.show();
						}
					});		
				}
			} catch (Exception e) {
				// Any exception in the branching above, a null response included, ends in this
				// generic dialog whose OK closes the screen.
				PrimeiroAcesso.this.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						PrimeiroAcesso.this.alerta = new AlertDialog.Builder(PrimeiroAcesso.this);
						PrimeiroAcesso.this.alerta.setIcon(R.drawable.errado);
						PrimeiroAcesso.this.alerta.setTitle("Não cadastrado!");
						PrimeiroAcesso.this.alerta.setMessage("Um erro ocorreu!");
						PrimeiroAcesso.this.alerta.setPositiveButton("OK", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								PrimeiroAcesso.this.finish();
							}
						});
						PrimeiroAcesso.this.alerta.show();
					}
				});
			}
		}
	}
	
	/**
	 * getCustomView stores each row's text1 label in code.
	 */
	private class ViewHolder{
	  	ImageView imagem;
	  	CheckBox name;
    	CheckBox todos;
    	TextView code;
	}
}
