@file:JvmName("ClientFormStateKt")

package com.ixvatra.ns.domain.model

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
