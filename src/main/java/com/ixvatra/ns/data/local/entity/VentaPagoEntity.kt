/*
 * Room row for the venta_pagos table; idp left at 0 lets Room assign the key on insert, while
 * id_pago keeps a separate id.
 */
package com.ixvatra.ns.data.local.entity

import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

/**
 * The composite index covers queries filtering by id_venta and status together, and the single
 * index covers filtering by status alone.
 */
@Entity(
    tableName = "venta_pagos",
    indices = [
        Index(value = ["status"]),
        Index(value = ["id_venta", "status"])
    ]
)
data class VentaPagoEntity(
    @PrimaryKey(autoGenerate = true)
    val idp: Long = 0,

    val id_pago: Long = 0,
    val id_pagom: Int = 0,
    val id_venta: Long = 0,

    val fecha: String,
    val monto: Double = 0.0,
    val referencia: String? = null,

    val id_alm: Int = 0,
    val id_liquida: Int = 0,

    val tipo: Int = 0,
    val status: Int = 0
)
