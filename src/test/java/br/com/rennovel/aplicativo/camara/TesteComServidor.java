package br.com.rennovel.aplicativo.camara;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.android.AsyncFacebookRunner;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.URI;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;
import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowToast;

import wsecamara.ServidorWS;

/**
 * Runs the app under Robolectric against the replacement web service (stubs/wsecamara), started
 * once on a free port of 127.0.0.1 and reloaded from its seed data before each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class TesteComServidor {
	protected static ServidorWS servidor;

	@Before
	public void reiniciarServidor() throws Exception {
		if (servidor == null) {
			servidor = ServidorWS.iniciar(0, ServidorWS.DADOS_PADRAO);
			System.setProperty("camara.url.ws", servidor.getUrl());
		}
		servidor.recarregar();
		ShadowGeocoderFixo.enderecos.clear();
	}

	protected static void tocar(View view) {
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
	}

	protected static void digitar(Activity tela, int id, String texto) {
		((EditText) tela.findViewById(id)).setText(texto);
	}

	protected static String texto(Activity tela, int id) {
		return ((TextView) tela.findViewById(id)).getText().toString();
	}

	protected static void esperarToast(String texto) throws Exception {
		esperar(() -> texto.equals(ShadowToast.getTextOfLatestToast()));
	}

	protected static void esperarSemProgresso() throws Exception {
		esperar(() -> !ShadowDialog.getLatestDialog().isShowing());
	}

	/** Clicks a row of a list screen, as a tap on it does. */
	protected static void escolher(ListActivity tela, int item) {
		ListView lista = tela.getListView();
		shadowOf(lista).populateItems();
		lista.performItemClick(lista.getChildAt(item), item, item);
	}

	/** The extras Login hands the menu after logging in the seed citizen. */
	protected static Bundle extrasDoLogin(int idUsuario, String email) {
		Bundle extras = new Bundle();
		extras.putString("cidade", "Vila Serena");
		extras.putString("siglaEstado", "MS");
		extras.putInt("idUsuarioCidadeLicenciada", idUsuario);
		extras.putString("email", email);
		return extras;
	}

	/** Starts the screen that the given one started last, with the intent it used. */
	@SuppressWarnings("unchecked")
	protected static <T extends Activity> T proxima(Activity origem, Class<T> classe) {
		Intent intent = shadowOf(origem).getNextStartedActivity();
		assertEquals(classe.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(classe, intent).setup().get();
	}

	/** Hands the result a finished screen set back to the screen that started it. */
	protected static void devolver(Activity tela, Activity origem) {
		assertTrue(tela.isFinishing());
		shadowOf(origem).receiveResult(tela.getIntent(), shadowOf(tela).getResultCode(),
				shadowOf(tela).getResultIntent());
	}

	/** A GPS fix at that point, with the GPS provider on, geocoded to that city and state. */
	protected static void posicionar(double latitude, double longitude, String cidade, String estado) {
		Application app = RuntimeEnvironment.getApplication();
		Location local = new Location(LocationManager.GPS_PROVIDER);
		local.setLatitude(latitude);
		local.setLongitude(longitude);
		ShadowLocationManager gps = shadowOf(app.getSystemService(LocationManager.class));
		gps.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		gps.setLastKnownLocation(LocationManager.GPS_PROVIDER, local);
		Address endereco = new Address(new Locale("pt", "BR"));
		endereco.setSubAdminArea(cidade);
		endereco.setAdminArea(estado);
		endereco.setAddressLine(0, "Rua das Flores, 100 - " + cidade);
		endereco.setLatitude(latitude);
		endereco.setLongitude(longitude);
		ShadowGeocoderFixo.enderecos.clear();
		ShadowGeocoderFixo.enderecos.add(endereco);
	}

	/** Answers the camera request the screen made last with a picture written where it asked. */
	protected static void fotografar(Activity tela) throws Exception {
		Intent pedido = shadowOf(tela).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, pedido.getAction());
		File arquivo = new File(((Uri) pedido.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		arquivo.getParentFile().mkdirs();
		BufferedImage imagem = new BufferedImage(160, 120, BufferedImage.TYPE_INT_RGB);
		ImageIO.write(imagem, "jpg", arquivo);
		shadowOf(tela).receiveResult(pedido, Activity.RESULT_OK, new Intent());
	}

	/** The latest alert the app showed that is not a progress dialog, or null. */
	protected static AlertDialog alerta() {
		List<Dialog> dialogos = ShadowDialog.getShownDialogs();
		for (int i = dialogos.size() - 1; i >= 0; i--) {
			if (dialogos.get(i) instanceof AlertDialog && !(dialogos.get(i) instanceof ProgressDialog)) {
				return (AlertDialog) dialogos.get(i);
			}
		}
		return null;
	}

	/** Waits for an alert whose message holds that text. */
	protected static void esperarAlerta(String trecho) throws Exception {
		esperar(() -> alerta() != null && shadowOf(alerta()).getMessage().toString().contains(trecho));
	}

	/** Presses a button of the latest alert; its listener runs once the main looper turns. */
	protected static void responder(int botao) {
		alerta().getButton(botao).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * A first share on Facebook: the post made before sign-in finds no session, and "Entrar" on
	 * the sign-in dialog posts the text once.
	 */
	protected static void entrarNoFacebook(int publicados, String trecho) throws Exception {
		esperarToast("Você não esta logado!");
		responder(DialogInterface.BUTTON_POSITIVE);
		esperarToast("Compartilhamento realizado!");
		assertEquals(publicados + 1, AsyncFacebookRunner.publicados.size());
		assertTrue(AsyncFacebookRunner.publicados.get(publicados).getString("message").contains(trecho));
	}

	/** Runs the steps with the server stopped, as without network, then starts it again on its port. */
	protected static void semServidor(Passos passos) throws Exception {
		int porta = URI.create(servidor.getUrl()).getPort();
		servidor.parar();
		try {
			passos.executar();
		} finally {
			servidor = ServidorWS.iniciar(porta, ServidorWS.DADOS_PADRAO);
		}
	}

	protected interface Passos {
		void executar() throws Exception;
	}

	/** Lets background work and the main looper run until the condition holds (10 s at most). */
	protected static void esperar(Callable<Boolean> condicao) throws Exception {
		long limite = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condicao.call()) {
				return;
			}
			assertTrue("a condição não se cumpriu a tempo", System.currentTimeMillis() < limite);
			Thread.sleep(20);
		}
	}
}
