/*
 * Plain data holder for a municipality, with state and municipal codes.
 */
package com.ixvatra.ns.data.local.entity

data class MunicipioEntity(
    val id: Int,
    val clave_estado: Int,
    val clave_mun: Int,
    val nombre: String
)
