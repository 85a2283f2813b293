/*
 * Holds one flat record of a sale with its customer, address, dates, tax amounts, totals, flags
 * and coordinates. Its one method copies every field by name into a VentaEntity. In that copy, id
 * is taken from id_venta and idtemp is always 0. Nothing else is computed or checked on the way.
 */
package com.ixvatra.ns.data.local.entity

/**
 * nombre is the only parameter without a default, so every caller must pass it. Missing address
 * fields fall back to fixed text, cp to "28000", and posicion to the string "0,0", which is kept
 * apart from the numeric lat and lon. Status fields such as es_pedido, facturar and facturado are
 * Int values that start at 0, and cancelada is a Long. A record built only with defaults converts
 * to a VentaEntity whose id and id_venta are both 0.
 */
data class CxCEntity(
    val id_venta: Long = 0L,

    val id_liquida: Long = 0L,

    val id_entrega: Int = 0,

    val id_cliente: Int = 0,

    val id_lista: Int = 0,

    val id_alm: Int = 0,

    val id_vendedor: Int = 0,

    val fecha: String? = null,

    val fecha_vencimiento: String? = null,

    val fecha_pagado: String? = null,

    val fecha_entrega: String? = null,

    val fecha_entregado: String? = null,

    val nombre: String,

    val domicilio: String = "sin domicilio",

    val colonia: String = "sin colonia",

    val municipio: String? = null,

    val estado: String? = null,

    val cp: String = "28000",

    val subtotal: Double = 0.0,

    val iva: Double = 0.0,

    val ieps: Double = 0.0,

    val ret_iva: Double = 0.0,

    val ret_isr: Double = 0.0,

    val total: Double = 0.0,

    val descuento: Double = 0.0,

    val es_pedido: Int = 0,

    val pedido_entregado: Int = 0,

    val consignacion: Int = 0,

    val pagado: Double = 0.0,

    val posicion: String = "0,0",

    val facturar: Int = 0,

    val facturado: Int = 0,

    val notas: String = "",

    val cancelada: Long = 0L,

    val lat: Double = 0.0,

    val lon: Double = 0.0,

    val credito: Int = 0,

    val id_salida: Int = 0,

    val distancia: Double = 0.0,

    val modif: Int = 0
) {
    // Convierte el registro de CxC en una VentaEntity con los mismos datos.
    fun toVentaEntity(): VentaEntity = VentaEntity(
        id_ventam = id_venta,
        idc = 0,
        id_venta = id_venta,
        id_liquida = id_liquida,
        id_entrega = id_entrega,
        id_cliente = id_cliente,
        id_lista = id_lista,
        id_alm = id_alm,
        id_vendedor = id_vendedor,
        fecha = fecha,
        fecha_vencimiento = fecha_vencimiento,
        fecha_pagado = fecha_pagado,
        fecha_entrega = fecha_entrega,
        fecha_entregado = fecha_entregado,
        nombre = nombre,
        domicilio = domicilio,
        colonia = colonia,
        municipio = municipio,
        estado = estado,
        cp = cp,
        subtotal = subtotal,
        iva = iva,
        ieps = ieps,
        ret_iva = ret_iva,
        ret_isr = ret_isr,
        total = total,
        descuento = descuento,
        es_pedido = es_pedido,
        pedido_entregado = pedido_entregado,
        consignacion = consignacion,
        pagado = pagado,
        posicion = posicion,
        facturar = facturar,
        facturado = facturado,
        notas = notas,
        cancelada = cancelada,
        lat = lat,
        lon = lon,
        credito = credito,
        id_salida = id_salida,
        distancia = distancia,
        modif = modif
    )
}
