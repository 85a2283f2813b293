/*
 * Declares price-list access: a replacing batch insert, a Flow over every row of lista_precios,
 * and deleteAll, which empties the table and so also triggers a new emission to getAll collectors.
 */
package com.ixvatra.ns.data.local.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.ixvatra.ns.data.local.entity.ListaPrecioEntity
import kotlinx.coroutines.flow.Flow

@Dao
interface ListaPrecioDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertAll(listas: List<ListaPrecioEntity>)

    @Query("SELECT * FROM lista_precios")
    fun getAll(): Flow<List<ListaPrecioEntity>>

    @Query("DELETE FROM lista_precios")
    suspend fun deleteAll()
}
