/*
 * Immutable flat row pairing one payment's amount, date and reference with its sale's date,
 * totals, cancel value and customer address.
 */
package com.ixvatra.ns.data.local.entity

/**
 * Only referencia may be null, and generated equality compares all twenty-one fields.
 */
data class CxcPagoWithVentaView(
    val idp: Long,
    val id_pago: Long,
    val id_pagom: Int,
    val id_venta: Long,
    val pago_fecha: String,
    val monto: Double,
    val referencia: String?,
    val tipo: Int,
    val id_alm: Int,
    val id_liquida: Int,
    val status: Int,
    val venta_fecha: String,
    val id_cliente: Int,
    val nombre: String,
    val domicilio: String,
    val colonia: String,
    val municipio: String,
    val estado: String,
    val total: Double,
    val pagado: Double,
    val cancelada: Long
)
