/*
 * Gson model of one category; @SerializedName binds the JSON keys id_cat and nombre.
 */
package com.ixvatra.ns.data.remote.dto

import com.google.gson.annotations.SerializedName

data class CategoriaDto(
    @SerializedName("id_cat") val idCat: Int,
    @SerializedName("nombre") val nombre: String
)
