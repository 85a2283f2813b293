/*
 * Room table comodatos keyed by a caller-supplied id_comodato, where only descripcion may be null.
 */
package com.ixvatra.ns.data.local.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "comodatos")
data class ComodatoEntity(
    @PrimaryKey val id_comodato: Int,
    val nombre: String,
    val descripcion: String?,
)
