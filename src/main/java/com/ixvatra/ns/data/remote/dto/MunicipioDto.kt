/*
 * Holds one municipality parsed by Gson, carrying the same clave_estado and clave_mun keys that
 * LocalidadDto uses.
 */
package com.ixvatra.ns.data.remote.dto

import com.google.gson.annotations.SerializedName

data class MunicipioDto(
    @SerializedName("id") val id: Int,
    @SerializedName("clave_estado") val claveEstado: Int,
    @SerializedName("clave_mun") val claveMun: Int,
    @SerializedName("nombre") val nombre: String
)
