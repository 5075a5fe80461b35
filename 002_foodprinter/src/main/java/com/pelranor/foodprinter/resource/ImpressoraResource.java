/*
 * Builds a local printer configuration file for a company, and lists the printers this machine can
 * see. criarTxt makes two GET requests in sequence to URL_SERVIDOR: one for the company's display
 * name and one for its active printer. It then writes both results as labelled,
 * semicolon-terminated lines to a fixed path and returns the printer. Each request opens and
 * closes its own client, so no state is shared between calls or requests.
 */
package com.pelranor.foodprinter.resource;

import static com.pelranor.foodprinter.FoodprinterApplication.URL_SERVIDOR;

import com.pelranor.foodprinter.model.Empresa;
import com.pelranor.foodprinter.model.Impressora;
import com.pelranor.foodprinter.model.ImpressoraNome;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.print.PrintService;
import javax.print.PrintServiceLookup;

import org.apache.http.HttpEntity;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.util.EntityUtils;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping(value = "/impressora")
public class ImpressoraResource {

    @GetMapping("/criarArquivo/{codEmpresa}")
    public ResponseEntity<?> criarTxt(@PathVariable Long codEmpresa) throws IOException {
        Empresa empresa = new Empresa();
        Impressora imp = new Impressora();
        // These defaults stay in place when a response has no entity, and the file is still
        // written with them, for example with an empty company name.
        String nomeFantasia = "";

        String urlEmpresa = URL_SERVIDOR.concat("/empresas").concat("/findNomeF/").concat(codEmpresa.toString());
        HttpGet requestEmpresa = new HttpGet(urlEmpresa);


        try (CloseableHttpClient httpClient = HttpClients.createDefault();
             CloseableHttpResponse response = httpClient.execute(requestEmpresa)) {

            HttpEntity entity = response.getEntity();
            if (entity != null) {
                // The whole response body is taken as plain text and used as the name; it is not
                // parsed as JSON.
                String result = EntityUtils.toString(entity);
                nomeFantasia = result;
            }

        }


        String url = URL_SERVIDOR.concat("/impressora").concat("/ativa/").concat(codEmpresa.toString());
        HttpGet request = new HttpGet(url);

        try (CloseableHttpClient httpClient = HttpClients.createDefault();
             CloseableHttpResponse response = httpClient.execute(request)) {

            HttpEntity entity = response.getEntity();
            if (entity != null) {
                String result = EntityUtils.toString(entity);
                // The body must be JSON that maps to Impressora. A mapping failure throws a
                // Jackson exception, which is an IOException, so the method ends before any file
                // is written.
                imp = new ObjectMapper().readValue(result, Impressora.class);
            }

        }

        // Each entry has the form "Label:value;", for example "Codigo Empresa:5;" when the
        // printer's company key is 5, and the order here is the order of lines in the file.
        List<String> linhas = Arrays.asList("Nome da Impressora:"+imp.getImpressoraNome()+";",
                                            "Modelo Bobina:"+imp.getImpressoraBobina()+";",
                                            "Ip da Impressora:"+imp.getImpressoraIp()+";",
                                            "Codigo Empresa:"+imp.getEmpresaIdFk()+";",
                                            "Impressão Dupla:"+imp.getImpressaoDupla()+";",
                                            "Impressão Auto:"+imp.getImpressaoAuto()+";",
                                            "Nome da Empresa:"+nomeFantasia+";");
        Path file = Paths.get("C://conceitofood//config_impressora.txt");
        // With no open options, Files.write creates the file or truncates an existing one. It
        // throws if the parent directory does not exist.
        Files.write(file, linhas, StandardCharsets.UTF_8);
        return ResponseEntity.ok(imp);

    }


    @GetMapping("/procurarImpressora")
    public ResponseEntity<?> procurarImpressora(){
        // Passing null for both the flavor and the attributes returns every service; if none are
        // found, the endpoint returns an empty list.
        PrintService[] printServices = PrintServiceLookup.lookupPrintServices(null, null);
        List<ImpressoraNome> impressoras = new ArrayList<>();
        for (int i = 0; i < printServices.length; i++) {
            // Only the service name is copied into each entry, in lookup order.
            ImpressoraNome impDTO = new ImpressoraNome(null);
            impDTO.setImpressoraNome(printServices[i].getName());
            impressoras.add(impDTO);
        }
        return ResponseEntity.ok(impressoras);
    }
}
