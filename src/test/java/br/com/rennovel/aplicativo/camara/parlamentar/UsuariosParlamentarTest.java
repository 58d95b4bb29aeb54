/*
 * Covers staff user management under the councillor profile: listing the profile's users, creating
 * one with a role and permission checkboxes, and editing the logged-in user. PermissoesNovoUsuario
 * serves both cases, chosen by the "operacao" extra that ListaUsuarios sets to "inserir" or
 * "editar". Tests check the server's `usuarios` array afterwards, including the `Acessos` entry
 * built from the checkboxes, and finish by logging the new user in through Login.
 */
package br.com.rennovel.aplicativo.camara.parlamentar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import br.com.rennovel.aplicativo.camara.R;
import br.com.rennovel.aplicativo.camara.TesteComServidor;
import br.com.rennovel.aplicativo.camara.cidadao.Login;
import br.com.rennovel.aplicativo.camara.modelo.Cargo;

public class UsuariosParlamentarTest extends TesteComServidor {

	private static ListaUsuarios usuarios() throws Exception {
		MenuPerfilParlamentar menu = AreaParlamentarTest.menuPerfil(0);
		menu.findViewById(R.id.btnUsuarios).performClick();
		ListaUsuarios lista = proxima(menu, ListaUsuarios.class);
		esperar(() -> lista.getListAdapter() != null);
		return lista;
	}

	private static JsonObject usuario(int indice) {
		// Index 0 is the citizen, 1 the staff user, and 2 the user created in
		// `aNewUserGetsAccessAndPermissionsAndCanLogIn`.
		return servidor.getDados().getAsJsonArray("usuarios").get(indice).getAsJsonObject();
	}

	private static void marcar(PermissoesNovoUsuario tela, int id, boolean marcado) {
		((CheckBox) tela.findViewById(id)).setChecked(marcado);
	}

	@Test
	public void staffUsersOfTheProfileAreListedAndOpenTheForm() throws Exception {
		ListaUsuarios lista = usuarios();
		// Only the staff user belongs to this profile, so the citizen is not listed.
		assertEquals(1, lista.getListAdapter().getCount());
		tocar(lista.findViewById(R.id.txtAdionarUsuario));
		assertEquals("inserir", shadowOf(lista).getNextStartedActivity().getStringExtra("operacao"));
		escolher(lista, 0);
		Intent editar = shadowOf(lista).getNextStartedActivity();
		assertEquals("editar", editar.getStringExtra("operacao"));
		// The edit form receives the id of the chosen user, 2.
		assertEquals(2, editar.getIntExtra("idUsuarioList", 0));
	}

