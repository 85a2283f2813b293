/*
 * Room row linking id_cliente to dia, semana and orden values.
 */
package com.ixvatra.ns.data.local.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * An idr of 0 lets Room generate the key on insert.
 */
@Entity(tableName = "clientes_rutas")
data class ClienteRutaEntity(
    @PrimaryKey(autoGenerate = true)
    val idr: Int = 0,
    val id_cliente: Int,
    val dia: Int,
    val semana: Int,

    val orden: Int,
)
