/*
 * Room table of order lines, each tied to a pedidos row through idp.
 */
package com.ixvatra.ns.data.local.entity

import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.Index

/**
 * The key is idp plus id_concepto, so an order holds one line per concept and id_detalle stays
 * outside the key. Deleting the parent order also deletes its lines.
 */
@Entity(
    tableName = "pedido_detalle",
    primaryKeys = ["idp", "id_concepto"],
    foreignKeys = [ForeignKey(
        entity = PedidoEntity::class,
        parentColumns = ["idp"],
        childColumns = ["idp"],
        onDelete = ForeignKey.CASCADE
    )],
    indices = [Index("idp"), Index("id_concepto")]
)
data class PedidoDetalleEntity(
    val id_detalle: Int = 0,
    val idp: Int,
    val id_concepto: Int,
    val concepto: String,
    val cantidad: Double,
    val factor_unidad: Double = 1.0,
    val orden: String
)
