/*
 * Entry point that runs one AtualizadorController update check; tests replace t1 and read process.
 */
package br.com.cs.foodupdater;

import Controller.AtualizadorController;
import Controller.SyncPipe;

public class FoodupdaterApplication {

	public static Thread t1 = new Thread(new SyncPipe());

	public static Process process;

	public static void main(String[] args) throws Exception {
		new AtualizadorController().TestarAtualizacao();
	}

}
