/*
 * Room entity for table cp, one row per asentamiento with its cp, estado and municipio.
 */
package com.ixvatra.ns.data.local.entity

import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

/**
 * The unique index rejects a second row with the same asentamiento text, even when its cp differs.
 */
@Entity(indices = [Index(value = ["asentamiento"], unique = true)],tableName = "cp")
data class CpEntity(
    @PrimaryKey val id_asentamiento: Int,
    val cp: Int,
    val estado: String,
    val municipio: String,
    val asentamiento: String
)
