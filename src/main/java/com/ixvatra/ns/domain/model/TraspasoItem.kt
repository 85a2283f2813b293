/*
 * Holds one transfer header. Unlike the other fields, id_almo and id_almd have no defaults and
 * must always be passed.
 */
package com.ixvatra.ns.domain.model

data class TraspasoItem(
    val id_traspaso: Long = 0,
    val fecha: String = "",
    val origen: String = "",
    val destino: String = "",
    val descripcion: String = "",
    val id_almo: Long,
    val id_almd: Long
)
