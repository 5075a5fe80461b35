/*
 * JPA entity for a row of impressora_config describing one printer of a company, with its address,
 * paper roll, status and printing modes. Lombok @Data generates the accessors, equals and
 * hashCode.
 */
package com.pelranor.foodprinter.model;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.validation.constraints.NotNull;

import lombok.Data;

@Entity
@Table(name = "impressora_config")
@Data
public class Impressora {

	@Id
	@Column(name = "impressora_id")
	public Long impressoraId;

	@NotNull
	@Column(name = "impressora_nome")
	public String impressoraNome;

	@Column(name = "impressora_ip")
	public String impressoraIp;

	@NotNull
	@Column(name = "impressora_bobina")
	public String impressoraBobina;

	@NotNull
	@Column(name = "impressora_status")
	public Boolean impressoraStatus;

	@NotNull
	@Column(name = "empresa_id_fk")
	public Long empresaIdFk;

	/**
	 * Unlike impressaoAuto, this Boolean has no NotNull and may be null.
	 */
	@Column(name = "impressao_dupla")
	public Boolean impressaoDupla;
	
	@NotNull
	@Column(name = "impressao_auto")
	public Boolean impressaoAuto;
	
	/**
	 * Replaces the toString Lombok would generate and lists every field in declaration order.
	 */
	@Override
	public String toString() {
		return "Impressora(impressoraId=" + impressoraId + ", impressoraNome=" + impressoraNome + ", impressoraIp="
				+ impressoraIp + ", impressoraBobina=" + impressoraBobina + ", impressoraStatus=" + impressoraStatus
				+ ", empresaIdFk=" + empresaIdFk + ", impressaoDupla=" + impressaoDupla + ", impressaoAuto="
				+ impressaoAuto + ")";
	}
	
	

}
