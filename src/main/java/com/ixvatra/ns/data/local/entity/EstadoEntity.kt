/*
 * Immutable record pairing an estado's Int id with its non-null name.
 */
package com.ixvatra.ns.data.local.entity

data class EstadoEntity(
    val id_estado: Int,
    val nombre: String
)
