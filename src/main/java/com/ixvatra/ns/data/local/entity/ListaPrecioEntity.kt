/*
 * Immutable price-list record where only descripcion may be null.
 */
package com.ixvatra.ns.data.local.entity

data class ListaPrecioEntity(
    val id_lista: Int,
    val nombre: String,
    val descripcion: String?,
    val ruta_foranea: Int
)
