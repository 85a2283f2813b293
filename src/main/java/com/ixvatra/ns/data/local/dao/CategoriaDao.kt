/*
 * Declares access to the categorias table: a batch insert that replaces rows with a matching key,
 * an observable query over all rows, and a delete that empties the table.
 */
package com.ixvatra.ns.data.local.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.ixvatra.ns.data.local.entity.CategoriaEntity
import kotlinx.coroutines.flow.Flow

@Dao
interface CategoriaDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertAll(categorias: List<CategoriaEntity>)
    @Query("SELECT * FROM categorias")
    fun getAll(): Flow<List<CategoriaEntity>>
    @Query("DELETE FROM categorias")
    suspend fun deleteAll()
}
