/*
 * Room table of location samples recording position, heading, speed and battery level.
 */
package com.ixvatra.ns.data.local.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * id_pos is generated on insert, and enviado starts at 0 for each new sample.
 */
@Entity(tableName = "rastreo")
data class RastreoEntity(
    @PrimaryKey(autoGenerate = true)
    val id_pos: Int = 0,
    val id_usr: Int?,
    val id_ruta: Int?,
    val accuracy: Float?,
    val enviado: Int = 0,

    val lat: Double,

    val lon: Double,

    val brujula: Float,
    val imei: String,
    val speed: Float,
    val bat: Int,

    val fecha: String,

    val movil: String?
)
