/*
 * Pulls orders from a remote server over HTTP, plays a WAV alert and prints order receipts, and
 * also exposes one HTTP endpoint that prints a single order. Every routine reads the same
 * semicolon-separated config file, splits each entry on a colon and takes the text after it by
 * fixed position: 0 printer, 1 paper width, 3 company code, 4 second copy, 5 auto print, 6 company
 * name. requisicaoContinua fetches pending orders, sounds an alert per order unless the company is
 * muted and, when auto print is on, prints each order and then reports it as attended; pedidoNovo
 * only sounds alerts. impressao builds the whole receipt as one string, strips accents with
 * removerAcentos and sends it, followed by a cut command, through PrinterService.
 */
package com.pelranor.foodprinter.resource;

import static com.pelranor.foodprinter.FoodprinterApplication.URL_SERVIDOR;

import com.pelranor.foodprinter.model.Empresa;
import com.pelranor.foodprinter.model.Pedido;
import com.pelranor.foodprinter.service.PrinterService;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.DecimalFormat;
import java.text.Normalizer;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;
import javax.sound.sampled.LineEvent;

import lombok.SneakyThrows;
import org.apache.http.HttpEntity;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.util.EntityUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * Mapped under /imprimir; getPedido is the only request handler here, while requisicaoContinua,
 * pedidoNovo, executaSom and impressao are ordinary public methods.
 */
@RestController
@RequestMapping("/imprimir")
public class PrinterResource {

    @Autowired
    private PrinterService printerService;

    private final CloseableHttpClient httpClient = HttpClients.createDefault();

    @SneakyThrows
    public void requisicaoContinua() {
        String content = null;
        try {
            // The config is read again on every call, so a changed file takes effect on the next
            // run; a missing file raises IOException, which the handler at the end prints.
            content = new String(Files.readAllBytes(Paths.get("C://conceitofood//config_impressora.txt")));
            String[] arrayLines = content.split(";");
            // Entry 3 holds the company code after its colon, e.g. an entry "x:12" gives
            // codEmpresa[1] = "12"; fewer than six entries or a non-numeric code throw runtime
            // exceptions that the IOException handler does not catch.
            String[] codEmpresa = arrayLines[3].split(":");
            // Entry 5 turns automatic printing on only when its value is exactly the lowercase
            // text true, as compared further down.
            String[] impressaoAuto = arrayLines[5].split(":");
            // Long.parseLong checks that the code is numeric before it is appended, giving
            // URL_SERVIDOR + /pedido/impressao/ + code.
            String url = URL_SERVIDOR.concat("/pedido/impressao/")+Long.parseLong(codEmpresa[1]);
            HttpGet request = new HttpGet(url);

            //obtem todos os pedidos do servidor
            try (CloseableHttpClient httpClient = HttpClients.createDefault();
                 CloseableHttpResponse response = httpClient.execute(request)) {

                // The status code is not inspected; any body returned is handed to Jackson, and a
                // response with no entity counts as no orders.
                HttpEntity entity = response.getEntity();
                if (entity != null) {
                    String result = EntityUtils.toString(entity);
                    // The body must be a JSON array of orders; Jackson's parse errors extend
                    // IOException, so a bad body lands in the outer handler and no order of the
                    // batch is processed.
                    Pedido pedido[] = new ObjectMapper().readValue(result, Pedido[].class);
                    if ( pedido.length != 0) {
                        for (int i=0; i < pedido.length; i++) {
                            // Each order has its own try, so a network, JSON or printing failure
                            // on one order is logged and the loop moves on to the next.
                            try {

                                //sinalizador sonoro, feito q procura empresa para pegar status
                                String urlEmpresa = URL_SERVIDOR.concat("/empresas/").concat( pedido[i].empresaIdFk.toString());

                                // The company is fetched once per order, even when several orders
                                // share it, only to read its mute flag.
                                HttpGet requisicaoEmpresa = new HttpGet(urlEmpresa);

                                try (CloseableHttpClient httpE = HttpClients.createDefault();
                                     CloseableHttpResponse resp = httpE.execute(requisicaoEmpresa)) {

                                    HttpEntity entityE = resp.getEntity();
                                    if (entityE != null) {
                                        String seila = EntityUtils.toString(entityE);
                                        Empresa empresa = new ObjectMapper().readValue(seila, Empresa.class);

                                        // Only an explicit false plays the alert; null and true
                                        // both stay silent. executaSom returns while the clip is
                                        // still playing.
                                        if (empresa.mutarSom != null && empresa.mutarSom.equals(false)){
                                            executaSom();
                                        }
                                    }
                                }

                                // Printing comes before the attended request, so if impressao
                                // throws, the catch below skips that request and the order is not
                                // reported as attended.
                                if (impressaoAuto[1].equals("true")){ //imprime e marca o pedido como atendido
                                    impressao(pedido[i]);

                                    // Builds URL_SERVIDOR/pedido/pedidoAtendido/{company}/{order};
                                    // the attended state is reported with a plain GET carrying no
                                    // body.
                                    String urlImpresso = URL_SERVIDOR.concat("/pedido/pedidoAtendido/")
                                            .concat(pedido[i].getEmpresaIdFk().toString())
                                            .concat("/").concat(pedido[i].getPedidoId().toString());

                                    HttpGet requisicao = new HttpGet(urlImpresso);

                                    try (CloseableHttpClient httpC = HttpClients.createDefault();
                                         CloseableHttpResponse res = httpC.execute(requisicao)) {
                                        HttpEntity entitys = res.getEntity();
                                        if (entitys != null) {
                                            String ChangeRes = EntityUtils.toString(entitys);
                                            Pedido pedido1 = new ObjectMapper().readValue(ChangeRes, Pedido.class);
                                        }
                                    }
                                }

                            } catch (Exception e1){
                                // Failures are only written to stdout; nothing is retried here.
                                System.out.println("erro impressão");
                                System.out.println(e1);
                            }

                        }
                    }
                }
            }
        } catch (IOException e ){
            // Catches a failed config read and any failure of the order-list request or its
            // parsing; per-order failures are handled inside the loop.
            e.printStackTrace();
        }
    }

