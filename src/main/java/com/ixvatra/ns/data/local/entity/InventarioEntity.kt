/*
 * Immutable stock row giving the Double disponible quantity of one concepto in one almacen.
 */
package com.ixvatra.ns.data.local.entity

data class InventarioEntity(
    val id_inv: Int,
    val id_alm: Int,
    val id_concepto: Int,
    val disponible: Double,
    val almacen: String,
    val concepto: String
)
