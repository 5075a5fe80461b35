/*
 * JPA entity for one row of table pedido_produto, a product within an order, which owns its chosen
 * options from pedido_opcao as a child list. Lombok @Data generates the accessors, equals,
 * hashCode and toString.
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

@Data
@Entity
@Table(name = "pedido_produto")
public class PedidoProduto {

    @Id
    @Column(name = "pedido_produto_id")
    public Long pedidoProdutoId;
    @Column(name = "produto_id_fk")
    public Long produtoIdFk;
    @Column(name = "empresa_id_fk")
    public Long empresaIdFk;
    @Column(name = "pedido_fk")
    public Long pedidoFk;
    @Column(name = "pedido_produto_nome")
    public String pedidoProdutoNome;
    @Column(name = "pedido_produto_observacao")
    public String pedidoProdutoObservacao;
    @Column(name = "pedido_produto_valor")
    public Float pedidoProdutoValor;
    @Column(name = "pedido_produto_quantidade")
    public Long pedidoProdutoQuantidade;
    @Column(name = "pedido_produto_data")
    public String pedidoProdutoData;
    /**
     * EAGER loads every option together with its product; CascadeType.ALL carries persist, merge
     * and remove from the product to its options; the foreign key lives in pedido_opcao, not here.
     */
    @OneToMany(fetch = FetchType.EAGER, cascade = CascadeType.ALL)
    @JoinColumn(name = "pedido_produto_fk")
    public List<PedidoOpcao> listaPedidoOpcao;
    public Long qntdSabor;
    public String sabores;
    public String tamanho;
}
