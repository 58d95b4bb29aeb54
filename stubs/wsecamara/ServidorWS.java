/*
 * Replacement of the app's web service (WSeCamaraAndroid.asmx, an ASMX JSON service the app can't
 * reach from here). A small HTTP server that answers POST /WSeCamaraAndroid.asmx/<Method> as ASMX
 * does and as ConsomeWS parses it: objects and lists as {"d":"<the JSON text, as a string>"},
 * boolean methods as {"d":true} / {"d":false}. Its state lives in memory, loaded at start from a
 * seed data file (stubs/wsecamara/dados.json); every reply is computed from that state and the
 * request. Photos sent to it are kept and served back at GET /midia/<n>.
 *
 * Licensing stays with the real service: this replacement licenses no city.
 *
 * Start: java wsecamara.ServidorWS <port> [seed file]
 */
package wsecamara;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Dispatches each call to CAMINHO plus a method name through responderMetodo, which reads the
 * body, records it in pedidos and, under the object's lock, has executar pick one handler.
 * Handlers read and change dados in place through shared helpers (buscar, lista, proximoId,
 * copiar, acesso) and return a JsonObject, JsonArray or Boolean, which responderMetodo wraps in
 * the d envelope. Pictures in requests go through guardarImagem into midias, and responderMidia
 * serves them by index. The constructor loads the seed through recarregar before it binds the
 * port, so no request ever finds dados unset; the lock also covers recarregar and getDados.
 */
public class ServidorWS {
	/**
	 * Context prefix for every method call; whatever follows it in the path is the method name
	 * that executar switches on, e.g. /WSeCamaraAndroid.asmx/ListaVereador gives ListaVereador.
	 */
	public static final String CAMINHO = "/WSeCamaraAndroid.asmx/";
	public static final String DADOS_PADRAO = "stubs/wsecamara/dados.json";
	/**
	 * Values of Tipo in informativos, mensagens and access entries: 1 marks a councillor's profile
	 * (Id is an IdVereador), 2 the chamber's.
	 */
	static final int VEREADOR = 1, CAMARA = 2;
	/** News categories as the app numbers them. */
	static final int NOTICIA = 1, AGENDA = 2;

	/**
	 * disableHtmlEscaping keeps characters such as < and = literal in the text placed under d, and
	 * serializeNulls keeps keys whose value is JSON null, so absent fields reach the app as null
	 * instead of disappearing.
	 */
	private static final Gson gson = new GsonBuilder().disableHtmlEscaping().serializeNulls().create();

	private final HttpServer http;
	private final String caminhoDados;
	/**
	 * The whole state, one object holding the arrays usuarios, vereadores, informativos,
	 * mensagens, categorias, partidos, cargos and the objects cidade and camara; handlers change
	 * it in place and recarregar replaces it.
	 */
	private JsonObject dados;
	/** Pictures kept by the server: index n is served at /midia/n. */
	private final List<byte[]> midias = new ArrayList<byte[]>();
	/** Requests to license a city, as EnviaMensagemCidadeNaoLicenciada received them. */
	public final List<String> pedidosLicenca = new ArrayList<String>();
	/** The last request each method received, for a run to read what the app sent. */
	public final Map<String, JsonObject> pedidos = new HashMap<String, JsonObject>();

	/**
	 * args[0] is the port, args[1] an optional seed file; port 0 lets the system choose one, and
	 * getUrl then prints the port actually bound.
	 */
	public static void main(String[] args) throws IOException {
		ServidorWS servidor = iniciar(Integer.parseInt(args[0]), args.length > 1 ? args[1] : DADOS_PADRAO);
		System.out.println("Servidor em " + servidor.getUrl());
	}

	public static ServidorWS iniciar(int porta, String caminhoDados) throws IOException {
		return new ServidorWS(porta, caminhoDados);
	}

	/**
	 * Private so that every instance is built through iniciar, which returns an already started
	 * server.
	 */
	private ServidorWS(int porta, String caminhoDados) throws IOException {
		this.caminhoDados = caminhoDados;
		// Must come before http is created: the handlers read dados, and the server starts serving
		// as soon as start returns.
		recarregar();
		// Bound to the loopback address only; a backlog of 0 asks for the system default.
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", porta), 0);
		http.createContext(CAMINHO, this::responderMetodo);
		http.createContext("/midia/", this::responderMidia);
		http.start();
	}

	/** Forgets every change: state goes back to the seed data. */
	public synchronized void recarregar() throws IOException {
		// A seed that is not a JSON object, or an unreadable file, throws here and leaves the
		// earlier state in place, since dados is assigned only after a successful parse.
		dados = JsonParser.parseString(
				new String(Files.readAllBytes(Paths.get(caminhoDados)), StandardCharsets.UTF_8))
				.getAsJsonObject();
		// Clearing midias means URLs handed out before the reload no longer find their picture, or
		// find a new one once indexes are reused.
		midias.clear();
		pedidosLicenca.clear();
		pedidos.clear();
	}

	public String getUrl() {
		// Reads the bound port from the server, so it is right even when the port was given as 0.
		return "http://127.0.0.1:" + http.getAddress().getPort() + CAMINHO;
	}

	public void parar() {
		// A delay of 0 closes the listener without waiting for exchanges still running.
		http.stop(0);
	}

	/** The current state, for a run to read what the app changed. */
	public synchronized JsonObject getDados() {
		// Returns the live object, not a copy: what a caller reads keeps changing as requests
		// arrive.
		return dados;
	}

	private void responderMidia(HttpExchange troca) throws IOException {
		byte[] corpo;
		// Only the index lookup needs the lock; the bytes are written after it is released, so a
		// slow client does not hold up other requests.
		synchronized (this) {
			// The index is the path after /midia/, e.g. /midia/3 is the fourth picture stored.
			int n = Integer.parseInt(troca.getRequestURI().getPath().substring("/midia/".length()));
			corpo = n < midias.size() ? midias.get(n) : null;
		}
		if (corpo == null) {
			// A length of -1 tells HttpServer that the reply has no body.
			troca.sendResponseHeaders(404, -1);
		} else {
			troca.getResponseHeaders().set("Content-Type", "image/jpeg");
			troca.sendResponseHeaders(200, corpo.length);
			troca.getResponseBody().write(corpo);
		}
		troca.close();
	}

