/*
 * Starts the Spring context and then polls on a fixed schedule by calling
 * PrinterResource.requisicaoContinua from a background thread. The ObjectMapper bean gets Java
 * time support once the context is built, and the server address comes from a system property with
 * a default.
 */
package com.pelranor.foodprinter;

import com.pelranor.foodprinter.resource.PrinterResource;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.datatype.jsr310.JavaTimeModule;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import javax.annotation.PostConstruct;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.EnableAutoConfiguration;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.boot.autoconfigure.jdbc.DataSourceAutoConfiguration;
import org.springframework.boot.autoconfigure.orm.jpa.HibernateJpaAutoConfiguration;
import org.springframework.context.ConfigurableApplicationContext;

@SpringBootApplication
@EnableAutoConfiguration(exclude = {DataSourceAutoConfiguration.class, HibernateJpaAutoConfiguration.class})

public class FoodprinterApplication {

    private static ConfigurableApplicationContext context;

    // Endereço do servidor de pedidos, lido uma vez da configuração da JVM -Dservidor.url.
    public static final String URL_SERVIDOR = System.getProperty("servidor.url", "http://203.0.113.10:8080");

   
    public static void chamarRequisicao(){
    System.out.println("reqCont");
    	// Built with new on every tick, so the instance gets no injected beans and keeps no state
    	// between runs.
    	PrinterResource print = new PrinterResource();
		print.requisicaoContinua();
    	
    }
    
    
    @Autowired
    private ObjectMapper objectMapper;

    @PostConstruct
    public void setUp() {
        // Registering JavaTimeModule lets the shared ObjectMapper read and write java.time types
        // such as LocalDateTime.
        objectMapper.registerModule(new JavaTimeModule());

    }
    
    
    public static void main(String[] args) {
    	
    	System.out.println("iniciou serviço");
    	
		context = SpringApplication.run(FoodprinterApplication.class, args);
		 ScheduledExecutorService executorService = Executors.newSingleThreadScheduledExecutor();

		    // The first run comes 10 seconds after startup and then one every 15 seconds; on a
		    // single thread runs never overlap, and an uncaught exception stops all later runs.
		    executorService.scheduleAtFixedRate(FoodprinterApplication::chamarRequisicao, 10, 15, TimeUnit.SECONDS);
		    
		    
		   

    }
    
    
   
    
}
