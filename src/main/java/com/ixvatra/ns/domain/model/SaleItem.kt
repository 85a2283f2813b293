/*
 * Pairs a product with the quantity and unit price of one sale line.
 */
package com.ixvatra.ns.domain.model

import com.ixvatra.ns.data.local.entity.ConceptoEntity

/**
 * Example: quantity 2.5 at precio 10.0 gives total 25.0.
 */
data class SaleItem(
    val product: ConceptoEntity,
    val quantity: Double,
    val precio: Double,
    val tipo: Int = 1
) {
    // Solo los ítems de tipo 1 suman al total
    val total: Double get() = if (tipo == 1) quantity * precio else 0.0
}