    @SneakyThrows
    public void pedidoNovo() {

        // The alert sounds once before anything is fetched, whether or not new orders exist, and
        // again below for each order whose company is not muted.
        executaSom();
        String content = null;
        try {
            content = new String(Files.readAllBytes(Paths.get("C://conceitofood//config_impressora.txt")));
            String[] arrayLines = content.split(";");
            String[] codEmpresa = arrayLines[3].split(":");
            // Uses the same config layout as requisicaoContinua, but only entry 3, and asks
            // /pedido/pedidonovo/{code} for the orders.
            String url = URL_SERVIDOR.concat("/pedido/pedidonovo/")+Long.parseLong(codEmpresa[1]);
            HttpGet request = new HttpGet(url);

            //obtem todos os pedidos do servidor
            try (CloseableHttpClient httpClient = HttpClients.createDefault();
                 CloseableHttpResponse response = httpClient.execute(request)) {

                HttpEntity entity = response.getEntity();
                if (entity != null) {
                    String result = EntityUtils.toString(entity);
                    Pedido pedido[] = new ObjectMapper().readValue(result, Pedido[].class);
                    if ( pedido.length != 0) {
                        // Orders are only announced here; nothing is printed or reported back to
                        // the server.
                        for (int i=0; i < pedido.length; i++) {
                            try {

                                //sinalizador sonoro, feito q procura empresa para pegar status
                                String urlEmpresa = URL_SERVIDOR.concat("/empresas/").concat( pedido[i].empresaIdFk.toString());

                                HttpGet requisicaoEmpresa = new HttpGet(urlEmpresa);

                                try (CloseableHttpClient httpE = HttpClients.createDefault();
                                     CloseableHttpResponse resp = httpE.execute(requisicaoEmpresa)) {

                                    HttpEntity entityE = resp.getEntity();
                                    if (entityE != null) {
                                        String seila = EntityUtils.toString(entityE);
                                        Empresa empresa = new ObjectMapper().readValue(seila, Empresa.class);
                                        if (empresa.mutarSom != null && empresa.mutarSom.equals(false)){
                                            executaSom();
                                        }
                                    }
                                }

                                } catch (Exception e1){
                                    // A failed company lookup or alert for one order is logged and
                                    // the remaining orders are still handled.
                                    System.out.println("erro som");
                                    System.out.println(e1);
                                }

                        }
                    }
                }
            }
        } catch (IOException e ){
            e.printStackTrace();
        }
    }

