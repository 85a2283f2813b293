/*
 * Pairs one product with a quantity, held as a Double so fractional amounts fit.
 */
package com.ixvatra.ns.ui.features.pedidos

import com.ixvatra.ns.data.local.entity.ConceptoEntity

data class PedidoItem(
    val product: ConceptoEntity,
    val quantity: Double
)
