/*
 * Room table row for a category, keyed by an id the caller supplies.
 */
package com.ixvatra.ns.data.local.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "categorias")
data class CategoriaEntity(
    @PrimaryKey val id_cat: Int,
    val nombre: String
)