	private void responderMetodo(HttpExchange troca) throws IOException {
		// Everything after the prefix is the method name, e.g. a path ending in AutenticaUsuario
		// routes there.
		String metodo = troca.getRequestURI().getPath().substring(CAMINHO.length());
		int status = 200;
		String corpo;
		try {
			String texto = new String(ler(troca.getRequestBody()), StandardCharsets.UTF_8);
			// An empty or blank body counts as an empty object, so methods that take no arguments
			// can be called with no body.
			JsonObject req = texto.trim().isEmpty() ? new JsonObject()
					: JsonParser.parseString(texto).getAsJsonObject();
			Object resposta;
			// Recording the request and running the handler under one lock keeps concurrent
			// requests from interleaving changes to dados, midias, pedidos and pedidosLicenca.
			synchronized (this) {
				pedidos.put(metodo, req);
				resposta = executar(metodo, req);
			}
			JsonObject envelope = new JsonObject();
			// Boolean results go straight into d, e.g. {"d":true}; objects and arrays are first
			// written to JSON text and that text becomes a string, e.g.
			// {"d":"{\"HasValue\":true,\"Mensagem\":\"\"}"}.
			if (resposta instanceof Boolean) {
				envelope.addProperty("d", (Boolean) resposta);
			} else {
				envelope.addProperty("d", gson.toJson((JsonElement) resposta));
			}
			corpo = gson.toJson(envelope);
		} catch (IllegalArgumentException e) {
			status = 500;
			corpo = "{\"Message\":\"" + e.getMessage() + "\"}";
		}
		byte[] bytes = corpo.getBytes(StandardCharsets.UTF_8);
		troca.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		troca.sendResponseHeaders(status, bytes.length);
		OutputStream os = troca.getResponseBody();
		os.write(bytes);
		os.close();
	}

	private static byte[] ler(InputStream is) throws IOException {
		ByteArrayOutputStream saida = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		// read gives -1 at the end of the stream, which stops the loop; the loop also stops on 0,
		// which a blocking stream does not return for a non-empty buffer.
		for (int n; (n = is.read(buffer)) > 0;) {
			saida.write(buffer, 0, n);
		}
		return saida.toByteArray();
	}

	/**
	 * Each case names the request key under which the app sends its form as JSON text (strlEnv,
	 * strpaEnv and so on); envio parses that text, other methods read plain keys straight from
	 * req.
	 */
	private Object executar(String metodo, JsonObject req) {
		switch (metodo) {
		case "AutenticaUsuario":
			return autenticaUsuario(envio(req, "strlEnv"));
		case "CidadeLicenciada":
			// Every city counts as unlicensed here, whatever the request names.
			return false;
		case "EnviaMensagemCidadeNaoLicenciada":
			return enviaMensagemCidadeNaoLicenciada(req);
		case "PrimeiroAcesso":
			return primeiroAcesso(envio(req, "strpaEnv"));
		case "RecuperarSenha":
			// Only reports whether the address belongs to a stored user; nothing is sent and no
			// state changes.
			return usuarioPorEmail(texto(req, "email")) != null;
		case "VisualizarMeuPerfil":
			return visualizarMeuPerfil(inteiro(req, "IdUsuario"));
		case "EditarMeuPerfil":
			return editarMeuPerfil(envio(req, "strmpEnv"));
		case "AlterarCidadeNovo":
			return alterarCidadeNovo(req);
		case "TextoAjuda":
			return textoAjuda(req);
		case "DetalheCamara":
			return detalheCamara(req);
		case "ListaVereador":
			return listaVereador(req);
		case "DetalheVereador":
			return detalheVereador(inteiro(req, "IdVereador"));
		case "ListaInformativoCamara":
			// An id of -1 turns off the filter on Id, so these return the active news of every
			// chamber or every councillor.
			return listaInformativos(req, CAMARA, -1);
		case "ListaInformativoVereador":
			return listaInformativos(req, VEREADOR, -1);
		case "ListaInformativoVereadorDetalhe":
			return listaInformativos(req, VEREADOR, inteiro(req, "IdVereador"));
		case "DetalheInformativo":
			return detalheInformativo(inteiro(req, "IdInformativo"));
		case "CurtirInformativo":
			return curtirInformativo(inteiro(req, "IdInformativo"));
		case "ListaCategoriaMensagem":
			// Lookup lists are shared by the one city the seed holds; any other city gets an empty
			// list rather than an error.
			return cidadeAtendida(req) ? lista("categorias") : new JsonArray();
		case "EnviarMensagem":
			return enviarMensagem(envio(req, "strmEnv"));
		case "ListaPerfilAcesso":
			return listaPerfilAcesso(inteiro(req, "IdUsuario"));
		case "ListaPermissoes":
			return listaPermissoes(inteiro(req, "IdUsuario"), inteiro(req, "Id"), inteiro(req, "Tipo"));
		case "ListaMensagem":
			return listaMensagem(inteiro(req, "Id"), inteiro(req, "Tipo"));
		case "VisualizarMensagem":
			return visualizarMensagem(inteiro(req, "IdMensagem"));
		case "ResponderMensagem":
			return responderMensagem(envio(req, "strrmEnv"));
		case "VisualizarRespostaMensagem":
			return visualizarRespostaMensagem(inteiro(req, "IdMensagem"));
		case "NovoInformativo":
			return novoInformativo(envio(req, "striEnv"));
		case "EditarInformativo":
			return editarInformativo(envio(req, "streiEnv"));
		case "ExcluirInformativo":
			return excluirInformativo(inteiro(req, "IdInformativo"));
		case "PerfilVereador":
			return perfilVereador(inteiro(req, "IdVereador"));
		case "ListaPartidos":
			return cidadeAtendida(req) ? lista("partidos") : new JsonArray();
		case "EditarPerfilVereador":
			return editarPerfilVereador(envio(req, "strepvEnv"));
		case "PerfilCamara":
			return perfilCamara(inteiro(req, "IdCamara"));
		case "EditarPerfilCamara":
			return editarPerfilCamara(envio(req, "strepcEnv"));
		case "ListaCargos":
			return cidadeAtendida(req) ? lista("cargos") : new JsonArray();
		case "NovoUsuario":
			return novoUsuario(envio(req, "strnuEnv"));
		case "VisualizarUsuario":
			return visualizarUsuario(inteiro(req, "IdUsuario"), inteiro(req, "Id"), inteiro(req, "Tipo"));
		case "EditarUsuario":
			return editarUsuario(envio(req, "streuEnv"));
		case "ListaUsuario":
			return listaUsuario(inteiro(req, "Id"), inteiro(req, "Tipo"));
		default:
			throw new IllegalArgumentException("Método desconhecido: " + metodo);
		}
	}

	/* ---------- Conta ---------- */

	private JsonObject autenticaUsuario(JsonObject envio) {
		// Lookup ignores case and surrounding spaces in the address, but the password must match
		// exactly, character for character.
		JsonObject usuario = usuarioPorEmail(texto(envio, "Email"));
		if (usuario == null || !texto(usuario, "Senha").equals(texto(envio, "Senha"))) {
			return resposta(false, "E-mail ou senha inválidos!");
		}
		// A user without an Ativo key counts as active; only an explicit false blocks sign-in.
		if (usuario.has("Ativo") && !usuario.get("Ativo").getAsBoolean()) {
			return resposta(false, "Usuário inativo!");
		}
		JsonObject r = resposta(true, "Usuário autenticado!");
		r.addProperty("CidadeLicenciada", false);
		// IdUsuarioCidadeLicenciada carries the user's own id, since this server has no per-city
		// user records.
		r.addProperty("IdUsuarioCidadeLicenciada", inteiro(usuario, "IdUsuario"));
		r.addProperty("NomeCidade", texto(usuario, "Cidade"));
		r.addProperty("SiglaEstado", texto(usuario, "SiglaEstado"));
		// Parlamentar is true when the user has at least one access entry, i.e. may act for some
		// councillor or the chamber; every user record must hold an Acessos array for this to
		// work.
		r.addProperty("Parlamentar", usuario.getAsJsonArray("Acessos").size() > 0);
		return r;
	}