    /**
     * Plays the WAV file at a fixed path without waiting for it to finish; any failure, such as a
     * missing file or no audio device, is printed and swallowed, so callers never see an
     * exception.
     */
    public void executaSom(){
        String caminho = "C://conceitofood//sing.wav";
        try (AudioInputStream audioInputStream = AudioSystem.getAudioInputStream(new File(caminho))) {
            Clip clip = AudioSystem.getClip();
            // The listener closes the clip once playback stops, freeing the audio line; it is
            // added before start so that even a very short clip is closed.
            clip.addLineListener(evento -> { if (evento.getType() == LineEvent.Type.STOP) clip.close(); });
            // open loads the audio data into the clip, which is why the input stream can be closed
            // by try-with-resources while the clip keeps playing.
            clip.open(audioInputStream);
            clip.start();
        }catch(Exception ex){
            System.out.println("Erro ao executar SOM!");
            ex.printStackTrace();
        }
    }

    /**
     * Throws IOException if the config cannot be read; runtime errors from malformed order fields,
     * such as a date with no T or a bad schedule string, also reach the caller.
     */
    public void impressao(Pedido pedido) throws IOException {

        String printThis="";

        // Every receipt starts with this control sequence, marked as the font setting; it is kept
        // even when no paper layout below matches.
        printThis += (char)27 + "M" + (char)0; //fonte

        String content = new String(Files.readAllBytes(Paths.get("C://conceitofood//config_impressora.txt")));
        String[] arrayLines = content.split(";");
        // Each value is the text between the first and second colon of its entry, so a printer
        // name or company name that contains a colon is cut short.
        String[] printer = arrayLines[0].split(":");
        String[] tamBobina = arrayLines[1].split(":");
        String[] segundaVia = arrayLines[4].split(":");
        String[] nomeEmpresa = arrayLines[6].split(":");

        // pedidoData must contain a T: the date part is reordered below from year-month-day to
        // day/month/year, and the time part keeps its first eight characters (HH:mm:ss), dropping
        // fractional seconds. A time part shorter than eight characters throws.
        String[] dataHora = pedido.pedidoData.split("T");
        String[] dataFormat = dataHora[0].split("-");

        String rua = "", numero = "", bairro = "", complemento = "", cidade = "";

        if (pedido.getEntrega()){
            // The address is split on commas into street, number, district and complement; for "A,
            // 10, B" rua is "A", numero " 10" and bairro " B" with their leading spaces,
            // complemento stays empty, and any fifth part is ignored.
            String[] endereco = pedido.endereco.split(",");

            if (endereco.length > 0){
                rua = endereco[0];
            }
            if (endereco.length > 1) {
                numero = endereco[1];
            }
            if (endereco.length > 2){
                bairro = endereco[2];
            }
            if (endereco.length > 3){
                complemento = endereco[3];
            }

            // City is filled only for deliveries; for pickups all address fields stay empty
            // strings.
            cidade = pedido.getPedidoCidade();
        }

        String removeMilis = dataHora[1].substring(0,8);
        // Always prints exactly two decimals using the JVM default locale's separator, e.g. 7.5
        // becomes 7.50 or 7,50.
        DecimalFormat df = new DecimalFormat("0.00");
        // These totals run across all products; the delivery fee is later derived from them, so
        // every value added to the receipt must also be added here.
        Float somaAdicionais = 0f;
        Float somaProdutos = 0f;
        Float valor = 0f;

        // Only the exact values 58mm and 80mm select a layout; any other value leaves only the
        // opening control sequence, which is still printed and cut.
        if (tamBobina[1].equals("58mm")) {
            //Nome empresa
            printThis += "      " + (char)27 + "E" + (char)1 + nomeEmpresa[1] + (char)27 + "E" + (char)0 + "\n";
            // Indents and prints the reordered date followed by the time without fractional
            // seconds, day/month/year HH:mm:ss.
            printThis = printThis.concat("    ".concat(dataFormat[2].concat("/").concat(dataFormat[1]).concat("/").concat(dataFormat[0])).concat
                    (" ").concat(removeMilis).concat("\n"));

            //pedido e nome
            if (pedido.numeroPedido != null) {
                // Without numeroPedido the header reads just Pedido, padded with spaces instead of
                // a number.
                printThis += "         Pedido".concat(" ").concat(pedido.numeroPedido.toString()) + "\n" + "\n" + "Nome: " +

                        pedido.nome + "\n";
            } else {
                printThis += "          Pedido        \n" + "\n" + "Nome: " +
                        pedido.nome + "\n";
            }

            printThis += "Fone: " + pedido.telefone + "\n";

            //agendamento
            if ( pedido.getAgendamento() ){
                printThis += "Pedido Agendado para: " + "\n";
                // dataAgendamento must match yyyy-MM-dd'T'HH:mm:ss exactly, with no fractional
                // seconds, otherwise parse throws; it is reprinted as day/month/year "as" time.
                DateTimeFormatter formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");
                DateTimeFormatter formatter2 = DateTimeFormatter.ofPattern("dd/MM/yyyy 'as' HH:mm:ss");
                printThis +=  "  " + LocalDateTime.parse(pedido.getDataAgendamento(), formatter).format(formatter2);
            }

            //endereco
            if ( pedido.getEntrega() ) {
                // Prints street and number on one line, the district on the next, then complement
                // and city together.
                printThis += "\n "+ rua + " " + numero + "\n"
                        + "Bairro: " + bairro + "\n" + complemento + " " + cidade + "\n";
            } else {
                printThis += "Irá buscar o Pedido " + "\n";
            }

            printThis += "--------------------------------" + "\n" + "\n";

            //produtos
            System.out.println("pedido.ListaProduto.size()");
            System.out.println(pedido.ListaProduto.size());
            for (int i = 0; i < pedido.ListaProduto.size(); i++) {
                pedido.ListaProduto.get(i).pedidoProdutoNome.toString();

                String quantidade = "1";
                if (pedido.ListaProduto.get(i).pedidoProdutoQuantidade != 0) {
                    quantidade = pedido.ListaProduto.get(i).pedidoProdutoQuantidade.toString();
                }

                //faz a multiplicação do valor do produto pela quantidade
                valor = pedido.ListaProduto.get(i).pedidoProdutoValor * pedido.ListaProduto.get(i).pedidoProdutoQuantidade;
                // valor is unit price times quantity, e.g. 12.50 x 2 = 25.00, and that line total
                // is what prints after the product name.
                somaProdutos += valor;

                printThis += quantidade + " Un - "
                        + pedido.ListaProduto.get(i).pedidoProdutoNome.toString();

                if (pedido.ListaProduto.get(i).pedidoProdutoNome.toString().length() >= 12) {
                    printThis += " R$ " + df.format(valor);
                } else {
                    printThis += " R$ " + df.format(valor);
                }

                if (pedido.ListaProduto.get(i).pedidoProdutoObservacao  != null
                        && !"".equals(pedido.ListaProduto.get(i).pedidoProdutoObservacao)){
                    printThis += "\n" + "Obs:" + pedido.ListaProduto.get(i).pedidoProdutoObservacao.toString();
                }

                //adicionais
                Boolean controle = false;
                // Size, flavour count and flavour list each print on their own line only when
                // present and non-empty.
                if (pedido.ListaProduto.get(i).getTamanho()!= null && !"".equals(pedido.ListaProduto.get(i).getTamanho())) {
                    printThis += "\n" + " Tamanho: " + pedido.ListaProduto.get(i).getTamanho();
                }
                // The count picks singular or plural, e.g. 1 gives "1 sabor" and 3 gives "3
                // sabores".
                if (pedido.ListaProduto.get(i).qntdSabor != null && pedido.ListaProduto.get(i).qntdSabor > 0) {
                    if (pedido.ListaProduto.get(i).qntdSabor > 1) {
                        printThis += "\n" + " com: " + pedido.ListaProduto.get(i).qntdSabor + " sabores";
                    } else {
                        printThis += "\n" + " com: " + pedido.ListaProduto.get(i).qntdSabor + " sabor";
                    }
                }
                if (!"".equals(pedido.ListaProduto.get(i).sabores) && pedido.ListaProduto.get(i).sabores != null) {
                    printThis += "\n" + " Sabores: " + pedido.ListaProduto.get(i).sabores;
                }
                // Options print under a "com:" heading; a product with none just ends its line
                // with the newline in the else branch.
                if (pedido.ListaProduto.get(i).listaPedidoOpcao.size() > 0) {
                    printThis += "\n" + " com: " + "\n";
                    for (int j = 0; j < pedido.ListaProduto.get(i).listaPedidoOpcao.size(); j++) {

                        String nomeAtributo = pedido.ListaProduto.get(i).listaPedidoOpcao.get(j).pedidoItemAtributoNome;
                        String atributo = pedido.ListaProduto.get(i).listaPedidoOpcao.get(j).pedidoItemOpcaoNome;
                        Long atributoQntd = pedido.ListaProduto.get(i).listaPedidoOpcao.get(j).pedidoOpcaoQuantidade;

                        // An option with a null or zero quantity prints as "attribute: option R$
                        // value" and adds its value once.
                        if (atributoQntd == null) { //ainda não exite quantidade nas opcoes
                            printThis = printThis.concat("  " + nomeAtributo);
                            printThis = printThis.concat(": ".concat(atributo).concat(" R$ ").concat(df.format(pedido.ListaProduto.get(i).listaPedidoOpcao.get(j).pedidoOpcaoValor).toString()).concat("\n"));
                            somaAdicionais += pedido.ListaProduto.get(i).listaPedidoOpcao.get(j).pedidoOpcaoValor;
                        } else if (atributoQntd == 0) { //exite quantidade nas opcoes
                            printThis = printThis.concat("  " + nomeAtributo);

                            printThis = printThis.concat(": ".concat(atributo).concat(" R$ ").concat(df.format
                                    (pedido.ListaProduto.get(i).listaPedidoOpcao.get(j).pedidoOpcaoValor).toString
                                    ()).concat("\n"));
                            somaAdicionais += pedido.ListaProduto.get(i).listaPedidoOpcao.get(j).pedidoOpcaoValor;
                        } else {

                            // controle is reset per product, so only the first quantified option
                            // of a product prints its attribute name as a heading, even if later
                            // quantified options belong to another attribute.
                            if (!controle) {
                                printThis = printThis.concat("  " + nomeAtributo).concat(":\n");
                            }
                            controle = true;

                            printThis = printThis.concat("     +  ".concat(atributoQntd.toString()).concat("  ".concat(atributo))
                            ).concat(" R$ ").concat(df.format(pedido.ListaProduto.get(i).listaPedidoOpcao.get(j).pedidoOpcaoValor)) + "\n";
                            // The line shows the unit price but the sum uses the quantity, e.g. 2
                            // x 3.00 prints R$ 3.00 and adds 6.00 to the extras.
                            somaAdicionais += atributoQntd * pedido.ListaProduto.get(i).listaPedidoOpcao.get(j).pedidoOpcaoValor;
                        }

                    }
                }else{
                    printThis += "\n";
                }
            }
            printThis = printThis.concat("--------------------------------" + "\n");

            printThis = printThis.concat("Valor Produtos:-----R$ ").concat(df.format(somaProdutos).concat("\n"));

            printThis = printThis.concat("Valor Adicionais:---R$ ").concat(df.format(somaAdicionais).concat("\n"));

            // The fee is whatever remains of the order total after products and extras, e.g. total
            // 50.00 minus 40.00 and 5.00 prints 5.00; it can come out negative if the server total
            // is smaller.
            printThis = printThis.concat("Valor Frete:--------R$ ").concat(df.format(pedido.valor - somaProdutos - somaAdicionais).concat("\n"));

            printThis = printThis.concat("Valor Total:--------R$ ").concat(df.format(pedido.valor).toString()).concat("\n\n");


            // A zero troco is printed as card payment; any other value is treated as cash with
            // that amount to change.
            if (pedido.troco == 0){
                printThis += "Tipo de Pagamento: Cartão "+'\n';
            } else {
                printThis = printThis.concat("Tipo de Pagamento: Dinheiro ".concat("\n"));

                printThis =  printThis.concat("Troco para:---------R$ ").concat(df.format(pedido.troco).concat("\n"));

                // Change is troco minus total, e.g. 100.00 - 62.50 = 37.50.
                Float resultTroco = pedido.troco - pedido.valor;
                printThis += "Valor do Troco:-----R$ " + df.format(resultTroco) + "\n";
            }

            printThis = printThis.concat("--------------------------------" + "\n");

            printThis = printThis.concat("      pedidos.example\n\n\n\n");

        }
        // <--------------------------------- FIM MODELO BOBINA 58MM---------------------------->
        // <--------------------------------- INICIO MODELO BOBINA 80MM------------------------->

        if (tamBobina[1].equals("80mm")) {
            //Nome empresa
            printThis += (char)27 + "a" + (char)1 + (char)27 + "E" + (char)1 + nomeEmpresa[1]+"\n" + (char)27 + "E" + (char)0 +(char)27 + "a" + (char)0;
            // The long run of spaces pushes the time to the right of the date on the wider paper.
            printThis = printThis.concat(dataFormat[2].concat("/")
                    .concat(dataFormat[1]).concat("/")
                    .concat(dataFormat[0]))
                    .concat("                              ")
                    .concat(removeMilis).concat("\n");

            //pedido e nome
            if (pedido.numeroPedido != null) {
                // The order header is wrapped in control sequences around it, and the name line
                // follows after them with a two-space indent.
                printThis += (char)27 + "a" + (char)1 + "Pedido".concat(" ").concat(pedido.numeroPedido.toString()) + "\n"
                        + "\n"+ (char)27 + "a"+(char)0 +"  Nome: " +  pedido.nome + "\n";
            } else {
                printThis += (char)27 + "a" + (char)1 + "Pedido               \n"+ "\n" + (char)27 + "a"+(char)0 +"  Nome: " +
                        pedido.nome + "\n";
            }
            printThis += "  Fone: " + pedido.telefone + "\n";

            //agendamento
            if ( pedido.getAgendamento() ){
                printThis += "Pedido Agendado para: " + "\n";
                DateTimeFormatter formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");
                DateTimeFormatter formatter2 = DateTimeFormatter.ofPattern("dd/MM/yyyy 'as' HH:mm:ss");
                printThis +=  "  " + LocalDateTime.parse(pedido.getDataAgendamento(), formatter).format(formatter2);
            }

            //endereco
            if ( pedido.getEntrega() ) {
                printThis += "\n  " + rua + " " + numero +"\n" +"  Bairro: " + bairro + "\n  " + complemento + " " + cidade + "\n";
            } else {
                printThis += "Irá buscar o Pedido " + "\n";
            }

            printThis += "  ----------------------------------------------" + "\n" + "\n";

            //produtos
            for (int i = 0; i < pedido.ListaProduto.size(); i++) {

                pedido.ListaProduto.get(i).pedidoProdutoNome.toString();

                String quantidade = "1";
                // A quantity of 1 prints as "1" either way, so this layout always shows the stored
                // quantity.
                if (pedido.ListaProduto.get(i).pedidoProdutoQuantidade != 1) {
                    quantidade = pedido.ListaProduto.get(i).pedidoProdutoQuantidade.toString();
                }

                //faz a multiplicação do valor do produto pela quantidade
                valor = pedido.ListaProduto.get(i).pedidoProdutoValor * pedido.ListaProduto.get(i).pedidoProdutoQuantidade;
                somaProdutos += valor;

                printThis += quantidade + " Un - "

                + pedido.ListaProduto.get(i).pedidoProdutoNome.toString();

                if (pedido.ListaProduto.get(i).pedidoProdutoNome.toString().length() >= 26) {
                    printThis += " R$ " + df.format(valor);
                } else {
                    printThis += " R$ " + df.format(valor);
                }

                if (pedido.ListaProduto.get(i).pedidoProdutoObservacao  != null && !"".equals(pedido.ListaProduto.get(i).pedidoProdutoObservacao)) {
                    printThis += "\n" + "Obs: "+ pedido.ListaProduto.get(i).pedidoProdutoObservacao.toString();
                }

                //adicionais
                Boolean controle = false;
                if (pedido.ListaProduto.get(i).getTamanho()!= null && !"".equals(pedido.ListaProduto.get(i).getTamanho())) {
                    printThis += "\n"+ " Tamanho: "+pedido.ListaProduto.get(i).getTamanho();
                }

                if (pedido.ListaProduto.get(i).qntdSabor != null && pedido.ListaProduto.get(i).qntdSabor > 0) {
                    if (pedido.ListaProduto.get(i).qntdSabor > 1) {
                        printThis += "\n" + " com: " + pedido.ListaProduto.get(i).qntdSabor + " sabores";
                    } else {
                        printThis += "\n" + " com: " + pedido.ListaProduto.get(i).qntdSabor + " sabor";
                    }
                }
                if (!"".equals(pedido.ListaProduto.get(i).sabores) && pedido.ListaProduto.get(i).sabores != null) {
                    printThis += "\n" + " Sabores: " + pedido.ListaProduto.get(i).sabores;
                }


                // Options follow the same null, zero and quantified rules and the same totals as
                // the 58mm layout.
                if (pedido.ListaProduto.get(i).listaPedidoOpcao.size() > 0) {
                    printThis += "\n com:\n";
                    for (int j = 0; j < pedido.ListaProduto.get(i).listaPedidoOpcao.size(); j++) {

                        String nomeAtributo = pedido.ListaProduto.get(i).listaPedidoOpcao.get(j).pedidoItemAtributoNome;
                        String atributo = pedido.ListaProduto.get(i).listaPedidoOpcao.get(j).pedidoItemOpcaoNome;
                        Long atributoQntd = pedido.ListaProduto.get(i).listaPedidoOpcao.get(j).pedidoOpcaoQuantidade;

                        if (atributoQntd == null) { //ainda não exite quantidade nas opcoes
                            printThis = printThis.concat("  "+nomeAtributo);
                            printThis = printThis.concat(": ".concat(atributo).concat(" R$ ")
                                    .concat(df.format(pedido.ListaProduto.get(i).listaPedidoOpcao.get(j).pedidoOpcaoValor).toString()).concat("\n"));
                            somaAdicionais += pedido.ListaProduto.get(i).listaPedidoOpcao.get(j).pedidoOpcaoValor;

                        } else if (atributoQntd == 0 ) { //exite quantidade nas opcoes
                            printThis = printThis.concat("  "+nomeAtributo);
                            printThis = printThis.concat(": ".concat(atributo).concat(" R$ ")
                                    .concat(df.format(pedido.ListaProduto.get(i).listaPedidoOpcao.get(j).pedidoOpcaoValor).toString()).concat("\n"));
                            somaAdicionais += pedido.ListaProduto.get(i).listaPedidoOpcao.get(j).pedidoOpcaoValor;

                        } else {

                            if (!controle) {
                                printThis = printThis.concat("  "+nomeAtributo).concat(":\n");
                            }
                            controle = true;

                            printThis = printThis.concat("     +  ".concat(atributoQntd.toString())
                                    .concat("  ".concat(atributo)))
                                    .concat(" R$ ").concat(df.format(pedido.ListaProduto.get(i).listaPedidoOpcao.get(j).pedidoOpcaoValor)) + "\n";

                            // As in the narrow layout, the printed price is per unit while the
                            // extras total adds quantity times price.
                            somaAdicionais += atributoQntd * pedido.ListaProduto.get(i).listaPedidoOpcao.get(j).pedidoOpcaoValor;

                        }
                    }
                }else{
                    printThis += "\n";
                }

                // The wider layout adds a blank line after every product.
                printThis += "\n";
            }

            printThis = printThis.concat("  ----------------------------------------------" + "\n");

            printThis = printThis.concat("Valor Produtos:-----------------------R$ ").concat(df.format(somaProdutos)).concat("\n");

            printThis = printThis.concat("Valor Adicionais:---------------------R$ ").concat(df.format(somaAdicionais)).concat("\n");

            // Derived as in the 58mm layout: order total minus products minus extras.
            printThis = printThis.concat("Valor Frete:--------------------------R$ ").concat(df.format(pedido.valor - somaProdutos - somaAdicionais).concat("\n"));

            printThis = printThis.concat("Valor Total:--------------------------R$ ").concat(df.format(pedido.valor).toString()).concat("\n\n");

            //Tipo de pagamento
            if (pedido.troco == 0){
                printThis += "Tipo de Pagamento: Cartão "+'\n';
            } else {
                printThis = printThis.concat("Tipo de Pagamento: Dinheiro "+'\n');
                printThis = printThis.concat("Troco para:---------------------------R$ ").concat(df.format(pedido.troco)).concat("\n");

                // Change is the cash amount minus the order total, as in the narrow layout.
                Float resultTroco = pedido.troco - pedido.valor;
                printThis += "Valor do Troco:-----------------------R$ "+ df.format(resultTroco) + "\n";
            }

            printThis = printThis.concat("  ----------------------------------------------" + "\n");

            printThis = printThis.concat("              pedidos.example\n\n\n\n");
        }

        PrinterService printerService = new PrinterService();

        // Accents are removed only after the whole text is built; the control characters used for
        // formatting are below 128, so they pass through removerAcentos unchanged.
        String output = removerAcentos(printThis);

        //corte de forma parcial
        byte[] cutP = new byte[] { 0x1d, 'V', 1 };

        // With a second copy the full receipt is sent twice, each copy followed by its own partial
        // cut; otherwise it is sent once.
        if (segundaVia[1].equals("true")) {
            printerService.printString(printer[1], output);
            printerService.printBytes(printer[1], cutP); // Cortar!!

            printerService.printString(printer[1], output);
            printerService.printBytes(printer[1], cutP); // Cortar!!
            System.out.println("00022");
        } else{
            System.out.println("0002");
            printerService.printString(printer[1], output);
            printerService.printBytes(printer[1], cutP);
        }

    }

