/*
 * Room table conceptos holding one row per concept with its prices, tax, discount, unit and stock
 * counts, keyed by an id_concepto the caller supplies rather than Room generating it.
 */
package com.ixvatra.ns.data.local.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Only codigo is nullable; disponible falls back to 0.0 when omitted, while inicial, final,
 * vendido, cortesias and mermas must always be passed.
 */
@Entity(tableName = "conceptos")
data class ConceptoEntity(
    @PrimaryKey val id_concepto: Int,
    val id_categoria: Int,
    val id_tipo: Int,
    val estatus: Int,
    val icono: String,
    val precio: Double,
    val precio_dist: Double,
    val costo: Double,
    val nombre: String,
    val codigo: String?,
    val iva: Double,
    val descuento: Double,
    val nocta: String,
    val codigo_barras: String,
    val se_vende: Int,
    val se_almacena: Int,
    val se_compra: Int,
    val u_consolidada: String,
    val factor_unidad: Double,
    val u_individual: String,
    val minimo: Int,
    val maximo: Int,
    val es_paquete: Int,
    val orden: String,
    val inicial: Double,
    val final: Double,
    val vendido: Double,
    val cortesias: Double,
    val mermas: Double,
    val disponible: Double = 0.0,
)
