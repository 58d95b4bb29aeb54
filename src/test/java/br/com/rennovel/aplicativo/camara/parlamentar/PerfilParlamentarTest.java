/*
 * Checks the two profile editors reached from MenuPerfilParlamentar: the councillor editor with
 * its channels screen and camera photo, and the chamber editor spread over two screens. It also
 * checks that the councillor editor needs a permission. Each test edits on screen, saves, and then
 * reads the fake server's `vereadores` or `camara` JSON, including fields the screens never show.
 * The chamber test ends by reading the result back through the citizen's DetalheCamara. `redes`
 * flattens a `RedeSocial` array into "Descricao/Tipo=Url" tokens, so content and order compare as
 * one string.
 */
package br.com.rennovel.aplicativo.camara.parlamentar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.Spinner;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import br.com.rennovel.aplicativo.camara.R;
import br.com.rennovel.aplicativo.camara.TesteComServidor;
import br.com.rennovel.aplicativo.camara.cidadao.DetalheCamara;
import br.com.rennovel.aplicativo.camara.modelo.Partido;
import br.com.rennovel.aplicativo.camara.modelo.VereadorResposta;

public class PerfilParlamentarTest extends TesteComServidor {

	private static JsonObject ana() {
		// The first seeded councillor is the one profile 0 acts for.
		return servidor.getDados().getAsJsonArray("vereadores").get(0).getAsJsonObject();
	}

	private static String redes(JsonArray redes) {
		StringBuilder texto = new StringBuilder();
		for (int i = 0; i < redes.size(); i++) {
			JsonObject rede = redes.get(i).getAsJsonObject();
			texto.append(rede.get("Descricao").getAsString()).append("/").append(rede.get("Tipo").getAsInt())
					.append("=").append(rede.get("Url").getAsString()).append(" ");
		}
		return texto.toString().trim();
	}

	@Test
	public void councillorEditsProfileChannelsAndPhotoAndARefusedSaveCanBeRetried() throws Exception {
		// Dropping the first seeded network before the editor loads checks the saved list. It must
		// hold exactly the Facebook link typed on the channels screen and the Twitter link still
		// loaded.
		ana().getAsJsonArray("RedeSocial").remove(0);
		MenuPerfilParlamentar menu = AreaParlamentarTest.menuPerfil(0);
		menu.findViewById(R.id.btnPerfil).performClick();
		EditarPerfilVereador editor = proxima(menu, EditarPerfilVereador.class);
		// The votes field, 1520 in the seed, is the sign that the profile has loaded.
		esperar(() -> "1520".equals(texto(editor, R.id.edtVotos)));
		assertEquals("Ana Souza", texto(editor, R.id.edtApelidoVereador));
		Spinner partidos = editor.findViewById(R.id.spinnerPartido);
		assertEquals("PCE", ((Partido) partidos.getAdapter().getItem(0)).getSigla());

		tocar(editor.findViewById(R.id.txtCanais));
		GerenciarCanais canais = proxima(editor, GerenciarCanais.class);
		assertEquals("http://twitter.example/anasouza", texto(canais, R.id.edtTwitter));
		digitar(canais, R.id.edtFacebook, "http://facebook.example/anasouza");
		digitar(canais, R.id.edtBiografia, "Professora, vereadora e mãe.");
		canais.findViewById(R.id.btnConfirmar).performClick();
		// The channels screen's result goes back to the editor, so the typed links and biography
		// are part of the later save.
		devolver(canais, editor);

		// A capture the camera wrote nothing for is reported, and the earlier photo is not sent.
		tocar(editor.findViewById(R.id.imageViewVereador));
		responder(DialogInterface.BUTTON_NEGATIVE);
		fotografar(editor);
		esperarSemProgresso();
		tocar(editor.findViewById(R.id.imageViewVereador));
		responder(DialogInterface.BUTTON_NEGATIVE);
		// The capture intent is answered with `RESULT_OK` and an empty data intent, so the only
		// sign of failure is that nothing was written at the output path.
		Intent vazia = shadowOf(editor).getNextStartedActivityForResult().intent;
		shadowOf(editor).receiveResult(vazia, Activity.RESULT_OK, new Intent());
		esperarToast("Não foi possível capturar imagem!");

		tocar(editor.findViewById(R.id.imageViewVereador));
		responder(DialogInterface.BUTTON_NEGATIVE);
		// The camera is handed a folder that exists.
		Uri destino = shadowOf(editor).peekNextStartedActivityForResult().intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// The folder checked is the parent of the `EXTRA_OUTPUT` path the camera was given.
		assertTrue(new File(destino.getPath()).getParentFile().isDirectory());
		fotografar(editor);
		esperarSemProgresso();

		digitar(editor, R.id.edtEmail, "ana-sem-arroba");
		// A refused save keeps the editor and its edits, so fixing the email and saving again goes
		// through.
		editor.findViewById(R.id.btnPublicar).performClick();
		esperarToast("O perfil não foi atualizado!");
		digitar(editor, R.id.edtEmail, "ana@vilaserena.example");
		digitar(editor, R.id.edtVotos, "1600");
		editor.findViewById(R.id.btnPublicar).performClick();
		esperarToast("O perfil foi atualizado!");

		// The saved record combines the editor's own fields, such as votes, with the channels
		// screen's biography and links and a photo served under "/midia/".
		assertEquals(200, ana().get("IdPartido").getAsInt());
		assertEquals(1600, ana().get("QtdVotos").getAsInt());
		assertEquals("Professora, vereadora e mãe.", ana().get("Biografia").getAsString());
		assertEquals("Facebook/0=http://facebook.example/anasouza Twitter/1=http://twitter.example/anasouza",
				redes(ana().getAsJsonArray("RedeSocial")));
		assertTrue(ana().get("UrlFoto").getAsString().contains("/midia/"));
		// Birth date and birthplace, which the screen doesn't show, are kept.
		assertEquals("Vila Serena", ana().get("Naturalidade").getAsString());
		assertEquals("14/06/1975", new SimpleDateFormat("dd/MM/yyyy").format(new Date(ana().get("DataNascimento").getAsLong())));
	}

