/*
 * Declares the Room queries for the rastreo table: replacing inserts, a Flow of all rows sorted by
 * fecha descending, a capped fetch of unsent rows, marking rows by id_pos, and pruning by fecha.
 */
package com.ixvatra.ns.data.local.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.ixvatra.ns.data.local.entity.RastreoEntity
import kotlinx.coroutines.flow.Flow

@Dao
interface RastreoDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(rastreo: RastreoEntity)

    @Query("SELECT * FROM rastreo ORDER BY fecha DESC")
    fun getAll(): Flow<List<RastreoEntity>>

    /**
     * Unsent means enviado is 0; rows come back lowest id_pos first, at most limit of them.
     */
    @Query("SELECT * FROM rastreo WHERE enviado = 0 ORDER BY id_pos ASC LIMIT :limit")
    suspend fun getUnsent(limit: Int): List<RastreoEntity>

    @Query("UPDATE rastreo SET enviado = :status WHERE id_pos IN (:ids)")
    suspend fun updateSentStatus(ids: List<Int>, status: Int)

    @Query("DELETE FROM rastreo WHERE fecha < :thresholdDate")
    suspend fun deleteOlderThan(thresholdDate: String)
}
