/*
 * Walks the citizen screens: the home menu, chamber details, the councillor list and councillor
 * details, then news lists and a single news item. Each screen is opened from the previous one by
 * a click, followed with proxima, and awaited by polling a view that is filled from a server
 * reply. The helpers build on one another: vereador goes through vereadores, which starts from
 * menu. The tests assert against the server's dataset, which holds the city Vila Serena,
 * councillors Ana Souza and Bruno Lima, and their informativos. Some tests change that data,
 * either by adding news items or by liking one.
 */
package br.com.rennovel.aplicativo.camara.cidadao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.ListAdapter;

import com.facebook.android.AsyncFacebookRunner;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import br.com.rennovel.aplicativo.camara.R;
import br.com.rennovel.aplicativo.camara.TesteComServidor;
import br.com.rennovel.aplicativo.camara.modelo.InformativoInfo;
import br.com.rennovel.aplicativo.camara.modelo.VereadorResposta;
import br.com.rennovel.aplicativo.camara.util.ValidaCampos;

public class NavegacaoCidadaoTest extends TesteComServidor {

	/**
	 * Login extras for user 1 supply the city that the menu shows.
	 */
	private static MenuCidadao menu() {
		return Robolectric.buildActivity(MenuCidadao.class,
				new Intent().putExtras(extrasDoLogin(1, "carlos@exemplo.example"))).setup().get();
	}

	/**
	 * The chamber name is filled only after the reply, so an empty name means the screen is still
	 * loading.
	 */
	private static DetalheCamara camara() throws Exception {
		MenuCidadao menu = menu();
		menu.findViewById(R.id.btnCamara).performClick();
		DetalheCamara camara = proxima(menu, DetalheCamara.class);
		esperar(() -> !texto(camara, R.id.txtNomeCamara).isEmpty());
		return camara;
	}

	private static ListaVereadores vereadores() throws Exception {
		MenuCidadao menu = menu();
		menu.findViewById(R.id.btnVereador).performClick();
		ListaVereadores lista = proxima(menu, ListaVereadores.class);
		esperar(() -> lista.getListAdapter() != null);
		return lista;
	}

	/**
	 * linha is the row in the councillor list: 0 is Ana and 1 is Bruno in this data. The vote
	 * total is the field that marks loading as finished.
	 */
	private static DetalheVereador vereador(int linha) throws Exception {
		ListaVereadores lista = vereadores();
		escolher(lista, linha);
		DetalheVereador vereador = proxima(lista, DetalheVereador.class);
		esperar(() -> !texto(vereador, R.id.txtTotalVotos).isEmpty());
		return vereador;
	}

	/**
	 * Renders each item as "category:id", for example "Agenda:3", so both order and content can be
	 * compared as one string.
	 */
	private static List<String> titulos(ListAdapter adapter) {
		List<String> titulos = new ArrayList<String>();
		for (int i = 0; i < adapter.getCount(); i++) {
			InformativoInfo info = (InformativoInfo) adapter.getItem(i);
			titulos.add(info.getCategoria() + ":" + info.getIdInformativo());
		}
		return titulos;
	}

	@Test
	public void homeShowsTheCityOpensItsScreensSwitchesCityByGpsAndAsksBeforeLeaving() throws Exception {
		MenuCidadao menu = menu();
		assertEquals("Vila Serena, MS", texto(menu, R.id.txtCidade));
		menu.findViewById(R.id.btnSettings).performClick();
		proxima(menu, Configuracoes.class);

		// Locating by GPS updates the menu label and the user's Cidade on the server. Both updates
		// are asynchronous, so each is awaited.
		posicionar(-22.2, -54.8, "Dourados", "Mato Grosso do Sul");
		menu.findViewById(R.id.btnCidadeGPS).performClick();
		esperar(() -> "Dourados, MS".equals(texto(menu, R.id.txtCidade)));
		JsonObject carlos = servidor.getDados().getAsJsonArray("usuarios").get(0).getAsJsonObject();
		esperar(() -> "Dourados".equals(carlos.get("Cidade").getAsString()));

		// Back asks for confirmation in a dialog and does not finish the menu.
		menu.onBackPressed();
		assertEquals("Você têm certeza que deseja sair do aplicativo?", shadowOf(alerta()).getMessage().toString());
		assertTrue(!menu.isFinishing());
	}