	@Test
	public void aNewUserGetsAccessAndPermissionsAndCanLogIn() throws Exception {
		ListaUsuarios lista = usuarios();
		tocar(lista.findViewById(R.id.txtAdionarUsuario));
		PermissoesNovoUsuario novo = proxima(lista, PermissoesNovoUsuario.class);
		Spinner cargos = novo.findViewById(R.id.spinnerCargos);
		esperar(() -> cargos.getAdapter() != null);
		// Position 1 of the roles list is stored as `IdCargo` 2.
		cargos.getOnItemSelectedListener().onItemSelected(cargos, null, 1, 1);

		((EditText) novo.findViewById(R.id.edtCPF)).setText("98765432100");
		// The field formats the 11 digits as they are set, while the server receives only the
		// digits.
		assertEquals("987.654.321-00", texto(novo, R.id.edtCPF));
		digitar(novo, R.id.edtNomeUsuario, "Fábio Secretário");
		digitar(novo, R.id.edtEmail, "fabio@camara.vilaserena.example");
		digitar(novo, R.id.edtChaveAtivacao, "ABC-123");
		digitar(novo, R.id.edtSenha, "segredo3");
		digitar(novo, R.id.edtConfirmarSenha, "segredo4");
		marcar(novo, R.id.chkAtivo, true);
		marcar(novo, R.id.chkMensagens, true);
		marcar(novo, R.id.chkNoticias, true);
		novo.findViewById(R.id.btnSalvar).performClick();
		// A mismatched confirmation is caught on the screen, before any request.
		assertEquals("As senhas não são iguais!", ShadowToast.getTextOfLatestToast());

		digitar(novo, R.id.edtConfirmarSenha, "segredo3");
		novo.findViewById(R.id.btnSalvar).performClick();
		esperarToast("Usuário cadastrado!");
		JsonObject fabio = usuario(2);
		assertEquals("98765432100", fabio.get("Cpf").getAsString());
		assertEquals("ABC-123", fabio.get("Chave").getAsString());
		assertEquals(2, fabio.get("IdCargo").getAsInt());
		// The new access is for profile id 1 of type 1, the councillor profile the list came from.
		// Each flag follows its checkbox, so Perfil and Usuario, left unchecked, are false.
		assertEquals("{\"Id\":1,\"Tipo\":1,\"PermissaoPerfil\":false,\"PermissaoMensagem\":true,"
				+ "\"PermissaoInformativo\":true,\"PermissaoUsuario\":false}",
				fabio.getAsJsonArray("Acessos").get(0).toString());

		// Saving the same form again is refused because the email already exists, rather than
		// creating a duplicate user.
		novo.findViewById(R.id.btnSalvar).performClick();
		esperarToast("Este e-mail já está cadastrado!");

		Login login = Robolectric.buildActivity(Login.class).setup().get();
		digitar(login, R.id.edEmail, "fabio@camara.vilaserena.example");
		digitar(login, R.id.edSenha, "segredo3");
		login.findViewById(R.id.btnEntrar).performClick();
		// An alert about the city, rather than about the credentials, shows the stored email and
		// password were accepted.
		esperarAlerta("ainda não esta disponível na cidade de Vila Serena - MS");
	}

	@Test
	public void editingOneselfUpdatesDataAndPermissionsAndGoesHome() throws Exception {
		ListaUsuarios lista = usuarios();
		escolher(lista, 0);
		PermissoesNovoUsuario editar = proxima(lista, PermissoesNovoUsuario.class);
		Spinner cargos = editar.findViewById(R.id.spinnerCargos);
		esperar(() -> cargos.getAdapter() != null);
		// The form loads the user with the CPF formatted and each checkbox set from the access
		// entry.
		assertEquals("123.456.789-01", texto(editar, R.id.edtCPF));
		assertEquals("diana@camara.vilaserena.example", texto(editar, R.id.edtEmail));
		assertTrue(((CheckBox) editar.findViewById(R.id.chkUsuarios)).isChecked());
		assertEquals(1, ((Cargo) cargos.getAdapter().getItem(0)).getIdCargo().intValue());
		editar.findViewById(R.id.btnSalvar).performClick();
		// Editing still requires a password, even though the user already has one.
		assertEquals("O campo senha deve ser preenchido.", ShadowToast.getTextOfLatestToast());

		digitar(editar, R.id.edtNomeUsuario, "Diana A. Assessora");
		digitar(editar, R.id.edtSenha, "nova2");
		digitar(editar, R.id.edtConfirmarSenha, "nova2");
		marcar(editar, R.id.chkUsuarios, false);
		editar.findViewById(R.id.btnSalvar).performClick();
		// Editing the logged-in user shows this alert. Confirming it finishes the form with result
		// code 200 for the caller.
		esperarAlerta("Você alterou os seus dados");
		responder(DialogInterface.BUTTON_POSITIVE);
		assertEquals(200, shadowOf(editar).getResultCode());

		JsonObject diana = usuario(1);
		assertEquals("Diana A. Assessora", diana.get("Nome").getAsString());
		// The CPF is saved as bare digits, whatever the formatted field shows.
		assertEquals("12345678901", diana.get("Cpf").getAsString());
		assertEquals("nova2", diana.get("Senha").getAsString());
		JsonObject acesso = diana.getAsJsonArray("Acessos").get(0).getAsJsonObject();
		// Unchecking Usuários clears only `PermissaoUsuario`; the other flags keep their values.
		assertFalse(acesso.get("PermissaoUsuario").getAsBoolean());
		assertTrue(acesso.get("PermissaoMensagem").getAsBoolean());
	}
}
