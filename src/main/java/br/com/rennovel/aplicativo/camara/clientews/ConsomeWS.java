/*
 * Client for a JSON web service. Each public method fills the shared json object with its
 * arguments, the city and state names and a token, then sends it through retornoJSON or
 * retornoJSONPuro. The reply becomes a model object, a list, a boolean or text. Replies come
 * wrapped as {"d": ...}: formataResultado unwraps the inner JSON text for Gson or the org.json
 * list parsers, and the boolean operations strip the wrapper by plain text replacement. json is
 * reset only inside the two send helpers, and per-call results live in instance fields. Failures
 * are mostly caught and printed, giving null, false or request text; getAutenticacao lets Gson
 * errors reach the caller.
 */
package br.com.rennovel.aplicativo.camara.clientews;

import android.os.Environment;

import br.com.rennovel.aplicativo.camara.modelo.AlterarCidadeResposta;
import br.com.rennovel.aplicativo.camara.modelo.CamaraDetalhe;
import br.com.rennovel.aplicativo.camara.modelo.Cargo;
import br.com.rennovel.aplicativo.camara.modelo.CategoriaMensagem;
import br.com.rennovel.aplicativo.camara.modelo.EditarInformativoEnvio;
import br.com.rennovel.aplicativo.camara.modelo.EditarPerfilCamaraEnvio;
import br.com.rennovel.aplicativo.camara.modelo.EditarPerfilCamaraResposta;
import br.com.rennovel.aplicativo.camara.modelo.EditarPerfilVereadorEnvio;
import br.com.rennovel.aplicativo.camara.modelo.EditarPerfilVereadorResposta;
import br.com.rennovel.aplicativo.camara.modelo.EditarUsuarioEnvio;
import br.com.rennovel.aplicativo.camara.modelo.EnviaMensagemCidadeNaoLicenciadaResposta;
import br.com.rennovel.aplicativo.camara.modelo.Imagem;
import br.com.rennovel.aplicativo.camara.modelo.InformativoDetalhe;
import br.com.rennovel.aplicativo.camara.modelo.InformativoInfo;
import br.com.rennovel.aplicativo.camara.modelo.InformativoResposta;
import br.com.rennovel.aplicativo.camara.modelo.LoginEnvio;
import br.com.rennovel.aplicativo.camara.modelo.LoginResposta;
import br.com.rennovel.aplicativo.camara.modelo.MensagemEnvio;
import br.com.rennovel.aplicativo.camara.modelo.MensagemInfo;
import br.com.rennovel.aplicativo.camara.modelo.MensagemResposta;
import br.com.rennovel.aplicativo.camara.modelo.MeuPefilEnvio;
import br.com.rennovel.aplicativo.camara.modelo.MeuPerfil;
import br.com.rennovel.aplicativo.camara.modelo.MeuPerfilResposta;
import br.com.rennovel.aplicativo.camara.modelo.NovoInformativoEnvio;
import br.com.rennovel.aplicativo.camara.modelo.NovoUsuarioEnvio;
import br.com.rennovel.aplicativo.camara.modelo.Partido;
import br.com.rennovel.aplicativo.camara.modelo.PerfilAcesso;
import br.com.rennovel.aplicativo.camara.modelo.PerfilCamara;
import br.com.rennovel.aplicativo.camara.modelo.PerfilVereador;
import br.com.rennovel.aplicativo.camara.modelo.PermissaoUsuario;
import br.com.rennovel.aplicativo.camara.modelo.PrimeiroAcessoEnvio;
import br.com.rennovel.aplicativo.camara.modelo.PrimeiroAcessoResposta;
import br.com.rennovel.aplicativo.camara.modelo.ResponderMensagemEnvio;
import br.com.rennovel.aplicativo.camara.modelo.ResponderMensagemResposta;
import br.com.rennovel.aplicativo.camara.modelo.TextoAjudaResposta;
import br.com.rennovel.aplicativo.camara.modelo.UsuarioCadastroResposta;
import br.com.rennovel.aplicativo.camara.modelo.UsuarioInfo;
import br.com.rennovel.aplicativo.camara.modelo.VereadorDetalhe;
import br.com.rennovel.aplicativo.camara.modelo.VereadorResposta;
import br.com.rennovel.aplicativo.camara.modelo.VisualizarMensagem;
import br.com.rennovel.aplicativo.camara.modelo.VisualizarRespostaMensagem;
import br.com.rennovel.aplicativo.camara.modelo.VisualizarUsuario;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Request and reply state lives in instance fields (json, objetoJson, respostaWS, retornoFormatado
 * and the result fields). Calls on one instance must therefore run one at a time, or one request
 * body would pick up another's properties. Give each thread its own instance.
 */
public class ConsomeWS {
	public static final String CATEGORIA = "camara_app";
	/**
	 * Read once when the class loads, from the system property camara.url.ws, with the default
	 * used when it is unset. The endpoint constants below are built from it at class
	 * initialisation, so the property has to be set before ConsomeWS is first used; later changes
	 * reach none of them.
	 */
	public static final String URL_WS = System.getProperty("camara.url.ws",
			"http://api.example/WSeCamaraAndroid.asmx/");

	private static final String autenticaUsuarioURL = URL_WS
			+ "AutenticaUsuario";
	private static final String cadastraUsuarioURL = URL_WS
			+ "PrimeiroAcesso";
	private static final String listarCategoriasURL = URL_WS
			+ "ListaCategoriaMensagem";
	private static final String listarVereadoresURL = URL_WS + "ListaVereador";
	private static final String enviarMensagemURL = URL_WS + "EnviarMensagem";
	private static final String detalheVereadorURL = URL_WS
			+ "DetalheVereador";
	private static final String detalheCamaraURL = URL_WS + "DetalheCamara";
	private static final String detalheInformativoURL = URL_WS
			+ "DetalheInformativo";
	private static final String listaInformativoVereadorDetalheURL = URL_WS
			+ "ListaInformativoVereadorDetalhe";
	private static final String listaInformativoVereadorURL = URL_WS
			+ "ListaInformativoVereador";
	/**
	 * Despite the field name, this points at the ListaInformativoCamara operation, which
	 * getInformativoCamaraDetalhe posts to.
	 */
	private static final String listaInformativoCamaraDetalheURL = URL_WS
			+ "ListaInformativoCamara";
	private static final String listaPerfilAcessoURL = URL_WS
			+ "ListaPerfilAcesso";
	private static final String listaPermissoesURL = URL_WS
			+ "ListaPermissoes";
	private static final String perfilVereadorURL = URL_WS
			+ "PerfilVereador";
	private static final String perfilCamaraURL = URL_WS + "PerfilCamara";
	private static final String editarPerfilVereadorURL = URL_WS
			+ "EditarPerfilVereador";
	private static final String editarPerfilCamaraURL = URL_WS
			+ "EditarPerfilCamara";
	private static final String editarMeuPerfilURL = URL_WS
			+ "EditarMeuPerfil";
	private static final String visualizarMeuPerfilURL = URL_WS
			+ "VisualizarMeuPerfil";
	private static final String curtirInformativoURL = URL_WS
			+ "CurtirInformativo";
	private static final String cidadeLicenciadaURL = URL_WS
			+ "CidadeLicenciada";
	private static final String listaMensagemURL = URL_WS + "ListaMensagem";
	private static final String visualizarMensagemURL = URL_WS
			+ "VisualizarMensagem";
	private static final String responderMensagemURL = URL_WS
			+ "ResponderMensagem";
	private static final String visualizarRespostaMensagemURL = URL_WS
			+ "VisualizarRespostaMensagem";
	private static final String listaPartidosURL = URL_WS + "ListaPartidos";
	private static final String novoInformativoURL = URL_WS
			+ "NovoInformativo";
	private static final String excluirInformativoURL = URL_WS
			+ "ExcluirInformativo";
	private static final String editarInformativoURL = URL_WS
			+ "EditarInformativo";
	private static final String listaUsuarioURL = URL_WS + "ListaUsuario";
	private static final String novoUsuarioURL = URL_WS + "NovoUsuario";
	private static final String editarUsuarioURL = URL_WS + "EditarUsuario";
	private static final String alterarCidadeURL = URL_WS + "AlterarCidade";
	private static final String alterarCidadeNovoURL = URL_WS
			+ "AlterarCidadeNovo";
	private static final String listaCargosURL = URL_WS + "ListaCargos";
	private static final String visualizarUsuarioURL = URL_WS
			+ "VisualizarUsuario";
	private static final String recuperarSenhaURL = URL_WS + "RecuperarSenha";
	private static final String textoAjudaURL = URL_WS + "TextoAjuda";
	private static final String enviaMensagemCidadeNaoLicenciadaURL = URL_WS
			+ "EnviaMensagemCidadeNaoLicenciada";
	/**
	 * Ends in latlng= so that getEnderecoGoogleMaps can append "lat,lng" and the sensor parameter
	 * straight onto it.
	 */
	private static String consumirWSGoogleMaps = "http://maps.googleapis.com/maps/api/geocode/json?latlng=";

