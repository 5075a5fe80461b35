/*
 * Sends raw bytes to a printer chosen by name through javax.print. printString encodes the text as
 * ISO-8859-1 and passes it to printBytes. printBytes submits one job with an auto-sensed
 * byte-array flavor to the first service whose name matches. A print failure or a missing printer
 * becomes an IOException.
 */
package com.pelranor.foodprinter.service;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

import javax.print.DocFlavor;
import javax.print.PrintException;
import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.print.SimpleDoc;

import org.springframework.stereotype.Service;

@Service
public class PrinterService {

	public void printString(String printerName, String text) throws IOException {
		// Os caracteres vão byte a byte: o texto leva os comandos ESC/POS da impressora.
		printBytes(printerName, text.getBytes(StandardCharsets.ISO_8859_1));
	}

	public void printBytes(String printerName, byte[] bytes) throws IOException {
		// Null flavor and attributes ask for every print service; the name must match exactly,
		// including case.
		for (PrintService impressora : PrintServiceLookup.lookupPrintServices(null, null)) {
			if (impressora.getName().equals(printerName)) {
				try {
					impressora.createPrintJob().print(new SimpleDoc(bytes, DocFlavor.BYTE_ARRAY.AUTOSENSE, null), null);
				} catch (PrintException e) {
					throw new IOException(e);
				}
				return;
			}
		}
		// Also reached when no print service exists at all.
		throw new IOException("Impressora não encontrada: " + printerName);
	}

}
