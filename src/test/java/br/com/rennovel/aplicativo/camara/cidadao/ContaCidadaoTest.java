/*
 * Drives the citizen's account screens end to end against the stub server: registration, password
 * recovery, own profile, change of city, notifications, help and the settings menu. Each test
 * builds a screen with Robolectric, acts on its views, then uses proxima to open the screen it
 * started with the very intent it used, so the order of clicks matters. The base class reloads the
 * seed data before every test, so each one starts with the same two users and no licence requests.
 * Server work runs off the main thread, which is why most checks go through esperar.
 */
package br.com.rennovel.aplicativo.camara.cidadao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.facebook.android.AsyncFacebookRunner;
import com.google.gson.JsonObject;

import java.io.InputStream;
import java.net.URL;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import br.com.rennovel.aplicativo.camara.R;
import br.com.rennovel.aplicativo.camara.TesteComServidor;
import br.com.rennovel.aplicativo.camara.util.SessionManager;

public class ContaCidadaoTest extends TesteComServidor {

	/** Configuracoes as the citizen's home menu opens it, and the screen its item opens. */
	private static Configuracoes configuracoes() {
		// Opens the citizen menu as after logging in user 1, then taps its settings button; the
		// tests below pick rows 0 to 6 of the returned list.
		MenuCidadao menu = Robolectric.buildActivity(MenuCidadao.class,
				new Intent().putExtras(extrasDoLogin(1, "carlos@exemplo.example"))).setup().get();
		menu.findViewById(R.id.btnSettings).performClick();
		return proxima(menu, Configuracoes.class);
	}

	private static Login login() {
		return Robolectric.buildActivity(Login.class).setup().get();
	}

	/**
	 * Reaches PrimeiroAcesso through Login's first-access text and fills it with matching
	 * passwords; the city and the state are left for each test to set by GPS.
	 */
	private PrimeiroAcesso preencherCadastro(String email) {
		Login login = login();
		tocar(login.findViewById(R.id.txtPrimeiroAcesso));
		PrimeiroAcesso cadastro = proxima(login, PrimeiroAcesso.class);
		digitar(cadastro, R.id.edtNome, "Eva Nova");
		digitar(cadastro, R.id.edtEmail, email);
		digitar(cadastro, R.id.edtCelular, "(67) 97777-0000");
		digitar(cadastro, R.id.edtSenha, "Abc123");
		digitar(cadastro, R.id.edtConfirmarSenha, "Abc123");
		return cadastro;
	}

	@Test
	public void registerFillsCityByGpsChecksPasswordsAndEndsInTheLicenceRequest() throws Exception {
		// The fix and the geocoded address must be set before the GPS button is pressed, because
		// the button reads them at that moment.
		posicionar(-20.4, -54.6, "Vila Serena", "Mato Grosso do Sul");
		PrimeiroAcesso cadastro = preencherCadastro("eva@exemplo.example");
		cadastro.findViewById(R.id.btnGPSPrimeiroAcesso).performClick();
		// The city arrives after geocoding in the background, so the test waits for it; the full
		// state name is then turned into the abbreviation MS on the spinner.
		esperar(() -> "Vila Serena".equals(texto(cadastro, R.id.edtCidade)));
		assertEquals("MS", ((Spinner) cadastro.findViewById(R.id.spinner1)).getSelectedItem());

		// Only the letter case differs, so the check is case-sensitive; the toast is asserted
		// right after the click, since the mismatch is caught before any server call.
		digitar(cadastro, R.id.edtConfirmarSenha, "abc123");
		cadastro.findViewById(R.id.btnCadastrar).performClick();
		assertEquals("As senhas informadas não conferem!", ShadowToast.getTextOfLatestToast());

		digitar(cadastro, R.id.edtConfirmarSenha, "Abc123");
		cadastro.findViewById(R.id.btnCadastrar).performClick();
		// On success a confirming alert appears; its positive button closes the screen and records
		// one licence request as city and abbreviation.
		esperar(() -> alerta() != null);
		responder(DialogInterface.BUTTON_POSITIVE);
		esperar(() -> cadastro.isFinishing());
		assertEquals("[Vila Serena - MS]", servidor.pedidosLicenca.toString());
		// The new user lands at index 2 because the seed data holds two users.
		JsonObject eva = servidor.getDados().getAsJsonArray("usuarios").get(2).getAsJsonObject();
		assertEquals("eva@exemplo.example", eva.get("Email").getAsString());
		assertEquals("Abc123", eva.get("Senha").getAsString());
	}

