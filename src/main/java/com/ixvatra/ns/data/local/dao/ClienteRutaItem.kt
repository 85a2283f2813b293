/*
 * One customer row per route entry; domicilio and colonia may be null.
 */
package com.ixvatra.ns.data.local.dao

data class ClienteRutaItem(
    val id_cliente: Int,
    val nombre: String,
    val domicilio: String?,
    val colonia: String?,
    val municipio: String,
    val estado: String,
    val idc: Int
)
