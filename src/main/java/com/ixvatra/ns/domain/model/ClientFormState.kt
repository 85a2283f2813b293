/*
 * Holds a client form's fields as one immutable value, whose defaults describe a blank form, and
 * the option lists the form picks from.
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

// ── Tipos de Comodato ─────────────────────────────────────────────────────────

val COMODATO_OPTIONS = listOf(
    "Refigerador vertical",
    "Refrigerado horizontal",
    "Hielera",
    "Otro"
)

// ── Tipos de Cliente ──────────────────────────────────────────────────────────

val CLIENT_TYPES = listOf(
    "Abarrotes", "Restaurante", "Escuela", "Oficina pública", "Gimnasio"
)

// ── Situaciones ───────────────────────────────────────────────────────────────

val SITUATIONS = listOf("Revisar", "Correcto", "Cerrado", "No existe", "No quiere")

// ── Condiciones ───────────────────────────────────────────────────────────────

val CONDITIONS = listOf("Activo", "Suspendido")

// ── Días de la semana ─────────────────────────────────────────────────────────

val DAYS_LABELS = listOf("L", "M", "M", "J", "V", "S", "D")

// ── Estados de México ─────────────────────────────────────────────────────────

val ESTADOS_MEXICO = listOf(
    "Aguascalientes", "Baja California", "Baja California Sur", "Campeche",
    "Chiapas", "Chihuahua", "Coahuila", "Colima", "Ciudad de México",
    "Durango", "Guanajuato", "Guerrero", "Hidalgo", "Jalisco",
    "Estado de México", "Michoacán", "Morelos", "Nayarit", "Nuevo León",
    "Oaxaca", "Puebla", "Querétaro", "Quintana Roo", "San Luis Potosí",
    "Sinaloa", "Sonora", "Tabasco", "Tamaulipas", "Tlaxcala",
    "Veracruz", "Yucatán", "Zacatecas"
)
