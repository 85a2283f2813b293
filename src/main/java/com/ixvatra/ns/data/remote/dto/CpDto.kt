/*
 * Maps one JSON object onto five read-only properties. Each @SerializedName key must match the
 * JSON exactly, including case.
 */
package com.ixvatra.ns.data.remote.dto

import com.google.gson.annotations.SerializedName

data class CpDto(
    @SerializedName("id_asentamiento") val idAsentamiento: Int,
    @SerializedName("cp") val cp: Int,
    @SerializedName("estado") val estado: String,
    @SerializedName("municipio") val municipio: String,
    @SerializedName("asentamiento") val asentamiento: String,
)
