/*
 * Room access to the comodato table: a bulk upsert, a Flow that re-emits every row, and a full
 * wipe.
 */
package com.ixvatra.ns.data.local.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

import com.ixvatra.ns.data.local.entity.ComodatoEntity

import kotlinx.coroutines.flow.Flow

@Dao
interface ComodatoDao {
    /**
     * REPLACE overwrites any existing row with the same key instead of failing.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertAll(comodatos: List<ComodatoEntity>)
    @Query("SELECT * FROM comodato")
    fun getAll(): Flow<List<ComodatoEntity>>

    @Query("DELETE FROM comodato")
    suspend fun deleteAll()
}
