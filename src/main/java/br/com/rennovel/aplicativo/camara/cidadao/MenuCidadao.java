/*
 * Citizen-area menu that shows the city and state from the launching intent's extras. It starts
 * DetalheCamara, ListaVereadores and Configuracoes with those same extras. The GPS button checks
 * the allowed location providers, then reverse-geocodes the device position in the background. It
 * stores the city and the getEstado value in the shared bundle, shows them, and sends them with
 * the user's email to ConsomeWS.alterarCidadeNovo. A child result of 300 replaces the bundle and
 * the shown city, while 100 is passed up and closes this screen. The back key always asks for
 * confirmation, with wording that depends on isMenuParlamentar.
 */
package br.com.rennovel.aplicativo.camara.cidadao;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import br.com.rennovel.aplicativo.camara.R;
import br.com.rennovel.aplicativo.camara.clientews.ConsomeWS;
import br.com.rennovel.aplicativo.camara.util.CidadeEstado;
import br.com.rennovel.aplicativo.camara.util.FormataFonte;
import br.com.rennovel.aplicativo.camara.util.GPSTracker;

import java.util.HashMap;
import java.util.List;

public class MenuCidadao extends Activity { 
	private ProgressDialog progressDialog;
	private TextView txtCidade, txtCamara, txtVereador;
	private Intent intentCamara, intentVereador, intentGPS, intentLogin, intentConfiguracoes;
	private Button btnCamara, btnVereador, btnCidadeGPS, btnConfiguracoes;
	private Bundle parametrosBundle = new Bundle();
	private AlertDialog.Builder alerta;
	private Location localizacao = null;
	private FormataFonte formataFonte = new FormataFonte();
	private GPSTracker gpsTracker;
	private Geocoder geocoder;
	private int 
		SAIR_APP = 100,
		HOME_APP = 200,
		ALTERAR_CIDADE = 300;
	private String provedor, email, msg1, msg2;
	private boolean isMenuParlamentar = false;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.menu_cidadao);
		
		// Any exception during setup only shows a toast, and the screen stays open with whatever
		// was set so far. recuperarIDs must precede formatarFonte and recuperarBundle, which write
		// to the views.
		try {
			criarItents();
			recuperarIDs();
			formatarFonte();
			recuperarBundle();
			definirAcao();
		} catch (Exception e) {
			mensagemToast("Um erro inesperado ocorreu!");	
		}
	}//fim onCreate
	

	public void criarItents() {
		intentVereador = new Intent(MenuCidadao.this, ListaVereadores.class);
		intentCamara = new Intent(MenuCidadao.this, DetalheCamara.class);
		// Kept so recuperarBundle can read the launching intent's extras.
		intentLogin = getIntent();
		intentConfiguracoes = new Intent(MenuCidadao.this, Configuracoes.class);
	}//fim criarItents
	
	
	public void recuperarIDs() {
		txtCidade = (TextView) findViewById(R.id.txtCidade);
		txtCamara = (TextView) findViewById(R.id.txtCamara);
		txtVereador = (TextView) findViewById(R.id.txtVereador);
		btnCamara = (Button) findViewById(R.id.btnCamara);
		btnVereador = (Button) findViewById(R.id.btnVereador);
		btnConfiguracoes = (Button) findViewById(R.id.btnSettings);
		btnCidadeGPS = (Button) findViewById(R.id.btnCidadeGPS);
	}//fim recuperarIDs
	

	public void formatarFonte() {
		txtCidade.setTypeface(formataFonte.getTypeFace(MenuCidadao.this));
		txtCamara.setTypeface(formataFonte.getTypeFace(MenuCidadao.this));
		txtVereador.setTypeface(formataFonte.getTypeFace(MenuCidadao.this));
	}//fim formatarFonte
	
	
	public void recuperarBundle() {
		if(intentLogin!=null) {
			// getExtras() can be null, so an empty Bundle is put in its place for the later
			// putExtras and putString calls. An absent isMenuParlamentar key reads as false, and
			// absent city keys display as "null, null".
			parametrosBundle = intentLogin.getExtras();
			if (parametrosBundle != null) {
				isMenuParlamentar = parametrosBundle.getBoolean("isMenuParlamentar");
				txtCidade.setText(parametrosBundle.getString("cidade") + ", "
						+ parametrosBundle.getString("siglaEstado"));
				email = parametrosBundle.getString("email");
			} else {
				parametrosBundle = new Bundle();
				txtCidade.setText("Cidade não localizada.");
			}
		} else {
			txtCidade.setText("Cidade não localizada.");
		}
	}//fim recuperarBundle
	
	
	private void definirAcao() {
		btnConfiguracoes.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				intentConfiguracoes.putExtras(parametrosBundle);
				startActivityForResult(intentConfiguracoes, 0);
			}//fim onClick
		});//fim btnConfiguracoes
		
		btnCidadeGPS.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				obterLocalicao();
			}//fim onClick
		});//fim btnCidadeGPS
		
		btnCamara.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				intentCamara.putExtras(parametrosBundle);
				// The request code is SAIR_APP, but onActivityResult checks only the result code.
				startActivityForResult(intentCamara, SAIR_APP);
			}
		});//fim btnCamara
		
		btnVereador.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				intentVereador.putExtras(parametrosBundle);
				startActivityForResult(intentVereador, 0);
			}
		});//fim btnVereador
	}//fim definirAcao

	
	
	public void obterLocalicao() {
		// The setting lists enabled providers separated by commas. Only the exact texts
		// "gps,network", "network,gps" or "gps", in any letter case, start the lookup. For
		// example, "network" alone opens the location settings screen instead.
		provedor = Settings.Secure.getString(getContentResolver(),
			Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
		if(provedor.equalsIgnoreCase("gps,network") || 
				provedor.equalsIgnoreCase("network,gps") || 
				provedor.equalsIgnoreCase("gps")) {
			new ObtemGPSAssincrono().execute();
		} else {
			mensagemToast("O GPS não esta ativado!\nPor favor, ative!");
			intentGPS = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
			// Returning from settings does not retry the lookup; the GPS button must be pressed
			// again.
			startActivityForResult(intentGPS, 1);
	   	 }
	}//fim obterLocalicao
	
	
	public void onBackPressed() { 
		msg1 = "Você está saindo da Área do Cidadão.\n\n"
			+ "Será encaminhado novamente para Área do Parlamentar.";
		msg2 = "Você têm certeza que deseja sair do aplicativo?";
		// In the parliamentary case a single OK closes this screen. Otherwise Sim closes it and
		// Não only dismisses the dialog. Since super is never called, back never finishes without
		// a dialog.
		if(isMenuParlamentar) {
			runOnUiThread(new Runnable() {
				public void run() {
					alerta = new AlertDialog.Builder(MenuCidadao.this);
					alerta.setIcon(R.drawable.icone_info);
					alerta.setTitle("Atenção");
					alerta.setMessage(msg1);
					alerta.setPositiveButton("OK", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							finish();
						}
					});
					alerta.show();
				}
			});  
		} else {
			runOnUiThread(new Runnable() {
				public void run() {
					alerta = new AlertDialog.Builder(MenuCidadao.this);
					alerta.setIcon(R.drawable.icone_info);
					alerta.setTitle("Atenção");
					alerta.setMessage(msg2);
					alerta.setPositiveButton("Sim", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							finish();
						}
					});
					alerta.setNegativeButton("Não", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
						}
					});
					alerta.show();
				}
			});
		}
	}//fim onBackPressed

	
	/**
	 * Returns null when configuraEstado() gives an empty list or the first map lacks the key, here
	 * the geocoder's admin area.
	 */
	public String getEstado(String chaveString) {
		String estadoString = null;
		CidadeEstado cidadeEstado = new CidadeEstado();
		// Only the first map of the list is consulted
		for(HashMap<String,String> estado : cidadeEstado.configuraEstado()) {
			estadoString = estado.get(chaveString);
			break;
		}
		return estadoString;
	}//fim getEstado
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode == ALTERAR_CIDADE) {
			// The bundle sent back by Configuracoes replaces the current one, so later screens and
			// lookups get the new city.
			parametrosBundle = data.getExtras();
			txtCidade.setText(parametrosBundle.getString("cidade") + ", "
					+ parametrosBundle.getString("siglaEstado"));
		} else if(resultCode == SAIR_APP) {
			setResult(SAIR_APP);
			finish();
		}
	}//fim onActivityResult
	
	
	private class ObtemGPSAssincrono extends AsyncTask<Void, Void, String> {
		/**
		 * Field initializers run when the task is built on the button press, so the coordinates
		 * are read then, not in doInBackground.
		 */
		GPSTracker gpsTracker = new GPSTracker(MenuCidadao.this); 
		double latitude = gpsTracker.getLatitude();
		double longitude = gpsTracker.getLongitude();
		List<Address> listaLocais;
		Geocoder geocoder = new Geocoder(getApplicationContext());
		
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = ProgressDialog.show(MenuCidadao.this, "Obtendo localização...", "Por favor, aguarde!", true, false);
		}//fim onPreExecute
		
		protected String doInBackground(Void... params) {
			try {
				listaLocais = geocoder.getFromLocation(latitude, longitude, 1);
			} catch (Exception e) {
				e.printStackTrace();
				// Toasts must be shown on the UI thread, while this method runs off it.
				// listaLocais stays null here, so onPostExecute's loop throws and a second toast
				// follows.
				runOnUiThread(new Runnable() {
					public void run() {
						mensagemToast("Erro!");
					}
				});
			}
			return null;
		}//fim doInBackground
		
		protected void onPostExecute(String result) {
			try {
				progressDialog.dismiss();
				// The loop runs at most once, since only one result was requested. getEstado is
				// recomputed three times with the same key, and email is null when the launching
				// extras had none.
				for (Address endereco : listaLocais) {
					parametrosBundle.putString("cidade", endereco.getSubAdminArea());
					parametrosBundle.putString("siglaEstado", getEstado(endereco.getAdminArea()));
					txtCidade.setText(endereco.getSubAdminArea() + ", "
							+ getEstado(endereco.getAdminArea()));
					new AtualizaCidadeTask(email, endereco.getSubAdminArea(), 
							getEstado(endereco.getAdminArea())).execute();
				}
			} catch (Exception e) {
				e.printStackTrace();
				mensagemToast("Não foi possível autenticar!");
			}
		}
	}//fim ObtemGPSAssincrono
	
	
	/**
	 * Runs the web service call off the UI thread. Its return value is discarded, and nothing is
	 * shown when it completes.
	 */
	private class AtualizaCidadeTask extends AsyncTask<Void, Void, String> {
		private String email,cidade,estado;
		private ConsomeWS consomeWSCidade = new ConsomeWS();
		
		public AtualizaCidadeTask(String email, String cidade, String estado) {
			this.email = email;
			this.cidade = cidade;
			this.estado = estado;
		}//fim construtor
		
		@Override
		protected String doInBackground(Void... params) {
			consomeWSCidade.alterarCidadeNovo(email, cidade, estado);
			return null;
		}//fim doInBackground
	}//fim AtualizaCidadeTask
		
	
	public void mensagemToast(String mensagem) {
		Toast.makeText(this, mensagem, Toast.LENGTH_LONG).show();
	}//fim mensagemToast
	
}//fim MenuCidadao