	@Test
	public void chamberEditsItsProfileInTwoStepsAndTheCitizenSeesIt() throws Exception {
		MenuPerfilParlamentar menu = AreaParlamentarTest.menuPerfil(1);
		menu.findViewById(R.id.btnPerfil).performClick();
		EditarPerfilCamara editor = proxima(menu, EditarPerfilCamara.class);
		// The legislature field is the sign that the chamber profile has loaded.
		esperar(() -> "2025-2028".equals(texto(editor, R.id.edtLegislatura)));
		Spinner presidentes = editor.findViewById(R.id.spinnerPresidente);
		esperar(() -> presidentes.getAdapter() != null);
		assertEquals("Ana Souza", ((VereadorResposta) presidentes.getAdapter().getItem(0)).getNomeVereador());
		// Calling the listener directly with position 1 picks the second councillor as president,
		// whom the citizen screen later shows.
		presidentes.getOnItemSelectedListener().onItemSelected(presidentes, null, 1, 1);
		digitar(editor, R.id.edtTelefone1, "(67) 3333-2000");

		editor.findViewById(R.id.txtPassso2).performClick();
		EditarPerfilCamaraParte2 passo2 = proxima(editor, EditarPerfilCamaraParte2.class);
		// Step 2 opens already holding the chamber's current links, such as its site.
		assertEquals("http://camara.vilaserena.example", texto(passo2, R.id.edtSite));
		digitar(passo2, R.id.edtTwitter, "http://twitter.example/camaravs");
		digitar(passo2, R.id.edtBiografia, "Nove vereadores a serviço da cidade.");
		passo2.findViewById(R.id.btnConfirmar).performClick();
		// Step 2's result returns to the editor, so its links and biography are part of the single
		// save below.
		devolver(passo2, editor);

		editor.findViewById(R.id.btnPublicar).performClick();
		esperarToast("O perfil foi atualizado!");
		JsonObject camara = servidor.getDados().getAsJsonObject("camara");
		// The president is stored by councillor id, 2 for the second entry.
		assertEquals(2, camara.get("IdPresidenteCamara").getAsInt());
		assertEquals("(67) 3333-2000", camara.get("Telefone1").getAsString());
		// The seeded Site and Facebook entries stay first with their types, and the Twitter link
		// typed in step 2 is appended after them.
		assertEquals("Site/2=http://camara.vilaserena.example Facebook/2=http://facebook.example/camaravs "
				+ "Twitter/0=http://twitter.example/camaravs", redes(camara.getAsJsonArray("RedeSocial")));

		DetalheCamara detalhe = Robolectric.buildActivity(DetalheCamara.class,
				new Intent().putExtras(extrasDoLogin(1, "carlos@exemplo.example"))).setup().get();
		esperar(() -> !texto(detalhe, R.id.txtNomeCamara).isEmpty());
		// The citizen screen shows the name of the president chosen in step 1.
		assertEquals("Presidente: Bruno Lima", texto(detalhe, R.id.txtPresidente));
		assertEquals("Nove vereadores a serviço da cidade.", texto(detalhe, R.id.edtMensagem));
		detalhe.findViewById(R.id.btnTwitterC).performClick();
		// The chamber's Twitter button opens the stored URL as the intent's data.
		assertEquals("http://twitter.example/camaravs", shadowOf(detalhe).getNextStartedActivity().getDataString());
	}

	@Test
	public void profileEditorsNeedThePermission() throws Exception {
		// Revoking `PermissaoPerfil` on the councillor access before the menu loads makes the
		// editor open, show the toast and finish itself.
		servidor.getDados().getAsJsonArray("usuarios").get(1).getAsJsonObject().getAsJsonArray("Acessos").get(0)
				.getAsJsonObject().addProperty("PermissaoPerfil", false);
		MenuPerfilParlamentar menu = AreaParlamentarTest.menuPerfil(0);
		menu.findViewById(R.id.btnPerfil).performClick();
		EditarPerfilVereador editor = proxima(menu, EditarPerfilVereador.class);
		assertEquals("Usuário não possui permissão para utilizar o menu Perfil!", ShadowToast.getTextOfLatestToast());
		assertTrue(editor.isFinishing());
	}
}