	/**
	 * Sent as the "token" property of every request built by the service methods below.
	 * testaEnvioImagem and getEnderecoGoogleMaps do not add it.
	 */
	private static final String TOKEN = "YOUR_WS_TOKEN";

	/**
	 * One Gson instance does both jobs: it turns request models into strings and parses unwrapped
	 * replies into response models.
	 */
	private Gson gson = new Gson();
	/**
	 * Holds the serialized request model. Because it is added with addProperty as a string value,
	 * the service receives it encoded twice, e.g. {"strlEnv":"{\"...\":...}","token":"..."}, and
	 * must parse the inner string itself.
	 */
	private String objetoJson;
	/**
	 * The request body being built. Properties pile up here until retornoJSON or retornoJSONPuro
	 * swaps in a new empty object. addProperty on an existing name replaces the old value, so a
	 * leftover key is only overwritten if the next method sets the same name.
	 */
	private JsonObject json = new JsonObject();
	/**
	 * The raw array returned by WebService.post. Only element 1, the reply text, is read in this
	 * class.
	 */
	private String[] respostaWS;
	/**
	 * The last reply text after unwrapping (retornoJSON) or the raw body (retornoJSONPuro), later
	 * trimmed by the boolean methods.
	 */
	private String retornoFormatado;

	/**
	 * Each result field keeps the last reply of its kind and is also what the method returns. A
	 * later call replaces the field but not the object a caller already holds.
	 */
	private LoginResposta loginResposta;
	private PrimeiroAcessoResposta primeiroAcessoResposta;
	private MensagemResposta mensagemResposta;
	private VereadorDetalhe vereadorDetalhe;
	private CamaraDetalhe camaraDetalhe;
	private InformativoDetalhe informativoDetalhe;
	private PerfilAcesso perfilAcesso;
	private PermissaoUsuario permissaoUsuario;
	private PerfilVereador perfilVereador;
	private PerfilCamara perfilCamara;
	private EditarPerfilVereadorResposta editarPerfilVereadorResposta;
	private EditarPerfilCamaraResposta editarPerfilCamaraResposta;
	private MeuPerfilResposta meuPerfilResposta;
	private MeuPerfil meuPerfil;
	private VisualizarMensagem visualizarMensagem;
	private VisualizarRespostaMensagem visualizarMensagemResposta;
	private ResponderMensagemResposta responderMensagemResposta;
	private Partido partido;
	/**
	 * Shared by setNovoInformativo, getRemoveInformativo and setEditarInformativo, so it holds
	 * whichever of the three ran last.
	 */
	private InformativoResposta novoInformativoResposta;
	private UsuarioInfo usuarioInfo;
	/**
	 * Shared by novoUsuario and editarUsuario; it holds the reply of whichever ran last.
	 */
	private UsuarioCadastroResposta novoUsuarioResposta;
	private AlterarCidadeResposta alterarCidadeResposta;
	private VisualizarUsuario usuarioDetalhe;
	private TextoAjudaResposta textoAjuda;
	private EnviaMensagemCidadeNaoLicenciadaResposta naoLicenciada;

	/**
	 * Sends the serialized login under strlEnv with the token. There is no try block here, so a
	 * malformed reply raises Gson's JsonSyntaxException to the caller. When the send or unwrap
	 * fails, retornoJSON yields null and Gson returns null for null input.
	 */
	public LoginResposta getAutenticacao(LoginEnvio loginEnvio) {
		objetoJson = gson.toJson(loginEnvio);
		json.addProperty("strlEnv", objetoJson);
		json.addProperty("token", TOKEN);
		// json.toString() is evaluated as an argument before retornoJSON runs. The body text is
		// therefore captured before the helper resets json.
		retornoFormatado = retornoJSON(autenticaUsuarioURL, json.toString());

		loginResposta = gson.fromJson(retornoFormatado, LoginResposta.class);

		return loginResposta;
	}

