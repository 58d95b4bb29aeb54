/*
 * Drives the councillor-side screens end to end against the fake server held in `servidor`. It
 * covers the home menu, choosing a profile, the per-profile menu, and the message inbox with its
 * detail, reply, photo and map screens. The helpers walk a fixed chain (MenuParlamentar, then
 * ListaSelecionarPerfil, then MenuPerfilParlamentar) and wait for each screen's async load before
 * the next click. The other test classes in this package reuse `menuPerfil` and
 * `extrasDaAssessora`. Tests edit the JSON from `servidor.getDados()` directly, both to set up
 * state such as a message's coordinates or a revoked permission, and to check what the app wrote
 * back.
 */
package br.com.rennovel.aplicativo.camara.parlamentar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.Spinner;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import br.com.rennovel.aplicativo.camara.R;
import br.com.rennovel.aplicativo.camara.TesteComServidor;
import br.com.rennovel.aplicativo.camara.cidadao.EnviarMensagem;
import br.com.rennovel.aplicativo.camara.cidadao.MenuCidadao;
import br.com.rennovel.aplicativo.camara.modelo.PerfilAcesso;

public class AreaParlamentarTest extends TesteComServidor {
	/** A message text with a quote and a line break, which must be read back whole. */
	private static final String TEXTO = "Moro na rua \"Sete\".\nO poste da praça está apagado.";

	/** The extras Login hands MenuParlamentar for the seed staff user. */
	static Bundle extrasDaAssessora() {
		// The id given here is the one the reply test later expects in the stored
		// `Resposta.IdUsuario`. This user is the entry at index 1 of the server's `usuarios`
		// array.
		return extrasDoLogin(2, "diana@camara.vilaserena.example");
	}

	/** The profile menu as ListaSelecionarPerfil opens it for its row, with permissions checked. */
	static MenuPerfilParlamentar menuPerfil(int linha) throws Exception {
		// `setup()` runs the activity through create, start and resume, so its views exist before
		// any click.
		MenuParlamentar menu = Robolectric.buildActivity(MenuParlamentar.class,
				new Intent().putExtras(extrasDaAssessora())).setup().get();
		menu.findViewById(R.id.btnAreaParlamentar).performClick();
		// Each step goes through the activity the previous click started, so the extras each
		// screen receives come from the app rather than being built by hand.
		ListaSelecionarPerfil perfis = proxima(menu, ListaSelecionarPerfil.class);
		// The profile list has no adapter until its profiles arrive, so choosing a row earlier
		// would find nothing to choose.
		esperar(() -> perfis.getListAdapter() != null);
		// Row 0 is the councillor's profile and row 1 the chamber's, as
		// `profilesToActForAreTheUsersAccesses` checks.
		escolher(perfis, linha);
		MenuPerfilParlamentar perfil = proxima(perfis, MenuPerfilParlamentar.class);
		// Returning only once no progress indicator shows lets callers press the menu's buttons on
		// a fully loaded profile.
		esperarSemProgresso();
		return perfil;
	}

	/** A message the seed citizen sends to councillor Ana Souza through EnviarMensagem. */
	private static void cidadaoEscreve(boolean comFoto) throws Exception {
		// The citizen is user 1. `listaVereadores` carries each councillor in the string form
		// EnviarMensagem receives; here there is one councillor, with id 1 and no photo.
		Intent intent = new Intent().putExtras(extrasDoLogin(1, "carlos@exemplo.example"))
				.putStringArrayListExtra("listaVereadores", new ArrayList<String>(Arrays.asList(
						"{idVereador=1, nomeVereador=Ana Souza, urlFoto=null}")));
		EnviarMensagem tela = Robolectric.buildActivity(EnviarMensagem.class, intent).setup().get();
		// The recipient spinner is filled asynchronously, so nothing else is entered until it has
		// an adapter.
		esperar(() -> ((Spinner) tela.findViewById(R.id.spinner1)).getAdapter() != null);
		if (comFoto) {
			tela.findViewById(R.id.btnFoto).performClick();
			// The negative button of the photo-source dialog leads to the camera capture that
			// `fotografar` then answers.
			responder(DialogInterface.BUTTON_NEGATIVE);
			fotografar(tela);
			// The attachment count is confirmed before sending, so the photo goes out with the
			// message.
			esperar(() -> "1 imagens em anexo.".equals(texto(tela, R.id.txtTotalImagensAnexo)));
		}
		digitar(tela, R.id.edtTitulo, "Poste apagado");
		digitar(tela, R.id.edtMensagem, TEXTO);
		tela.findViewById(R.id.btnEnivarMensagem).performClick();
		// Polling the server data rather than the screen confirms the message was stored. Waiting
		// for a size of exactly 1 assumes the seed data holds no messages.
		esperar(() -> servidor.getDados().getAsJsonArray("mensagens").size() == 1);
		JsonObject mensagem = servidor.getDados().getAsJsonArray("mensagens").get(0).getAsJsonObject();
		// The coordinates are written straight into the stored message. The map test later expects
		// its marker at this longitude, -54.62.
		mensagem.addProperty("Latitude", -20.46);
		mensagem.addProperty("Longitude", -54.62);
	}