	private JsonObject enviaMensagemCidadeNaoLicenciada(JsonObject req) {
		String cidade = texto(req, "nomeCidade") + " - " + texto(req, "siglaEstado");
		pedidosLicenca.add(cidade);
		return resposta(true, "Mensagem enviada! Pedimos a habilitação de " + cidade + ".");
	}

	private JsonObject primeiroAcesso(JsonObject envio) {
		// The duplicate check runs before any change, so a second sign-up with the same address,
		// in any letter case, stores nothing.
		if (usuarioPorEmail(texto(envio, "Email")) != null) {
			return resposta(false, "Este e-mail já está cadastrado!");
		}
		JsonObject usuario = new JsonObject();
		// proximoId gives one more than the largest IdUsuario stored, e.g. ids 1, 2 and 5 give 6.
		int id = proximoId("usuarios", "IdUsuario");
		usuario.addProperty("IdUsuario", id);
		// Fields are trimmed here on sign-up; editarMeuPerfil and guardarUsuario store them as
		// sent.
		for (String chave : new String[] { "Nome", "Email", "Senha", "Celular" }) {
			usuario.addProperty(chave, texto(envio, chave).trim());
		}
		usuario.addProperty("Cidade", texto(envio, "Cidade").trim());
		usuario.addProperty("SiglaEstado", texto(envio, "SiglaEstado"));
		usuario.addProperty("Ativo", true);
		// A new user has no profile access, so Parlamentar is false for him until guardarUsuario
		// adds one.
		usuario.add("Acessos", new JsonArray());
		lista("usuarios").add(usuario);

		JsonObject r = resposta(true, "Cadastro realizado!");
		r.addProperty("CidadeLicenciada", false);
		r.addProperty("NomeCidade", texto(usuario, "Cidade"));
		r.addProperty("SiglaEstado", texto(usuario, "SiglaEstado"));
		r.addProperty("IdUsuario", id);
		r.addProperty("IdUsuarioCidadeLicenciada", id);
		return r;
	}

	/** The user's own data; Mensagem carries his password, which the screen puts back in its box. */
	private JsonObject visualizarMeuPerfil(int idUsuario) {
		JsonObject usuario = buscar("usuarios", "IdUsuario", idUsuario);
		if (usuario == null) {
			return resposta(false, "Usuário não encontrado!");
		}
		JsonObject r = resposta(true, texto(usuario, "Senha"));
		r.addProperty("IdUsuario", idUsuario);
		copiar(r, usuario, "Nome", "Email", "Celular", "UrlFoto");
		return r;
	}

	private JsonObject editarMeuPerfil(JsonObject envio) {
		JsonObject usuario = buscar("usuarios", "IdUsuario", inteiro(envio, "IdUsuario"));
		if (usuario == null) {
			return resposta(false, "Usuário não encontrado!");
		}
		// Looking up the new address and comparing by identity lets the user keep his own address
		// while refusing one that belongs to someone else.
		JsonObject outro = usuarioPorEmail(texto(envio, "Email"));
		if (outro != null && outro != usuario) {
			return resposta(false, "Este e-mail já está cadastrado!");
		}
		// Every field is overwritten, including the password; a key the form leaves out becomes an
		// empty string, as texto reads it.
		for (String chave : new String[] { "Nome", "Email", "Senha", "Celular" }) {
			usuario.addProperty(chave, texto(envio, chave));
		}
		// The photo changes only when Foto carries Dados; otherwise the old UrlFoto stays.
		String url = guardarImagem(envio.get("Foto"));
		if (url != null) {
			usuario.addProperty("UrlFoto", url);
		}
		JsonObject r = resposta(true, "Dados atualizados!");
		r.addProperty("IdUsuario", inteiro(usuario, "IdUsuario"));
		return r;
	}

	/** Records the user's new city. AlterarCidadeResposta names its fields in camel case. */
	private JsonObject alterarCidadeNovo(JsonObject req) {
		JsonObject usuario = usuarioPorEmail(texto(req, "email"));
		JsonObject r = new JsonObject();
		r.addProperty("cidadeLicenciada", false);
		// The reply always reports the city as not licensed; hasValue false here only means the
		// address matched no user.
		if (usuario == null) {
			r.addProperty("hasValue", false);
			r.addProperty("mensagem", "Usuário não encontrado!");
			return r;
		}
		// The city is stored as sent, without checking it against the one city the seed holds.
		usuario.addProperty("Cidade", texto(req, "nomeCidade"));
		usuario.addProperty("SiglaEstado", texto(req, "siglaEstado"));
		r.addProperty("hasValue", true);
		r.addProperty("mensagem", "Cidade alterada, mas ainda não habilitada no aplicativo.");
		r.addProperty("idUsuarioCidadeLicenciada", inteiro(usuario, "IdUsuario"));
		r.addProperty("nomeCidade", texto(usuario, "Cidade"));
		r.addProperty("siglaEstado", texto(usuario, "SiglaEstado"));
		r.addProperty("parlamentar", usuario.getAsJsonArray("Acessos").size() > 0);
		return r;
	}

	private JsonObject textoAjuda(JsonObject req) {
		if (!cidadeAtendida(req)) {
			return resposta(false, "Não há ajuda para esta cidade.");
		}
		// The help text comes from the seed's cidade object and is sent in Mensagem.
		return resposta(true, texto(dados.getAsJsonObject("cidade"), "TextoAjuda"));
	}

	/* ---------- Câmara, vereadores e notícias ---------- */

	private JsonObject detalheCamara(JsonObject req) {
		if (!cidadeAtendida(req)) {
			return resposta(false, "Câmara não encontrada!");
		}
		JsonObject camara = dados.getAsJsonObject("camara");
		JsonObject r = resposta(true, "");
		copiar(r, camara, "IdCamara", "Nome", "Legislatura", "Biografia", "UrlFoto", "RedeSocial");
		// A president id that matches no councillor leaves NomePresidente empty instead of
		// failing.
		JsonObject presidente = buscar("vereadores", "IdVereador", inteiro(camara, "IdPresidenteCamara"));
		r.addProperty("NomePresidente", presidente == null ? "" : texto(presidente, "NomeApelido"));
		return r;
	}

