/*
 * Room access contract for the municipios table: a bulk insert that replaces conflicting rows, and
 * a Flow that re-emits the whole table whenever it changes.
 */
package com.ixvatra.ns.data.local.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

import com.ixvatra.ns.data.local.entity.MunicipioEntity

import kotlinx.coroutines.flow.Flow

@Dao
interface MunicipioDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertAll(municipios: List<MunicipioEntity>)

    @Query("SELECT * FROM municipios")
    fun getAll(): Flow<List<MunicipioEntity>>
}
