/*
 * Immutable price-list record where only descripcion may be null.
 */
package com.ixvatra.ns.data.local.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "lista_precios")
data class ListaPrecioEntity(
    @PrimaryKey val id_lista: Int,
    val nombre: String,
    val descripcion: String?,
    val ruta_foranea: Int
)
