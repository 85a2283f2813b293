/*
 * Declares Room operations for orders and their detail lines. Orders and details are written
 * separately and linked through idp. A vendor's orders are read newest first by id. The cargado
 * flag can be updated on its own, without rewriting the order row.
 */
package com.ixvatra.ns.data.local.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

import com.ixvatra.ns.data.local.entity.PedidoDetalleEntity
import com.ixvatra.ns.data.local.entity.PedidoEntity

import kotlinx.coroutines.flow.Flow

@Dao
interface PedidoDao {
    /**
     * Returns the SQLite row id of the inserted or replacing row.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertPedido(pedido: PedidoEntity): Long

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertDetalles(detalles: List<PedidoDetalleEntity>)

    @Query("SELECT * FROM PedidoEntity WHERE artvendedor = :idVendedor ORDER BY id DESC")
    fun getAll(idVendedor: Int): Flow<List<PedidoEntity>>

    @Query("SELECT * FROM PedidoEntity WHERE id = :id")
    suspend fun getById(id: Int): PedidoEntity?

    @Query("SELECT * FROM PedidoDetalleEntity WHERE idp = :idp")
    suspend fun getDetallesByPedido(idp: Int?): List<PedidoDetalleEntity>

    @Query("DELETE FROM PedidoDetalleEntity WHERE idp = :idp")
    suspend fun deletePedidoDetalles(idp: Int)

    /**
     * When idp matches no order, no row changes and no error is raised.
     */
    @Query("UPDATE PedidoEntity SET cargado = :cargado WHERE id = :idp")
    suspend fun updateCargadoStatus(idp: Int, cargado: Int)

    /**
     * Returns the vendor's order with the highest id, or null when that vendor has no orders.
     */
    @Query("SELECT * FROM PedidoEntity WHERE artvendedor = :idVendedor ORDER BY id DESC LIMIT 1")
    suspend fun getLatestPedido(idVendedor: Int): PedidoEntity?
}
