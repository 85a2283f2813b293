/*
 * Declares Room access to rutas, RutaEntity's table: a replacing bulk insert, a Flow of all rows
 * ordered by id_alm, and a delete that clears the whole table.
 */
package com.ixvatra.ns.data.local.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.ixvatra.ns.data.local.entity.RutaEntity
import kotlinx.coroutines.flow.Flow

@Dao
interface RutaDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertAll(rutas: List<RutaEntity>)

    @Query("SELECT * FROM rutas ORDER BY id_alm ASC")
    fun getAll(): Flow<List<RutaEntity>>

    @Query("DELETE FROM rutas")
    suspend fun deleteAll()
}
