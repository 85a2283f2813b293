/*
 * Declares inventory access: insertAll writes a batch and replaces any row that collides on a key
 * or unique constraint, and getAll observes the whole inventarios table as a Flow.
 */
package com.ixvatra.ns.data.local.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.ixvatra.ns.data.local.entity.InventarioEntity
import kotlinx.coroutines.flow.Flow

@Dao
interface InventarioDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertAll(inventarios: List<InventarioEntity>)

    @Query("SELECT * FROM inventarios")
    fun getAll(): Flow<List<InventarioEntity>>
}
