/*
 * An activity where the user picks a point on a map. At start it centers the camera on the device
 * position from GPSTracker, marks it, and reverse-geocodes it in the background into the address
 * field. Each map tap moves the single marker and repeats the lookup. The confirm button and the
 * back key both return the last marked latitude and longitude in the launching intent's extras
 * with result code 2000. Result codes 100, 200 and 300 from Configuracoes or the home button are
 * passed up to the caller before finishing.
 */
package br.com.rennovel.aplicativo.camara.cidadao;

import android.app.ProgressDialog;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import br.com.rennovel.aplicativo.camara.R;
import br.com.rennovel.aplicativo.camara.util.FormataFonte;
import br.com.rennovel.aplicativo.camara.util.GPSTracker;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.GoogleMap.OnMapClickListener;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.List;

public class MapaEnderecoInformacao extends FragmentActivity implements OnMapClickListener, OnClickListener {
	private GoogleMap googleMap;
	private Intent intentConfiguracoes;
    private Bundle parametrosBundle = new Bundle();
    /**
     * Last marked point, written only by marcarCoordenada and read when confirming or going back;
     * stays 0.0, 0.0 if nothing was ever marked.
     */
    private double latitude, longitude;
    private FormataFonte formataFonte = new FormataFonte();
    private MarkerOptions marcador;
	private EditText edtEndereco;
	private ProgressDialog progressDialog;
	private Button 
		btnConfirmarLocalizacao,
		btnHome,
		btnConfiguracoes;
	/**
	 * The same three values are declared in MenuCidadao; only result codes, never request codes,
	 * are compared against them.
	 */
	private int 
		SAIR_APP = 100,
		HOME_APP = 200,
		ALTERAR_CIDADE = 300;
	
	

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mapa_endereco_informacao);
		
		criarIntents();
		recuperarBundle();
		// Must run before localizaoAtual, formatarFonte, definirAcao and the listener calls below,
		// since each of these dereferences the views or map it fills.
		recuperarId();
		localizaoAtual();
		formatarFonte();
		definirAcao();
		
		googleMap.setOnMapClickListener(this);
		btnConfirmarLocalizacao.setOnClickListener(this);
	}//fim onCreate
	
	
	private void criarIntents() {
		intentConfiguracoes = new Intent(this, Configuracoes.class);
	}//fim criarIntents
	
	
	private void recuperarBundle() {
		// getExtras() yields null when the launcher passed no extras; the empty Bundle set at
		// declaration stays then.
		if(getIntent()!=null && getIntent().getExtras()!=null) {
			parametrosBundle = getIntent().getExtras();
		}
	}//fim recuperarBundle
	
	
	private void recuperarId() {
		googleMap = ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.mapaEndereco)).getMap();
		edtEndereco = (EditText) findViewById(R.id.edtEndereco);
		btnConfirmarLocalizacao = (Button) findViewById(R.id.btnConfirmarLocalizacao);
		btnHome = (Button) findViewById(R.id.btnHome);
		btnConfiguracoes = (Button) findViewById(R.id.btnSettings);
	}// fim recuperarId


	private void formatarFonte() {
		btnConfirmarLocalizacao.setTypeface(formataFonte.getTypeFace(getApplicationContext()));
		edtEndereco.setTypeface(formataFonte.getTypeFace(getApplicationContext()));
	}//fim formatarFonte
	 
	
	private void definirAcao() {
		btnConfiguracoes.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				intentConfiguracoes.putExtras(parametrosBundle);
				// Request code 0 is not checked; onActivityResult reacts only to the result code
				// Configuracoes sets.
				startActivityForResult(intentConfiguracoes, 0);
			}
		});
		
		btnHome.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(HOME_APP);
				finish();
			}
		});
	}//fim definirAcao


	/**
	 * The fields are set before touching the map, so the coordinates are kept even if the map
	 * calls throw. clear() drops the previous marker, so at most one marker shows.
	 */
	private void marcarCoordenada(double latitude, double longitude) {
		try {
			this.latitude = latitude;
			this.longitude = longitude;
			googleMap.clear();
			marcador = new MarkerOptions().position(new LatLng(latitude, longitude));
			googleMap.addMarker(marcador);
		} catch(Exception e) {
			e.printStackTrace();
		}
	}//fim marcarCoordenada
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == SAIR_APP) {
			setResult(SAIR_APP);
			finish();
		} else if (resultCode == ALTERAR_CIDADE) {
			// The new extras from Configuracoes replace the bundle and are copied onto this
			// activity's own intent, which is returned so the caller receives the changed city.
			parametrosBundle = data.getExtras();
			getIntent().putExtras(parametrosBundle);
			setResult(ALTERAR_CIDADE, getIntent());
			finish();
		} else if (resultCode == HOME_APP) {
			setResult(HOME_APP);
			finish();
		}
	}//fim onActivityResult
	

	/**
	 * Camera and marker use the same tracker reading; zoom 17 is a street-level view.
	 */
	private void localizaoAtual() {
		GPSTracker gpsTracker = new GPSTracker(getApplicationContext());
		CameraPosition cameraPosition = new CameraPosition.Builder()
			.target(new LatLng(gpsTracker.getLatitude(), gpsTracker.getLongitude()))     
			.zoom(17)
			.build(); 
		googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition)); 
		marcarCoordenada(gpsTracker.getLatitude(), gpsTracker.getLongitude());
		new ObtemEnderecoAssincrono(gpsTracker.getLatitude(), gpsTracker.getLongitude()).execute();
	}//fim localizaoAtual

	
	private void mensagemToast(String mensagem) {
		Toast.makeText(getApplicationContext(), mensagem, Toast.LENGTH_LONG).show();
	}//fim mensagemToast
	
	
	private class ObtemEnderecoAssincrono extends AsyncTask<Void, Void, String> {
		/**
		 * Field initializers run before the constructor body, so these tracker readings are
		 * overwritten; the lookup always uses the constructor arguments.
		 */
		GPSTracker gpsTracker = new GPSTracker(MapaEnderecoInformacao.this); 
		double latitude = gpsTracker.getLatitude();
		double longitude = gpsTracker.getLongitude();
		List<Address> listaLocais;
		Geocoder geocoder = new Geocoder(getApplicationContext());
		
		public ObtemEnderecoAssincrono(double latitude, double longitude) {
			this.latitude = latitude;
			this.longitude = longitude;
		}//fim construtor
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Indeterminate and not cancelable; the dialog is held in the activity field and
			// closed in onPostExecute.
			progressDialog = ProgressDialog.show(MapaEnderecoInformacao.this, "Obtendo endereço...", "Por favor, aguarde!", true, false);
		}//fim onPreExecute
		
		protected String doInBackground(Void... params) {
			try {
				// Asks for at most one result. If this throws, listaLocais stays null and the
				// size() call in onPostExecute throws, which leads to the error toast.
				listaLocais = geocoder.getFromLocation(latitude, longitude, 1);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}//fim doInBackground
		
		protected void onPostExecute(String result) {
			try {
				progressDialog.dismiss();
				// An empty list leaves the address field unchanged.
				if(listaLocais.size() > 0) {
					for (Address endereco : listaLocais) {
						// A missing part is written as the text "null", e.g. "null, 12, null, ...".
						String enderecoString = endereco.getThoroughfare()
								+ ", " + endereco.getFeatureName()
								+ ", " + endereco.getSubLocality()
								+ ", " + endereco.getSubAdminArea()
								+ ", " + endereco.getAdminArea() + ".";
						edtEndereco.setText(enderecoString);
					}//fim for
				}//fim if
			} catch (Exception e) {
				e.printStackTrace();
				mensagemToast("Não foi possível obter localização!");
			}
		}//fim onPostExecute
	}//fim ObtemEnderecoAssincrono
	
	
	@Override
	public void onMapClick(LatLng point) {
		marcarCoordenada(point.latitude, point.longitude);
		new ObtemEnderecoAssincrono(point.latitude, point.longitude).execute();
	}//fim onMapClick
	

	@Override
	public void onClick(View v) {
		// Registered only for btnConfirmarLocalizacao; the other buttons have their own listeners.
		parametrosBundle.putDouble("latitude", latitude);
		parametrosBundle.putDouble("longitude", longitude);
		// For example, after a tap at (-23.5, -46.6) the caller gets code 2000 with extras
		// latitude -23.5 and longitude -46.6, plus any extras it passed in.
		setResult(2000, getIntent().putExtras(parametrosBundle));
		finish();
	}//fim onClick
	
	
	@Override
	public void onBackPressed() {
		parametrosBundle.putDouble("latitude", latitude);
		parametrosBundle.putDouble("longitude", longitude);
		setResult(2000, getIntent().putExtras(parametrosBundle));
		finish();
	}//fim onBackPressed
	
}//fim MapaEnderecoInformacao
