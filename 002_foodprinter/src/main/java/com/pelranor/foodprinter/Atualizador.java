/*
 * Compares MD5 digests of two jar files in a fixed directory and, when they match, writes the
 * digest to a text file and swaps the jars by renaming. TestarAtualizacao drives the flow and
 * calls the static geraHash once per file, which streams the file through MessageDigest and
 * returns the digest as hex.
 */
package com.pelranor.foodprinter;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.net.MalformedURLException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.List;

public class Atualizador {

	public void TestarAtualizacao() throws IOException, NoSuchAlgorithmException
	{
		
		
		
		//verificar se o checksum da versão inicial é igual o da atualização
		File fileOld = new File("C://conceitofood//foodprinter.jar");
		// Both digests are computed before any rename, so each reflects the file contents as found
		// at the start.
		String checksum =  geraHash(fileOld);
		
		File fileNew = new File("C://conceitofood//foodprinterNew.jar");
		String checksumNew =  geraHash(fileNew);
		
		
		
		
		
		if(checksum.equals(checksumNew))
		{
			System.out.println("chesum igual");
			List<String> lines = Arrays.asList("Checksum atual"+checksum+";");
		    Path fileTx = Paths.get("C://conceitofood//atualizacao.txt");
		    // With no open options Files.write creates the file or truncates an existing one, so
		    // only the latest digest is kept.
		    Files.write(fileTx, lines, StandardCharsets.UTF_8); 
		  
			
			
			// The current jar is moved aside first so that its name is free for the new jar in the
			// next step.
			fileOld.renameTo(new File("C://conceitofood//", "foodprinterOld.jar"));
			fileNew.renameTo(new File("C://conceitofood//", "foodprinter.jar"));
		}
		
		
		
		
		
		
		
	}
	
	
	public static String geraHash(File f) throws NoSuchAlgorithmException, MalformedURLException, IOException{
        InputStream is = new FileInputStream(f);
        System.out.println("met");
        MessageDigest digest = MessageDigest.getInstance("MD5");
        byte[] buffer = new byte[8192];
        int read = 0;
        String output = null;
        try {
            // read returns -1 at end of stream, which ends the loop; only the first read bytes of
            // the buffer go into the digest.
            while( (read = is.read(buffer)) > 0){
                digest.update(buffer, 0, read);
            }
            byte[] md5sum = digest.digest();
            // Signum 1 reads the 16 digest bytes as a non-negative number; toString(16) drops
            // leading zeros, so a digest starting with byte 0x0a gives 31 hex digits instead of
            // 32.
            BigInteger bigInt = new BigInteger(1, md5sum);
            output = bigInt.toString(16);
            System.out.println("MD5: "+output);
        }
        catch(IOException e) {
            throw new RuntimeException("Não foi possivel processar o arquivo.", e);
        }
        finally {
            try {
                is.close();
            }
            catch(IOException e) {
                throw new RuntimeException("Não foi possivel fechar o arquivo", e);
            }
        }
       return output;
    }
	
	
	
	
	
	
}
