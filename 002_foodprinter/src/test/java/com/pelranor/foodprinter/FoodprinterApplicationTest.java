package com.pelranor.foodprinter;

import static org.assertj.core.api.Assertions.assertThat;

import java.io.IOException;
import java.lang.management.ManagementFactory;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.client.TestRestTemplate;

import com.sun.management.UnixOperatingSystemMXBean;
import com.sun.net.httpserver.HttpServer;

import stubs.ServidorPedidos;

@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
class FoodprinterApplicationTest {

	private static final Path PASTA = Paths.get("C://conceitofood");
	private static final Path CONFIG = PASTA.resolve("config_impressora.txt");
	private static final Path IMPRESSORA = Paths.get("Termica.prn");

	private static HttpServer servidor;

	@Autowired
	private TestRestTemplate rest;

	@BeforeAll
	static void iniciarServidor() throws IOException {
		servidor = ServidorPedidos.iniciar(Paths.get(System.getProperty("dados")), 0);
		System.setProperty("servidor.url", "http://127.0.0.1:" + servidor.getAddress().getPort());
		Files.createDirectories(PASTA);
	}

	@AfterAll
	static void pararServidor() {
		servidor.stop(0);
	}

	@BeforeEach
	void configurarEmpresa() throws IOException {
		Files.deleteIfExists(IMPRESSORA);
		rest.getForObject("/impressora/criarArquivo/1", String.class);
	}

	@Test
	void procurarImpressoraListaAsImpressoras() {
		assertThat(rest.getForObject("/impressora/procurarImpressora", String.class))
				.contains("{\"impressoraNome\":\"Termica\"}", "{\"impressoraNome\":\"Balcao\"}");
	}

	@Test
	void criarArquivoGravaAConfiguracaoDaEmpresa() throws IOException {
		assertThat(Files.readAllLines(CONFIG)).containsExactly("Nome da Impressora:Termica;", "Modelo Bobina:58mm;",
				"Ip da Impressora:null;", "Codigo Empresa:1;", "Impressão Dupla:false;", "Impressão Auto:true;",
				"Nome da Empresa:Pizzaria Conceito;");

		Files.writeString(CONFIG, "configuracao anterior");
		assertThat(rest.getForEntity("/impressora/criarArquivo/7", String.class).getStatusCodeValue()).isEqualTo(500);
		assertThat(Files.readString(CONFIG)).isEqualTo("configuracao anterior");
	}

	@Test
	void imprimirPedidoNasBobinas() throws IOException {
		assertThat(rest.getForObject("/imprimir/print/1/1", String.class)).contains("\"numeroPedido\":101");
		assertThat(impresso()).startsWith("\u001bM\u0000      \u001bE\u0001Pizzaria Conceito\u001bE\u0000\n    12/12/2026 19:30:15\n")
				.contains("Valor Adicionais:---R$ 8.00\nValor Frete:--------R$ 5.00\nValor Total:--------R$ 67.00\n",
						"Tipo de Pagamento: Dinheiro \nTroco para:---------R$ 100.00\nValor do Troco:-----R$ 33.00\n")
				.endsWith("pedidos.example\n\n\n\n\u001dV\u0001");

		configurar("Modelo Bobina:58mm", "Modelo Bobina:80mm");
		rest.getForObject("/imprimir/print/1/2", String.class);
		String recibo = impresso();
		assertThat(recibo).startsWith("\u001bM\u0000\u001ba\u0001\u001bE\u0001Pizzaria Conceito\n")
				.contains("     +  2  Bacon R$ 3.00\n", "Valor Adicionais:---------------------R$ 8.50\n",
						"Valor Total:--------------------------R$ 33.50\n\nTipo de Pagamento: Cartao \n");
		rest.getForObject("/imprimir/print/1/3", String.class);
		assertThat(impresso()).contains("Pedido Agendado para: \n  12/12/2026 as 21:00:00\n");

		configurar("Impressão Dupla:false", "Impressão Dupla:true");
		rest.getForObject("/imprimir/print/1/2", String.class);
		assertThat(impresso()).isEqualTo(recibo + recibo);

		assertThat(rest.getForEntity("/imprimir/print/1/9", String.class).getStatusCodeValue()).isEqualTo(500);
		assertThat(IMPRESSORA).doesNotExist();
	}

	@Test
	void chamarRequisicaoImprimeEMarcaOsPedidos() throws IOException {
		configurar("Impressão Auto:true", "Impressão Auto:false");
		FoodprinterApplication.chamarRequisicao();
		assertThat(IMPRESSORA).doesNotExist();

		configurar("Impressão Auto:false", "Impressão Auto:true");
		long abertos = arquivosAbertos();
		FoodprinterApplication.chamarRequisicao();
		assertThat(impresso()).contains("Pedido 101", "Pedido 102", "Pedido 103");
		// each order's two requests close their connections
		assertThat(arquivosAbertos()).isLessThan(abertos + 3);

		FoodprinterApplication.chamarRequisicao();
		assertThat(IMPRESSORA).doesNotExist();
	}

	@Test
	void testarAtualizacaoTrocaOsJars() throws Exception {
		Files.writeString(PASTA.resolve("foodprinter.jar"), "foodprinter");
		Files.writeString(PASTA.resolve("foodprinterNew.jar"), "foodprinter");

		new Atualizador().TestarAtualizacao();

		assertThat(Files.readString(PASTA.resolve("atualizacao.txt"))).isEqualTo("Checksum atual47c7b57572c2bad4b4a8c1173e7d4c99;\n");
		assertThat(PASTA.resolve("foodprinterNew.jar")).doesNotExist();
		assertThat(PASTA.resolve("foodprinterOld.jar")).hasContent("foodprinter");
		assertThat(PASTA.resolve("foodprinter.jar")).hasContent("foodprinter");
	}

	private static void configurar(String de, String para) throws IOException {
		Files.writeString(CONFIG, Files.readString(CONFIG).replace(de, para));
	}

	private static long arquivosAbertos() {
		return ((UnixOperatingSystemMXBean) ManagementFactory.getOperatingSystemMXBean()).getOpenFileDescriptorCount();
	}

	private static String impresso() throws IOException {
		String impresso = new String(Files.readAllBytes(IMPRESSORA), StandardCharsets.ISO_8859_1);
		Files.delete(IMPRESSORA);
		return impresso;
	}

}
