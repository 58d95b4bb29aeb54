/*
 * Tests the citizen's message flow: choosing councillors in SelecionarVereadores, then writing in
 * EnviarMensagem. That screen has photo attachments, a category, an optional map location and a
 * send step. Results are checked on the screens and in the "mensagens" array kept by the test
 * server. Councillors travel between screens as strings in the "listaVereadores" extra, shaped
 * like "{idVereador=1, nomeVereador=Ana Souza, urlFoto=null}", and escrever builds that extra the
 * same way. Server replies arrive asynchronously, so each step waits with esperar, esperarToast or
 * esperarAlerta before asserting.
 */
package br.com.rennovel.aplicativo.camara.cidadao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.Spinner;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowToast;

import br.com.rennovel.aplicativo.camara.R;
import br.com.rennovel.aplicativo.camara.TesteComServidor;

public class MensagemCidadaoTest extends TesteComServidor {

	/**
	 * Reaches SelecionarVereadores as a user would: tapping the send-messages text on
	 * ListaVereadores, then following the started intent. It returns only after the list adapter
	 * is set, which happens once the councillors arrive.
	 */
	private static SelecionarVereadores selecionar() throws Exception {
		ListaVereadores lista = Robolectric.buildActivity(ListaVereadores.class,
				new Intent().putExtras(extrasDoLogin(1, "carlos@exemplo.example"))).setup().get();
		tocar(lista.findViewById(R.id.txtEnviarMensagens));
		SelecionarVereadores selecionar = proxima(lista, SelecionarVereadores.class);
		esperar(() -> selecionar.getListView().getAdapter() != null);
		return selecionar;
	}

	/** EnviarMensagem as SelecionarVereadores starts it for the given councillors. */
	private static EnviarMensagem escrever(int idUsuario, String... vereadores) throws Exception {
		// The strings use the same map-like form that SelecionarVereadores sends, which the first
		// test checks.
		Intent intent = new Intent().putExtras(extrasDoLogin(idUsuario, "carlos@exemplo.example"))
				.putStringArrayListExtra("listaVereadores", new ArrayList<String>(Arrays.asList(vereadores)));
		EnviarMensagem tela = Robolectric.buildActivity(EnviarMensagem.class, intent).setup().get();
		// Categories load asynchronously, and sending before the spinner has an adapter would
		// leave no category to choose.
		esperar(() -> ((Spinner) tela.findViewById(R.id.spinner1)).getAdapter() != null);
		return tela;
	}

	/**
	 * Only the title varies, so a test can pass "" to hit the required-title check while the body
	 * is always filled.
	 */
	private static void enviar(EnviarMensagem tela, String titulo) {
		digitar(tela, R.id.edtTitulo, titulo);
		digitar(tela, R.id.edtMensagem, "A lâmpada da rua está queimada.");
		tela.findViewById(R.id.btnEnivarMensagem).performClick();
	}

	/**
	 * Reads the server's live data on each call, so a later call sees messages stored since the
	 * last one.
	 */
	private static JsonArray mensagens() {
		return servidor.getDados().getAsJsonArray("mensagens");
	}

	@Test
	public void chooseCouncillorsSelectsAllSearchesAndSendsTheChosenOnes() throws Exception {
		SelecionarVereadores selecionar = selecionar();
		ListView lista = selecionar.getListView();
		// With nothing ticked, the button shows a toast and starts no activity.
		selecionar.findViewById(R.id.btnEnivarMensagem).performClick();
		assertEquals("Selecione no mínimo 1 vereador para enviar uma mensagem.", ShadowToast.getTextOfLatestToast());

		// The lower-case query still matches "Bruno Lima", and clearing the query restores both
		// rows.
		digitar(selecionar, R.id.edtBusca, "bruno lima");
		assertEquals(1, lista.getAdapter().getCount());
		digitar(selecionar, R.id.edtBusca, "");
		assertEquals(2, lista.getAdapter().getCount());

		CheckBox todos = selecionar.findViewById(R.id.checkSelecionarTodos);
		// Two clicks tick and then untick everyone, so the picks below start from an empty
		// selection.
		todos.performClick();
		todos.performClick();
		// The shadow ListView creates no child rows by itself, so getChildAt would return null
		// without populateItems.
		shadowOf(lista).populateItems();
		lista.getChildAt(0).findViewById(R.id.checkBox1).performClick();
		// After filtering, row 0 is Bruno, whereas it was Ana before. Ana's tick survives the
		// filter, so both are sent.
		digitar(selecionar, R.id.edtBusca, "bruno lima");
		shadowOf(lista).populateItems();
		lista.getChildAt(0).findViewById(R.id.checkBox1).performClick();
		selecionar.findViewById(R.id.btnEnivarMensagem).performClick();
		Intent mensagem = shadowOf(selecionar).getNextStartedActivity();
		assertEquals(EnviarMensagem.class.getName(), mensagem.getComponent().getClassName());
		assertEquals("[{idVereador=1, nomeVereador=Ana Souza, urlFoto=null}, "
				+ "{idVereador=2, nomeVereador=Bruno Lima, urlFoto=null}]",
				mensagem.getStringArrayListExtra("listaVereadores").toString());
	}

