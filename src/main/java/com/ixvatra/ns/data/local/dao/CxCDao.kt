/*
 * Declares Room access to credit sales in cxc_ventas and their line items in cxc_detalles. A sale
 * and its details are inserted separately and linked only by id_venta. Payments add to a sale
 * through updatePagado, and each table is cleared by its own delete.
 */
package com.ixvatra.ns.data.local.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

import com.ixvatra.ns.data.local.entity.CxCEntity
import com.ixvatra.ns.data.local.entity.CxcCDetallesEntity

import kotlinx.coroutines.flow.Flow

@Dao
interface CxCDao {
    // --- VENTAS ---
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertVenta(venta: CxCEntity)

    /**
     * Newest id comes first, and the list is emitted again whenever cxc_ventas changes.
     */
    @Query("SELECT * FROM cxc_ventas ORDER BY id_venta DESC")
    fun getAllVentas(): Flow<List<CxCEntity>>

    @Query("SELECT SUM(total - pagado) FROM cxc_ventas")
    fun getCuentasPorCobrarTotal(): Flow<Double?>

    @Query("SELECT * FROM cxc_ventas WHERE id_venta = :id_venta LIMIT 1")
    suspend fun getVentaById(id_venta: Long): CxCEntity?

    @Query("UPDATE cxc_ventas SET pagado = pagado + :pagado WHERE id_venta = :id_venta")
    suspend fun updatePagado(id_venta: Long, pagado: Double)

    @Query("DELETE FROM cxc_ventas")
    suspend fun deleteAllVentas()

    // --- DETALLES ---
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertDetalles(detalles: List<CxcCDetallesEntity>)

    /**
     * Details come back in ascending id_detalle order, while CxcCDetallesDao sorts the same rows
     * in descending order.
     */
    @Query("SELECT * FROM cxc_detalles WHERE id_venta = :id_venta ORDER BY id_detalle ASC")
    suspend fun getDetallesByVenta(id_venta: Long): List<CxcCDetallesEntity>

    @Query("DELETE FROM cxc_detalles")
    suspend fun deleteAllDetalles()
}