	private JsonArray listaVereador(JsonObject req) {
		JsonArray r = new JsonArray();
		if (!cidadeAtendida(req)) {
			return r;
		}
		for (JsonElement e : lista("vereadores")) {
			JsonObject vereador = e.getAsJsonObject();
			JsonObject item = new JsonObject();
			// JsonObject.add turns a missing value into JSON null, so a councillor without UrlFoto
			// still gets the key, set to null.
			item.add("IdVereador", vereador.get("IdVereador"));
			item.add("NomeVereador", vereador.get("NomeApelido"));
			item.add("UrlFoto", vereador.get("UrlFoto"));
			r.add(item);
		}
		return r;
	}

	private JsonObject detalheVereador(int idVereador) {
		JsonObject vereador = buscar("vereadores", "IdVereador", idVereador);
		if (vereador == null) {
			return resposta(false, "Vereador não encontrado!");
		}
		JsonObject r = resposta(true, "");
		copiar(r, vereador, "IdVereador", "NomeApelido", "NomeCivil", "Biografia", "UrlFoto");
		// DescricaoPartido holds the party's Sigla, or an empty string when IdPartido matches no
		// party.
		JsonObject partido = buscar("partidos", "IdPartido", inteiro(vereador, "IdPartido"));
		r.addProperty("DescricaoPartido", partido == null ? "" : texto(partido, "Sigla"));
		r.addProperty("QuantidadeVotos", inteiro(vereador, "QtdVotos"));
		// Terms are stored as years; meioDoAno turns one into milliseconds, e.g. 2017 gives
		// 1498867200000, sent as /Date(1498867200000)/.
		r.addProperty("LegislaturaInicio", dataAsmx(meioDoAno(inteiro(vereador, "MandatoInicio"))));
		r.addProperty("LegislaturaFim", dataAsmx(meioDoAno(inteiro(vereador, "MandatoFim"))));
		JsonArray redes = new JsonArray();
		// Every councillor needs a RedeSocial array; each entry is renamed for the app
		// (UrlLogomarca becomes UrlLogoMarca) and always marked visible.
		for (JsonElement e : vereador.getAsJsonArray("RedeSocial")) {
			JsonObject rede = e.getAsJsonObject();
			JsonObject item = new JsonObject();
			item.add("Descricao", rede.get("Descricao"));
			item.add("IdRedeSocial", rede.get("IdRedeSocial"));
			item.add("Url", rede.get("Url"));
			item.add("UrlLogoMarca", rede.get("UrlLogomarca"));
			item.addProperty("Visivel", true);
			redes.add(item);
		}
		r.add("RedeSocialVereador", redes);
		return r;
	}

	/** Active news of one kind of profile (Tipo), of one profile when id is not -1. */
	private JsonArray listaInformativos(JsonObject req, int tipo, int id) {
		JsonArray r = new JsonArray();
		if (!cidadeAtendida(req)) {
			return r;
		}
		for (JsonElement e : lista("informativos")) {
			JsonObject informativo = e.getAsJsonObject();
			// Ativo must be present on every stored item, because getAsBoolean is called on it;
			// items come back in stored order.
			if (inteiro(informativo, "Tipo") == tipo && (id == -1 || inteiro(informativo, "Id") == id)
					&& informativo.get("Ativo").getAsBoolean()) {
				JsonObject item = new JsonObject();
				copiar(item, informativo, "IdInformativo", "Titulo", "UrlImagem");
				item.addProperty("Categoria", categoria(informativo));
				datar(item, informativo.get("Data").getAsLong());
				r.add(item);
			}
		}
		return r;
	}

	/**
	 * Unlike the lists, this does not check the city or Ativo, so an inactive item can still be
	 * read by its id.
	 */
	private JsonObject detalheInformativo(int idInformativo) {
		JsonObject informativo = buscar("informativos", "IdInformativo", idInformativo);
		if (informativo == null) {
			return resposta(false, "Notícia não encontrada!");
		}
		JsonObject r = resposta(true, "");
		copiar(r, informativo, "IdInformativo", "Titulo", "Autor", "Texto", "Curtidas", "UrlImagem");
		r.addProperty("Categoria", categoria(informativo));
		datar(r, informativo.get("Data").getAsLong());
		return r;
	}

	private boolean curtirInformativo(int idInformativo) {
		JsonObject informativo = buscar("informativos", "IdInformativo", idInformativo);
		if (informativo == null) {
			return false;
		}
		// Each call adds one, with no record of who liked it, so repeated calls keep counting.
		informativo.addProperty("Curtidas", inteiro(informativo, "Curtidas") + 1);
		return true;
	}

	/** Stores a news item under the profile (Id, Tipo) the user publishes for. */
	private JsonObject novoInformativo(JsonObject envio) {
		// Permission comes from the access entry of the user IdUsuarioIncluiu on the profile (Id,
		// Tipo); an unknown user or a missing entry gives null and the item is refused.
		JsonObject acesso = acesso(buscar("usuarios", "IdUsuario", inteiro(envio, "IdUsuarioIncluiu")),
				inteiro(envio, "Id"), inteiro(envio, "Tipo"));
		if (acesso == null || !acesso.get("PermissaoInformativo").getAsBoolean()) {
			return resposta(false, "Usuário sem permissão para publicar notícias!");
		}
		JsonObject informativo = new JsonObject();
		int id = proximoId("informativos", "IdInformativo");
		informativo.addProperty("IdInformativo", id);
		// Id and Tipo tie the item to the profile that listaInformativos filters on; Ativo is
		// stored as sent and decides whether the item is listed.
		copiar(informativo, envio, "Id", "Tipo", "IdCategoria", "Titulo", "Autor", "Texto", "Ativo");
		// The date is the server's clock at the moment of publishing, whatever the form sent.
		informativo.addProperty("Data", System.currentTimeMillis());
		informativo.addProperty("Curtidas", 0);
		// UrlImagem is null when no picture with data came, and serializeNulls keeps it as null in
		// the replies.
		informativo.addProperty("UrlImagem", primeiraImagem(envio));
		lista("informativos").add(informativo);
		JsonObject r = resposta(true, "Notícia cadastrada!");
		r.addProperty("IdInformativo", id);
		return r;
	}

	private JsonObject editarInformativo(JsonObject envio) {
		JsonObject informativo = buscar("informativos", "IdInformativo", inteiro(envio, "IdInformativo"));
		if (informativo == null) {
			return resposta(false, "Notícia não encontrada!");
		}
		// Values the form leaves out become JSON null in the stored item, because copiar writes
		// every listed key.
		copiar(informativo, envio, "IdCategoria", "Titulo", "Autor", "Texto", "Ativo");
		String url = primeiraImagem(envio);
		if (url != null) {
			informativo.addProperty("UrlImagem", url);
		}
		JsonObject r = resposta(true, "Notícia atualizada!");
		r.addProperty("IdInformativo", inteiro(informativo, "IdInformativo"));
		return r;
	}

