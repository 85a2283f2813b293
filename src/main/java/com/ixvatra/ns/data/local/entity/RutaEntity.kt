/*
 * Defines the Room table rutas, with one row per id_alm key and descripcion as the only nullable
 * column.
 */
package com.ixvatra.ns.data.local.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * salario_diario is stored as text, so any arithmetic on it needs parsing first.
 */
@Entity(tableName = "rutas")
data class RutaEntity(
    @PrimaryKey val id_alm: Int,
    val sistema: Int,
    val nombre: String,
    val domicilio: String,
    val tipo: Int,
    val descripcion: String?,
    val marcador: String,
    val pos: String,
    val id_sucursal: Int,
    val rfc: String,
    val tiene_ayudante: Int,
    val salario_diario: String,
    val comision: Int,
    val comision_ayudante: Int,
    val orden: Int,
    val vende: Int,
    val id_lista: Int,
    val tipo_ruta: Int
)
