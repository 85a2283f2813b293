/*
 * Declares Room access to estados: a live list of all rows and a bulk insert.
 */
package com.ixvatra.ns.data.local.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

import com.ixvatra.ns.data.local.entity.EstadoEntity

import kotlinx.coroutines.flow.Flow

@Dao
interface EstadoDao {
    @Query("SELECT * FROM estados")
    fun getAll(): Flow<List<EstadoEntity>>

    /**
     * Rows clashing on a unique key replace the stored ones.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertAll(estados: List<EstadoEntity>)
}