	/**
	 * Same pattern as getAutenticacao, with the model under strpaEnv. Any exception is caught, so
	 * a null result means either a failed call or a reply that Gson read as null.
	 */
	public PrimeiroAcessoResposta cadastroUsuario(
			PrimeiroAcessoEnvio primeiroAcesso) {
		try {
			objetoJson = gson.toJson(primeiroAcesso);
			json.addProperty("strpaEnv", objetoJson);
			json.addProperty("token", TOKEN);
			retornoFormatado = retornoJSON(cadastraUsuarioURL, json.toString());
			primeiroAcessoResposta = gson.fromJson(retornoFormatado,
					PrimeiroAcessoResposta.class);
			return primeiroAcessoResposta;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * The serialized message goes under strmEnv, next to the city and state strings the server
	 * needs to pick the chamber.
	 */
	public MensagemResposta enviaMensagem(MensagemEnvio mensagemEnvio,
			String nomeCidade, String siglaEstado) {
		try {
			objetoJson = gson.toJson(mensagemEnvio);
			json.addProperty("strmEnv", objetoJson);
			json.addProperty("nomeCidade", nomeCidade);
			json.addProperty("siglaEstado", siglaEstado);
			json.addProperty("token", TOKEN);
			retornoFormatado = retornoJSON(enviarMensagemURL, json.toString());

			mensagemResposta = gson
					.fromJson(retornoFormatado, MensagemResposta.class);

			return mensagemResposta;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * Serializes the image under strImagem, with literal city and state values. It writes the body
	 * to json.txt in the external storage root, then posts it to a literal EnviarMensagem address.
	 * That address does not use URL_WS, so the camara.url.ws property does not affect it.
	 */
	public String testaEnvioImagem(Imagem mensagemEnvio, String nomeCidade,
			String siglaEstado) {
		try {
			objetoJson = gson.toJson(mensagemEnvio);
			json.addProperty("strImagem", objetoJson);
			json.addProperty("nomeCidade", "Jaraguari");
			json.addProperty("siglaEstado", "MS");

			// grava as informações em um arquivo

			byte[] bytes = json.toString().replaceAll("\\n", "").getBytes();
			File arq = new File(Environment.getExternalStorageDirectory(),
					"json.txt");

			FileOutputStream fos = new FileOutputStream(arq);
			fos.write(bytes);
			fos.flush();
			fos.close();

			// No token property is added on this path. retornoJSON swallows its own errors, so the
			// returned text can be null.
			return retornoJSON(
					"http://api.example/WSeCamaraAndroid.asmx/EnviarMensagem",
					json.toString());
		} catch (Exception e) {
			e.printStackTrace();

			// Reached when creating or writing the file throws, since retornoJSON catches its own
			// failures. json has not been reset at that point, so the request text is returned and
			// its properties stay in json for the next call.
			return json.toString();
		}
	}

	/**
	 * Returns every category in reply order. A fresh list is built per call, so an empty reply
	 * array gives an empty list, while any parse failure gives null.
	 */
	public ArrayList<CategoriaMensagem> getCategoria(String nomeCidade,
			String siglaEstado) {
		try {
			ArrayList<CategoriaMensagem> list = new ArrayList<CategoriaMensagem>();
			json.addProperty("nomeCidade", nomeCidade);
			json.addProperty("siglaEstado", siglaEstado);
			json.addProperty("token", TOKEN);
			retornoFormatado = retornoJSON(listarCategoriasURL, json.toString());

			// The unwrapped reply is a bare JSON array, and JSONObject only parses objects, so it
			// is wrapped as {CategoriaMensagem:[...]}; org.json accepts the unquoted key. A null
			// reply turns into {CategoriaMensagem:null}. getJSONArray then throws, and the catch
			// returns null.
			String jsonEnvelope = "{CategoriaMensagem:" + retornoFormatado
					+ "}";

			JSONObject jObj = new JSONObject(jsonEnvelope);
			if (jObj.has("CategoriaMensagem")) {
				JSONArray ja = jObj.getJSONArray("CategoriaMensagem");

				if (ja != null) {
					for (int i = 0; i < ja.length(); i++) {
						CategoriaMensagem cr = new CategoriaMensagem();

						// getString returns the text form of numbers too, so both 12 and "12"
						// become "12" and then 12. Text that is not an integer throws
						// NumberFormatException, which discards the whole list as null. A missing
						// key leaves the model's default.
						if (ja.getJSONObject(i).has("IdCategoriaMensagem"))
							cr.setIdCategoriaMensagem(Integer.parseInt(ja
									.getJSONObject(i).getString(
											"IdCategoriaMensagem")));
						if (ja.getJSONObject(i).has("Descricao"))
							cr.setDescricao(ja.getJSONObject(i).getString(
									"Descricao"));
						// parseBoolean is true only for "true" in any letter case. Any other text,
						// such as "1", gives false.
						if (ja.getJSONObject(i).has("Visivel"))
							cr.setVisivel(Boolean.parseBoolean(ja
									.getJSONObject(i).getString("Visivel")));

						list.add(cr);
					}
				}
			}
			return list;

		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Same wrap-and-parse scheme as getCategoria, reading IdVereador, NomeVereador and UrlFoto
	 * from each element; a missing key keeps the model default.
	 */
	public ArrayList<VereadorResposta> getVereadores(String nomeCidade,
			String siglaEstado) {
		try {
			ArrayList<VereadorResposta> list = new ArrayList<VereadorResposta>();
			json.addProperty("nomeCidade", nomeCidade);
			json.addProperty("siglaEstado", siglaEstado);
			json.addProperty("token", TOKEN);
			retornoFormatado = retornoJSON(listarVereadoresURL, json.toString());

			String jsonEnvelope = "{VereadorResposta:" + retornoFormatado
					+ "}";

			// Parsing fails unless the reply text is a JSON array. Any such failure ends in the
			// catch, so callers get null rather than a partial list.
			JSONObject jObj = new JSONObject(jsonEnvelope);
			if (jObj.has("VereadorResposta")) {
				JSONArray ja = jObj.getJSONArray("VereadorResposta");

				if (ja != null) {
					for (int i = 0; i < ja.length(); i++) {
						VereadorResposta vereadorResposta = new VereadorResposta();

						if (ja.getJSONObject(i).has("IdVereador"))
							vereadorResposta.setIdVereador(Integer.parseInt(ja
									.getJSONObject(i).getString("IdVereador")));
						if (ja.getJSONObject(i).has("NomeVereador"))
							vereadorResposta.setNomeVereador(ja
									.getJSONObject(i).getString("NomeVereador"));
						if (ja.getJSONObject(i).has("UrlFoto"))
							vereadorResposta.setUrlFoto(ja.getJSONObject(i)
									.getString("UrlFoto"));

						list.add(vereadorResposta);
					}
				}
			}
			return list;

		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * IdVereador is added as a JSON number, not a string. Gson maps the unwrapped reply object
	 * onto VereadorDetalhe by field name.
	 */
	public VereadorDetalhe getDetalheVereador(int idVereador,
			String nomeCidade, String siglaEstado) {
		try {
			json.addProperty("IdVereador", idVereador);
			json.addProperty("nomeCidade", nomeCidade);
			json.addProperty("siglaEstado", siglaEstado);
			json.addProperty("token", TOKEN);
			retornoFormatado = retornoJSON(detalheVereadorURL, json.toString());

			vereadorDetalhe = gson.fromJson(retornoFormatado,
					VereadorDetalhe.class);

			return vereadorDetalhe;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * Sends only city, state and token. A reply Gson cannot map is caught and returns null.
	 */
	public CamaraDetalhe getDetalheCamara(String nomeCidade, String siglaEstado) {
		try {
			json.addProperty("nomeCidade", nomeCidade);
			json.addProperty("siglaEstado", siglaEstado);
			json.addProperty("token", TOKEN);
			retornoFormatado = retornoJSON(detalheCamaraURL, json.toString());

			camaraDetalhe = gson.fromJson(retornoFormatado, CamaraDetalhe.class);

			return camaraDetalhe;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * tipoParlamentar is sent under the name "Tipo", next to the newsletter id.
	 */
	public InformativoDetalhe getDetalheInformativo(int idInformativo,
			int tipoParlamentar, String nomeCidade, String siglaEstado) {
		try {
			json.addProperty("IdInformativo", idInformativo);
			json.addProperty("Tipo", tipoParlamentar);
			json.addProperty("nomeCidade", nomeCidade);
			json.addProperty("siglaEstado", siglaEstado);
			json.addProperty("token", TOKEN);
			retornoFormatado = retornoJSON(detalheInformativoURL,
					json.toString());

			informativoDetalhe = gson.fromJson(retornoFormatado,
					InformativoDetalhe.class);

			return informativoDetalhe;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * Lists the newsletters for one councillor. Its parser matches getInformativoVereador and
	 * getInformativoCamaraDetalhe; only the endpoint and the IdVereador property differ.
	 */
	public ArrayList<InformativoInfo> getInformativoVereadorDetalhe(
			int idVereador, String nomeCidade, String siglaEstado) {
		try {
			ArrayList<InformativoInfo> list = new ArrayList<InformativoInfo>();
			json.addProperty("IdVereador", idVereador);
			json.addProperty("nomeCidade", nomeCidade);
			json.addProperty("siglaEstado", siglaEstado);
			json.addProperty("token", TOKEN);
			retornoFormatado = retornoJSON(listaInformativoVereadorDetalheURL,
					json.toString());

			String jsonEnvelope = "{InformativoInfo:" + retornoFormatado + "}";

			JSONObject jObj = new JSONObject(jsonEnvelope);
			if (jObj.has("InformativoInfo")) {
				JSONArray ja = jObj.getJSONArray("InformativoInfo");
				if (ja != null) {
					for (int i = 0; i < ja.length(); i++) {
						InformativoInfo informativoInfo = new InformativoInfo();

						if (ja.getJSONObject(i).has("Categoria"))
							informativoInfo.setCategoria(ja.getJSONObject(i)
									.getString("Categoria"));
						// Data arrives already stripped by formataResultado: a reply value
						// "\/Date(1500)\/" reaches this line as "1500". DataFormatada is copied
						// unchanged.
						if (ja.getJSONObject(i).has("Data"))
							informativoInfo.setData(ja.getJSONObject(i)
									.getString("Data"));
						if (ja.getJSONObject(i).has("DataFormatada"))
							informativoInfo.setDataFormatada(ja
									.getJSONObject(i)
									.getString("DataFormatada"));
						// The id is parsed through its text form. A non-integer such as "4.5"
						// throws, and the whole list comes back null.
						if (ja.getJSONObject(i).has("IdInformativo"))
							informativoInfo
									.setIdInformativo(Integer.parseInt(ja
											.getJSONObject(i).getString(
													"IdInformativo")));
						if (ja.getJSONObject(i).has("Titulo"))
							informativoInfo.setTitulo(ja.getJSONObject(i)
									.getString("Titulo"));
						if (ja.getJSONObject(i).has("UrlImagem"))
							informativoInfo.setUrlImagem(ja.getJSONObject(i)
									.getString("UrlImagem"));

						list.add(informativoInfo);
					}
				}
			}
			return list;

		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Same parser as getInformativoVereadorDetalhe, but without a councillor id, so the server
	 * chooses the set from city and state alone.
	 */
	public ArrayList<InformativoInfo> getInformativoVereador(
			String nomeCidade, String siglaEstado) {
		try {
			ArrayList<InformativoInfo> list = new ArrayList<InformativoInfo>();
			json.addProperty("nomeCidade", nomeCidade);
			json.addProperty("siglaEstado", siglaEstado);
			json.addProperty("token", TOKEN);
			retornoFormatado = retornoJSON(listaInformativoVereadorURL,
					json.toString());

			String jsonEnvelope = "{InformativoInfo:" + retornoFormatado + "}";

			JSONObject jObj = new JSONObject(jsonEnvelope);
			if (jObj.has("InformativoInfo")) {
				JSONArray ja = jObj.getJSONArray("InformativoInfo");
				if (ja != null) {
					for (int i = 0; i < ja.length(); i++) {
						InformativoInfo informativoInfo = new InformativoInfo();

						if (ja.getJSONObject(i).has("Categoria"))
							informativoInfo.setCategoria(ja.getJSONObject(i)
									.getString("Categoria"));
						if (ja.getJSONObject(i).has("Data"))
							informativoInfo.setData(ja.getJSONObject(i)
									.getString("Data"));
						if (ja.getJSONObject(i).has("DataFormatada"))
							informativoInfo.setDataFormatada(ja
									.getJSONObject(i)
									.getString("DataFormatada"));
						if (ja.getJSONObject(i).has("IdInformativo"))
							informativoInfo
									.setIdInformativo(Integer.parseInt(ja
											.getJSONObject(i).getString(
													"IdInformativo")));
						if (ja.getJSONObject(i).has("Titulo"))
							informativoInfo.setTitulo(ja.getJSONObject(i)
									.getString("Titulo"));
						if (ja.getJSONObject(i).has("UrlImagem"))
							informativoInfo.setUrlImagem(ja.getJSONObject(i)
									.getString("UrlImagem"));

						list.add(informativoInfo);
					}
				}
			}
			return list;

		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Posts to the ListaInformativoCamara operation and fills InformativoInfo with the same six
	 * optional keys as the two methods above.
	 */
	public ArrayList<InformativoInfo> getInformativoCamaraDetalhe(
			String nomeCidade, String siglaEstado) {
		try {
			ArrayList<InformativoInfo> list = new ArrayList<InformativoInfo>();
			json.addProperty("nomeCidade", nomeCidade);
			json.addProperty("siglaEstado", siglaEstado);
			json.addProperty("token", TOKEN);
			retornoFormatado = retornoJSON(listaInformativoCamaraDetalheURL,
					json.toString());

			String jsonEnvelope = "{InformativoInfo:" + retornoFormatado + "}";

			JSONObject jObj = new JSONObject(jsonEnvelope);
			if (jObj.has("InformativoInfo")) {
				JSONArray ja = jObj.getJSONArray("InformativoInfo");
				if (ja != null) {
					for (int i = 0; i < ja.length(); i++) {
						InformativoInfo informativoInfo = new InformativoInfo();

						if (ja.getJSONObject(i).has("Categoria"))
							informativoInfo.setCategoria(ja.getJSONObject(i)
									.getString("Categoria"));
						if (ja.getJSONObject(i).has("Data"))
							informativoInfo.setData(ja.getJSONObject(i)
									.getString("Data"));
						if (ja.getJSONObject(i).has("DataFormatada"))
							informativoInfo.setDataFormatada(ja
									.getJSONObject(i)
									.getString("DataFormatada"));
						if (ja.getJSONObject(i).has("IdInformativo"))
							informativoInfo
									.setIdInformativo(Integer.parseInt(ja
											.getJSONObject(i).getString(
													"IdInformativo")));
						if (ja.getJSONObject(i).has("Titulo"))
							informativoInfo.setTitulo(ja.getJSONObject(i)
									.getString("Titulo"));
						if (ja.getJSONObject(i).has("UrlImagem"))
							informativoInfo.setUrlImagem(ja.getJSONObject(i)
									.getString("UrlImagem"));

						list.add(informativoInfo);
					}
				}
			}
			return list;

		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * idUsuario goes out as a number. Each returned element can fill Id, Nome, Tipo and UrlFoto;
	 * Id and Tipo go through Integer.parseInt.
	 */
	public ArrayList<PerfilAcesso> getListaPerfilAcesso(int idUsuario,
			String nomeCidade, String siglaEstado) {
		try {
			ArrayList<PerfilAcesso> list = new ArrayList<PerfilAcesso>();
			json.addProperty("IdUsuario", idUsuario);
			json.addProperty("nomeCidade", nomeCidade);
			json.addProperty("siglaEstado", siglaEstado);
			json.addProperty("token", TOKEN);
			retornoFormatado = retornoJSON(listaPerfilAcessoURL, json
					.toString());

			String jsonEnvelope = "{PerfilAcesso:" + retornoFormatado
					+ "}";

			JSONObject jObj = new JSONObject(jsonEnvelope);
			if (jObj.has("PerfilAcesso")) {
				JSONArray ja = jObj.getJSONArray("PerfilAcesso");

				if (ja != null) {
					for (int i = 0; i < ja.length(); i++) {
						PerfilAcesso perfilAcesso = new PerfilAcesso();

						if (ja.getJSONObject(i).has("Id"))
							perfilAcesso.setId(Integer.parseInt(ja
									.getJSONObject(i).getString("Id")));
						if (ja.getJSONObject(i).has("Nome"))
							perfilAcesso.setNome(ja.getJSONObject(i).getString(
									"Nome"));
						if (ja.getJSONObject(i).has("Tipo"))
							perfilAcesso.setTipo(Integer.parseInt(ja
									.getJSONObject(i).getString("Tipo")));
						if (ja.getJSONObject(i).has("UrlFoto"))
							perfilAcesso.setUrlFoto(ja.getJSONObject(i)
									.getString("UrlFoto"));

						list.add(perfilAcesso);
					}
				}
			}
			return list;

		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Sends the user id together with an Id/Tipo pair, and maps the single reply object onto
	 * PermissaoUsuario.
	 */
	public PermissaoUsuario getPermissaoUsuario(int idUsuario, int id,
			int tipo, String nomeCidade, String siglaEstado) {
		try {
			json.addProperty("IdUsuario", idUsuario);
			json.addProperty("Id", id);
			json.addProperty("Tipo", tipo);
			json.addProperty("nomeCidade", nomeCidade);
			json.addProperty("siglaEstado", siglaEstado);
			json.addProperty("token", TOKEN);
			retornoFormatado = retornoJSON(listaPermissoesURL, json.toString());

			permissaoUsuario = gson.fromJson(retornoFormatado,
					PermissaoUsuario.class);

			return permissaoUsuario;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * Fetches an editable councillor profile by id and returns null on any failure.
	 */
	public PerfilVereador getPerfilVereador(int idVereador, String nomeCidade,
			String siglaEstado) {
		try {
			json.addProperty("IdVereador", idVereador);
			json.addProperty("nomeCidade", nomeCidade);
			json.addProperty("siglaEstado", siglaEstado);
			json.addProperty("token", TOKEN);
			retornoFormatado = retornoJSON(perfilVereadorURL, json.toString());

			perfilVereador = gson.fromJson(retornoFormatado,
					PerfilVereador.class);

			return perfilVereador;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * IdCamara is added as a number; otherwise this follows getPerfilVereador.
	 */
	public PerfilCamara getPerfilCamara(int idCamara, String nomeCidade,
			String siglaEstado) {
		try {
			json.addProperty("IdCamara", idCamara);
			json.addProperty("nomeCidade", nomeCidade);
			json.addProperty("siglaEstado", siglaEstado);
			json.addProperty("token", TOKEN);
			retornoFormatado = retornoJSON(perfilCamaraURL, json.toString());

			perfilCamara = gson.fromJson(retornoFormatado, PerfilCamara.class);

			return perfilCamara;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * The edit model travels as a string under strepvEnv. Because retornoJSON resets json, the
	 * next call starts from an empty body.
	 */
	public EditarPerfilVereadorResposta setPerfilVereador(
			EditarPerfilVereadorEnvio editarPerfilVereadorEnvio,
			String nomeCidade, String siglaEstado) {
		try {
			objetoJson = gson.toJson(editarPerfilVereadorEnvio);
			json.addProperty("strepvEnv", objetoJson);
			json.addProperty("nomeCidade", nomeCidade);
			json.addProperty("siglaEstado", siglaEstado);
			json.addProperty("token", TOKEN);
			retornoFormatado = retornoJSON(editarPerfilVereadorURL,
					json.toString());

			editarPerfilVereadorResposta = gson.fromJson(retornoFormatado,
					EditarPerfilVereadorResposta.class);

			return editarPerfilVereadorResposta;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Same as setPerfilVereador with the chamber model under strepcEnv.
	 */
	public EditarPerfilCamaraResposta setPerfilCamara(
			EditarPerfilCamaraEnvio editarPerfilCamaraEnvio, String nomeCidade,
			String siglaEstado) {
		try {
			objetoJson = gson.toJson(editarPerfilCamaraEnvio);
			json.addProperty("strepcEnv", objetoJson);
			json.addProperty("nomeCidade", nomeCidade);
			json.addProperty("siglaEstado", siglaEstado);
			json.addProperty("token", TOKEN);
			retornoFormatado = retornoJSON(editarPerfilCamaraURL,
					json.toString());

			editarPerfilCamaraResposta = gson.fromJson(retornoFormatado,
					EditarPerfilCamaraResposta.class);

			return editarPerfilCamaraResposta;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Needs only city, state and token. The reply is mapped onto its response model, or null on
	 * any failure.
	 */
	public EnviaMensagemCidadeNaoLicenciadaResposta EnviarMensagemCidadeNaoLicenciada(
			String nomeCidade, String siglaEstado) {
		try {
			json.addProperty("nomeCidade", nomeCidade);
			json.addProperty("siglaEstado", siglaEstado);
			json.addProperty("token", TOKEN);
			retornoFormatado = retornoJSON(enviaMensagemCidadeNaoLicenciadaURL,
					json.toString());

			naoLicenciada = gson.fromJson(retornoFormatado,
					EnviaMensagemCidadeNaoLicenciadaResposta.class);

			return naoLicenciada;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * The profile model is serialized under strmpEnv and the reply mapped onto MeuPerfilResposta.
	 */
	public MeuPerfilResposta setMeuPerfil(MeuPefilEnvio meuPerfilEnvio,
			String nomeCidade, String siglaEstado) {
		try {
			objetoJson = gson.toJson(meuPerfilEnvio);
			json.addProperty("strmpEnv", objetoJson);
			json.addProperty("nomeCidade", nomeCidade);
			json.addProperty("siglaEstado", siglaEstado);
			json.addProperty("token", TOKEN);
			retornoFormatado = retornoJSON(editarMeuPerfilURL, json.toString());

			meuPerfilResposta = gson.fromJson(retornoFormatado,
					MeuPerfilResposta.class);

			return meuPerfilResposta;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Looks up the signed-in user's profile by idUsuario, sent as a number.
	 */
	public MeuPerfil getMeuPerfil(int idUsuario, String nomeCidade,
			String siglaEstado) {
		try {
			json.addProperty("IdUsuario", idUsuario);
			json.addProperty("nomeCidade", nomeCidade);
			json.addProperty("siglaEstado", siglaEstado);
			json.addProperty("token", TOKEN);
			retornoFormatado = retornoJSON(visualizarMeuPerfilURL, json
					.toString());

			meuPerfil = gson.fromJson(retornoFormatado, MeuPerfil.class);

			return meuPerfil;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Uses retornoJSONPuro because the reply is read as text rather than unwrapped. Any exception,
	 * including a null body reaching replace, returns false.
	 */
	public boolean curtirInformativo(int idInformativo, String nomeCidade,
			String siglaEstado) {
		try {
			json.addProperty("IdInformativo", idInformativo);
			json.addProperty("nomeCidade", nomeCidade);
			json.addProperty("siglaEstado", siglaEstado);
			json.addProperty("token", TOKEN);
			retornoFormatado = retornoJSONPuro(curtirInformativoURL, json
					.toString());
			// Strips the wrapper by text. {"d":true} becomes true} and then true, which parses to
			// true. Any space after the colon leaves " true", which parseBoolean treats as false.
			retornoFormatado = retornoFormatado.replace("{\"d\":", "");
			retornoFormatado = retornoFormatado.replace("}", "");

			return Boolean.parseBoolean(retornoFormatado);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Same text stripping as curtirInformativo, so only a reply whose d value reads exactly true
	 * gives true.
	 */
	public boolean isCidadeLicenciada(String nomeCidade, String siglaEstado) {
		try {
			json.addProperty("nomeCidade", nomeCidade);
			json.addProperty("siglaEstado", siglaEstado);
			json.addProperty("token", TOKEN);
			retornoFormatado = retornoJSONPuro(cidadeLicenciadaURL, json
					.toString());
			retornoFormatado = retornoFormatado.replace("{\"d\":", "");
			retornoFormatado = retornoFormatado.replace("}", "");

			return Boolean.parseBoolean(retornoFormatado);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Lists messages for the Id/Tipo pair. Each element may fill eight fields, with Id, Tipo and
	 * IdMensagem parsed as integers.
	 */
	public ArrayList<MensagemInfo> listaMensagem(int id, int tipo,
			String nomeCidade, String siglaEstado) {
		try {
			ArrayList<MensagemInfo> list = new ArrayList<MensagemInfo>();
			json.addProperty("Id", id);
			json.addProperty("Tipo", tipo);
			json.addProperty("nomeCidade", nomeCidade);
			json.addProperty("siglaEstado", siglaEstado);
			json.addProperty("token", TOKEN);
			retornoFormatado = retornoJSON(listaMensagemURL, json.toString());

			String jsonEnvelope = "{ListaMensagem:" + retornoFormatado
					+ "}";

			JSONObject jObj = new JSONObject(jsonEnvelope);
			if (jObj.has("ListaMensagem")) {
				JSONArray ja = jObj.getJSONArray("ListaMensagem");

				if (ja != null) {
					for (int i = 0; i < ja.length(); i++) {
						MensagemInfo mInfo = new MensagemInfo();

						if (ja.getJSONObject(i).has("Id"))
							mInfo.setId(Integer.parseInt(ja.getJSONObject(i)
									.getString("Id")));
						if (ja.getJSONObject(i).has("Tipo"))
							mInfo.setTipo(Integer.parseInt(ja.getJSONObject(i)
									.getString("Tipo")));
						if (ja.getJSONObject(i).has("IdMensagem"))
							mInfo.setIdMensagem(Integer.parseInt(ja
									.getJSONObject(i).getString("IdMensagem")));
						if (ja.getJSONObject(i).has("UrlFoto"))
							mInfo.setUrlFoto(ja.getJSONObject(i).getString(
									"UrlFoto"));
						if (ja.getJSONObject(i).has("Data"))
							mInfo.setData(ja.getJSONObject(i).getString("Data"));
						if (ja.getJSONObject(i).has("DataFormatada"))
							mInfo.setDataFormatada(ja.getJSONObject(i)
									.getString("DataFormatada"));
						if (ja.getJSONObject(i).has("Nome"))
							mInfo.setNome(ja.getJSONObject(i).getString("Nome"));
						if (ja.getJSONObject(i).has("Titulo"))
							mInfo.setTitulo(ja.getJSONObject(i).getString(
									"Titulo"));
						// Respondida is read through its text form, so JSON true and "true" both
						// give true; anything else gives false.
						if (ja.getJSONObject(i).has("Respondida"))
							mInfo.setRespondida(Boolean.parseBoolean(ja
									.getJSONObject(i).getString("Respondida")));

						list.add(mInfo);
					}
				}
			}
			return list;

		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Fetches one message by IdMensagem, sent as a number, and maps the reply onto
	 * VisualizarMensagem.
	 */
	public VisualizarMensagem getVisualizaMensagem(int idMensagem,
			String nomeCidade, String siglaEstado) {
		try {
			json.addProperty("IdMensagem", idMensagem);
			json.addProperty("nomeCidade", nomeCidade);
			json.addProperty("siglaEstado", siglaEstado);
			json.addProperty("token", TOKEN);
			retornoFormatado = retornoJSON(visualizarMensagemURL, json
					.toString());

			visualizarMensagem = gson.fromJson(retornoFormatado,
					VisualizarMensagem.class);

			return visualizarMensagem;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Sends the message id together with the Id/Tipo pair of the viewer, and returns the mapped
	 * reply or null.
	 */
	public VisualizarRespostaMensagem visualizarResposta(int idMensagem, int id,
			int tipo, String nomeCidade, String siglaEstado) {
		try {
			json.addProperty("IdMensagem", idMensagem);
			json.addProperty("Id", id);
			json.addProperty("Tipo", tipo);
			json.addProperty("nomeCidade", nomeCidade);
			json.addProperty("siglaEstado", siglaEstado);
			json.addProperty("token", TOKEN);
			retornoFormatado = retornoJSON(visualizarRespostaMensagemURL, json
					.toString());

			visualizarMensagemResposta = gson.fromJson(retornoFormatado,
					VisualizarRespostaMensagem.class);

			return visualizarMensagemResposta;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * The reply model is sent as a string under strrmEnv; the server answer lands in
	 * responderMensagemResposta.
	 */
	public ResponderMensagemResposta enviaResposta(
			ResponderMensagemEnvio respostaEnvia, String nomeCidade,
			String siglaEstado) {
		try {
			objetoJson = gson.toJson(respostaEnvia);
			json.addProperty("strrmEnv", objetoJson);
			json.addProperty("nomeCidade", nomeCidade);
			json.addProperty("siglaEstado", siglaEstado);
			json.addProperty("token", TOKEN);
			retornoFormatado = retornoJSON(responderMensagemURL, json.toString());

			responderMensagemResposta = gson.fromJson(retornoFormatado,
					ResponderMensagemResposta.class);

			return responderMensagemResposta;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Same wrap-and-parse scheme as getCategoria with the key Partido. IdPartido must be integer
	 * text, and Visivel follows the parseBoolean rule.
	 */
	public ArrayList<Partido> getListaPartido(String nomeCidade,
			String siglaEstado) {
		try {
			ArrayList<Partido> list = new ArrayList<Partido>();
			json.addProperty("nomeCidade", nomeCidade);
			json.addProperty("siglaEstado", siglaEstado);
			json.addProperty("token", TOKEN);
			retornoFormatado = retornoJSON(listaPartidosURL, json.toString());

			String jsonEnvelope = "{Partido:" + retornoFormatado + "}";

			JSONObject jObj = new JSONObject(jsonEnvelope);
			if (jObj.has("Partido")) {
				JSONArray ja = jObj.getJSONArray("Partido");

				if (ja != null) {
					for (int i = 0; i < ja.length(); i++) {
						Partido partidoObj = new Partido();

						if (ja.getJSONObject(i).has("IdPartido"))
							partidoObj.setIdPartido(Integer.parseInt(ja
									.getJSONObject(i).getString("IdPartido")));
						if (ja.getJSONObject(i).has("Descricao"))
							partidoObj.setDescricao(ja.getJSONObject(i)
									.getString("Descricao"));
						if (ja.getJSONObject(i).has("Sigla"))
							partidoObj.setSigla(ja.getJSONObject(i).getString(
									"Sigla"));
						if (ja.getJSONObject(i).has("Visivel"))
							partidoObj.setVisivel(Boolean.parseBoolean(ja
									.getJSONObject(i).getString("Visivel")));
						if (ja.getJSONObject(i).has("UrlLogo"))
							partidoObj.setUrlLogo(ja.getJSONObject(i)
									.getString("UrlLogo"));

						list.add(partidoObj);
					}
				}
			}
			return list;

		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Serializes the new newsletter under striEnv and stores the mapped reply in the field shared
	 * with remove and edit.
	 */
	public InformativoResposta setNovoInformativo(
			NovoInformativoEnvio novoInformativo, String nomeCidade,
			String siglaEstado) {
		try {
			objetoJson = gson.toJson(novoInformativo);
			json.addProperty("striEnv", objetoJson);
			json.addProperty("nomeCidade", nomeCidade);
			json.addProperty("siglaEstado", siglaEstado);
			json.addProperty("token", TOKEN);
			retornoFormatado = retornoJSON(novoInformativoURL, json.toString());

			novoInformativoResposta = gson.fromJson(retornoFormatado,
					InformativoResposta.class);

			return novoInformativoResposta;

		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Only the id is needed to delete. The reply reuses InformativoResposta and the shared result
	 * field.
	 */
	public InformativoResposta getRemoveInformativo(int idInformativo,
			String nomeCidade, String siglaEstado) {
		try {
			json.addProperty("IdInformativo", idInformativo);
			json.addProperty("nomeCidade", nomeCidade);
			json.addProperty("siglaEstado", siglaEstado);
			json.addProperty("token", TOKEN);
			retornoFormatado = retornoJSON(excluirInformativoURL, json
					.toString());

			novoInformativoResposta = gson.fromJson(retornoFormatado,
					InformativoResposta.class);

			return novoInformativoResposta;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * The edited newsletter goes under streiEnv, and the reply overwrites the shared result field.
	 */
	public InformativoResposta setEditarInformativo(
			EditarInformativoEnvio editarInformativo, String nomeCidade,
			String siglaEstado) {
		try {
			objetoJson = gson.toJson(editarInformativo);
			json.addProperty("streiEnv", objetoJson);
			json.addProperty("nomeCidade", nomeCidade);
			json.addProperty("siglaEstado", siglaEstado);
			json.addProperty("token", TOKEN);
			retornoFormatado = retornoJSON(editarInformativoURL, json
					.toString());

			novoInformativoResposta = gson.fromJson(retornoFormatado,
					InformativoResposta.class);

			return novoInformativoResposta;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Lists users for the Id/Tipo pair. IdUsuario, Id and Tipo are parsed from text, so any
	 * non-integer value drops the whole list to null.
	 */
	public ArrayList<UsuarioInfo> listaUsuario(int id, int tipo,
			String nomeCidade, String siglaEstado) {
		try {
			ArrayList<UsuarioInfo> list = new ArrayList<UsuarioInfo>();
			json.addProperty("Id", id);
			json.addProperty("Tipo", tipo);
			json.addProperty("nomeCidade", nomeCidade);
			json.addProperty("siglaEstado", siglaEstado);
			json.addProperty("token", TOKEN);
			retornoFormatado = retornoJSON(listaUsuarioURL, json.toString());

			String jsonEnvelope = "{UsuarioInfo:" + retornoFormatado + "}";

			JSONObject jObj = new JSONObject(jsonEnvelope);
			if (jObj.has("UsuarioInfo")) {
				JSONArray ja = jObj.getJSONArray("UsuarioInfo");

				if (ja != null) {
					for (int i = 0; i < ja.length(); i++) {
						UsuarioInfo usuaObj = new UsuarioInfo();

						if (ja.getJSONObject(i).has("IdUsuario"))
							usuaObj.setIdUsuario(Integer.parseInt(ja
									.getJSONObject(i).getString("IdUsuario")));
						if (ja.getJSONObject(i).has("Id"))
							usuaObj.setId(Integer.parseInt(ja.getJSONObject(i)
									.getString("Id")));
						if (ja.getJSONObject(i).has("Nome"))
							usuaObj.setNome(ja.getJSONObject(i)
									.getString("Nome"));
						if (ja.getJSONObject(i).has("Tipo"))
							usuaObj.setTipo(Integer.parseInt(ja
									.getJSONObject(i).getString("Tipo")));
						if (ja.getJSONObject(i).has("UrlFoto"))
							usuaObj.setUrlFoto(ja.getJSONObject(i).getString(
									"UrlFoto"));

						list.add(usuaObj);
					}
				}
			}
			return list;

		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * The new user model goes under strnuEnv; the reply is stored in the field shared with
	 * editarUsuario.
	 */
	public UsuarioCadastroResposta novoUsuario(NovoUsuarioEnvio novoUsuario,
			String nomeCidade, String siglaEstado) {
		try {
			objetoJson = gson.toJson(novoUsuario);
			json.addProperty("strnuEnv", objetoJson);
			json.addProperty("nomeCidade", nomeCidade);
			json.addProperty("siglaEstado", siglaEstado);
			json.addProperty("token", TOKEN);
			retornoFormatado = retornoJSON(novoUsuarioURL, json.toString());

			novoUsuarioResposta = gson.fromJson(retornoFormatado,
					UsuarioCadastroResposta.class);

			return novoUsuarioResposta;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Same wrap-and-parse scheme as getCategoria with the key Cargo, reading IdCargo, Descricao
	 * and Visivel.
	 */
	public ArrayList<Cargo> listaCargos(String nomeCidade, String siglaEstado) {
		try {
			ArrayList<Cargo> list = new ArrayList<Cargo>();
			json.addProperty("nomeCidade", nomeCidade);
			json.addProperty("siglaEstado", siglaEstado);
			json.addProperty("token", TOKEN);
			retornoFormatado = retornoJSON(listaCargosURL, json.toString());

			String jsonEnvelope = "{Cargo:" + retornoFormatado + "}";

			JSONObject jObj = new JSONObject(jsonEnvelope);
			if (jObj.has("Cargo")) {
				JSONArray ja = jObj.getJSONArray("Cargo");

				if (ja != null) {
					for (int i = 0; i < ja.length(); i++) {
						Cargo cargo = new Cargo();

						if (ja.getJSONObject(i).has("IdCargo"))
							cargo.setIdCargo(Integer.parseInt(ja
									.getJSONObject(i).getString("IdCargo")));
						if (ja.getJSONObject(i).has("Descricao"))
							cargo.setDescricao(ja.getJSONObject(i).getString(
									"Descricao"));
						if (ja.getJSONObject(i).has("Visivel"))
							cargo.setVisivel(Boolean.parseBoolean(ja
									.getJSONObject(i).getString("Visivel")));

						list.add(cargo);
					}
				}
			}
			return list;

		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * The edited user model goes under streuEnv. The reply type matches novoUsuario's, so both
	 * share one field.
	 */
	public UsuarioCadastroResposta editarUsuario(
			EditarUsuarioEnvio editarUsuario, String nomeCidade,
			String siglaEstado) {
		try {
			objetoJson = gson.toJson(editarUsuario);
			json.addProperty("streuEnv", objetoJson);
			json.addProperty("nomeCidade", nomeCidade);
			json.addProperty("siglaEstado", siglaEstado);
			json.addProperty("token", TOKEN);
			retornoFormatado = retornoJSON(editarUsuarioURL, json.toString());

			novoUsuarioResposta = gson.fromJson(retornoFormatado,
					UsuarioCadastroResposta.class);

			return novoUsuarioResposta;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Boolean variant of the city change: the raw body is stripped by text as in
	 * curtirInformativo, so anything but a bare true gives false.
	 */
	public boolean alterarCidade(String email, String nomeCidade,
			String siglaEstado) {
		try {
			json.addProperty("email", email);
			json.addProperty("nomeCidade", nomeCidade);
			json.addProperty("siglaEstado", siglaEstado);
			json.addProperty("token", TOKEN);
			retornoFormatado = retornoJSONPuro(alterarCidadeURL, json
					.toString());
			retornoFormatado = retornoFormatado.replace("{\"d\":", "");
			retornoFormatado = retornoFormatado.replace("}", "");

			return Boolean.parseBoolean(retornoFormatado);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Sends the same three values as alterarCidade, but through retornoJSON, so it returns a
	 * structured reply instead of a bare flag.
	 */
	public AlterarCidadeResposta alterarCidadeNovo(String email,
			String nomeCidade, String siglaEstado) {
		try {
			json.addProperty("email", email);
			json.addProperty("nomeCidade", nomeCidade);
			json.addProperty("siglaEstado", siglaEstado);
			json.addProperty("token", TOKEN);
			retornoFormatado = retornoJSON(alterarCidadeNovoURL, json.toString());

			alterarCidadeResposta = gson.fromJson(retornoFormatado,
					AlterarCidadeResposta.class);

			return alterarCidadeResposta;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Sends IdUsuario plus the Id/Tipo pair and maps the reply onto VisualizarUsuario.
	 */
	public VisualizarUsuario getDetalheUsuario(int idUsuario, int id, int tipo,
			String nomeCidade, String siglaEstado) {
		try {
			json.addProperty("IdUsuario", idUsuario);
			json.addProperty("Id", id);
			json.addProperty("Tipo", tipo);
			json.addProperty("nomeCidade", nomeCidade);
			json.addProperty("siglaEstado", siglaEstado);
			json.addProperty("token", TOKEN);
			retornoFormatado = retornoJSON(visualizarUsuarioURL, json
					.toString());

			usuarioDetalhe = gson.fromJson(retornoFormatado,
					VisualizarUsuario.class);

			return usuarioDetalhe;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Sends only the e-mail and token, with no city or state. The reply is stripped to a bare flag
	 * as in curtirInformativo.
	 */
	public boolean recuperarSenha(String email) {
		try {
			json.addProperty("email", email);
			json.addProperty("token", TOKEN);
			retornoFormatado = retornoJSONPuro(recuperarSenhaURL, json
					.toString());
			retornoFormatado = retornoFormatado.replace("{\"d\":", "");
			retornoFormatado = retornoFormatado.replace("}", "");

			return Boolean.parseBoolean(retornoFormatado);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Fetches help text for the city; a failed call or reply gives null.
	 */
	public TextoAjudaResposta textoAjuda(String nomeCidade, String siglaEstado) {
		try {
			json.addProperty("nomeCidade", nomeCidade);
			json.addProperty("siglaEstado", siglaEstado);
			json.addProperty("token", TOKEN);
			retornoFormatado = retornoJSON(textoAjudaURL, json.toString());

			textoAjuda = gson.fromJson(retornoFormatado,
					TextoAjudaResposta.class);

			return textoAjuda;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public String getEnderecoGoogleMaps(String latitude, String longitude) {
		try {
			// Arguments are appended as given, with no encoding. Latitude "-20.4" and longitude
			// "-54.6" give ...latlng=-20.4,-54.6&sensor=true. The empty body below is sent as the
			// request text.
			String url = consumirWSGoogleMaps + latitude + "," + longitude
					+ "&sensor=true";
			retornoFormatado = retornoJSON(url, "");

			String jsonEnvelope = "{results:" + retornoFormatado + "}";

			JSONObject jObj = new JSONObject(jsonEnvelope);
			if (jObj.has("results")) {
				JSONArray ja = jObj.getJSONArray("results");

				if (ja != null) {
					for (int i = 0; i < ja.length(); i++) {
						if (ja.getJSONObject(i).has("address_components")) {

						}
					}
				}
			}

			return "";

		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Creates a fresh WebService per call, sends the body, and unwraps the reply through
	 * formataResultado. Any exception from the send gives null, which callers pass to Gson or the
	 * list parsers.
	 */
	private String retornoJSON(String URL, String jsonProperties) {
		try {
			WebService ws = new WebService();
			// Resetting json here keeps one request's properties from leaking into the next. The
			// reset runs before post, so it takes effect even if the send then throws.
			json = new JsonObject();
			respostaWS = ws.post(URL, jsonProperties);

			return formataResultado(respostaWS);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Returns the reply body unmodified, leaving callers to strip the {"d": wrapper themselves.
	 */
	private String retornoJSONPuro(String URL, String jsonProperties) {
		try {
			WebService ws = new WebService();
			json = new JsonObject();
			respostaWS = ws.post(URL, jsonProperties);

			// Element 1 is taken as the reply text. An array of fewer than two elements throws and
			// is caught, giving null.
			return respostaWS[1];
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	// tira o envelope {"d":"..."} da resposta; o JSON de dentro guarda os seus escapes
	private static String formataResultado(String[] respostaWS) {
		try {
			// getString removes one level of JSON escaping. The body {"d":"[{\"Id\":\"3\"}]"}
			// yields [{"Id":"3"}], ready for Gson or JSONObject. A body without a d key throws,
			// and the method returns null.
			String retornoFormatado = new JSONObject(respostaWS[1]).getString("d");

			// Removes date wrappers anywhere in the text: {"Data":"\/Date(1500)\/"} becomes
			// {"Data":"1500"}. The backslash forms go before the slash-only forms. Reversed,
			// "/Date(" would be cut first and leave \1500, an invalid JSON escape.
			retornoFormatado = retornoFormatado.replace("\\/Date(", "").replace("/Date(", "");
			retornoFormatado = retornoFormatado.replace(")\\/", "").replace(")/", "");

			return retornoFormatado;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Writes the object's text to nomeArquivo.txt in the external storage root. FileOutputStream
	 * truncates any file already there.
	 */
	public void gravarArquivoTexto(JsonObject jSon, String nomeArquivo) {
		try {
			// replace works on literal text, not regex. "\\n" here is backslash followed by n, the
			// escaped newline inside JSON strings, so "a\nb" becomes "ab". Every remaining
			// backslash is then dropped, so \" becomes a bare quote.
			byte[] bytes = jSon.toString().replace("\\n", "")
					.replace("\\", "").getBytes();
			File arq = new File(Environment.getExternalStorageDirectory(),
					nomeArquivo + ".txt");

			FileOutputStream fos = new FileOutputStream(arq);
			fos.write(bytes);
			fos.flush();
			fos.close();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void gravarArquivoTexto(String texto, String nomeArquivo) {
		try {
			// Writes the text unchanged, encoded in the platform's default charset, replacing any
			// existing file of that name.
			byte[] bytes = texto.getBytes();
			File arq = new File(Environment.getExternalStorageDirectory(),
					nomeArquivo + ".txt");

			FileOutputStream fos = new FileOutputStream(arq);
			fos.write(bytes);
			fos.flush();
			fos.close();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
