/*
 * Displays one address on a map, using latitude, longitude and address text read from the
 * launching intent's extras. The address goes into the text field, the camera animates to the
 * point at zoom 17, and a marker is dropped there. onCreate's order matters: recuperarId binds the
 * map and views before recuperarBundle reads the values, and marcarCoordenada uses both. The
 * buttons and the Configuracoes result pass fixed result codes back to the caller, and the screen
 * then finishes.
 */
package br.com.rennovel.aplicativo.camara.parlamentar;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import br.com.rennovel.aplicativo.camara.R;
import br.com.rennovel.aplicativo.camara.cidadao.Configuracoes;
import br.com.rennovel.aplicativo.camara.util.FormataFonte;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

public class MapaEnderecoExibicao extends FragmentActivity {

	private EditText edtEndereco;
	private GoogleMap googleMap;
	
	private Bundle parametrosBundle;
	private MarkerOptions marcador;
	private double latitude;
	private double longitude;
	private String endereco;
	
	private Button   btnConfiguracoes;
	private Button   btnHome;
	private Intent intentConfiguracoes;
	
	/**
	 * Result codes shared with the other screens; each value is handed up through setResult so
	 * every caller in the chain can react and finish in turn.
	 */
	private int SAIR_APP            = 100;
	private int HOME_APP            = 200;
	private int ALTERAR_CIDADE      = 300;
	private int MENSAGEM_ENVIADA    = 500;
	private FormataFonte formataFonte = new FormataFonte();

	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mapa_endereco_exibicao);
		
		criarIntent();
		recuperarId();
		recuperarBundle();
		definirAcao();
		formatarFonte();
		// Runs last because it needs googleMap and edtEndereco from recuperarId and the values
		// from recuperarBundle. Without extras, latitude and longitude stay 0.0 and endereco stays
		// null.
		marcarCoordenada(latitude, longitude, endereco);
	}

	private void criarIntent(){
		intentConfiguracoes = new Intent(this, Configuracoes.class);
	}

	private void recuperarId(){
		googleMap = ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.mapaEndereco)).getMap();
		edtEndereco = (EditText) findViewById(R.id.edtEndereco);
		btnHome = (Button) findViewById(R.id.btnHome);
		btnConfiguracoes = (Button) findViewById(R.id.btnSettings);
	}

	private void formatarFonte(){
		edtEndereco.setTypeface(formataFonte.getTypeFace(getApplicationContext()));
	}

	/**
	 * When getExtras returns null, parametrosBundle ends up null rather than the empty Bundle
	 * created first.
	 */
	private void recuperarBundle(){
		parametrosBundle = new Bundle();
		if(getIntent() != null){
			parametrosBundle = getIntent().getExtras();
			if(parametrosBundle != null){
				latitude  = parametrosBundle.getDouble("latitude");
				longitude = parametrosBundle.getDouble("longitude");
				endereco  = parametrosBundle.getString("enderecoString");
			}
		}
	}

	private void definirAcao(){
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
				// Forwards the received extras (coordinates and address text) to Configuracoes.
				intentConfiguracoes.putExtras(parametrosBundle);
				startActivityForResult(intentConfiguracoes, 0);
			}
		});
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode,resultCode,data);
		
		// Codes coming back from Configuracoes are mirrored to this activity's own caller before
		// closing; any other code leaves the screen open.
		if(resultCode == SAIR_APP){
			setResult(SAIR_APP);
			finish();
		}else if(resultCode == ALTERAR_CIDADE){
			// The returned extras are merged into this activity's own launching intent, which is
			// sent back so the caller receives the changed city data.
			parametrosBundle = data.getExtras();

			getIntent().putExtras(parametrosBundle);
			setResult(ALTERAR_CIDADE, getIntent());
			finish();
		}else if(resultCode == HOME_APP){
			setResult(HOME_APP);
			finish();
		}else if(resultCode == MENSAGEM_ENVIADA){
			setResult(MENSAGEM_ENVIADA);
			finish();
		}
	}
	
	private void marcarCoordenada(double latitude, double longitude, String titulo){
		// Any exception, such as one from a null googleMap, is only printed; the screen stays open
		// without a marker.
		try{
			edtEndereco.setText(titulo);
			zoomCameraPosition(latitude,longitude);
			marcador = new MarkerOptions().position( new LatLng(latitude, longitude));
			googleMap.addMarker(marcador);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	private void zoomCameraPosition(double latitude, double longitude){
		// The camera is centred on the point at zoom level 17, and animateCamera moves there
		// smoothly instead of jumping.
		CameraPosition cameraPosition = new CameraPosition.Builder().target(new LatLng(latitude, longitude)).zoom(17.0f).build();
		googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
	}
	
	private void mensagemToast(String mensagem){
		Toast.makeText(getApplicationContext(), mensagem, Toast.LENGTH_LONG).show();
	}
	
}