	@Test
	public void chooseCouncillorsHandsHomeAndCityChangesUpTheChain() throws Exception {
		SelecionarVereadores selecionar = selecionar();
		selecionar.findViewById(R.id.btnSettings).performClick();
		Intent configuracoes = shadowOf(selecionar).getNextStartedActivity();
		// Simulates Configuracoes returning 200. The screen then finishes with the same code,
		// passing it back up the chain.
		shadowOf(selecionar).receiveResult(configuracoes, 200, null);
		assertEquals(200, shadowOf(selecionar).getResultCode());
		assertTrue(selecionar.isFinishing());

		SelecionarVereadores outra = selecionar();
		outra.findViewById(R.id.btnSettings).performClick();
		// With code 300, the returned city extra must also be forwarded in this screen's own
		// result.
		shadowOf(outra).receiveResult(shadowOf(outra).getNextStartedActivity(), 300,
				new Intent().putExtras(extrasDoLogin(1, "carlos@exemplo.example")).putExtra("cidade", "Dourados"));
		assertEquals(300, shadowOf(outra).getResultCode());
		assertEquals("Dourados", shadowOf(outra).getResultIntent().getStringExtra("cidade"));
	}

	@Test
	public void writeAttachesCameraAndGalleryPhotosChecksTheTitleAndSendsToEachCouncillor() throws Exception {
		EnviarMensagem tela = escrever(1, "{idVereador=1, nomeVereador=Ana Souza, urlFoto=null}",
				"{idVereador=2, nomeVereador=Bruno Lima, urlFoto=null}");
		// Each chosen name is followed by ";", giving "Ana Souza;Bruno Lima;" for two councillors.
		assertEquals("Ana Souza;Bruno Lima;", texto(tela, R.id.edtNomeVereadores));
		Spinner categorias = tela.findViewById(R.id.spinner1);
		assertEquals(3, categorias.getAdapter().getCount());

		tela.findViewById(R.id.btnFoto).performClick();
		// In the photo dialog the negative button leads to the camera, while the positive one
		// opens a gallery pick with ACTION_GET_CONTENT.
		responder(DialogInterface.BUTTON_NEGATIVE);
		fotografar(tela);
		esperar(() -> "1 imagens em anexo.".equals(texto(tela, R.id.txtTotalImagensAnexo)));

		// A real JPEG file is needed because the screen loads the attachment from the file path it
		// reads from the cursor.
		File galeria = new File(RuntimeEnvironment.getApplication().getCacheDir(), "galeria.jpg");
		ImageIO.write(new BufferedImage(90, 90, BufferedImage.TYPE_INT_RGB), "jpg", galeria);
		Uri foto = Uri.parse("content://galeria.teste/imagens/7");
		RoboCursor cursor = new RoboCursor();
		// The resolver answers the content Uri with a cursor whose DATA column holds that path.
		cursor.setColumnNames(Arrays.asList(MediaStore.Images.Media.DATA));
		cursor.setResults(new Object[][] { { galeria.getPath() } });
		shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).setCursor(foto, cursor);
		tela.findViewById(R.id.btnFoto).performClick();
		responder(DialogInterface.BUTTON_POSITIVE);
		Intent pedido = shadowOf(tela).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, pedido.getAction());
		shadowOf(tela).receiveResult(pedido, Activity.RESULT_OK, new Intent().setData(foto));
		esperar(() -> "2 imagens em anexo.".equals(texto(tela, R.id.txtTotalImagensAnexo)));

		// Tapping the counter and confirming drops every attachment at once, synchronously, so no
		// wait is needed.
		tocar(tela.findViewById(R.id.txtTotalImagensAnexo));
		responder(DialogInterface.BUTTON_POSITIVE);
		assertEquals("0 imagens em anexo.", texto(tela, R.id.txtTotalImagensAnexo));
		tela.findViewById(R.id.btnFoto).performClick();
		responder(DialogInterface.BUTTON_NEGATIVE);
		fotografar(tela);
		esperar(() -> "1 imagens em anexo.".equals(texto(tela, R.id.txtTotalImagensAnexo)));

		// The empty title is refused with a toast before any request is made.
		enviar(tela, "");
		assertEquals("O campo Título é obrigatório!", ShadowToast.getTextOfLatestToast());
		categorias.setSelection(1);
		// setSelection does not call the listener here, so it is invoked by hand. Position 1 is
		// then stored as IdCategoria 2 in this data.
		categorias.getOnItemSelectedListener().onItemSelected(categorias, null, 1, 1);
		enviar(tela, "Lâmpada queimada");
		esperarAlerta("Sua mensagem foi enviada com sucesso!");
		// One message is stored per chosen councillor, so two names give two entries. Bruno's
		// entry comes second.
		assertEquals(2, mensagens().size());
		JsonObject paraBruno = mensagens().get(1).getAsJsonObject();
		assertEquals(2, paraBruno.get("Id").getAsInt());
		assertEquals(1, paraBruno.get("IdUsuario").getAsInt());
		assertEquals(2, paraBruno.get("IdCategoria").getAsInt());
		assertEquals("Lâmpada queimada", paraBruno.get("Titulo").getAsString());
		// Only the camera photo taken after clearing remains. Its entry is a URL that the test
		// server serves, and fetching it must return bytes.
		assertEquals(1, paraBruno.getAsJsonArray("Midias").size());
		try (InputStream servida = new URL(paraBruno.getAsJsonArray("Midias").get(0).getAsString()).openStream()) {
			assertTrue(servida.readAllBytes().length > 0);
		}
		// Dismissing the success dialog with the negative button closes the screen.
		responder(DialogInterface.BUTTON_NEGATIVE);
		assertTrue(tela.isFinishing());
	}

	@Test
	public void aPickWithoutAFilePathIsRefusedAndAFailedSendKeepsTheMessage() throws Exception {
		EnviarMensagem tela = escrever(1, "{idVereador=1, nomeVereador=Ana Souza, urlFoto=null}");
		Uri foto = Uri.parse("content://nuvem.teste/imagens/8");
		RoboCursor cursor = new RoboCursor();
		cursor.setColumnNames(Arrays.asList(MediaStore.Images.Media.DATA));
		// A null DATA column means the pick has no file path, so it is refused with a toast and
		// nothing is attached.
		cursor.setResults(new Object[][] { { null } });
		shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).setCursor(foto, cursor);
		tela.findViewById(R.id.btnFoto).performClick();
		responder(DialogInterface.BUTTON_POSITIVE);
		Intent pedido = shadowOf(tela).getNextStartedActivityForResult().intent;
		shadowOf(tela).receiveResult(pedido, Activity.RESULT_OK, new Intent().setData(foto));
		assertEquals("Imagem não capturada!", ShadowToast.getTextOfLatestToast());

		// When sending fails, the screen stays open with the typed title, so the user can retry.
		semServidor(() -> {
			enviar(tela, "Buraco na rua");
			esperarToast("Não foi possível enviar mensagem!\nTente novamente!");
		});
		assertFalse(tela.isFinishing());
		assertEquals("Buraco na rua", texto(tela, R.id.edtTitulo));
	}

	@Test
	public void aMessageToTheChamberGoesToMinusOneAndAnUnknownSenderIsRefused() throws Exception {
		// The "camara" extra marks a message to the chamber, which the server stores with Tipo 2.
		Intent intent = new Intent().putExtras(extrasDoLogin(1, "carlos@exemplo.example")).putExtra("camara", 1)
				.putStringArrayListExtra("listaVereadores", new ArrayList<String>(Arrays.asList(
						"{idVereador=1, nomeVereador=Câmara Municipal de Vila Serena, urlFoto=null}")));
		EnviarMensagem tela = Robolectric.buildActivity(EnviarMensagem.class, intent).setup().get();
		esperar(() -> ((Spinner) tela.findViewById(R.id.spinner1)).getAdapter() != null);
		enviar(tela, "Pedido à câmara");
		esperarAlerta("Sua mensagem foi enviada com sucesso!");
		JsonObject mensagem = mensagens().get(0).getAsJsonObject();
		assertEquals(2, mensagem.get("Tipo").getAsInt());

		// User id 99 is not on the server, so the send is refused and the message count stays at
		// 1.
		EnviarMensagem desconhecido = escrever(99, "{idVereador=1, nomeVereador=Ana Souza, urlFoto=null}");
		enviar(desconhecido, "Sem cadastro");
		esperarToast("Remetente não encontrado!");
		assertEquals(1, mensagens().size());
	}

	@Test
	public void locationIsPickedOnTheMapAndSentWithTheMessage() throws Exception {
		EnviarMensagem tela = escrever(1, "{idVereador=1, nomeVereador=Ana Souza, urlFoto=null}");
		ShadowLocationManager gps = shadowOf(tela.getSystemService(LocationManager.class));
		// With both providers off, the GPS button shows a toast and opens settings for a result.
		// Cancelling still finds them off, so the toast repeats.
		gps.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		gps.setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
		tela.findViewById(R.id.btnGPS).performClick();
		assertEquals("O GPS não esta ativado!", ShadowToast.getTextOfLatestToast());
		Intent ajustes = shadowOf(tela).getNextStartedActivityForResult().intent;
		shadowOf(tela).receiveResult(ajustes, Activity.RESULT_CANCELED, null);
		assertEquals("O GPS não esta ativado!", ShadowToast.getTextOfLatestToast());

		posicionar(-20.46, -54.62, "Vila Serena", "Mato Grosso do Sul");
		tela.findViewById(R.id.btnGPS).performClick();
		// Finding the position is asynchronous, so the map activity is only requested after a
		// wait.
		esperar(() -> shadowOf(tela).peekNextStartedActivityForResult() != null);
		Intent pedido = shadowOf(tela).getNextStartedActivityForResult().intent;
		// Robolectric does not start the requested activity, so the map is built from that very
		// intent.
		MapaEnderecoInformacao mapa = Robolectric.buildActivity(MapaEnderecoInformacao.class, pedido).setup().get();
		GoogleMap googleMap = ((SupportMapFragment) mapa.getSupportFragmentManager()
				.findFragmentById(R.id.mapaEndereco)).getMap();
		assertEquals(-20.46, googleMap.getCameraPosition().target.latitude, 1e-9);
		esperar(() -> texto(mapa, R.id.edtEndereco).contains("Vila Serena"));

		posicionar(-20.47, -54.63, "Vila Serena", "Mato Grosso do Sul");
		// Clicking the map moves the single marker rather than adding another one, so the marker
		// count stays 1.
		googleMap.click(new LatLng(-20.47, -54.63));
		assertEquals(1, googleMap.getMarkers().size());
		assertEquals(-54.63, googleMap.getMarkers().get(0).getPosition().longitude, 1e-9);
		// Confirming before the progress indicator clears could return a result without the
		// looked-up address.
		esperarSemProgresso();
		mapa.findViewById(R.id.btnConfirmarLocalizacao).performClick();
		assertEquals(2000, shadowOf(mapa).getResultCode());
		// The map's result is handed back with code 2000. The latitude sent is that of the clicked
		// point, -20.47, not the starting point.
		shadowOf(tela).receiveResult(pedido, 2000, shadowOf(mapa).getResultIntent());

		enviar(tela, "Buraco na rua");
		esperar(() -> mensagens().size() == 1);
		assertEquals(-20.47, mensagens().get(0).getAsJsonObject().get("Latitude").getAsDouble(), 1e-9);
	}
}
