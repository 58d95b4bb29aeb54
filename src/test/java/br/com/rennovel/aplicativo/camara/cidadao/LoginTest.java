/*
 * Robolectric tests drive the Login activity against the test server inherited from
 * TesteComServidor. Each test fills both fields and presses the button through entrar, then checks
 * the resulting dialog or toast and what `servidor` recorded. The login reply arrives
 * asynchronously, so the outcome is polled with esperar or esperarToast, except when the form
 * refuses before sending.
 */
package br.com.rennovel.aplicativo.camara.cidadao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import br.com.rennovel.aplicativo.camara.R;
import br.com.rennovel.aplicativo.camara.TesteComServidor;

public class LoginTest extends TesteComServidor {

	/**
	 * Builds a fresh activity through setup() so its views exist before setText; the click returns
	 * at once, so callers must wait for the login reply.
	 */
	private Login entrar(String email, String senha) {
		Login login = Robolectric.buildActivity(Login.class).setup().get();
		((EditText) login.findViewById(R.id.edEmail)).setText(email);
		((EditText) login.findViewById(R.id.edSenha)).setText(senha);
		login.findViewById(R.id.btnEntrar).performClick();
		return login;
	}

	@Test
	public void registeredUserReachesNotLicensedDialogWhoseOkAsksForTheLicence() throws Exception {
		entrar("carlos@exemplo.example", "segredo1");
		// The dialog only exists after the login reply, so this polls until alerta() returns one.
		esperar(() -> alerta() != null);
		assertTrue(shadowOf(alerta()).getMessage().toString().contains("Vila Serena - MS"));

		responder(DialogInterface.BUTTON_POSITIVE);
		esperarToast("Mensagem enviada! Pedimos a habilitação de Vila Serena - MS.");
		// One recorded city proves that pressing OK sent exactly one licence request.
		assertEquals("[Vila Serena - MS]", servidor.pedidosLicenca.toString());
		// Each request carries only its own fields: not the login's e-mail and password.
		assertFalse(servidor.pedidos.get("EnviaMensagemCidadeNaoLicenciada").has("strlEnv"));
	}

	@Test
	public void licenceRequestWithoutNetworkSaysItWasNotSent() throws Exception {
		entrar("carlos@exemplo.example", "segredo1");
		esperar(() -> alerta() != null);
		// The OK press happens inside semServidor, so the request fails as if offline and nothing
		// is recorded.
		semServidor(() -> {
			responder(DialogInterface.BUTTON_POSITIVE);
			esperarToast("Não foi possível enviar mensagem!");
		});
		assertTrue(servidor.pedidosLicenca.isEmpty());
	}

	@Test
	public void wrongPasswordShowsTheServersMessage() throws Exception {
		entrar("carlos@exemplo.example", "errada");
		// Waits for any toast, then checks that its text is the one the server returned.
		esperar(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("E-mail ou senha inválidos!", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void emptyFieldIsRefusedBeforeAnyRequest() throws Exception {
		entrar("carlos@exemplo.example", "");
		// No wait is needed because the empty field is caught before any request, so the toast is
		// already set when the click returns.
		assertEquals("Todos os campos são obrigatórios!", ShadowToast.getTextOfLatestToast());
	}
}
