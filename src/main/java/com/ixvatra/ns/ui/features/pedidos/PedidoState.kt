/*
 * Snapshot of one order's fields and item list; every field has a default, so an empty state needs
 * no arguments.
 */
package com.ixvatra.ns.ui.features.pedidos

data class PedidoState(
    val idp: Int? = null,
    val id_pedido: Int = 0,
    val items: List<PedidoItem> = emptyList(),
    val fecha: String = "",
    val fechaEnvio: String = "",
    val fechaCarga: String = "",
    val diaSemanaCarga: Int = 1,
    val vendedor: String = "",
    val cargado: Int = 0,
    val isSaved: Boolean = false
)
