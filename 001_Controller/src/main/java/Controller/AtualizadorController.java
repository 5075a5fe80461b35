/*
 * Checks an FTP server for a newer version of foodprinter.jar and installs it, then starts the
 * thread held in FoodupdaterApplication.t1. Each version is the value of the first "key:version"
 * pair in a semicolon-separated line, one from the remote info.txt and one from the local
 * versaoOld.txt, compared as floats. On an update the JAR is downloaded and swapped in before the
 * local version file is replaced. Otherwise the thread is started only if it is not already alive.
 */
package Controller;

import br.com.cs.foodupdater.FoodupdaterApplication;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;

public class AtualizadorController {

	public void TestarAtualizacao() throws IOException, InterruptedException {
		FTPClient ftp = new FTPClient();
		String contentNuvem = null;
		String contentLocal = null;

		// Host and port come from the system properties ftp.servidor and ftp.porta, with a default
		// host and the standard FTP port as fallbacks.
		ftp.connect(System.getProperty("ftp.servidor", "updates.example"), Integer.getInteger("ftp.porta", FTP.DEFAULT_PORT));
		ftp.login("FTP_USER", "FTP_PASSWORD");
		// Binary mode keeps the JAR bytes unchanged in transfer.
		ftp.setFileType(FTP.BINARY_FILE_TYPE);
		ftp.changeWorkingDirectory("downloads");

		InputStream fileStream = ftp.retrieveFileStream("info.txt");
		BufferedReader reader = new BufferedReader(new InputStreamReader(fileStream));

		contentNuvem = reader.readLine();
		reader.close();
		// The stream must be closed and the transfer confirmed before the connection accepts the
		// later retrieveFile commands.
		ftp.completePendingCommand();

		// Formato esperado: "chave:versao;..."
		String[] arrayLinesNuvem = contentNuvem.split(";");
		String[] versaoNova = arrayLinesNuvem[0].split(":");

		contentLocal = new String(Files.readAllBytes(Paths.get("C:/exampleapp/versaoOld.txt")));
		String[] arrayLinesLocal = contentLocal.split(";");
		String[] versaoOld = arrayLinesLocal[0].split(":");

		// Example: remote "app:2.1" against local "app:2.0" gives 2.1 > 2.0, so the update runs;
		// equal versions take the else branch.
		if (Float.parseFloat(versaoNova[1]) > Float.parseFloat(versaoOld[1])) {
			// DOWNLOAD do novo JAR
			FileOutputStream fosJar = new FileOutputStream("C:/exampleapp/foodprinterNew.jar");
			System.out.println("Downloading .jar");
			boolean finish = ftp.retrieveFile("foodprinter.jar", fosJar);
			fosJar.close();
			if (finish) {
				// The current JAR becomes foodprinterOld.jar, replacing any earlier backup. The
				// download is then renamed into place, and finish records whether that last rename
				// worked.
				File arquivo1 = new File("C:/exampleapp/foodprinter.jar");
				File arquivo2 = new File("C:/exampleapp/foodprinterOld.jar");
				if(arquivo2.exists()){
					arquivo2.delete();
				}
				arquivo1.renameTo(arquivo2);
				File arquivo3 = new File("C:/exampleapp/foodprinterNew.jar");
				File arquivo4 = new File("C:/exampleapp/foodprinter.jar");
				finish = arquivo3.renameTo(arquivo4);
				FoodupdaterApplication.t1.start();
			} else {
				System.out.println("Erro ao efetuar download do arquivo JAR.");
			}

			// DOWNLOAD do novo TXT de info, só com o novo JAR instalado
			ByteArrayOutputStream fos = new ByteArrayOutputStream();
			if (finish && ftp.retrieveFile("info.txt", fos)) {
				System.out.println("Download txt com sucesso!");
				Files.write(Paths.get("C:/exampleapp/versaoOld.txt"), fos.toByteArray());
				fos.close();
			} else {
				System.out.println("Erro ao efetuar download do txt.");
				fos.close();
			}
		}

		else{
			if(!FoodupdaterApplication.t1.isAlive()){
				System.out.println(FoodupdaterApplication.t1.getState());
				FoodupdaterApplication.t1.start();
			}
		}

		ftp.logout();
		ftp.disconnect();

	}



}