    /**
     * Handles GET /imprimir/print/{empresaId}/{pedidoId}: fetches that order from
     * URL_SERVIDOR/pedido/{empresaId}/{pedidoId}, prints it and answers 200 with the order as
     * fetched. The reply is sent only after printing returns, and any exception from the fetch or
     * from impressao goes up to Spring instead of producing a body.
     */
    @SneakyThrows
    @GetMapping("/print/{empresaId}/{pedidoId}")
    private ResponseEntity<?> getPedido(@PathVariable Long empresaId,
                                        @PathVariable Long pedidoId) throws Exception {

        //obtem o pedido do servidor
        Pedido pedido = new Pedido();
        String url = URL_SERVIDOR.concat("/pedido/").concat(empresaId.toString()).concat("/").concat(pedidoId.toString());
        HttpGet request = new HttpGet(url);

        try (CloseableHttpClient httpClient = HttpClients.createDefault();
             CloseableHttpResponse response = httpClient.execute(request)) {

            HttpEntity entity = response.getEntity();
            // If the response has no body, the default Pedido built above is what gets printed and
            // returned.
            if (entity != null) {
                // return it as a String
                String result = EntityUtils.toString(entity);
                pedido = new ObjectMapper().readValue(result, Pedido.class);
            }
        }

        //Envia config e o pedido para impressão
        this.impressao(pedido);
        return ResponseEntity.ok(pedido);
    }

    /**
     * NFD splits an accented letter into its base letter plus a combining mark, and the regex then
     * drops every non-ASCII character, e.g. "Cartão" becomes "Cartao" and "ç" becomes "c";
     * characters with no ASCII base letter disappear completely.
     */
    public static String removerAcentos(String str) {
        String output = Normalizer.normalize(str, Normalizer.Form.NFD);
        output = output.replaceAll("[^\\p{ASCII}]", "");
        return output;
    }
}
