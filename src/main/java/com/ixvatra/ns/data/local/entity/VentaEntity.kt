/*
 * Room entity for a sale record, stored as one row of table venta_m. Every property except nombre
 * has a default, so a row can be built from a name alone.
 */
package com.ixvatra.ns.data.local.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Queries must name the table venta_m, because this setting replaces the class name as the table
 * name.
 */
@Entity(
    tableName = "venta_m"
)
data class VentaEntity(
    @PrimaryKey
    @ColumnInfo(name = "id_ventam")
    val id_ventam: Long = 0,
    val idc: Int = 0,
    val id_venta: Long = 0,
    val id_liquida: Long = 0,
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
    val cancelada: Long = 0,
    val lat: Double = 0.0,
    val lon: Double = 0.0,
    val credito: Int = 0,
    val id_salida: Int = 0,
    val distancia: Double = 0.0,
    val id_motivo: Int = 0,
    val modif: Int = 1
)
