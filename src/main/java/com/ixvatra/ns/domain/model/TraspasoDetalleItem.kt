/*
 * Holds one line of a transfer: a concept and its quantity, keyed by id_traspaso.
 */
package com.ixvatra.ns.domain.model

data class TraspasoDetalleItem(
    val id_detalle: Long = 0,
    val id_traspaso: Long = 0,
    val id_concepto: Int = 0,
    val cantidad: Double = 0.0,
    val concepto: String = ""
)
