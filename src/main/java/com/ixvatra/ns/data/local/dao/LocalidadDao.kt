/*
 * Declares locality access: insertAll stores a batch and replaces rows that collide on a key or
 * unique constraint, and getAll streams the localidades table as a Flow.
 */
package com.ixvatra.ns.data.local.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.ixvatra.ns.data.local.entity.LocalidadEntity
import kotlinx.coroutines.flow.Flow

@Dao
interface LocalidadDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertAll(localidades: List<LocalidadEntity>)

    @Query("SELECT * FROM localidades")
    fun getAll(): Flow<List<LocalidadEntity>>
}