	@Test
	public void chamberShowsItsDetailsLinksMessageAndNews() throws Exception {
		DetalheCamara camara = camara();
		assertEquals("Câmara Municipal de Vila Serena", texto(camara, R.id.txtNomeCamara));
		assertEquals("Presidente: Ana Souza", texto(camara, R.id.txtPresidente));
		assertEquals("Gestão: 2025-2028", texto(camara, R.id.txtGestao));

		camara.findViewById(R.id.btnSiteC).performClick();
		assertEquals("http://camara.vilaserena.example",
				shadowOf(camara).getNextStartedActivity().getData().toString());
		// An empty link shows a toast instead of starting an activity.
		camara.findViewById(R.id.btnTwitterC).performClick();
		assertEquals("Não há dados cadastrados!", ShadowToast.getTextOfLatestToast());

		camara.findViewById(R.id.btnEnviarMensagem).performClick();
		Intent mensagem = shadowOf(camara).getNextStartedActivity();
		assertEquals(EnviarMensagem.class.getName(), mensagem.getComponent().getClassName());
		// A message to the chamber passes camara=1 and the chamber's own name as the only entry,
		// which trataString parses back.
		assertEquals(1, mensagem.getIntExtra("camara", 0));
		assertEquals("Câmara Municipal de Vila Serena", ValidaCampos
				.trataString(mensagem.getStringArrayListExtra("listaVereadores").get(0)).getNomeVereador());

		camara.findViewById(R.id.btnNoticias).performClick();
		NoticiasCamara noticias = proxima(camara, NoticiasCamara.class);
		esperar(() -> noticias.getListAdapter() != null);
		assertEquals("[Agenda:3]", titulos(noticias.getListAdapter()).toString());
	}

	@Test
	public void councillorsAreListedAndLeadToTheirScreens() throws Exception {
		ListaVereadores lista = vereadores();
		assertEquals(2, lista.getListAdapter().getCount());
		tocar(lista.findViewById(R.id.txtEnviarMensagens));
		proxima(lista, SelecionarVereadores.class);
		tocar(lista.findViewById(R.id.txtTodasNoticias));
		proxima(lista, TodasNoticias.class);
		escolher(lista, 1);
		Intent detalhe = shadowOf(lista).getNextStartedActivity();
		// A null photo URL travels as the text "null" and comes back as that string, not as null.
		VereadorResposta bruno = ValidaCampos.trataString(detalhe.getStringExtra("vereadorDados"));
		assertEquals(2, bruno.getIdVereador());
		assertEquals("Bruno Lima", bruno.getNomeVereador());
		assertEquals("null", bruno.getUrlFoto());
	}

	@Test
	public void councillorShowsHisDetailsLinksMessageAndNews() throws Exception {
		DetalheVereador ana = vereador(0);
		assertEquals("Ana Souza", texto(ana, R.id.txtNomeVereador));
		assertEquals("Partido: PCE", texto(ana, R.id.txtPartido));
		assertEquals("Mandato: 2025 - 2028", texto(ana, R.id.txtMandato));
		assertEquals("Votos: 1520", texto(ana, R.id.txtTotalVotos));

		ana.findViewById(R.id.btnTwitter).performClick();
		assertEquals("http://twitter.example/anasouza", shadowOf(ana).getNextStartedActivity().getData().toString());
		ana.findViewById(R.id.btnFace).performClick();
		assertEquals("Não há dados cadastrados!", ShadowToast.getTextOfLatestToast());
		ana.findViewById(R.id.btnEnviarMensagem).performClick();
		Intent mensagem = shadowOf(ana).getNextStartedActivity();
		assertEquals(1, ValidaCampos.trataString(mensagem.getStringArrayListExtra("listaVereadores").get(0)).getIdVereador());

		ana.findViewById(R.id.btnNoticias).performClick();
		NoticiasVereador noticias = proxima(ana, NoticiasVereador.class);
		esperar(() -> noticias.getListAdapter() != null);
		// Ana's news list holds Agenda:2, then Notícia:1.
		assertEquals("[Agenda:2, Notícia:1]", titulos(noticias.getListAdapter()).toString());
	}