	private JsonObject excluirInformativo(int idInformativo) {
		JsonObject informativo = buscar("informativos", "IdInformativo", idInformativo);
		if (informativo == null) {
			return resposta(false, "Notícia não encontrada!");
		}
		// Removing the item with the highest id means proximoId can give that id to the next new
		// item.
		lista("informativos").remove(informativo);
		return resposta(true, "Notícia removida!");
	}

	/** Keeps the pictures sent under Foto and answers the URL of the first, or null. */
	private String primeiraImagem(JsonObject envio) {
		String primeira = null;
		if (envio.get("Foto") != null && envio.get("Foto").isJsonArray()) {
			for (JsonElement imagem : envio.getAsJsonArray("Foto")) {
				String url = guardarImagem(imagem);
				// Keeps the first non-null URL; every picture with data is still stored, e.g. Foto
				// of [{Dados:""}, A, B] stores A and B and returns the URL of A.
				primeira = primeira == null ? url : primeira;
			}
		}
		return primeira;
	}

	static String categoria(JsonObject informativo) {
		// Only IdCategoria 2 reads as Agenda; any other value, including 0 for a missing key,
		// reads as Notícia.
		return inteiro(informativo, "IdCategoria") == AGENDA ? "Agenda" : "Notícia";
	}

	/* ---------- Mensagens ---------- */

	/** Keeps the message once for each recipient: a councillor's id, or -1 for the chamber. */
	private JsonObject enviarMensagem(JsonObject envio) {
		if (buscar("usuarios", "IdUsuario", inteiro(envio, "IdUsuario")) == null) {
			return resposta(false, "Remetente não encontrado!");
		}
		// All recipients are checked before anything is stored, so one unknown councillor id
		// leaves no message and no picture behind.
		JsonArray destinatarios = envio.getAsJsonArray("Destinatario");
		if (destinatarios == null || destinatarios.size() == 0) {
			return resposta(false, "Escolha ao menos um destinatário!");
		}
		for (JsonElement d : destinatarios) {
			if (d.getAsInt() != -1 && buscar("vereadores", "IdVereador", d.getAsInt()) == null) {
				return resposta(false, "Destinatário não encontrado: " + d.getAsInt());
			}
		}
		JsonArray midias = new JsonArray();
		if (envio.get("Imagem") != null && envio.get("Imagem").isJsonArray()) {
			for (JsonElement imagem : envio.getAsJsonArray("Imagem")) {
				String url = guardarImagem(imagem);
				if (url != null) {
					midias.add(url);
				}
			}
		}
		// The next id is read before the loop; since each message is added before the next
		// proximoId call, the copies get consecutive ids starting here, e.g. with 7 stored and
		// recipients [3, -1] they get 8 and 9, and the reply gives 8.
		int primeira = proximoId("mensagens", "IdMensagem");
		for (JsonElement d : destinatarios) {
			JsonObject mensagem = new JsonObject();
			mensagem.addProperty("IdMensagem", proximoId("mensagens", "IdMensagem"));
			mensagem.addProperty("IdUsuario", inteiro(envio, "IdUsuario"));
			boolean camara = d.getAsInt() == -1;
			mensagem.addProperty("Tipo", camara ? CAMARA : VEREADOR);
			// For the chamber (-1) the stored Id is the chamber's IdCamara, so listaMensagem finds
			// it under (IdCamara, 2).
			mensagem.addProperty("Id", camara ? inteiro(dados.getAsJsonObject("camara"), "IdCamara") : d.getAsInt());
			copiar(mensagem, envio, "IdCategoria", "Titulo", "Texto", "Latitude", "Longitude");
			mensagem.addProperty("Data", System.currentTimeMillis());
			// The copies share the same JsonArray of URLs, so the pictures are stored once however
			// many recipients there are.
			mensagem.add("Midias", midias);
			mensagem.addProperty("Respondida", false);
			lista("mensagens").add(mensagem);
		}
		JsonObject r = resposta(true, "Mensagem enviada!");
		r.addProperty("IdMensagem", primeira);
		return r;
	}

	private JsonArray listaMensagem(int id, int tipo) {
		JsonArray r = new JsonArray();
		for (JsonElement e : lista("mensagens")) {
			JsonObject mensagem = e.getAsJsonObject();
			if (inteiro(mensagem, "Id") == id && inteiro(mensagem, "Tipo") == tipo) {
				// The sender's Nome and UrlFoto are looked up for each item from usuarios, so they
				// follow later profile changes.
				JsonObject remetente = buscar("usuarios", "IdUsuario", inteiro(mensagem, "IdUsuario"));
				JsonObject item = new JsonObject();
				copiar(item, mensagem, "Id", "Tipo", "IdMensagem", "Titulo", "Respondida");
				item.add("Nome", remetente.get("Nome"));
				item.add("UrlFoto", remetente.get("UrlFoto"));
				datar(item, mensagem.get("Data").getAsLong());
				r.add(item);
			}
		}
		return r;
	}

	private JsonObject visualizarMensagem(int idMensagem) {
		JsonObject mensagem = buscar("mensagens", "IdMensagem", idMensagem);
		if (mensagem == null) {
			return resposta(false, "Mensagem não encontrada!");
		}
		JsonObject r = resposta(true, "");
		copiar(r, mensagem, "IdMensagem", "Titulo", "Texto", "Latitude", "Longitude");
		// The sender's name is read from the current user record by the stored IdUsuario.
		r.add("Nome", buscar("usuarios", "IdUsuario", inteiro(mensagem, "IdUsuario")).get("Nome"));
		JsonArray midias = new JsonArray();
		// Each stored URL becomes a {IdMensagem, UrlMidia} entry, the shape the app reads under
		// MensagemMidia.
		for (JsonElement url : mensagem.getAsJsonArray("Midias")) {
			JsonObject midia = new JsonObject();
			midia.addProperty("IdMensagem", idMensagem);
			midia.add("UrlMidia", url);
			midias.add(midia);
		}
		r.add("MensagemMidia", midias);
		return r;
	}

	/** Keeps the reply (its author is IdUsuario) and marks the message answered. */
	private JsonObject responderMensagem(JsonObject envio) {
		JsonObject mensagem = buscar("mensagens", "IdMensagem", inteiro(envio, "IdMensagem"));
		if (mensagem == null) {
			return resposta(false, "Mensagem não encontrada!");
		}
		if (buscar("usuarios", "IdUsuario", inteiro(envio, "IdUsuario")) == null) {
			return resposta(false, "Usuário não encontrado!");
		}
		// The local named resposta does not hide the static method resposta: Java keeps variables
		// and methods apart, so the last line still calls the helper.
		JsonObject resposta = new JsonObject();
		// The reply text arrives under the key Mensagem; a later reply replaces the earlier one,
		// since add overwrites the Resposta key.
		resposta.add("Texto", envio.get("Mensagem"));
		resposta.add("IdUsuario", envio.get("IdUsuario"));
		resposta.addProperty("Data", System.currentTimeMillis());
		mensagem.add("Resposta", resposta);
		mensagem.addProperty("Respondida", true);
		return resposta(true, "Resposta enviada!");
	}

