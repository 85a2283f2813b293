/*
 * Declares the Room queries for sales, their detail lines and derived totals, with Room generating
 * the implementation. Writes and one-shot reads are suspend functions. Dashboard sums and lists
 * return Flows that re-run whenever the queried tables change. Old sales must lose their detail
 * rows before the parent sales are deleted, and deleteOldSales keeps that order.
 */
package com.ixvatra.ns.data.local.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

import com.ixvatra.ns.data.local.entity.VentaDetallesEntity
import com.ixvatra.ns.data.local.entity.VentaEntity

import kotlinx.coroutines.flow.Flow

@Dao
interface VentaDao {

    /**
     * With REPLACE, a sale whose key already exists is deleted and inserted again; the returned
     * Long is the inserted row's rowid.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertVenta(venta: VentaEntity): Long

    // Traer la última venta creada para obtener su ID autoincremental
    @Query("SELECT * FROM VENTAS ORDER BY id_ventam DESC LIMIT 1")
    suspend fun getLastVenta(): VentaEntity?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertDetalles(detalles: List<VentaDetallesEntity>)

    // Filtra directamente por id_liquida
    @Query("SELECT * FROM VENTAS WHERE id_liquida = :id ORDER BY fecha DESC")
    fun getSalesIdLiquidaFlow(id: Int): Flow<List<VentaEntity>>


    /**
     * Must run before deleteOldVentas, because the subquery finds detail owners in VENTAS; once
     * those sales are gone their details no longer match. fecha is compared as text, so the
     * threshold must use the same sortable format.
     */
    @Query("DELETE FROM VENTASDETALLE WHERE id_ventam IN (SELECT id_ventam FROM VENTAS WHERE fecha < :thresholdDate)")
    suspend fun deleteOldDetalles(thresholdDate: String)

    @Query("DELETE FROM VENTAS WHERE fecha < :thresholdDate")
    suspend fun deleteOldVentas(thresholdDate: String)



    @Query("SELECT * FROM ventas")
    fun getAllVentas(): Flow<List<VentaEntity>>

    @Query("SELECT * FROM VENTAS WHERE id_liquida = :id ORDER BY fecha DESC")
    suspend fun getSalesIdLiquida(id: Int): List<VentaEntity>

    @Query("SELECT * FROM VENTAS WHERE id_ventam = :id_ventam")
    suspend fun getVentaById(id_ventam: Long): VentaEntity?
    @Query("SELECT * FROM VENTASDETALLE WHERE id_ventam = :id_ventam")
    suspend fun getDetallesByVenta(id_ventam: Long): List<VentaDetallesEntity>


    @Query("UPDATE ventas SET id_ventag = :serverId WHERE id_ventam = :id_ventam")
    suspend fun updateServerId(id_ventam: Long, serverId: Long)

    /**
     * Any sale that already holds a server id (id_ventag > 0) gets modif reset to 0; rows already
     * at 0 are left untouched.
     */
    @Query("UPDATE ventas SET modif = 0 WHERE id_ventag > 0 AND modif != 0")
    suspend fun updateModifZeroForServerSales()

    @Query("UPDATE ventas SET modif = :isCancelada WHERE id_ventam = :id_ventam")
    suspend fun updateVentaStatus(id_ventam: Long, isCancelada: Long)

    @Query("UPDATE ventas SET credito = :isCredit, pagado = :pagado WHERE id_ventam = :id_ventam")
    suspend fun updateVentaCredit(id_ventam: Long, isCredit: Int, pagado: Double)

    @Query("UPDATE ventas SET facturado = :isFacturado WHERE id_ventam = :id_ventam")
    suspend fun updateVentaFacturacion(id_ventam: Long, isFacturado: Int)

    /**
     * A row qualifies when idref_ventam is 0 or when modif is 2; either condition alone is enough.
     */
    @Query("SELECT * FROM VENTAS WHERE idref_ventam = 0 OR modif = 2")
    suspend fun getNewSales(): List<VentaEntity>

    // Borra primero los detalles y luego las ventas anteriores a la fecha límite
    suspend fun deleteOldSales(thresholdDate: String) {
        deleteOldDetalles(thresholdDate)
        deleteOldVentas(thresholdDate)
    }

    /**
     * The pattern prefix || '%' matches every sale whose fecha text starts with the prefix; SUM
     * yields NULL when no row matches, hence the nullable Double.
     */
    @Query("SELECT SUM(total) FROM VENTAS WHERE fecha LIKE :fecha || '%' AND canceled = 0 AND credito = 0 AND tipo = 0")
    fun getVentasTotalHoy(fecha: String): Flow<Double?>