	@Test
	public void newsListsSortByThemeOrDateAndAnEmptyListSaysSo() throws Exception {
		JsonArray informativos = servidor.getDados().getAsJsonArray("informativos");
		// Copies alternate between items 0 and 1 (i % 2) and take ids 100 to 139, giving 20 of
		// each. With the two originals that makes the 42 rows, split 21/21 by theme, that are
		// asserted below.
		for (int i = 0; i < 40; i++) {
			JsonObject copia = informativos.get(i % 2).getAsJsonObject().deepCopy();
			copia.addProperty("IdInformativo", 100 + i);
			informativos.add(copia);
		}
		ListaVereadores lista = vereadores();
		tocar(lista.findViewById(R.id.txtTodasNoticias));
		TodasNoticias todas = proxima(lista, TodasNoticias.class);
		esperar(() -> todas.getListAdapter() != null);
		// In the default order the second row is Notícia:138, the last even-numbered copy of item
		// 0.
		assertEquals("Notícia:138", titulos(todas.getListAdapter()).get(1));

		todas.findViewById(R.id.radioTema).performClick();
		esperarSemProgresso();
		List<String> porTema = titulos(todas.getListAdapter());
		assertTrue(porTema.subList(0, 21).stream().allMatch(t -> t.startsWith("Agenda")));
		assertTrue(porTema.subList(21, 42).stream().allMatch(t -> t.startsWith("Notícia")));

		todas.findViewById(R.id.radioData).performClick();
		esperarSemProgresso();
		// Ordering by date brings the original Notícia:1 to the top.
		assertEquals("Notícia:1", titulos(todas.getListAdapter()).get(0));

		DetalheVereador bruno = vereador(1);
		bruno.findViewById(R.id.btnNoticias).performClick();
		proxima(bruno, NoticiasVereador.class);
		// Bruno has no news, so the list screen shows a toast instead of rows.
		esperarToast("O vereador Bruno Lima não possui notícias!");
	}

	@Test
	public void newsItemShowsItsDetailsCountsALikeAndShares() throws Exception {
		DetalheVereador ana = vereador(0);
		ana.findViewById(R.id.btnNoticias).performClick();
		NoticiasVereador noticias = proxima(ana, NoticiasVereador.class);
		esperar(() -> noticias.getListAdapter() != null);
		// Row 1 is Notícia:1, the item that sits at index 0 of the server's informativos.
		escolher(noticias, 1);
		DetalheNoticia noticia = proxima(noticias, DetalheNoticia.class);
		esperar(() -> !texto(noticia, R.id.txtTotalCurtidas).isEmpty());
		assertEquals("Nova praça no bairro Centro", texto(noticia, R.id.txtTitulo));
		assertEquals("Notícia", texto(noticia, R.id.txtCategoria));
		assertEquals("Autor: Ana Souza", texto(noticia, R.id.txtAutor));
		assertEquals("3 curtidas", texto(noticia, R.id.txtTotalCurtidas));

		// Liking raises the stored Curtidas from 3 to 4, and the screen shows the new total only
		// after the reply.
		noticia.findViewById(R.id.btnCurtir).performClick();
		esperar(() -> "4 curtidas".equals(texto(noticia, R.id.txtTotalCurtidas)));
		assertEquals(4, servidor.getDados().getAsJsonArray("informativos").get(0).getAsJsonObject()
				.get("Curtidas").getAsInt());

		// The post count is taken first so that each share is checked relative to earlier posts.
		// The second share expects one more.
		int publicados = AsyncFacebookRunner.publicados.size();
		noticia.findViewById(R.id.btnCompartilhar).performClick();
		shadowOf(alerta()).clickOnItem(0);
		entrarNoFacebook(publicados, "Nova praça no bairro Centro");

		// A saved session that has expired asks for sign-in again, then posts once.
		noticia.getPreferences(Context.MODE_PRIVATE).edit().putLong("access_expires", 1).commit();
		noticia.findViewById(R.id.btnCompartilhar).performClick();
		shadowOf(alerta()).clickOnItem(0);
		entrarNoFacebook(publicados + 1, "Nova praça no bairro Centro");
	}

	@Test
	public void screensOpenedWithoutExtrasStillWork() throws Exception {
		// With no extras the city is unknown, yet the chamber button still starts DetalheCamara.
		MenuCidadao menu = Robolectric.buildActivity(MenuCidadao.class).setup().get();
		assertEquals("Cidade não localizada.", texto(menu, R.id.txtCidade));
		menu.findViewById(R.id.btnCamara).performClick();
		assertEquals(DetalheCamara.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());

		posicionar(-20.46, -54.62, "Vila Serena", "Mato Grosso do Sul");
		// A map opened without an intent still confirms with result code 2000.
		MapaEnderecoInformacao mapa = Robolectric.buildActivity(MapaEnderecoInformacao.class).setup().get();
		mapa.findViewById(R.id.btnConfirmarLocalizacao).performClick();
		assertEquals(2000, shadowOf(mapa).getResultCode());
	}
}