	private JsonObject visualizarRespostaMensagem(int idMensagem) {
		JsonObject mensagem = buscar("mensagens", "IdMensagem", idMensagem);
		// A message never answered has no Resposta key and gets the same refusal as an unknown id.
		if (mensagem == null || !mensagem.has("Resposta")) {
			return resposta(false, "Mensagem sem resposta!");
		}
		JsonObject resposta = mensagem.getAsJsonObject("Resposta");
		JsonObject r = resposta(true, "");
		r.addProperty("IdMensagem", idMensagem);
		r.add("Id", mensagem.get("Id"));
		r.add("Tipo", mensagem.get("Tipo"));
		r.add("MensagemResposta", resposta.get("Texto"));
		r.addProperty("Data", dataAsmx(resposta.get("Data").getAsLong()));
		// The name shown is that of the user who wrote the reply, not of the one who sent the
		// message.
		r.add("NomeUsuario", buscar("usuarios", "IdUsuario", inteiro(resposta, "IdUsuario")).get("Nome"));
		return r;
	}

	/* ---------- Área parlamentar ---------- */

	private JsonArray listaPerfilAcesso(int idUsuario) {
		JsonArray r = new JsonArray();
		JsonObject usuario = buscar("usuarios", "IdUsuario", idUsuario);
		if (usuario == null) {
			return r;
		}
		for (JsonElement e : usuario.getAsJsonArray("Acessos")) {
			JsonObject acesso = e.getAsJsonObject();
			// perfil gives the chamber for any Tipo but 1, so entries of Tipo 2 show the chamber's
			// Nome and the others a councillor's NomeApelido.
			JsonObject perfil = perfil(inteiro(acesso, "Id"), inteiro(acesso, "Tipo"));
			JsonObject item = new JsonObject();
			item.add("Id", acesso.get("Id"));
			item.add("Tipo", acesso.get("Tipo"));
			item.add("Nome", perfil.get(inteiro(acesso, "Tipo") == VEREADOR ? "NomeApelido" : "Nome"));
			item.add("UrlFoto", perfil.get("UrlFoto"));
			r.add(item);
		}
		return r;
	}

	private JsonObject listaPermissoes(int idUsuario, int id, int tipo) {
		JsonObject acesso = acesso(buscar("usuarios", "IdUsuario", idUsuario), id, tipo);
		// Without access HasValue is false and every permission reads false, so the app still gets
		// all the keys.
		JsonObject r = resposta(acesso != null, acesso != null ? "" : "Sem acesso a este perfil!");
		r.addProperty("IdUsuario", idUsuario);
		r.addProperty("Id", id);
		r.addProperty("Tipo", tipo);
		for (String permissao : PERMISSOES) {
			r.addProperty(permissao, acesso != null && acesso.get(permissao).getAsBoolean());
		}
		return r;
	}

	/** The users with access to a profile. */
	private JsonArray listaUsuario(int id, int tipo) {
		JsonArray r = new JsonArray();
		for (JsonElement e : lista("usuarios")) {
			JsonObject usuario = e.getAsJsonObject();
			// A user is listed when one of his access entries has exactly this Id and Tipo; users
			// without it are left out.
			if (acesso(usuario, id, tipo) != null) {
				JsonObject item = new JsonObject();
				item.add("IdUsuario", usuario.get("IdUsuario"));
				item.addProperty("Id", id);
				item.addProperty("Tipo", tipo);
				item.add("Nome", usuario.get("Nome"));
				item.add("UrlFoto", usuario.get("UrlFoto"));
				r.add(item);
			}
		}
		return r;
	}

	/** A staff user with access and permissions on the profile (Id, Tipo); the key is kept as given. */
	private JsonObject novoUsuario(JsonObject envio) {
		if (usuarioPorEmail(texto(envio, "Email")) != null) {
			return resposta(false, "Este e-mail já está cadastrado!");
		}
		JsonObject usuario = new JsonObject();
		int id = proximoId("usuarios", "IdUsuario");
		usuario.addProperty("IdUsuario", id);
		JsonObject camara = dados.getAsJsonObject("camara");
		// Staff users take the chamber's city and state, read from its Cidade and Estado keys.
		usuario.add("Cidade", camara.get("Cidade"));
		usuario.add("SiglaEstado", camara.get("Estado"));
		usuario.add("UrlFoto", JsonNull.INSTANCE);
		// Acessos must exist before guardarUsuario runs, because acesso iterates it to look for an
		// entry to reuse.
		usuario.add("Acessos", new JsonArray());
		guardarUsuario(usuario, envio);
		lista("usuarios").add(usuario);
		return respostaCadastro(usuario, envio, "Usuário cadastrado!");
	}

	private JsonObject editarUsuario(JsonObject envio) {
		JsonObject usuario = buscar("usuarios", "IdUsuario", inteiro(envio, "IdUsuario"));
		if (usuario == null) {
			return resposta(false, "Usuário não encontrado!");
		}
		JsonObject outro = usuarioPorEmail(texto(envio, "Email"));
		if (outro != null && outro != usuario) {
			return resposta(false, "Este e-mail já está cadastrado!");
		}
		guardarUsuario(usuario, envio);
		return respostaCadastro(usuario, envio, "Usuário atualizado!");
	}

	/** Copies the form's data and its permissions on the profile (Id, Tipo) into the user. */
	private static void guardarUsuario(JsonObject usuario, JsonObject envio) {
		// Every listed key is overwritten, a missing one with JSON null; the password is stored as
		// sent.
		copiar(usuario, envio, "Nome", "Email", "Senha", "Cpf", "Chave", "IdCargo", "Ativo");
		// An existing entry for (Id, Tipo) is reused, so a second save replaces that profile's
		// permissions and keeps the user's entries for other profiles.
		JsonObject acesso = acesso(usuario, inteiro(envio, "Id"), inteiro(envio, "Tipo"));
		if (acesso == null) {
			acesso = new JsonObject();
			acesso.add("Id", envio.get("Id"));
			acesso.add("Tipo", envio.get("Tipo"));
			usuario.getAsJsonArray("Acessos").add(acesso);
		}
		// A permission the form leaves out is stored as JSON null, which the getAsBoolean reads in
		// listaPermissoes and novoInformativo do not accept.
		for (String permissao : PERMISSOES) {
			acesso.add(permissao, envio.get(permissao));
		}
	}

	private static JsonObject respostaCadastro(JsonObject usuario, JsonObject envio, String mensagem) {
		JsonObject r = resposta(true, mensagem);
		r.add("IdUsuario", usuario.get("IdUsuario"));
		r.add("Id", envio.get("Id"));
		r.add("Tipo", envio.get("Tipo"));
		return r;
	}

