package com.ixvatra.ns.domain.model

// ── Data classes para Entradas ────────────────────────────────────────────

data class EntradaItem(
    val id_entrada : Long    = 0L,
    val fecha      : String  = "",
    val descripcion: String  = "",
    val almacen    : String  = "",
    val cancelado  : Int     = 0
)
