/*
 * JPA entity for one row of table pedido_opcao, an option chosen for an ordered product. Lombok
 * @Data generates its accessors, equals, hashCode and toString.
 */
package com.pelranor.foodprinter.model;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

import lombok.Data;

@Data
@Entity
@Table(name = "pedido_opcao")
public class PedidoOpcao {

    @Id
    @Column(name = "pedido_opcao_id")
    public Long pedidoOpcaoId;
    @Column(name = "produto_item_atributo_id_fk")
    public Long produtoItemAtributoIdFk;
    @Column(name = "produto_item_atributo_opcao_fk")
    public Long produtoItemAtributoOpcaoFk;
    @Column(name = "empresa_id_fk")
    public Long empresaIdFk;
    /**
     * This column is also the join column of PedidoProduto.listaPedidoOpcao, so rows sharing a
     * value load eagerly as that ordered product's option list.
     */
    @Column(name = "pedido_produto_fk")
    public Long pedidoProdutofk;
    @Column(name = "pedido_item_opcao_nome")
    public String pedidoItemOpcaoNome;
    @Column(name = "pedido_item_atributo_nome")
    public String pedidoItemAtributoNome;
    @Column(name = "pedido_opcao_valor")
    public Float pedidoOpcaoValor;
    @Column(name = "pedido_opcao_quantidade")
    public Long pedidoOpcaoQuantidade;
}
