/*
 * Exposes dashboard totals as Flows by passing each call straight to one of four DAOs, with no
 * caching or arithmetic here. Daily totals get today's date as a yyyy-MM-dd string. Totals for one
 * id take that id from the caller, and the receivables total takes no argument. Each call returns
 * its own Flow, and combining or summing them is left to the caller.
 */
package com.ixvatra.ns.data.repository

import com.ixvatra.ns.data.local.dao.CxCDao
import com.ixvatra.ns.data.local.dao.CxcPagoDao
import com.ixvatra.ns.data.local.dao.VentaDao
import com.ixvatra.ns.data.local.dao.VentaPagoDao
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.flow.Flow

class HomeRepository(
    private val ventaDao: VentaDao,
    private val cxcDao: CxCDao,
    private val ventaPagoDao: VentaPagoDao,
    private val cxcPagoDao: CxcPagoDao
) {
    /**
     * Builds a new formatter on each call, so no shared SimpleDateFormat is used across threads;
     * the date follows the device's default time zone.
     */
    private fun getTodayPrefix(): String {
        val sdf = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
        return sdf.format(Date())
    }

    /**
     * The date string is computed once, when this is called, so a Flow still being collected after
     * midnight keeps querying the old day until the method is called again.
     */
    fun getVentasTotalHoy(): Flow<Double?> = ventaDao.getVentasTotalHoy(getTodayPrefix())
    fun getCreditosTotalHoy(): Flow<Double?> = ventaDao.getCreditosTotalHoy(getTodayPrefix())
    fun getPedidosTotalHoy(): Flow<Double?> = ventaDao.getPedidosTotalHoy(getTodayPrefix())
    fun getCuentasPorCobrarTotal(): Flow<Double?> = cxcDao.getCuentasPorCobrarTotal()
    fun getUnidadesVendidasHoy(): Flow<Double?> = ventaDao.getUnidadesVendidasHoy(getTodayPrefix())

    /**
     * These totals depend only on the given id, not on the clock.
     */
    fun getVentasTotalLiquida(id: Int): Flow<Double?> = ventaDao.getVentasTotalLiquida(id)
    fun getCreditosTotalLiquida(id: Int): Flow<Double?> = ventaDao.getCreditosTotalLiquida(id)
    fun getPedidosTotalLiquida(id: Int): Flow<Double?> = ventaDao.getPedidosTotalLiquida(id)
    fun getUnidadesVendidasLiquida(id: Int): Flow<Double?> = ventaDao.getUnidadesVendidasLiquida(id)

    // LECTURAS DE COBRANZA
    fun getVentasPagosTotalLiquida(idLiquida: Int): Flow<Double?> = ventaPagoDao.getPagosTotalLiquida(idLiquida)
    fun getCxcPagosTotalLiquida(idLiquida: Int): Flow<Double?> = cxcPagoDao.getPagosTotalLiquida(idLiquida)
}
