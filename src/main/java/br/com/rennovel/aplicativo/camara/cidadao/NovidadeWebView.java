/*
 * Shows the fixed HTML string textoAjuda in the WebView webView1 once, during onCreate.
 * recuperarID must run first because defineTextoAjuda uses the view it finds.
 */
package br.com.rennovel.aplicativo.camara.cidadao;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

import br.com.rennovel.aplicativo.camara.R;
import br.com.rennovel.aplicativo.camara.clientews.ConsomeWS;

public class NovidadeWebView extends Activity {

	private WebView webViewNovidade;
	
	private int SAIR_APP = 100;
	private int HOME_APP = 200;
	private int ALTERAR_CIDADE = 300;
	
	private Bundle parametrosBundle = new Bundle();
	private ConsomeWS consomeWS = new ConsomeWS();
	
	private String textoAjuda = "<center><h1>Novidades</h1></center> Isso é um teste pq um teste é um teste, que serve para testar aquilo que ainda não foi testado.";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_novidade_web_view);
		recuperarID();
		defineTextoAjuda(textoAjuda);
	}
	
	private void recuperarID()
	{
		webViewNovidade = (WebView)findViewById(R.id.webView1);
	}
	
	private void defineTextoAjuda(String textoAjuda) {
		// The charset in the MIME type makes the WebView read the accented characters in the
		// string as UTF-8.
		webViewNovidade.loadData(textoAjuda, "text/html; charset=UTF-8", null);
	}
}
