/*
 * Holds one detail row as an immutable data class, so its generated equals, hashCode, copy and
 * toString cover every field below.
 */
package com.ixvatra.ns.data.local.entity

/**
 * Callers must pass id_concepto, fecha and concepto, the only parameters without defaults; fecha
 * may be null but must still be given explicitly.
 */
data class CxcCDetallesEntity (
    val id_detalle: Long = 0,
    val id_venta: Long =0,
    val id_cliente: Int = 0,
    val id_liquida: Int = 0,
    val id_concepto: Int,
    val id_alm: Int = 0,
    val id_vendedor: Int = 0,
    val fecha: String?,
    val fecha_entrega: String? = null,
    val cantidad: Double = 0.0,
    val entregado: Double = 0.0,
    val concepto: String,
    val precio: Double = 0.0,
    val costo: Double = 0.0,
    val iva: Double = 0.0,
    val ieps: Double = 0.0,
    val importe: Double = 0.0,
    val icono: String = "item.png",
    val nocta: String = "0000-0000-0000",
    val tipo: Int = 1
)
