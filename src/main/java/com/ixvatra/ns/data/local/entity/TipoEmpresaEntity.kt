/*
 * Defines the Room table tipo_empresas, mapping each id_tipo key to a non-null nombre.
 */
package com.ixvatra.ns.data.local.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "tipo_empresas")
data class TipoEmpresaEntity(
    @PrimaryKey val id_tipo: Int,
    val nombre: String
)
