/*
 * Room table config_data storing nombre and valor string pairs keyed by a caller-supplied id_dato.
 */
package com.ixvatra.ns.data.local.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "config_data")
data class ConfigEntity(
    @PrimaryKey val id_dato: Int,
    val nombre: String,
    val valor: String,
)
