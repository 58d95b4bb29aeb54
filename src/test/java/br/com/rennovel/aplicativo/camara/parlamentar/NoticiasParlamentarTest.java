/*
 * Exercises the councillor profile's news screens: the list with its theme and date orderings, and
 * the form that creates, views, edits and deletes items and shares a saved one on Facebook.
 * Navigation reuses `AreaParlamentarTest.menuPerfil(0)`. Assertions read and write the fake
 * server's `informativos` array and the councillor's access entry, toggling `PermissaoInformativo`
 * between clicks so the server refuses or accepts. `itens` renders a list as "category:id"
 * strings, so a whole ordering is checked in one comparison.
 */
package br.com.rennovel.aplicativo.camara.parlamentar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ListAdapter;

import com.facebook.android.AsyncFacebookRunner;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import br.com.rennovel.aplicativo.camara.R;
import br.com.rennovel.aplicativo.camara.TesteComServidor;
import br.com.rennovel.aplicativo.camara.modelo.InformativoInfo;

public class NoticiasParlamentarTest extends TesteComServidor {

	/**
	 * Opens the news list from the councillor profile and waits until its progress indicator is
	 * gone.
	 */
	private static ListaNoticiasParlamentar lista() throws Exception {
		MenuPerfilParlamentar perfil = AreaParlamentarTest.menuPerfil(0);
		perfil.findViewById(R.id.btnNoticias).performClick();
		ListaNoticiasParlamentar lista = proxima(perfil, ListaNoticiasParlamentar.class);
		esperarSemProgresso();
		return lista;
	}

	private static List<String> itens(ListAdapter adapter) {
		List<String> itens = new ArrayList<String>();
		// Each row becomes, for example, "Agenda:2", and `toString` of the list gives "[Agenda:2,
		// Notícia:1]".
		for (int i = 0; i < adapter.getCount(); i++) {
			InformativoInfo info = (InformativoInfo) adapter.getItem(i);
			itens.add(info.getCategoria() + ":" + info.getIdInformativo());
		}
		return itens;
	}

	private static JsonObject acessoDaVereadora() {
		// Access 0 of the user at index 1 is the councillor profile these tests act for. A change
		// made here affects the next server call.
		return servidor.getDados().getAsJsonArray("usuarios").get(1).getAsJsonObject()
				.getAsJsonArray("Acessos").get(0).getAsJsonObject();
	}

	private static JsonArray informativos() {
		return servidor.getDados().getAsJsonArray("informativos");
	}

	/** Opens a row of the list; the form asks whether to view or to edit. */
	private static NoticiasParlamentar abrir(ListaNoticiasParlamentar lista, int linha) throws Exception {
		escolher(lista, linha);
		NoticiasParlamentar noticia = proxima(lista, NoticiasParlamentar.class);
		// On an existing row the form first asks for view or edit; callers answer positive to view
		// and negative to edit.
		esperarAlerta("Selecione uma das opções abaixo:");
		return noticia;
	}

