/*
 * Holds a client form's fields as one immutable value, whose defaults describe a blank form.
 */
package com.ixvatra.ns.domain.model

/**
 * The seven days flags line up with DAYS_LABELS, and the situation and condition defaults are the
 * first entries of SITUATIONS and CONDITIONS.
 */
data class ClientFormState(
    val idc: Int? = null,
    val nombre: String = "",
    val domicilio: String = "",
    val cp: String = "",
    val colonia: String = "",
    val localidad: String = "",
    val municipio: String = "",
    val estado: String = "",
    val idLista: Int = 0,
    val comodato: Int = 0,
    val days: List<Boolean> = List(7) { false },
    val tipoEmpresaId: Int = 0,
    val situation: String = "Revisar",
    val condition: String = "Activo",
    val qr: String = "",
    val comentarios: String = "",
    val latitude: Double = 0.0,
    val longitude: Double = 0.0
)
