package br.com.rennovel.aplicativo.camara;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Looper;

import java.util.List;

import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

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
