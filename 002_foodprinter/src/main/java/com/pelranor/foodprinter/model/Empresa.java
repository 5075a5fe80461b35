/*
 * Holds a company's registration, contact, branding and opening-hours data as public mutable
 * fields with no accessors or validation.
 */
package com.pelranor.foodprinter.model;

import java.util.List;

public class Empresa {

	public Long empresaId;

	public String razaoSocial;

	public String nomeFantasia;

	public String cnpj;

	public String inscricaoEstadual;

	public String logradouro;

	public String numero;

	public String complemento;

	public String bairro;

	public String cidade;

	public String uf;

	public String cep;

	public String fone;

	public String cel;

	public String email;

	public String logo;

	public String login;
	
	public String url;

	public Boolean inativo;

	public String opcaowpp;

	/**
	 * A primitive boolean defaults to false, unlike the Boolean fields, which default to null.
	 */
	public boolean emailValidado;

	public String nomeImagem;

	public String horarioMinimo;

	public String horarioMaximo;

	public Boolean horarioFuncionamento;

	public String facebook;

	public String instagram;

	public String cpf;


	public String inicioTeste;

	public Boolean tipoConta;
	
	public Boolean mutarSom;
	public String entregaEstimada;
	public String tipoEmpresa;
	public String bannerEmpresa;
	public String bannerNome;
	
	public String agendamento;

	/**
	 * This raw List has no element type, so callers must cast its elements themselves.
	 */
	public List horario;

}
