/*
 * Holds one locality parsed by Gson, linked to its state and municipality through clave_estado and
 * clave_mun.
 */
package com.ixvatra.ns.data.remote.dto

import com.google.gson.annotations.SerializedName

data class LocalidadDto(
    @SerializedName("id_loc") val idLoc: Int,
    @SerializedName("clave_estado") val claveEstado: Int,
    @SerializedName("clave_mun") val claveMun: Int,
    @SerializedName("nombre") val nombre: String
)
