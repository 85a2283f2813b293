/*
 * Reads and writes rows of the pagos table through Room; the Flow queries re-emit whenever that
 * table changes, while the suspend ones return once.
 */
package com.ixvatra.ns.data.local.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

import com.ixvatra.ns.data.local.entity.VentaPagoEntity

import kotlinx.coroutines.flow.Flow

@Dao
interface VentaPagoDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertPagos(pagos: List<VentaPagoEntity>)

    /**
     * Uses the default ABORT strategy, so a conflicting row throws instead of being replaced as in
     * insertPagos; the result is the new row id.
     */
    @Insert
    suspend fun insertPago(pago: VentaPagoEntity): Long

    @Query("SELECT * FROM pagos")
    fun getAllPagos(): Flow<List<VentaPagoEntity>>

    @Query("DELETE FROM pagos")
    suspend fun deleteAll()


    @Query("SELECT * FROM pagos WHERE id_venta = :idVenta")
    suspend fun getPagosByVenta(idVenta: Long): List<VentaPagoEntity>

    /**
     * SUM yields NULL when no row matches, so an id_liquida with no payments emits null rather
     * than 0.
     */
    @Query("SELECT SUM(monto) FROM pagos WHERE id_liquida = :idLiquida")
    fun getPagosTotalLiquida(idLiquida: Int): Flow<Double?>

    @Query("SELECT * FROM pagos WHERE id_liquida = :idLiquida")
    suspend fun getPagosByLiquida(idLiquida: Int): List<VentaPagoEntity>

}
