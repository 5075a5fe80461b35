/*
 * JPA entity for a row of the pedido table holding an order's customer, amounts, address, status
 * flags and scheduling data, with its line items loaded eagerly as PedidoProduto children. Lombok
 * @Data supplies the accessors, equals and hashCode.
 */
package com.pelranor.foodprinter.model;

import java.util.List;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.OneToMany;
import javax.persistence.Table;

import lombok.Data;

@Entity
@Table(name = "pedido")
@Data
public class Pedido {

	@Id
	@Column(name = "pedido_id")
	public Long pedidoId;

	@Column(name = "telefone")
	public String telefone;

	@Column(name = "nome")
	public String nome;

	@Column(name = "valor")
	public Float valor;

	@Column(name = "troco")
	public Float troco;

	@Column(name = "endereco")
	public String endereco;

	@Column(name = "empresa_id_fk")
	public Long empresaIdFk;

	@Column(name = "pedido_atendido")
	public Boolean pedidoAtendido;

	@Column(name = "pedido_cidade")
	public String pedidoCidade;

	@Column(name = "pedido_impresso")
	public Boolean pedidoImpresso;

	@Column(name = "pedido_data")
	public String pedidoData;

	/**
	 * Without Column these two fields are still persistent and use default column names taken from
	 * the field names.
	 */
	public Boolean entrega;
	
	public Long numeroPedido;
	
	@Column(name = "agendamento")
	public Boolean agendamento;
	
	@Column(name = "data_agendamento")
	public String dataAgendamento;

	
	
	@OneToMany(fetch = FetchType.EAGER, cascade = CascadeType.ALL)
    @JoinColumn(name="pedido_fk")
	public List<PedidoProduto> ListaProduto;

	@Override
	public String toString() {
		// Prints ListaProduto through each element's own toString, so the output grows with the
		// number of items.
		return "Pedido(pedidoId=" + pedidoId + ", telefone=" + telefone + ", nome=" + nome + ", valor=" + valor
				+ ", troco=" + troco + ", endereco=" + endereco + ", empresaIdFk=" + empresaIdFk
				+ ", pedidoAtendido=" + pedidoAtendido + ", pedidoCidade=" + pedidoCidade + ", pedidoImpresso="
				+ pedidoImpresso + ", pedidoData=" + pedidoData + ", entrega=" + entrega + ", numeroPedido="
				+ numeroPedido + ", agendamento=" + agendamento + ", dataAgendamento=" + dataAgendamento
				+ ", ListaProduto=" + ListaProduto + ")";
	}

	
	
	
	
	
	

}
