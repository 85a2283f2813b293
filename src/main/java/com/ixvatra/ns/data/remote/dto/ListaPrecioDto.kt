/*
 * Carries one price list decoded by Gson; only descripcion is typed to accept a JSON null.
 */
package com.ixvatra.ns.data.remote.dto

import com.google.gson.annotations.SerializedName

data class ListaPrecioDto(
    @SerializedName("id_lista") val idLista: Int,
    @SerializedName("nombre") val nombre: String,
    @SerializedName("descripcion") val descripcion: String?,
    @SerializedName("ruta_foranea") val rutaForanea: Int
)
