/*
 * Holds one client record as Gson reads it from JSON, with each Kotlin property tied to its
 * snake_case key by @SerializedName. A property can be renamed without touching the wire format as
 * long as its annotation string stays, while editing that string changes which JSON key fills it.
 * Being a data class, it compares, hashes and copies by the values of all its fields.
 */
package com.ixvatra.ns.data.remote.dto

import com.google.gson.annotations.SerializedName

/**
 * Only properties typed with ? are declared nullable. The ids, estatus, the credit values, pos, d1
 * to d7, lat, lon, gpsPos and referencias are non-null. Int fields such as requiereFactura and
 * personaMoral are kept as received, with nothing converted here.
 */
data class ClienteDto(
    @SerializedName("id_cliente") val idCliente: Int,
    @SerializedName("id_contacto") val idContacto: Int,
    @SerializedName("nombre") val nombre: String,
    @SerializedName("domicilio") val domicilio: String?,
    @SerializedName("colonia") val colonia: String?,
    @SerializedName("municipio") val municipio: String,
    @SerializedName("localidad") val localidad: String?,
    @SerializedName("estado") val estado: String,
    @SerializedName("cp") val cp: String?,
    @SerializedName("qr") val qr: String?,
    @SerializedName("rfc") val rfc: String?,
    @SerializedName("correo") val correo: String?,
    @SerializedName("comentarios") val comentarios: String?,
    @SerializedName("estatus") val estatus: Int,
    @SerializedName("id_ruta") val idRuta: Int,
    @SerializedName("id_vendedor") val idVendedor: Int,
    @SerializedName("id_sector") val idSector: Int,
    @SerializedName("id_lista") val idLista: Int,
    @SerializedName("comodato") val comodato: Int,
    @SerializedName("dias_credito") val diasCredito: Int,
    @SerializedName("limite_credito") val limiteCredito: Double,
    @SerializedName("datos_facturacion") val datosFacturacion: String?,
    @SerializedName("pos") val pos: String,
    @SerializedName("d1") val d1: Int,
    @SerializedName("d2") val d2: Int,
    @SerializedName("d3") val d3: Int,
    @SerializedName("d4") val d4: Int,
    @SerializedName("d5") val d5: Int,
    @SerializedName("d6") val d6: Int,
    @SerializedName("d7") val d7: Int,
    @SerializedName("requiere_factura") val requiereFactura: Int,
    @SerializedName("persona_moral") val personaMoral: Int,
    @SerializedName("lat") val lat: Double,
    @SerializedName("lon") val lon: Double,
    @SerializedName("gps_pos") val gpsPos: String,
    @SerializedName("telefonos") val telefonos: String?,
    @SerializedName("referencias") val referencias: String,
    @SerializedName("calificacion") val calificacion: Int,
    @SerializedName("correcto") val correcto: Int,
    @SerializedName("especial") val especial: Int,
    @SerializedName("ultima_actualizacion") val ultimaActualizacion: String?
)
