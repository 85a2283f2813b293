/*
 * Holds one payment row as an immutable data class, and serializes it to JSON.
 */
package com.ixvatra.ns.data.local.entity

import com.google.gson.Gson

/**
 * Only fecha lacks a default; referencia stays null unless supplied.
 */
data class CxcPagoEntity(
    val idp: Long =0,
    val id_pago: Long = 0,
    val id_pagom: Int = 0,
    val id_venta: Long = 0,
    val fecha: String,
    val monto: Double = 0.0,
    val referencia: String? = null,
    val id_alm: Int = 0,
    val id_liquida: Int = 0,
    val tipo: Int = 0,
    val status: Int = 0
)

/**
 * Serializes a CxcPagoEntity to JSON through Gson.
 */
fun CxcPagoEntity.toJsonString(): String {
    // Gson omits null fields by default, so a null referencia is left out.
    return Gson().toJson(this)
}
