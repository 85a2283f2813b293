/*
 * Holds one inventory record parsed from JSON by Gson, with each property bound to the snake_case
 * key named in its annotation.
 */
package com.ixvatra.ns.data.remote.dto

import com.google.gson.annotations.SerializedName

data class InventarioDto(
    @SerializedName("id_inv") val idInv: Int,
    @SerializedName("id_alm") val idAlm: Int,
    @SerializedName("id_concepto") val idConcepto: Int,
    @SerializedName("disponible") val disponible: Double,
    @SerializedName("almacen") val almacen:String,
    @SerializedName("concepto") val concepto: String
)
