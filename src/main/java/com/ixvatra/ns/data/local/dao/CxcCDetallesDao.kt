/*
 * Declares Room access to cxc_detalles alone: single and list inserts that replace on key
 * conflicts, a one-shot query and a Flow query that return a sale's details with the highest
 * id_detalle first, and a delete of every detail row.
 */
package com.ixvatra.ns.data.local.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

import com.ixvatra.ns.data.local.entity.CxcCDetallesEntity

import kotlinx.coroutines.flow.Flow

@Dao
interface CxcCDetallesDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertDetalles(detalles: List<CxcCDetallesEntity>)

    @Query("SELECT * FROM cxc_detalles WHERE id_venta = :id_venta ORDER BY id_detalle DESC")
    suspend fun getDetallesByVenta(id_venta: Long): List<CxcCDetallesEntity>

    /**
     * Runs the same query as the suspending version, but emits again each time cxc_detalles is
     * written.
     */
    @Query("SELECT * FROM cxc_detalles WHERE id_venta = :id_venta ORDER BY id_detalle DESC")
    fun getDetallesByVentaFlow(id_venta: Long): Flow<List<CxcCDetallesEntity>>

    @Query("DELETE FROM cxc_detalles")
    suspend fun deleteAll()

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertDetalle(detalle: CxcCDetallesEntity)
}
