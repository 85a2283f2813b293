/*
 * Pairs an id_concepto with a Double total.
 */
package com.ixvatra.ns.data.local.dao

data class ConceptoSuma(
    val id_concepto: Int,
    val total: Double
)
