/*
 * Runs foodprinter.jar as a child Java process in C:/exampleapp and stores it in
 * FoodupdaterApplication.process. It then echoes the child's output to the console until the
 * output ends.
 */
package Controller;

import br.com.cs.foodupdater.FoodupdaterApplication;

import java.io.File;
import java.io.IOException;
import java.util.Scanner;

public class SyncPipe implements Runnable {

	@Override
	public void run() {
		System.out.println("Start Runnable");
		try {
			code();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	public void code() throws IOException{
		System.out.println("Start Jar");
		Runtime run = Runtime.getRuntime();
		FoodupdaterApplication.process = run.exec("java -jar foodprinter.jar", null, new File("C:/exampleapp"));
		Scanner scan = new Scanner(FoodupdaterApplication.process.getInputStream());
		
		// Repassa a saída do processo filho para o console
		while(scan.hasNextLine()){
			System.out.println(scan.nextLine());
			// The interrupt flag is checked only after a line arrives, so a silent child keeps the
			// loop blocked in hasNextLine.
			if(Thread.interrupted()){
				System.out.println("destroy process");
				FoodupdaterApplication.process.destroy();
			}
		}
	}

}
