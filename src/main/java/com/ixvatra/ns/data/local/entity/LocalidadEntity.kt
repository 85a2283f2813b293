/*
 * Immutable locality record holding its id, its Int estado and municipio keys, and its name.
 */
package com.ixvatra.ns.data.local.entity

data class LocalidadEntity(
    val id_loc: Int,
    val clave_estado: Int,
    val clave_mun: Int,
    val nombre: String
)
