package com.ixvatra.ns.data.local.entity

import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

/**
 * The unique index on fecha plus id_vendedor allows one order per seller for a given fecha value,
 * so inserting a second order with both values equal conflicts.
 */
@Entity(
    tableName = "pedidos",
    indices = [
        Index(
            value = [
                "fecha",
                "id_vendedor",
            ],
            unique = true
        )
    ]
)
data class PedidoEntity(
    @PrimaryKey(autoGenerate = true)
    val idp: Int = 0,
    val id_pedido: Int = 0,
    val fecha: String,
    val fecha_carga: String,
    val id_vendedor: Int,
    val nombre_vendedor: String,
    val id_ruta: Int = 0,
    val dia_semana_carga: Int,
    val cargado: Int = 0,
    val fecha_envio: String = ""
)