	@Test
	public void profileNewsAreListedByDateOrThemeAndNeedThePermission() throws Exception {
		ListaNoticiasParlamentar lista = lista();
		// The default order is by theme, which puts Agenda before Notícia; `radioData` switches to
		// date order, which reverses these two.
		assertEquals("[Agenda:2, Notícia:1]", itens(lista.getListAdapter()).toString());
		lista.findViewById(R.id.radioData).performClick();
		esperarSemProgresso();
		assertEquals("[Notícia:1, Agenda:2]", itens(lista.getListAdapter()).toString());
		escolher(lista, 0);
		Intent existente = shadowOf(lista).getNextStartedActivity();
		// Row 0 in date order is item 1, opened as an existing item with its id.
		assertEquals(1, existente.getIntExtra("tipoExecucao", -1));
		assertEquals(1, existente.getIntExtra("idInformativo", 0));

		acessoDaVereadora().addProperty("PermissaoInformativo", false);
		MenuPerfilParlamentar perfil = AreaParlamentarTest.menuPerfil(0);
		// With tasks never run, the closed progress dialog shows the permission check happens
		// before any load.
		ShadowPausedAsyncTask.overrideExecutor(tarefa -> { });
		perfil.findViewById(R.id.btnNoticias).performClick();
		ListaNoticiasParlamentar semPermissao = proxima(perfil, ListaNoticiasParlamentar.class);
		assertEquals("Usuário não possui permissão para utilizar o menu Notícias!", ShadowToast.getTextOfLatestToast());
		assertTrue(semPermissao.isFinishing());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void aNewItemWithPhotoIsPublishedOnceForTheProfileAndShared() throws Exception {
		ListaNoticiasParlamentar lista = lista();
		escolher(lista, 0);
		// Consumes the intent from choosing row 0, so the next `proxima` finds the new-item form
		// instead.
		shadowOf(lista).getNextStartedActivity();
		tocar(lista.findViewById(R.id.txtEnviarNoticia));
		NoticiasParlamentar nova = proxima(lista, NoticiasParlamentar.class);
		// A new item has no id, so deleting it fails as "not found" and the server keeps all 3
		// seeded items.
		assertFalse(nova.getIntent().hasExtra("idInformativo"));
		nova.findViewById(R.id.btnExcluir).performClick();
		responder(DialogInterface.BUTTON_POSITIVE);
		esperarToast("Não foi possível remover a notícia!\nNotícia não encontrada!");
		assertEquals(3, informativos().size());

		nova.findViewById(R.id.imagemNoticia).performClick();
		responder(DialogInterface.BUTTON_NEGATIVE);
		fotografar(nova);
		esperarSemProgresso();
		nova.findViewById(R.id.btnPublicar).performClick();
		// The missing title is caught on the screen, without a request.
		assertEquals("O campo Título não foi preenchido!", ShadowToast.getTextOfLatestToast());
		digitar(nova, R.id.edtTitulo, "Mutirão de limpeza");
		digitar(nova, R.id.edtNomeAutor, "Ana Souza");
		digitar(nova, R.id.edtMensagem, "Sábado, na praça central.");

		// Toggling the permission on the server between two taps shows the form stays open after a
		// refusal and can publish again.
		acessoDaVereadora().addProperty("PermissaoInformativo", false);
		nova.findViewById(R.id.btnPublicar).performClick();
		esperarToast("Não foi possível cadastrar a notícia!\nUsuário sem permissão para publicar notícias!");
		acessoDaVereadora().addProperty("PermissaoInformativo", true);
		nova.findViewById(R.id.btnPublicar).performClick();
		esperarAlerta("Sua noticia foi cadastrada com sucesso!");

		// The new item is appended at index 3, after the three seeded ones. Its `IdCategoria` 2 is
		// the category the citizen list shows as Agenda.
		JsonObject publicada = informativos().get(3).getAsJsonObject();
		assertEquals("Mutirão de limpeza", publicada.get("Titulo").getAsString());
		assertEquals(1, publicada.get("Tipo").getAsInt());
		assertEquals(2, publicada.get("IdCategoria").getAsInt());
		String foto = publicada.get("UrlImagem").getAsString();
		// Reading the stored `UrlImagem` shows the photo reached the server with content.
		try (InputStream servida = new URL(foto).openStream()) {
			assertTrue(servida.readAllBytes().length > 0);
		}
		// The "/midia/0" in the URL is swapped for "/midia/1". That address not existing shows a
		// single upload happened, despite the refused first publish.
		try (InputStream segunda = new URL(foto.replace("/midia/0", "/midia/1")).openStream()) {
			throw new AssertionError("the photo was sent twice");
		} catch (FileNotFoundException esperado) {
		}

		// The post count is taken first, so `entrarNoFacebook` can find the one post added with
		// this title.
		int publicados = AsyncFacebookRunner.publicados.size();
		// The positive answer on the success alert accepts sharing, and item 0 of the following
		// list picks Facebook.
		responder(DialogInterface.BUTTON_POSITIVE);
		shadowOf(alerta()).clickOnItem(0);
		entrarNoFacebook(publicados, "Mutirão de limpeza");

		br.com.rennovel.aplicativo.camara.cidadao.NoticiasVereador cidadao = Robolectric.buildActivity(
				br.com.rennovel.aplicativo.camara.cidadao.NoticiasVereador.class,
				new Intent().putExtras(extrasDoLogin(1, "carlos@exemplo.example")).putExtra("idVereador", 1))
				.setup().get();
		esperar(() -> cidadao.getListAdapter() != null);
		// The citizen's news for councillor 1 lists the new item, id 4, first.
		assertEquals("Agenda:4", itens(cidadao.getListAdapter()).get(0));
	}

	@Test
	public void anExistingItemIsViewedEditedAndDeleted() throws Exception {
		ListaNoticiasParlamentar lista = lista();
		// Row 1 in the default theme order is item 1, the "Notícia".
		NoticiasParlamentar vista = abrir(lista, 1);
		responder(DialogInterface.BUTTON_POSITIVE);
		assertEquals("Nova praça no bairro Centro", texto(vista, R.id.edtTitulo));
		vista.findViewById(R.id.btnPublicar).performClick();
		assertEquals("Você selecionou a opção de visualizar!\nNão será possível atualizar!",
				ShadowToast.getTextOfLatestToast());

		// Each `abrir` starts a fresh form on the same row, so view, edit and delete each get
		// their own screen.
		NoticiasParlamentar editada = abrir(lista, 1);
		responder(DialogInterface.BUTTON_NEGATIVE);
		digitar(editada, R.id.edtTitulo, "Nova praça entregue");
		editada.findViewById(R.id.btnPublicar).performClick();
		esperarToast("Notícia atualizada com sucesso!");
		JsonObject noticia = informativos().get(0).getAsJsonObject();
		assertEquals("Nova praça entregue", noticia.get("Titulo").getAsString());
		// Saving an edited title keeps the item's category, 1.
		assertEquals(1, noticia.get("IdCategoria").getAsInt());

		NoticiasParlamentar excluida = abrir(lista, 1);
		excluida.findViewById(R.id.btnExcluir).performClick();
		responder(DialogInterface.BUTTON_POSITIVE);
		esperarToast("Notícia removida!");
		assertEquals(2, informativos().size());
		// With item 1 deleted, two items remain and item 2 moves to index 0.
		assertEquals(2, informativos().get(0).getAsJsonObject().get("IdInformativo").getAsInt());
	}
}
