/*
 * Room entity for table cp, one row per asentamiento with its cp, estado and municipio.
 */
package com.ixvatra.ns.data.local.entity

import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

/**
 * The same asentamiento name may stand under several postal codes and municipalities, so its index
 * is not unique; each row is told apart by id_asentamiento.
 */
@Entity(indices = [Index(value = ["asentamiento"])],tableName = "cp")
data class CpEntity(
    @PrimaryKey val id_asentamiento: Int,
    val cp: Int,
    val estado: String,
    val municipio: String,
    val asentamiento: String
)
