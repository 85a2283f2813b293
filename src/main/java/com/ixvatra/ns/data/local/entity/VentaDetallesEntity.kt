package com.ixvatra.ns.data.local.entity

/**
 * Representa un artículo o concepto individual dentro de una venta.
 * Contiene cantidades, precios, impuestos y datos para el control de inventario y entregas.
 */
data class VentaDetallesEntity(
    val id_detalle_m: Long = 0,
    val id_detalle: Long = 0,
    val id_cliente: Int = 0,
    val id_venta: Long = 0,
    val id_ventam: Long,
    val id_liquida: Int = 0,
    val id_concepto: Int,
    val id_alm: Int = 0,
    val id_vendedor: Int = 0,
    val fecha: String,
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
