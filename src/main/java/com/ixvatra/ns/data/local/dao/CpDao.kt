/*
 * Declares Room access to the cp table of postal-code settlements: a bulk insert that replaces
 * rows, a list of all rows that updates as the table changes, and a one-shot lookup of every row
 * with a given cp.
 */
package com.ixvatra.ns.data.local.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

import com.ixvatra.ns.data.local.entity.CpEntity

import kotlinx.coroutines.flow.Flow

@Dao
interface CpDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertAll(cps: List<CpEntity>)

    // Observar todos los códigos postales
    @Query("SELECT * FROM cp")
    fun getAll(): Flow<List<CpEntity>>

    // Buscar datos por código postal
    @Query("SELECT * FROM cp WHERE cp = :cpCode")
    suspend fun getByCp(cpCode: String): List<CpEntity>
}
