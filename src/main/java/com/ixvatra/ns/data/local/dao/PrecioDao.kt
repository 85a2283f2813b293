/*
 * Reads and writes the precios table, where each price is found by its pair of list id and concept
 * id.
 */
package com.ixvatra.ns.data.local.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

import com.ixvatra.ns.data.local.entity.PrecioEntity

import kotlinx.coroutines.flow.Flow

@Dao
interface PrecioDao {

    /**
     * Emits null when the pair has no price, and emits again whenever precios changes.
     */
    @Query("SELECT precio FROM precios WHERE id_lista = :idLista AND id_concepto = :idConcepto")
    fun getPrecioConcepto(idLista: Int, idConcepto: Int): Flow<Double?>

    /**
     * REPLACE overwrites a colliding row instead of failing.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertAll(precios: List<PrecioEntity>)

    @Query("DELETE FROM precios")
    suspend fun deleteAll()


    @Query(
        "SELECT precio FROM precios " +
        "WHERE id_lista = :idLista AND id_concepto = :idConcepto"
    )
    /**
     * One-shot counterpart of getPrecioConcepto; returns null when the pair has no price.
     */
    suspend fun getPrecio(idLista: Int, idConcepto: Int): Double?
}
