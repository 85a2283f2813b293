/*
 * Serializes a CxcPagoEntity to JSON through Gson.
 */
@file:JvmName("CxcPagoEntityKt")

package com.ixvatra.ns.data.local.entity

import com.google.gson.Gson

fun CxcPagoEntity.toJsonString(): String {
    // Gson omits null fields by default, so a null referencia is left out.
    return Gson().toJson(this)
}
