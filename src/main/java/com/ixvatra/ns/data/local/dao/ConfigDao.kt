/*
 * Room access to the config name/value table: a bulk upsert, a Flow of all rows, a single valor
 * looked up by nombre, and a full wipe.
 */
package com.ixvatra.ns.data.local.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

import com.ixvatra.ns.data.local.entity.ConfigEntity

import kotlinx.coroutines.flow.Flow

@Dao
interface ConfigDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertAll(configs: List<ConfigEntity>)
    @Query("SELECT * FROM config")
    fun getAll(): Flow<List<ConfigEntity>>

    /**
     * Returns null when no row has that nombre; if several rows share it, the first row returned
     * is used.
     */
    @Query("SELECT valor FROM config WHERE nombre = :name")
    suspend fun getConfigValue(name: String): String?

    @Query("DELETE FROM config")
    suspend fun deleteAll()
}
