/*
 * Wraps a single printer name in a mutable object, set through the constructor or the setter.
 */
package com.pelranor.foodprinter.model;

public class ImpressoraNome {

	private String impressoraNome;

	public ImpressoraNome(String nome) {
		super();

		impressoraNome = nome;
	}

	public String getImpressoraNome() {
		return impressoraNome;
	}

	public void setImpressoraNome(String impressoraNome) {
		this.impressoraNome = impressoraNome;
	}

}
