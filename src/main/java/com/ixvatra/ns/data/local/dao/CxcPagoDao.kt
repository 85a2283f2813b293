/*
 * Declares payment storage operations: a suspend insert returning a Long, one-shot lists and
 * observable Flows of payments keyed by an Int liquida id or a Long venta id, a nullable Double
 * total Flow, payment-with-venta views, and a clear-all.
 */
package com.ixvatra.ns.data.local.dao

import com.ixvatra.ns.data.local.entity.CxcPagoEntity
import com.ixvatra.ns.data.local.entity.CxcPagoWithVentaView

import kotlinx.coroutines.flow.Flow

interface CxcPagoDao {
    suspend fun insertPago(pago: CxcPagoEntity): Long

    fun getPagosByLiquidaFlow(idLiquida: Int): Flow<List<CxcPagoEntity>>

    suspend fun getPagosByVenta(idVenta: Long): List<CxcPagoEntity>

    fun getPagosTotalLiquida(idLiquida: Int): Flow<Double?>

    suspend fun getPagosByLiquida(idLiquida: Int): List<CxcPagoEntity>

    fun getAllPagosWithVenta(): Flow<List<CxcPagoWithVentaView>>

    suspend fun deleteAll()
}