	@Test
	public void registerWithAnEmailAlreadyHeldShowsTheServersRefusal() throws Exception {
		// A state the map doesn't know leaves the list of states as it was.
		posicionar(-34.6, -58.4, "Buenos Aires", "Ciudad Autónoma de Buenos Aires");
		// The e-mail belongs to a seed user, so the server must refuse it.
		PrimeiroAcesso cadastro = preencherCadastro("carlos@exemplo.example");
		cadastro.findViewById(R.id.btnGPSPrimeiroAcesso).performClick();
		esperar(() -> "Buenos Aires".equals(texto(cadastro, R.id.edtCidade)));
		assertEquals("", ((Spinner) cadastro.findViewById(R.id.spinner1)).getSelectedItem());

		// A second GPS press with a known state replaces the earlier city and sets the spinner to
		// TO.
		posicionar(-10.2, -48.3, "Palmas", "Tocantins");
		cadastro.findViewById(R.id.btnGPSPrimeiroAcesso).performClick();
		esperar(() -> "Palmas".equals(texto(cadastro, R.id.edtCidade)));
		assertEquals("TO", ((Spinner) cadastro.findViewById(R.id.spinner1)).getSelectedItem());
		cadastro.findViewById(R.id.btnCadastrar).performClick();
		esperar(() -> alerta() != null);
		assertEquals("Este e-mail já está cadastrado!", shadowOf(alerta()).getMessage().toString());
		// The user count is still 2, so a refused registration adds nothing.
		assertEquals(2, servidor.getDados().getAsJsonArray("usuarios").size());
	}

	@Test
	public void recoverPasswordAnswersForAKnownEmailOnly() throws Exception {
		// The same screen is reused after a failure: an unknown e-mail gives an error toast and
		// keeps it open, while a known one gives the success toast and finishes it.
		Login login = login();
		tocar(login.findViewById(R.id.txtEsqueciSenha));
		EsqueciSenha esqueci = proxima(login, EsqueciSenha.class);
		digitar(esqueci, R.id.edEmailRedefinir, "ninguem@exemplo.example");
		esqueci.findViewById(R.id.btnRecuperarSenha).performClick();
		esperarToast("Não foi possível recuperar senha!");

		digitar(esqueci, R.id.edEmailRedefinir, "carlos@exemplo.example");
		esqueci.findViewById(R.id.btnRecuperarSenha).performClick();
		esperarToast("Sua nova senha foi encaminhada para seu e-mail!");
		assertTrue(esqueci.isFinishing());
	}

	@Test
	public void myProfileShowsTheUserAndSavesNewDataWithAPhotoFromTheCamera() throws Exception {
		// Row 0 opens the profile, which loads the logged-in user from the server; the password
		// field shows the stored password.
		Configuracoes configuracoes = configuracoes();
		escolher(configuracoes, 0);
		MeuPerfilDados perfil = proxima(configuracoes, MeuPerfilDados.class);
		esperar(() -> "Carlos Cidadão".equals(texto(perfil, R.id.edtInformeSeuNome)));
		assertEquals("segredo1", texto(perfil, R.id.edtSenha));

		// Tapping the photo opens a choice alert whose negative button goes to the camera;
		// fotografar answers it, and the wait lets the picture's progress dialog close before
		// saving.
		tocar(perfil.findViewById(R.id.imageViewMeuPerfil));
		responder(DialogInterface.BUTTON_NEGATIVE);
		fotografar(perfil);
		esperarSemProgresso();

		digitar(perfil, R.id.edtInformeSeuNome, "Carlos C. Cidadão");
		digitar(perfil, R.id.edtSenha, "nova1");
		digitar(perfil, R.id.edtConfirmarSenha, "nova2");
		perfil.findViewById(R.id.btnSalvar).performClick();
		assertEquals("As senhas não conferem!\nInforme novamente!", ShadowToast.getTextOfLatestToast());

		// Index 0 is the first seed user, the one the menu was opened for.
		digitar(perfil, R.id.edtConfirmarSenha, "nova1");
		perfil.findViewById(R.id.btnSalvar).performClick();
		esperarToast("Dados atualizados!");
		JsonObject carlos = servidor.getDados().getAsJsonArray("usuarios").get(0).getAsJsonObject();
		assertEquals("Carlos C. Cidadão", carlos.get("Nome").getAsString());
		assertEquals("nova1", carlos.get("Senha").getAsString());
		try (InputStream foto = new URL(carlos.get("UrlFoto").getAsString()).openStream()) {
			assertTrue(foto.readAllBytes().length > 0);
		}
	}