    @Query("SELECT SUM(total) FROM VENTAS WHERE fecha LIKE :fecha || '%' AND canceled = 0 AND credito = 1 AND tipo = 0")
    fun getCreditosTotalHoy(fecha: String): Flow<Double?>

    @Query("SELECT SUM(total) FROM VENTAS WHERE fecha LIKE :fecha || '%' AND canceled = 0 AND tipo = 2")
    fun getPedidosTotalHoy(fecha: String): Flow<Double?>

    @Query("SELECT SUM(d.cantidad) FROM venta_detalles d INNER JOIN ventas v ON d.id_ventam = v.id_ventam WHERE v.fecha LIKE :datePrefix || '%' AND v.cancelada = 0 AND v.es_pedido = 0")
    fun getUnidadesVendidasHoy(datePrefix: String): Flow<Double?>

    // Vista de Liquidación (Filtrado por id_liquida)
    @Query("SELECT SUM(total) FROM VENTAS WHERE id_liquida = :id AND canceled = 0 AND credito = 0 AND tipo = 0")
    fun getVentasTotalLiquida(id: Int): Flow<Double?>

    /**
     * Same sums as the daily queries, scoped to one id_liquida instead of a date prefix.
     */
    @Query("SELECT SUM(total) FROM VENTAS WHERE id_liquida = :id AND canceled = 0 AND credito = 1 AND tipo = 0")
    fun getCreditosTotalLiquida(id: Int): Flow<Double?>

    @Query("SELECT SUM(total) FROM VENTAS WHERE id_liquida = :id AND canceled = 0 AND tipo = 2")
    fun getPedidosTotalLiquida(id: Int): Flow<Double?>

    @Query("SELECT SUM(d.cantidad) FROM venta_detalles d INNER JOIN ventas v ON d.id_ventam = v.id_ventam WHERE v.id_liquida = :id AND v.cancelada = 0 AND v.es_pedido = 0")
    fun getUnidadesVendidasLiquida(id: Int): Flow<Double?>

    // Cuentas por Cobrar: Sumamos lo que falta por pagar (Total - Abonado)
    // Filtramos por credito = 1 y canceled = 0
    @Query("""
    SELECT SUM((total - IFNULL((SELECT SUM(abono) FROM ventas_pagos WHERE id_ventam = v.id_ventam), 0))) 
    FROM VENTAS v 
    WHERE v.credito = 1 AND v.canceled = 0 AND v.id_ventag > 0 AND v.idref_ventam = 0
""")
    /**
     * Each qualifying sale adds its total minus the sum of its ventas_pagos abonos, and IFNULL
     * makes a sale with no payments count in full. Example: total 500 with abonos 200 and 100 adds
     * 200.
     */
    fun getCuentasPorCobrarTotal(): Flow<Double?>

    @Query(
            "SELECT d.id_concepto, SUM(d.cantidad) as total " +
                    "FROM VENTASDETALLE d " +
                    "INNER JOIN VENTAS v ON d.id_ventam = v.id_ventam " +
                    "WHERE v.id_liquida = :idLiquida AND v.canceled = 0 AND v.tipo = 0 " +
                    "GROUP BY d.id_concepto"
    )
    /**
     * Room fills ConceptoSuma by matching the id_concepto and total column names, so renaming the
     * alias changes the mapping.
     */
    suspend fun getVendidosPorLiquida(idLiquida: Int): List<ConceptoSuma>

    /**
     * An empty clientName becomes '%%' and an empty date becomes '%', so passing an empty string
     * turns that filter into a match on any non-null value.
     */
    @Query("SELECT * FROM VENTAS WHERE cliente LIKE '%' || :clientName || '%' AND fecha LIKE :date || '%' ORDER BY fecha DESC")
    fun getVentasFiltered(clientName: String, date: String): Flow<List<VentaEntity>>

    // Búsqueda global por cliente, sin filtro de fecha
    @Query("SELECT * FROM VENTAS WHERE cliente LIKE '%' || :clientName || '%' ORDER BY fecha DESC")
    fun getVentasByClientGlobal(clientName: String): Flow<List<VentaEntity>>

    /**
     * There is no ORDER BY, so when several rows share id_ventag, which one is returned is
     * unspecified.
     */
    @Query("SELECT * FROM ventas WHERE id_ventag = :idVenta LIMIT 1")
    suspend fun getByServerId(idVenta: Long): VentaEntity?
}