	private JsonObject visualizarUsuario(int idUsuario, int id, int tipo) {
		JsonObject usuario = buscar("usuarios", "IdUsuario", idUsuario);
		// acesso gives null for an unknown user too, so both cases get the same refusal.
		JsonObject acesso = acesso(usuario, id, tipo);
		if (acesso == null) {
			return resposta(false, "Usuário sem acesso a este perfil!");
		}
		JsonObject r = resposta(true, "");
		copiar(r, usuario, "IdUsuario", "Nome", "Email", "Ativo", "IdCargo");
		// The stored Cpf is sent back under the name CpfCnpj.
		r.add("CpfCnpj", usuario.get("Cpf"));
		r.addProperty("Id", id);
		r.addProperty("Tipo", tipo);
		for (String permissao : PERMISSOES) {
			r.add(permissao, acesso.get(permissao));
		}
		return r;
	}

	/**
	 * The four permission keys, in the order guardarUsuario stores them and listaPermissoes and
	 * visualizarUsuario send them.
	 */
	static final String[] PERMISSOES = { "PermissaoPerfil", "PermissaoMensagem", "PermissaoInformativo",
			"PermissaoUsuario" };

	/** A councillor (Tipo 1) or the chamber. */
	JsonObject perfil(int id, int tipo) {
		// Any Tipo other than 1 gives the one chamber object, whatever the id.
		return tipo == VEREADOR ? buscar("vereadores", "IdVereador", id) : dados.getAsJsonObject("camara");
	}

	/** The user's access to a profile, or null. */
	static JsonObject acesso(JsonObject usuario, int id, int tipo) {
		if (usuario != null) {
			for (JsonElement e : usuario.getAsJsonArray("Acessos")) {
				JsonObject acesso = e.getAsJsonObject();
				// The first entry matching both Id and Tipo wins; Id alone is not enough, since a
				// councillor and the chamber can share a number.
				if (inteiro(acesso, "Id") == id && inteiro(acesso, "Tipo") == tipo) {
					return acesso;
				}
			}
		}
		return null;
	}

	/* ---------- Perfis ---------- */

	private static final String[] CAMPOS_VEREADOR = { "NomeApelido", "NomeCivil", "Email", "Telefone", "Telefone2",
			"QtdVotos", "MandatoInicio", "MandatoFim", "IdPartido", "Biografia", "Naturalidade" };
	private static final String[] CAMPOS_CAMARA = { "Nome", "Legislatura", "IdPresidenteCamara", "Email", "Telefone1",
			"Telefone2", "Endereco", "Numero", "Complemento", "Bairro", "Cidade", "Estado", "Biografia" };
	/** The app sends a profile's networks in this order, naming only those it already had. */
	private static final String[] REDES = { "Site", "Facebook", "Twitter" };

	private JsonObject perfilVereador(int idVereador) {
		JsonObject vereador = buscar("vereadores", "IdVereador", idVereador);
		if (vereador == null) {
			return resposta(false, "Vereador não encontrado!");
		}
		JsonObject r = resposta(true, "");
		copiar(r, vereador, CAMPOS_VEREADOR);
		// Birth dates are kept as milliseconds and sent as /Date(ms)/; a missing or null one
		// leaves the key out.
		if (vereador.has("DataNascimento") && !vereador.get("DataNascimento").isJsonNull()) {
			r.addProperty("DataNascimento", dataAsmx(vereador.get("DataNascimento").getAsLong()));
		}
		r.addProperty("IdVereador", idVereador);
		r.add("UrlFoto", vereador.get("UrlFoto"));
		r.add("RedeSocial", vereador.get("RedeSocial"));
		return r;
	}

	private JsonObject editarPerfilVereador(JsonObject envio) {
		JsonObject vereador = buscar("vereadores", "IdVereador", inteiro(envio, "IdVereador"));
		if (vereador == null) {
			return resposta(false, "Vereador não encontrado!");
		}
		// Checks run before any change, so a refused edit leaves the profile as it was.
		JsonObject recusa = recusarPerfil(envio);
		if (recusa != null) {
			return recusa;
		}
		copiar(vereador, envio, CAMPOS_VEREADOR);
		// The app's Gson writes the date in its default text form; it is kept as milliseconds.
		Date nascimento = gson.fromJson(envio.get("DataNascimento"), Date.class);
		// Gson gives null for a missing date, which addProperty stores as JSON null, so
		// perfilVereador then leaves the key out.
		vereador.addProperty("DataNascimento", nascimento == null ? null : nascimento.getTime());
		atualizarFotoERedes(vereador, envio);
		return resposta(true, "Perfil atualizado!");
	}

	private JsonObject perfilCamara(int idCamara) {
		JsonObject camara = dados.getAsJsonObject("camara");
		// The seed holds a single chamber; any other id is refused.
		if (inteiro(camara, "IdCamara") != idCamara) {
			return resposta(false, "Câmara não encontrada!");
		}
		JsonObject r = resposta(true, "");
		copiar(r, camara, CAMPOS_CAMARA);
		r.addProperty("IdCamara", idCamara);
		r.add("UrlFoto", camara.get("UrlFoto"));
		r.add("RedeSocial", camara.get("RedeSocial"));
		return r;
	}

	private JsonObject editarPerfilCamara(JsonObject envio) {
		JsonObject camara = dados.getAsJsonObject("camara");
		if (inteiro(camara, "IdCamara") != inteiro(envio, "IdCamara")) {
			return resposta(false, "Câmara não encontrada!");
		}
		JsonObject recusa = recusarPerfil(envio);
		if (recusa != null) {
			return recusa;
		}
		// The president must be a stored councillor; this runs before copiar, so a refused edit
		// keeps the old president.
		if (buscar("vereadores", "IdVereador", inteiro(envio, "IdPresidenteCamara")) == null) {
			return resposta(false, "O presidente deve ser um dos vereadores!");
		}
		copiar(camara, envio, CAMPOS_CAMARA);
		atualizarFotoERedes(camara, envio);
		return resposta(true, "Perfil atualizado!");
	}

	/** A profile's e-mail must look like one; null when it does. */
	private static JsonObject recusarPerfil(JsonObject envio) {
		// An absent Email reads as an empty string and is refused too.
		return texto(envio, "Email").contains("@") ? null : resposta(false, "E-mail inválido!");
	}