	@Test
	public void changeCityByGpsRecordsItAndAsksForTheLicence() throws Exception {
		// Row 1 opens the change of city; GPS fills the city and the abbreviation field, and
		// confirming the alert finishes the screen, records one licence request and updates the
		// user's Cidade.
		Configuracoes configuracoes = configuracoes();
		escolher(configuracoes, 1);
		AlterarCidade alterar = proxima(configuracoes, AlterarCidade.class);
		posicionar(-22.2, -54.8, "Dourados", "Mato Grosso do Sul");
		alterar.findViewById(R.id.btnGPS).performClick();
		esperar(() -> "Dourados".equals(texto(alterar, R.id.edtInformeNomeCidade)));
		assertEquals("MS", texto(alterar, R.id.edtInformeNomeSiglaEstado));

		alterar.findViewById(R.id.btnAlterar).performClick();
		esperar(() -> alerta() != null);
		responder(DialogInterface.BUTTON_POSITIVE);
		esperar(() -> alterar.isFinishing());
		assertEquals("[Dourados - MS]", servidor.pedidosLicenca.toString());
		JsonObject carlos = servidor.getDados().getAsJsonArray("usuarios").get(0).getAsJsonObject();
		assertEquals("Dourados", carlos.get("Cidade").getAsString());
	}

	@Test
	public void notificationsAreSavedAndTheServicePostsNewsThatOpenTheNewsScreen() throws Exception {
		// Row 2 opens the notification settings; saving writes sim under receberNotificacao, a
		// reopened screen shows the box checked again, and its home button returns 200.
		Configuracoes configuracoes = configuracoes();
		escolher(configuracoes, 2);
		Notificacoes notificacoes = proxima(configuracoes, Notificacoes.class);
		((CheckBox) notificacoes.findViewById(R.id.checkNovidadesAplicativo)).setChecked(true);
		notificacoes.findViewById(R.id.btnSalvar).performClick();
		assertEquals("sim", notificacoes.getSharedPreferences(Login.RECEBER_NOTIFICACAO, Context.MODE_PRIVATE)
				.getString("receberNotificacao", ""));
		Notificacoes reaberta = Robolectric.setupActivity(Notificacoes.class);
		assertTrue(((CheckBox) reaberta.findViewById(R.id.checkNovidadesAplicativo)).isChecked());
		reaberta.findViewById(R.id.btnHome).performClick();
		assertEquals(200, shadowOf(reaberta).getResultCode());

		// The action must resolve to the service through the manifest; starting it runs the task
		// at once on the timer's own thread, so the test waits for exactly one notification titled
		// Novidades that opens NovidadeWebView.
		Intent pedido = new Intent("SERVICE_RECEBER_NOTIFICACAO", null)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		assertNotNull(RuntimeEnvironment.getApplication().getPackageManager().resolveService(pedido, 0));
		Robolectric.buildService(ReceberNotificacaoService.class, pedido).create().startCommand(0, 1);
		NotificationManager manager = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
		esperar(() -> shadowOf(manager).getAllNotifications().size() == 1);
		Notification novidade = shadowOf(manager).getAllNotifications().get(0);
		assertEquals("Novidades", shadowOf(novidade).getContentTitle());
		assertEquals(NovidadeWebView.class.getName(),
				shadowOf(novidade.contentIntent).getSavedIntent().getComponent().getClassName());
	}

	@Test
	public void helpShowsTheCitysHelpText() throws Exception {
		// Row 4 opens the help page, whose HTML is loaded as data with a base URL once it arrives,
		// hence the wait.
		Configuracoes configuracoes = configuracoes();
		escolher(configuracoes, 4);
		AjudaWebView ajuda = proxima(configuracoes, AjudaWebView.class);
		WebView web = ajuda.findViewById(R.id.webView1);
		esperar(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
		assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("envie sua mensagem pela internet."));
	}

	@Test
	public void settingsMenuShowsVersionSharesAndLogsOut() throws Exception {
		// Row 3 shows the version alert. Row 5 offers a share choice: item 0 posts through
		// Facebook, checked against the count of posts taken beforehand, and item 1 starts a
		// chooser whose inner intent targets WhatsApp.
		Configuracoes configuracoes = configuracoes();
		escolher(configuracoes, 3);
		assertTrue(shadowOf(alerta()).getMessage().toString().endsWith("Versão 1.0"));

		int publicados = AsyncFacebookRunner.publicados.size();
		escolher(configuracoes, 5);
		AlertDialog via = alerta();
		shadowOf(via).clickOnItem(0);
		entrarNoFacebook(publicados, "para me comunicar com os vereadores");
		escolher(configuracoes, 5);
		shadowOf(alerta()).clickOnItem(1);
		Intent whatsapp = shadowOf(configuracoes).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("com.whatsapp", whatsapp.getPackage());

		// A session is stored first so that the logout on row 6 can be seen clearing it;
		// confirming sets result 100 and leaves no e-mail.
		SessionManager sessao = new SessionManager(configuracoes);
		sessao.createLoginSession("segredo1", "carlos@exemplo.example");
		escolher(configuracoes, 6);
		responder(DialogInterface.BUTTON_POSITIVE);
		assertEquals(100, shadowOf(configuracoes).getResultCode());
		assertEquals(null, sessao.getUserDetails().get("email"));
	}
}