	private static ListaMensagemParlamentar mensagens() throws Exception {
		// Row 0, the councillor profile, is the one the citizen's message to councillor id 1 is
		// addressed to.
		MenuPerfilParlamentar perfil = menuPerfil(0);
		perfil.findViewById(R.id.btnMensagens).performClick();
		ListaMensagemParlamentar lista = proxima(perfil, ListaMensagemParlamentar.class);
		esperarSemProgresso();
		return lista;
	}

	private static MensagemDetalheParlamentarNew abrirMensagem(ListaMensagemParlamentar lista) throws Exception {
		// Row 0 is always opened, because the list holds only the single message `cidadaoEscreve`
		// creates.
		escolher(lista, 0);
		MensagemDetalheParlamentarNew mensagem = proxima(lista, MensagemDetalheParlamentarNew.class);
		// The title stays empty until the message arrives from the server, so a non-empty title
		// marks the end of loading.
		esperar(() -> !texto(mensagem, R.id.edtTitulo).isEmpty());
		return mensagem;
	}

	@Test
	public void councillorsHomeOpensBothAreasAndSwitchesCityByGps() throws Exception {
		MenuParlamentar menu = Robolectric.buildActivity(MenuParlamentar.class,
				new Intent().putExtras(extrasDaAssessora())).setup().get();
		// The label shows the logged-in user's city followed by the state abbreviation.
		assertEquals("Vila Serena, MS", texto(menu, R.id.txtCidade));
		menu.findViewById(R.id.btnAreaCidadao).performClick();
		MenuCidadao cidadao = proxima(menu, MenuCidadao.class);
		// Back inside the citizen area asks for confirmation instead of closing, and only the
		// start of the alert text is checked.
		cidadao.onBackPressed();
		assertTrue(shadowOf(alerta()).getMessage().toString().startsWith("Você está saindo da Área do Cidadão."));

		// `posicionar` sets the device position and its place. The GPS button then rewrites both
		// the label, with the state shortened to "MS", and the user's `Cidade` on the server.
		posicionar(-22.2, -54.8, "Dourados", "Mato Grosso do Sul");
		menu.findViewById(R.id.btnCidadeGPS).performClick();
		esperar(() -> "Dourados, MS".equals(texto(menu, R.id.txtCidade)));
		JsonObject diana = servidor.getDados().getAsJsonArray("usuarios").get(1).getAsJsonObject();
		// The server update runs asynchronously, hence a wait rather than a plain assert.
		esperar(() -> "Dourados".equals(diana.get("Cidade").getAsString()));
	}

	@Test
	public void profilesToActForAreTheUsersAccesses() throws Exception {
		MenuParlamentar menu = Robolectric.buildActivity(MenuParlamentar.class,
				new Intent().putExtras(extrasDaAssessora())).setup().get();
		menu.findViewById(R.id.btnAreaParlamentar).performClick();
		ListaSelecionarPerfil perfis = proxima(menu, ListaSelecionarPerfil.class);
		esperar(() -> perfis.getListAdapter() != null);
		// The two rows come from the user's two `Acessos` entries.
		assertEquals(2, perfis.getListAdapter().getCount());
		PerfilAcesso camara = (PerfilAcesso) perfis.getListAdapter().getItem(1);
		assertEquals("Câmara Municipal de Vila Serena", camara.getNome());
		// `Tipo` 2 marks the chamber profile; the councillor row is launched with
		// `tipoParlamentar` 1.
		assertEquals(2, camara.getTipo());
		escolher(perfis, 0);
		// `getNextStartedActivity` only reads the recorded intent without running it, so the
		// extras can be checked directly.
		Intent menuPerfil = shadowOf(perfis).getNextStartedActivity();
		assertEquals("Ana Souza", menuPerfil.getStringExtra("nomeParlamentar"));
		assertEquals(1, menuPerfil.getIntExtra("tipoParlamentar", 0));
	}