	/** Keeps a new photo, if one came, and the networks that have a URL, as they were sent. */
	private void atualizarFotoERedes(JsonObject perfil, JsonObject envio) {
		String url = guardarImagem(envio.get("Foto"));
		if (url != null) {
			perfil.addProperty("UrlFoto", url);
		}
		JsonArray redes = new JsonArray();
		// The stored list is rebuilt from what was sent: networks left out, or sent with a blank
		// Url, are dropped.
		JsonArray enviadas = envio.getAsJsonArray("RedeSocial");
		for (int i = 0; enviadas != null && i < enviadas.size(); i++) {
			JsonObject enviada = enviadas.get(i).getAsJsonObject();
			if (texto(enviada, "Url").trim().isEmpty()) {
				// Skipping still advances i, so the remaining networks keep the position they were
				// sent in.
				continue;
			}
			JsonObject rede = enviada.deepCopy();
			// Position picks the kind of a network sent without Descricao: index 0 is Site
			// (IdRedeSocial 1), 1 Facebook (2), 2 and beyond Twitter (3).
			int posicao = Math.min(i, REDES.length - 1);
			if (texto(rede, "Descricao").isEmpty()) {
				rede.addProperty("Descricao", REDES[posicao]);
				rede.addProperty("IdRedeSocial", posicao + 1);
			}
			if (inteiro(rede, "Id") == 0) {
				// proximoIdRede still sees the profile's old list, so adding redes.size() keeps
				// new ids apart, e.g. with 7 the largest stored id, a new network after one kept
				// entry gets 8 + 1 = 9.
				rede.addProperty("Id", proximoIdRede() + redes.size());
			}
			redes.add(rede);
		}
		perfil.add("RedeSocial", redes);
	}

	private int proximoIdRede() {
		int maior = 0;
		List<JsonElement> perfis = new ArrayList<JsonElement>();
		// Network ids are counted over every councillor and the chamber, each of which needs a
		// RedeSocial array.
		lista("vereadores").forEach(perfis::add);
		perfis.add(dados.get("camara"));
		for (JsonElement perfil : perfis) {
			for (JsonElement rede : perfil.getAsJsonObject().getAsJsonArray("RedeSocial")) {
				maior = Math.max(maior, inteiro(rede.getAsJsonObject(), "Id"));
			}
		}
		return maior + 1;
	}

	/* ---------- Apoio ---------- */

	/** The middle of that year, so that its year reads the same in every time zone. */
	static long meioDoAno(int ano) {
		// E.g. 2017 gives 2017-07-01 at 00:00 UTC, which reads as 2017 in any zone from UTC-12 to
		// UTC+14.
		return java.time.LocalDate.of(ano, 7, 1).atStartOfDay(java.time.ZoneOffset.UTC).toInstant().toEpochMilli();
	}


	/** Whether the request names the city this server holds. */
	boolean cidadeAtendida(JsonObject req) {
		JsonObject cidade = dados.getAsJsonObject("cidade");
		// Case is ignored and the request's values are trimmed, e.g. nomeCidade " CAMPINAS " and
		// siglaEstado "sp" match a stored Campinas, SP; the stored values are not trimmed.
		return texto(cidade, "Nome").equalsIgnoreCase(texto(req, "nomeCidade").trim())
				&& texto(cidade, "SiglaEstado").equalsIgnoreCase(texto(req, "siglaEstado").trim());
	}


	/** The object a method receives as JSON text under one key, e.g. strlEnv. */
	static JsonObject envio(JsonObject req, String chave) {
		// A missing key ends in status 500 through responderMetodo; a key holding text that is not
		// a JSON object throws a Gson error instead.
		if (!req.has(chave)) {
			throw new IllegalArgumentException("Falta o parâmetro " + chave);
		}
		return JsonParser.parseString(req.get(chave).getAsString()).getAsJsonObject();
	}

	static JsonObject resposta(boolean hasValue, String mensagem) {
		JsonObject r = new JsonObject();
		// HasValue and Mensagem are the pair every object reply starts with; HasValue false marks
		// a refusal, with its reason in Mensagem.
		r.addProperty("HasValue", hasValue);
		r.addProperty("Mensagem", mensagem);
		return r;
	}

	static String texto(JsonObject o, String chave) {
		JsonElement e = o.get(chave);
		// A missing key and JSON null both read as an empty string, so callers can trim and
		// compare without null checks.
		return e == null || e.isJsonNull() ? "" : e.getAsString();
	}

	static int inteiro(JsonObject o, String chave) {
		JsonElement e = o.get(chave);
		// Missing and null read as 0; a number written as text, e.g. "5", is parsed by getAsInt
		// and reads as 5.
		return e == null || e.isJsonNull() ? 0 : e.getAsInt();
	}

	JsonArray lista(String nome) {
		return dados.getAsJsonArray(nome);
	}

	JsonObject buscar(String lista, String chave, int id) {
		for (JsonElement e : lista(lista)) {
			// Returns the first match in stored order; since missing ids read as 0, a search for 0
			// finds the first record without that key.
			if (inteiro(e.getAsJsonObject(), chave) == id) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	int proximoId(String lista, String chave) {
		int maior = 0;
		// One more than the largest id present, so an empty list gives 1 and gaps are never
		// filled.
		for (JsonElement e : lista(lista)) {
			maior = Math.max(maior, inteiro(e.getAsJsonObject(), chave));
		}
		return maior + 1;
	}

	JsonObject usuarioPorEmail(String email) {
		for (JsonElement e : lista("usuarios")) {
			// The stored address is compared as is, the searched one trimmed, both ignoring case.
			if (texto(e.getAsJsonObject(), "Email").equalsIgnoreCase(email.trim())) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	/** Keeps a picture sent as Base64 and answers the URL it is served at; null without data. */
	String guardarImagem(JsonElement imagem) {
		// Skips a null element or one whose Dados is empty, so a form without a picture stores
		// nothing and returns null.
		if (imagem == null || imagem.isJsonNull() || texto(imagem.getAsJsonObject(), "Dados").isEmpty()) {
			return null;
		}
		// The MIME decoder accepts Base64 split across lines, as some encoders write it.
		midias.add(Base64.getMimeDecoder().decode(texto(imagem.getAsJsonObject(), "Dados")));
		// The URL ends with the new picture's index, e.g. the first picture stored after a start
		// or reload is /midia/0.
		return "http://127.0.0.1:" + http.getAddress().getPort() + "/midia/" + (midias.size() - 1);
	}

	/** Copies those keys of one object into another. */
	static void copiar(JsonObject destino, JsonObject origem, String... chaves) {
		for (String chave : chaves) {
			// A key the source lacks is written as JSON null, so copying can clear a value the
			// destination had.
			destino.add(chave, origem.get(chave));
		}
	}

	/** Data as ASMX writes it and DataFormatada, from the milliseconds. */
	static void datar(JsonObject item, long ms) {
		// Data carries the /Date(ms)/ form the app parses and DataFormatada a dd/MM/yyyy string
		// for display.
		item.addProperty("Data", dataAsmx(ms));
		item.addProperty("DataFormatada", dataFormatada(ms));
	}

	/** A date as ASMX writes it, /Date(ms)/, which ConsomeWS turns into the milliseconds. */
	static String dataAsmx(long ms) {
		return "/Date(" + ms + ")/";
	}

	static String dataFormatada(long ms) {
		// Formats in the JVM's default time zone, e.g. 1498867200000 gives 01/07/2017 under UTC
		// but 30/06/2017 under UTC-3; a new formatter per call keeps concurrent calls from sharing
		// one.
		return new SimpleDateFormat("dd/MM/yyyy").format(new Date(ms));
	}
}
