/*
 * Stand-in for the shop's order server: a small HTTP server that answers the print service's calls
 * from a JSON data file holding shops ("empresas"), printers ("impressoras") and orders ("pedidos")
 * under the model classes' field names. Marking an order attended changes only the data in memory.
 * Start: java -cp "stubs/target/stubs.jar:stubs/target/lib/*" stubs.ServidorPedidos stubs/dados.json 8081
 */
package stubs;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.stream.Stream;
import java.util.stream.StreamSupport;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class ServidorPedidos {

	private static final ObjectMapper MAPPER = new ObjectMapper();

	private final JsonNode dados;

	private ServidorPedidos(JsonNode dados) {
		this.dados = dados;
	}

	public static HttpServer iniciar(Path arquivo, int porta) throws IOException {
		ServidorPedidos servidorPedidos = new ServidorPedidos(MAPPER.readTree(arquivo.toFile()));
		HttpServer servidor = HttpServer.create(new InetSocketAddress("127.0.0.1", porta), 0);
		servidor.createContext("/", servidorPedidos::atender);
		servidor.start();
		return servidor;
	}

	public static void main(String[] args) throws IOException {
		HttpServer servidor = iniciar(Paths.get(args[0]), Integer.parseInt(args[1]));
		System.out.println("Servidor de pedidos em http://127.0.0.1:" + servidor.getAddress().getPort());
	}

	private void atender(HttpExchange troca) throws IOException {
		Object resposta = responder(troca.getRequestURI().getPath().split("/"));
		System.out.println(troca.getRequestMethod() + " " + troca.getRequestURI() + " -> " + (resposta == null ? 404 : 200));
		if (resposta == null) {
			troca.sendResponseHeaders(404, -1);
		} else {
			boolean texto = resposta instanceof String;
			byte[] corpo = texto ? ((String) resposta).getBytes(StandardCharsets.UTF_8) : MAPPER.writeValueAsBytes(resposta);
			troca.getResponseHeaders().add("Content-Type", texto ? "text/plain; charset=UTF-8" : "application/json");
			troca.sendResponseHeaders(200, corpo.length);
			troca.getResponseBody().write(corpo);
		}
		troca.close();
	}

	private synchronized Object responder(String[] p) {
		if (p.length == 4 && p[1].equals("empresas") && p[2].equals("findNomeF")) {
			JsonNode empresa = empresa(p[3]);
			return empresa == null ? null : empresa.path("nomeFantasia").asText();
		}
		if (p.length == 3 && p[1].equals("empresas")) {
			return empresa(p[2]);
		}
		if (p.length == 4 && p[1].equals("impressora") && p[2].equals("ativa")) {
			return lista("impressoras").filter(i -> igual(i, "empresaIdFk", p[3]) && i.path("impressoraStatus").asBoolean())
					.findFirst().orElse(null);
		}
		if (p.length == 4 && p[1].equals("pedido") && (p[2].equals("impressao") || p[2].equals("pedidonovo"))) {
			return empresa(p[3]) == null ? null : lista("pedidos")
					.filter(pedido -> igual(pedido, "empresaIdFk", p[3]) && !pedido.path("pedidoAtendido").asBoolean())
					.toArray();
		}
		if (p.length == 5 && p[1].equals("pedido") && p[2].equals("pedidoAtendido")) {
			JsonNode pedido = pedido(p[3], p[4]);
			if (pedido != null) {
				((ObjectNode) pedido).put("pedidoAtendido", true);
			}
			return pedido;
		}
		if (p.length == 4 && p[1].equals("pedido")) {
			return pedido(p[2], p[3]);
		}
		return null;
	}

	private JsonNode empresa(String id) {
		return lista("empresas").filter(empresa -> igual(empresa, "empresaId", id)).findFirst().orElse(null);
	}

	private JsonNode pedido(String empresaId, String pedidoId) {
		return lista("pedidos").filter(pedido -> igual(pedido, "empresaIdFk", empresaId) && igual(pedido, "pedidoId", pedidoId))
				.findFirst().orElse(null);
	}

	private Stream<JsonNode> lista(String nome) {
		return StreamSupport.stream(dados.path(nome).spliterator(), false);
	}

	private static boolean igual(JsonNode no, String campo, String valor) {
		return no.path(campo).asText().equals(valor);
	}

}
