/*
 * Holds one JSON object as parsed by Gson, with each @SerializedName annotation tying a snake_case
 * JSON key to a camelCase property. The class has no logic beyond the equality, copy and toString
 * members that a data class generates.
 */
package com.ixvatra.ns.data.remote.dto

import com.google.gson.annotations.SerializedName

/**
 * Only codigo is declared nullable. Gson sets fields reflectively, so the other non-null types are
 * not checked while parsing, and an absent key leaves the JVM default: 0 for numbers, null for
 * strings. The final property needs backticks because final is a Kotlin modifier keyword, but its
 * JSON key stays plain.
 */
data class ConceptoDto(
    @SerializedName("id_concepto") val idConcepto: Int,
    @SerializedName("id_categoria") val idCategoria: Int,
    @SerializedName("id_tipo") val idTipo: Int,
    @SerializedName("estatus") val estatus: Int,
    @SerializedName("icono") val icono: String,
    @SerializedName("precio") val precio: Double,
    @SerializedName("precio_dist") val precioDist: Double,
    @SerializedName("costo") val costo: Double,
    @SerializedName("nombre") val nombre: String,
    @SerializedName("codigo") val codigo: String?,
    @SerializedName("iva") val iva: Double,
    @SerializedName("descuento") val descuento: Double,
    @SerializedName("nocta") val nocta: String,
    @SerializedName("codigo_barras") val codigoBarras: String,
    @SerializedName("se_vende") val seVende: Int,
    @SerializedName("se_almacena") val seAlmacena: Int,
    @SerializedName("se_compra") val seCompra: Int,
    @SerializedName("u_consolidada") val uConsolidada: String,
    @SerializedName("factor_unidad") val factorUnidad: Double,
    @SerializedName("u_individual") val uIndividual: String,
    @SerializedName("minimo") val minimo: Int,
    @SerializedName("maximo") val maximo: Int,
    @SerializedName("es_paquete") val esPaquete: Int,
    @SerializedName("orden") val orden: String,
    @SerializedName("inicial") val inicial: Double,
    @SerializedName("final") val `final`: Double,
    @SerializedName("vendido") val vendido: Double,
    @SerializedName("cortesias") val cortesias: Double,
    @SerializedName("mermas") val mermas: Double,
    @SerializedName("disponible") val disponible: Double,
)
