/*
 * Room table holding one price for each concept within each price list, linked to both the list
 * table and the concept table.
 */
package com.ixvatra.ns.data.local.entity

import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.Index

/**
 * The composite key allows a single precio for each id_lista and id_concepto pair. Deleting either
 * the parent list or the parent concept also deletes the matching prices.
 */
@Entity(
    tableName = "precios",
    primaryKeys = ["id_lista", "id_concepto"],
    foreignKeys = [
        ForeignKey(
            entity = ListaPrecioEntity::class,
            parentColumns = ["id_lista"],
            childColumns = ["id_lista"],
            onDelete = ForeignKey.CASCADE
        ),
        ForeignKey(
            entity = ConceptoEntity::class,
            parentColumns = ["id_concepto"],
            childColumns = ["id_concepto"],
            onDelete = ForeignKey.CASCADE
        )
    ],
    indices = [Index("id_lista"), Index("id_concepto")]
)
data class PrecioEntity(
    val id_lista: Int,
    val id_concepto: Int,
    val precio: Double
)
