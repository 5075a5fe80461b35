/*
 * Stand-in for the shop's thermal printers: a javax.print PrintServiceLookup whose printers are
 * named in the JVM setting "impressoras" (for example -Dimpressoras=Termica,Balcao). Each print
 * job's bytes are appended to a file named after its printer (Termica.prn) in the working
 * directory. Only what javax.print and PrinterService call does anything.
 */
package stubs;

import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.util.Arrays;

import javax.print.Doc;
import javax.print.DocFlavor;
import javax.print.DocPrintJob;
import javax.print.MultiDocPrintService;
import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.print.attribute.AttributeSet;

public class ImpressoraStub extends PrintServiceLookup {

	@Override
	public PrintService[] getPrintServices() {
		return Arrays.stream(System.getProperty("impressoras", "").split(",")).filter(nome -> !nome.isEmpty())
				.map(ImpressoraStub::impressora).toArray(PrintService[]::new);
	}

	@Override
	public PrintService[] getPrintServices(DocFlavor flavor, AttributeSet attributes) {
		// Flavor and attributes are ignored and every named printer is returned, unlike a real
		// lookup, which keeps only services that support them.
		return getPrintServices();
	}

	@Override
	public MultiDocPrintService[] getMultiDocPrintServices(DocFlavor[] flavors, AttributeSet attributes) {
		return new MultiDocPrintService[0];
	}

	@Override
	public PrintService getDefaultPrintService() {
		return null;
	}

	private static PrintService impressora(String nome) {
		return (PrintService) Proxy.newProxyInstance(ImpressoraStub.class.getClassLoader(), new Class<?>[] {PrintService.class},
				(servico, metodo, args) -> {
					switch (metodo.getName()) {
					case "getName":
					case "toString":
						return nome;
					case "createPrintJob":
						return Proxy.newProxyInstance(ImpressoraStub.class.getClassLoader(), new Class<?>[] {DocPrintJob.class},
								(trabalho, metodoTrabalho, argsTrabalho) -> {
									if (metodoTrabalho.getName().equals("print")) {
										Files.write(Paths.get(nome + ".prn"), (byte[]) ((Doc) argsTrabalho[0]).getPrintData(),
												StandardOpenOption.CREATE, StandardOpenOption.APPEND);
									}
									return metodoTrabalho.getName().equals("getPrintService") ? servico : null;
								});
					case "equals":
						return servico == args[0];
					case "hashCode":
						return nome.hashCode();
					default:
						return metodo.getReturnType() == boolean.class ? false : null;
					}
				});
	}

}
