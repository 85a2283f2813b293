/*
 * Declares Room access to the tipos_empresa table: a bulk upsert, a Flow of all rows that re-emits
 * whenever the table changes, and a full wipe; Room generates the implementation.
 */
package com.ixvatra.ns.data.local.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

import com.ixvatra.ns.data.local.entity.TipoEmpresaEntity

import kotlinx.coroutines.flow.Flow

@Dao
interface TipoEmpresaDao {
    // Insertar lista y reemplazar duplicados
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertAll(tipos: List<TipoEmpresaEntity>)

    // Leer todo (Flow para tiempo real)
    @Query("SELECT * FROM tipos_empresa")
    fun getAll(): Flow<List<TipoEmpresaEntity>>

    // ELIMINAR: Borra todos los registros sin borrar la tabla
    @Query("DELETE FROM tipos_empresa")
    suspend fun deleteAll()
}
