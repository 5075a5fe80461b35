/*
 * End-to-end tests of the updater's main method against a fake FTP server. Before each test the
 * server offers a version file saying 1.1 and a jar, and its address and port go into system
 * properties. Each test then writes a local version to C:/exampleapp, runs main and checks the
 * files left there. When the jar should be launched, the test waits for t1 and reads the launched
 * process's error output.
 */
package br.com.cs.foodupdater;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.mockftpserver.fake.FakeFtpServer;
import org.mockftpserver.fake.UserAccount;
import org.mockftpserver.fake.filesystem.FileEntry;
import org.mockftpserver.fake.filesystem.UnixFakeFileSystem;

import Controller.SyncPipe;

class FoodupdaterApplicationTest {

	/**
	 * Fixed folder shared by all tests; setup resets foodprinter.jar and removes
	 * foodprinterOld.jar in it before each test.
	 */
	private static final Path PASTA = Paths.get("C:/exampleapp");
	// Line ends that a transfer in ASCII mode would change.
	private static final byte[] JAR_SERVIDO = {'P', 'K', 3, 4, '\r', '\n', '\n', '\r', 0, (byte) 0xff};

	private final FakeFtpServer servidor = new FakeFtpServer();
	/**
	 * Collects uncaught exceptions from t1; a CopyOnWriteArrayList because the handler runs on
	 * t1's thread while the test thread reads the list.
	 */
	private final List<Throwable> erros = new CopyOnWriteArrayList<>();

	@BeforeEach
	void iniciarServidor() throws IOException {
		UnixFakeFileSystem arquivos = new UnixFakeFileSystem();
		// Served version 1.1, in the same "name:version;" form the tests write to versaoOld.txt.
		arquivos.add(new FileEntry("/downloads/info.txt", "foodprinter:1.1;"));
		FileEntry jar = new FileEntry("/downloads/foodprinter.jar");
		jar.setContents(JAR_SERVIDO);
		arquivos.add(jar);
		servidor.setFileSystem(arquivos);
		servidor.addUserAccount(new UserAccount("FTP_USER", "FTP_PASSWORD", "/"));
		// Port 0 lets the system pick a free port, so the real port is only known after start()
		// and is read back below.
		servidor.setServerControlPort(0);
		servidor.start();
		// Hands the fake server's address and port to the code under test through system
		// properties; they must be set before main runs.
		System.setProperty("ftp.servidor", "127.0.0.1");
		System.setProperty("ftp.porta", String.valueOf(servidor.getServerControlPort()));

		Files.createDirectories(PASTA);
		// Removed so the equal-version test can assert that no backup was made.
		Files.deleteIfExists(PASTA.resolve("foodprinterOld.jar"));
		// A known old content lets tests tell whether the jar was replaced, kept, or moved to
		// foodprinterOld.jar.
		Files.writeString(PASTA.resolve("foodprinter.jar"), "jar antigo");
		// A Thread can be started only once, so each test needs a new t1; the handler routes its
		// failures into erros.
		FoodupdaterApplication.t1 = new Thread(new SyncPipe());
		FoodupdaterApplication.t1.setUncaughtExceptionHandler((t, e) -> erros.add(e));
	}

	@AfterEach
	void pararServidor() {
		servidor.stop();
	}

	@Test
	void versaoMaiorInstalaOJarServidoELancaOJar() throws Exception {
		// Local 1.0 is lower than the served 1.1, so an update is expected.
		Files.writeString(PASTA.resolve("versaoOld.txt"), "foodprinter:1.0;");

		FoodupdaterApplication.main(new String[0]);

		// A byte-for-byte comparison catches any line-end change that an ASCII-mode transfer would
		// make to JAR_SERVIDO.
		assertArrayEquals(JAR_SERVIDO, Files.readAllBytes(PASTA.resolve("foodprinter.jar")));
		assertEquals("jar antigo", Files.readString(PASTA.resolve("foodprinterOld.jar")));
		assertEquals("foodprinter:1.1;", Files.readString(PASTA.resolve("versaoOld.txt")));
		assertLancouOJarInstalado();
	}

	@Test
	void versaoIgualNaoBaixaELancaOJar() throws Exception {
		Files.writeString(PASTA.resolve("versaoOld.txt"), "foodprinter:1.1;");

		FoodupdaterApplication.main(new String[0]);

		assertEquals("jar antigo", Files.readString(PASTA.resolve("foodprinter.jar")));
		assertFalse(Files.exists(PASTA.resolve("foodprinterOld.jar")));
		assertLancouOJarInstalado();
	}

	@Test
	void downloadFalhoMantemAVersaoLocal() throws Exception {
		Files.writeString(PASTA.resolve("versaoOld.txt"), "foodprinter:1.0;");
		// info.txt still offers 1.1 but the jar is gone, so the download fails; the local jar and
		// version must stay as they were.
		servidor.getFileSystem().delete("/downloads/foodprinter.jar");

		FoodupdaterApplication.main(new String[0]);

		assertEquals("jar antigo", Files.readString(PASTA.resolve("foodprinter.jar")));
		assertEquals("foodprinter:1.0;", Files.readString(PASTA.resolve("versaoOld.txt")));
	}

	private void assertLancouOJarInstalado() throws Exception {
		// Waits at most 30 seconds; join returns after the timeout even if t1 is still running.
		FoodupdaterApplication.t1.join(30000);
		// An empty list means t1 threw nothing.
		assertEquals(List.of(), erros);
		// java ran "-jar foodprinter.jar" in C:/exampleapp, found the file there, and refused it as no real jar.
		String erro = new String(FoodupdaterApplication.process.getErrorStream().readAllBytes(), StandardCharsets.UTF_8);
		assertTrue(erro.contains("jarfile foodprinter.jar"), erro);
	}

}
