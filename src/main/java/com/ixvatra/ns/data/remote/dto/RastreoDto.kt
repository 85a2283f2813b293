/*
 * Holds one tracked position parsed by Gson: lat and lon as doubles, with brujula, speed, bat and
 * the device imei.
 */
package com.ixvatra.ns.data.remote.dto

import com.google.gson.annotations.SerializedName

/**
 * Only id_usr, id_ruta, accuracy and movil may be null, and fecha stays an unparsed string.
 */
data class RastreoDto(
    @SerializedName("id_pos") val idPos: Int,
    @SerializedName("id_usr") val idUsr: Int?,
    @SerializedName("id_ruta") val idRuta: Int?,
    @SerializedName("accuracy") val accuracy: Float?,
    @SerializedName("lat") val lat: Double,
    @SerializedName("lon") val lon: Double,
    @SerializedName("brujula") val brujula: Float,
    @SerializedName("imei") val imei: String,
    @SerializedName("speed") val speed: Float,
    @SerializedName("bat") val bat: Int,
    @SerializedName("fecha") val fecha: String,
    @SerializedName("movil") val movil: String?
)