	@Test
	public void profileMenuHandsOnPermissionsAndAMissingOneClosesTheScreen() throws Exception {
		MenuPerfilParlamentar vereadora = menuPerfil(0);
		vereadora.findViewById(R.id.btnPerfil).performClick();
		Intent editar = shadowOf(vereadora).getNextStartedActivity();
		assertEquals(EditarPerfilVereador.class.getName(), editar.getComponent().getClassName());
		// The permission flag travels as an extra, leaving the editor itself to enforce it.
		assertTrue(editar.getBooleanExtra("permissaoPerfil", false));
		vereadora.findViewById(R.id.btnConvidarAmigos).performClick();
		// Item 1 of the invite dialog shares through a messaging app. The started intent wraps the
		// real share intent in `EXTRA_INTENT`, as a chooser does.
		shadowOf(alerta()).clickOnItem(1);
		Intent whatsapp = shadowOf(vereadora).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("com.whatsapp", whatsapp.getPackage());

		MenuPerfilParlamentar camara = menuPerfil(1);
		camara.findViewById(R.id.btnPerfil).performClick();
		assertEquals(EditarPerfilCamara.class.getName(),
				shadowOf(camara).getNextStartedActivity().getComponent().getClassName());
		// The seeded chamber access lacks the users permission. So ListaUsuarios still opens, but
		// it shows the toast and finishes itself.
		camara.findViewById(R.id.btnUsuarios).performClick();
		ListaUsuarios usuarios = proxima(camara, ListaUsuarios.class);
		assertEquals("Usuário não possui permissão para utilizar o menu Usuários!", ShadowToast.getTextOfLatestToast());
		assertTrue(usuarios.isFinishing());

		// A screen closed for want of the permission loads nothing.
		servidor.getDados().getAsJsonArray("usuarios").get(1).getAsJsonObject().getAsJsonArray("Acessos").get(1)
				.getAsJsonObject().addProperty("PermissaoMensagem", false);
		MenuPerfilParlamentar semMensagens = menuPerfil(1);
		// Tasks submitted after this point never run. Any list load would therefore leave its
		// progress dialog up forever, and the dialog being hidden proves the closed screen started
		// no load.
		ShadowPausedAsyncTask.overrideExecutor(tarefa -> { });
		semMensagens.findViewById(R.id.btnMensagens).performClick();
		ListaMensagemParlamentar lista = proxima(semMensagens, ListaMensagemParlamentar.class);
		assertTrue(lista.isFinishing());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void councillorsHomeWithoutExtrasAndProfilesClosedWhileLoading() throws Exception {
		// Without login extras the city label falls back to its message, and the citizen button
		// still starts MenuCidadao.
		MenuParlamentar menu = Robolectric.buildActivity(MenuParlamentar.class).setup().get();
		assertEquals("Cidade não localizada.", texto(menu, R.id.txtCidade));
		menu.findViewById(R.id.btnAreaCidadao).performClick();
		assertEquals(MenuCidadao.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());

		// With tasks never run, the profile list stays in its loading state with its progress
		// dialog showing.
		ShadowPausedAsyncTask.overrideExecutor(tarefa -> { });
		ActivityController<ListaSelecionarPerfil> perfis = Robolectric.buildActivity(ListaSelecionarPerfil.class,
				new Intent().putExtras(extrasDaAssessora())).setup();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		// Taking the activity down must dismiss that dialog rather than leave it attached to a
		// destroyed activity.
		perfis.pause().stop().destroy();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void aCitizensMessageIsReadAnsweredAndItsReplyShown() throws Exception {
		cidadaoEscreve(false);
		ListaMensagemParlamentar lista = mensagens();
		assertEquals(1, lista.getListAdapter().getCount());
		MensagemDetalheParlamentarNew mensagem = abrirMensagem(lista);
		assertEquals("Carlos Cidadão", texto(mensagem, R.id.edtNomeDestinario));
		// Comparing the whole TEXTO confirms that the quote and the line break survive the round
		// trip through the server.
		assertEquals(TEXTO, texto(mensagem, R.id.edtMensagem));

		mensagem.findViewById(R.id.btnResponder).performClick();
		MensagemRespostaParlamentar resposta = proxima(mensagem, MensagemRespostaParlamentar.class);
		digitar(resposta, R.id.edtMensagem, "Já pedimos o conserto.");
		resposta.findViewById(R.id.btnEnivarMensagem).performClick();
		esperarToast("Sua resposta foi enviada com sucesso!");
		JsonObject guardada = servidor.getDados().getAsJsonArray("mensagens").get(0).getAsJsonObject();
		assertTrue(guardada.get("Respondida").getAsBoolean());
		// The reply is stored under the id of the staff user who answered, which is 2.
		assertEquals(2, guardada.getAsJsonObject("Resposta").get("IdUsuario").getAsInt());

		// After returning, the list reloads and no longer shows the answered message. The
		// "answered" filter then brings it back as its only row.
		devolver(resposta, mensagem);
		devolver(mensagem, lista);
		esperar(() -> lista.getListAdapter().getCount() == 0);
		lista.findViewById(R.id.radioRespondida).performClick();
		esperar(() -> lista.getListAdapter().getCount() == 1);
		MensagemDetalheParlamentarNew respondida = abrirMensagem(lista);
		// For an answered message the same button changes its label and opens the stored reply
		// instead of a new one.
		assertEquals("Visualizar Resposta", texto(respondida, R.id.btnResponder));
		respondida.findViewById(R.id.btnResponder).performClick();
		MensagemDetalheResposta verResposta = proxima(respondida, MensagemDetalheResposta.class);
		WebView web = verResposta.findViewById(R.id.webView1);
		// The reply screen renders its content as HTML in the WebView once loaded. That HTML holds
		// both the reply text and the staff user's name.
		esperar(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
		String html = shadowOf(web).getLastLoadDataWithBaseURL().data;
		assertTrue(html.contains("Já pedimos o conserto."));
		assertTrue(html.contains("Diana Assessora"));
	}

	@Test
	public void aMessagesPhotosAreDownloadedAndItsPlaceShownOnTheMap() throws Exception {
		cidadaoEscreve(true);
		MensagemDetalheParlamentarNew mensagem = abrirMensagem(mensagens());
		// The attachment count comes from the message loaded from the server, matching the single
		// photo sent.
		assertEquals("1 imagens em anexo.", texto(mensagem, R.id.txtTotalImagensAnexo));

		mensagem.findViewById(R.id.btnFoto).performClick();
		ListaImagens imagens = proxima(mensagem, ListaImagens.class);
		esperar(() -> imagens.getListAdapter() != null);
		// Row 0 is built through the adapter. Its image becomes a BitmapDrawable only after the
		// download completes.
		ImageView foto = (ImageView) imagens.getListAdapter().getView(0, null, imagens.getListView())
				.findViewById(R.id.imageView2);
		esperar(() -> foto.getDrawable() instanceof BitmapDrawable);

		// The position matches the coordinates stored with the message, so the address lookup
		// yields the state name checked on the address field.
		posicionar(-20.46, -54.62, "Vila Serena", "Mato Grosso do Sul");
		mensagem.findViewById(R.id.btnGPS).performClick();
		// `peek` leaves the map intent in place for `proxima`, which then starts it.
		esperar(() -> shadowOf(mensagem).peekNextStartedActivityForResult() != null);
		MapaEnderecoExibicao mapa = proxima(mensagem, MapaEnderecoExibicao.class);
		GoogleMap googleMap = ((SupportMapFragment) mapa.getSupportFragmentManager()
				.findFragmentById(R.id.mapaEndereco)).getMap();
		// The marker's longitude is the one written in `cidadaoEscreve`; the 1e-9 tolerance allows
		// only floating-point rounding.
		assertEquals(-54.62, googleMap.getMarkers().get(0).getPosition().longitude, 1e-9);
		assertTrue(texto(mapa, R.id.edtEndereco).contains("Mato Grosso do Sul"));
	}

	@Test
	public void aMessageThatCannotBeLoadedSaysSo() throws Exception {
		cidadaoEscreve(false);
		ListaMensagemParlamentar lista = mensagens();
		// Inside `semServidor`, opening the row cannot fetch the message, so the detail screen
		// reports the failure in a toast.
		semServidor(() -> {
			escolher(lista, 0);
			proxima(lista, MensagemDetalheParlamentarNew.class);
			esperarToast("Não foi possível obter mensagem!");
		});
	}

	@Test
	public void aMessageWithoutPhotosSaysSo() throws Exception {
		cidadaoEscreve(false);
		MensagemDetalheParlamentarNew mensagem = abrirMensagem(mensagens());
		mensagem.findViewById(R.id.btnFoto).performClick();
		ListaImagens imagens = proxima(mensagem, ListaImagens.class);
		// A message with no attachments still opens ListaImagens, which shows the toast and
		// finishes itself.
		assertEquals("Não há imagens em anexo!", ShadowToast.getTextOfLatestToast());
		assertTrue(imagens.isFinishing());
	}
}
