/*
 * Gson fills these two properties from the matching JSON keys.
 */
package com.ixvatra.ns.data.remote.dto

import com.google.gson.annotations.SerializedName

data class EstadoDto(
    @SerializedName("id_estado") val idEstado: Int,
    @SerializedName("nombre") val nombre: String,
)
