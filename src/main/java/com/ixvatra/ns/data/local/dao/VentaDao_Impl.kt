/*
 * Room-style implementation of VentaDao against the `ventas` and `venta_detalles` tables that
 * AppDatabase_Impl creates: the server's sale id is `id_venta`, cancellation is `cancelada`, an
 * order is `es_pedido = 1`, the client's name is `nombre` and payments are `ventas_pagos.monto`
 * keyed by the sale's local `id_venta`. Inserts go through VentaInsertAdapter and
 * VentaDetallesInsertAdapter; Flows re-run whenever the tables they read change.
 */
package com.ixvatra.ns.data.local.dao

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import com.ixvatra.ns.data.local.entity.VentaDetallesEntity
import com.ixvatra.ns.data.local.entity.VentaEntity
import kotlinx.coroutines.flow.Flow
import kotlin.reflect.KClass

/**
 * Writes go through performSuspending with a writable, transactional connection, one-shot reads
 * use a read-only one, and Flow queries are built with createFlow over the tables they read, so
 * they emit again after any write to those tables. Sales are keyed locally by id_ventam and carry
 * the server's id in id_venta. The SUM queries share one filter scheme on cancelada, credito and
 * es_pedido, so changing one flag moves a sale between totals.
 */
public class VentaDao_Impl(
  __db: RoomDatabase,
) : VentaDao {
  private val __db: RoomDatabase = __db

  /**
   * There is one adapter per table, and each insert method uses its own adapter inside its own
   * transaction.
   */
  private val __insertAdapterOfVentaEntity: EntityInsertAdapter<VentaEntity> = VentaInsertAdapter()

  private val __insertAdapterOfVentaDetallesEntity: EntityInsertAdapter<VentaDetallesEntity> =
      VentaDetallesInsertAdapter()

  /**
   * Returns the row id SQLite gives the new sale. insertVenta and insertDetalles are separate
   * calls, each with its own transaction, so this class does not commit a sale and its detail
   * lines together.
   */
  public override suspend fun insertVenta(venta: VentaEntity): Long = performSuspending(__db, false,
      true) { _connection ->
    __insertAdapterOfVentaEntity.insertAndReturnId(_connection, venta)
  }

  /**
   * Detail rows are linked to their sale only through the id_ventam they carry, which
   * getDetallesByVenta and the joins below match against ventas.id_ventam.
   */
  public override suspend fun insertDetalles(detalles: List<VentaDetallesEntity>): Unit =
      performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfVentaDetallesEntity.insert(_connection, detalles)
  }

  /**
   * Picks the sale with the highest local id_ventam, and returns null on an empty table.
   */
  public override suspend fun getLastVenta(): VentaEntity? {
    val _sql: String = "SELECT * FROM ventas ORDER BY id_ventam DESC LIMIT 1"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        if (_stmt.step()) __entityStatementConverter_comIxvatraNsDataLocalEntityVentaEntity(_stmt) else null
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Same query as getSalesIdLiquida, but as a Flow that runs again whenever ventas changes, newest
   * fecha first.
   */
  public override fun getSalesIdLiquidaFlow(id: Int): Flow<List<VentaEntity>> {
    val _sql: String = "SELECT * FROM ventas WHERE id_liquida = ? ORDER BY fecha DESC"
    return createFlow(__db, false, arrayOf("ventas")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _stmt.bindLong(1, id.toLong())
        val _result: MutableList<VentaEntity> = mutableListOf()
        while (_stmt.step()) {
          _result.add(__entityStatementConverter_comIxvatraNsDataLocalEntityVentaEntity(_stmt))
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Must run before deleteOldVentas: the subquery finds the old sales in ventas, and once those
   * rows are gone their details no longer match and would stay behind. thresholdDate is bound as
   * text and compared with < against fecha, so it needs the same format as the stored dates for
   * the cutoff to fall where intended.
   */
  public override suspend fun deleteOldDetalles(thresholdDate: String): Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String = "DELETE FROM venta_detalles WHERE id_ventam IN (SELECT id_ventam FROM ventas WHERE fecha < ?)"
    _connection.prepare(_sql).use { _stmt ->
      _stmt.bindText(1, thresholdDate)
      _stmt.step()
    }
  }

  /**
   * Rows with a NULL fecha never satisfy fecha < ?, so they survive both this delete and
   * deleteOldDetalles.
   */
  public override suspend fun deleteOldVentas(thresholdDate: String): Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String = "DELETE FROM ventas WHERE fecha < ?"
    _connection.prepare(_sql).use { _stmt ->
      _stmt.bindText(1, thresholdDate)
      _stmt.step()
    }
  }

  /**
   * Returns every sale in the order SQLite returns them, emitted again after each write to ventas.
   */
  public override fun getAllVentas(): Flow<List<VentaEntity>> {
    val _sql: String = "SELECT * FROM ventas"
    return createFlow(__db, false, arrayOf("ventas")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _result: MutableList<VentaEntity> = mutableListOf()
        while (_stmt.step()) {
          _result.add(__entityStatementConverter_comIxvatraNsDataLocalEntityVentaEntity(_stmt))
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * One-shot version for a given id_liquida; it gives no further updates after returning.
   */
  public override suspend fun getSalesIdLiquida(id: Int): List<VentaEntity> {
    val _sql: String = "SELECT * FROM ventas WHERE id_liquida = ? ORDER BY fecha DESC"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _stmt.bindLong(1, id.toLong())
        val _result: MutableList<VentaEntity> = mutableListOf()
        while (_stmt.step()) {
          _result.add(__entityStatementConverter_comIxvatraNsDataLocalEntityVentaEntity(_stmt))
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Looks up by the local key id_ventam, not the server's id_venta; getByServerId does the other
   * lookup.
   */
  public override suspend fun getVentaById(id_ventam: Long): VentaEntity? {
    val _sql: String = "SELECT * FROM ventas WHERE id_ventam = ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _stmt.bindLong(1, id_ventam)
        if (_stmt.step()) __entityStatementConverter_comIxvatraNsDataLocalEntityVentaEntity(_stmt) else null
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Returns an empty list when the sale has no detail lines or does not exist.
   */
  public override suspend fun getDetallesByVenta(id_ventam: Long): List<VentaDetallesEntity> {
    val _sql: String = "SELECT * FROM venta_detalles WHERE id_ventam = ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _stmt.bindLong(1, id_ventam)
        val _result: MutableList<VentaDetallesEntity> = mutableListOf()
        while (_stmt.step()) {
          _result.add(__entityStatementConverter_comIxvatraNsDataLocalEntityVentaDetallesEntity(_stmt))
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * serverId at 1 becomes id_venta and id_ventam at 2 selects the row. Once id_venta is nonzero,
   * the sale drops out of getNewSales unless modif is 2, and it starts counting in
   * getCuentasPorCobrarTotal if it is an open credit sale.
   */
  public override suspend fun updateServerId(id_ventam: Long, serverId: Long): Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String = "UPDATE ventas SET id_venta = ? WHERE id_ventam = ?"
    _connection.prepare(_sql).use { _stmt ->
      _stmt.bindLong(1, serverId)
      _stmt.bindLong(2, id_ventam)
      _stmt.step()
    }
  }

  /**
   * Clears modif on every sale that already has a server id (id_venta > 0); sales with id_venta 0
   * keep their flag.
   */
  public override suspend fun updateModifZeroForServerSales(): Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String = "UPDATE ventas SET modif = 0 WHERE id_venta > 0 AND modif != 0"
    _connection.prepare(_sql).use { _stmt ->
      _stmt.step()
    }
  }

  /**
   * Any nonzero cancelada drops the sale from every total in this DAO, because each of them
   * requires cancelada = 0.
   */
  public override suspend fun updateVentaStatus(id_ventam: Long, isCancelada: Long): Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String = "UPDATE ventas SET cancelada = ? WHERE id_ventam = ?"
    _connection.prepare(_sql).use { _stmt ->
      _stmt.bindLong(1, isCancelada)
      _stmt.bindLong(2, id_ventam)
      _stmt.step()
    }
  }

  /**
   * credito and pagado are written in one statement. Setting credito to 1 moves the sale's total
   * from getVentasTotalHoy to getCreditosTotalHoy; a value other than 0 or 1 leaves it out of
   * both.
   */
  public override suspend fun updateVentaCredit(id_ventam: Long, isCredit: Int, pagado: Double): Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String = "UPDATE ventas SET credito = ?, pagado = ? WHERE id_ventam = ?"
    _connection.prepare(_sql).use { _stmt ->
      _stmt.bindLong(1, isCredit.toLong())
      _stmt.bindDouble(2, pagado)
      _stmt.bindLong(3, id_ventam)
      _stmt.step()
    }
  }

  /**
   * Writes the facturar column; the separate facturado column is left unchanged.
   */
  public override suspend fun updateVentaFacturacion(id_ventam: Long, isFacturado: Int): Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String = "UPDATE ventas SET facturar = ? WHERE id_ventam = ?"
    _connection.prepare(_sql).use { _stmt ->
      _stmt.bindLong(1, isFacturado.toLong())
      _stmt.bindLong(2, id_ventam)
      _stmt.step()
    }
  }

  /**
   * A sale is returned when it has no server id yet (id_venta = 0) or when modif is 2, even if it
   * already has a server id; because the two tests are joined with OR, a sale meeting both still
   * appears once.
   */
  public override suspend fun getNewSales(): List<VentaEntity> {
    val _sql: String = "SELECT * FROM ventas WHERE id_venta = 0 OR modif = 2"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _result: MutableList<VentaEntity> = mutableListOf()
        while (_stmt.step()) {
          _result.add(__entityStatementConverter_comIxvatraNsDataLocalEntityVentaEntity(_stmt))
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * fecha LIKE ? || '%' is a prefix match, so the argument selects every sale whose fecha starts
   * with it. Example: cash sales of 100 and 40, a credit sale of 50 and an order of 30 on that
   * prefix give 140 here, because the credit sale and the order are filtered out.
   */
  public override fun getVentasTotalHoy(fecha: String): Flow<Double?> {
    val _sql: String = "SELECT SUM(total) FROM ventas WHERE fecha LIKE ? || '%' AND cancelada = 0 AND credito = 0 AND es_pedido = 0"
    return createFlow(__db, false, arrayOf("ventas")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _stmt.bindText(1, fecha)
        // An aggregate without GROUP BY yields exactly one row, so step() succeeds; SUM over no
        // matching rows is NULL, and the isNull test turns that into a null emission rather than
        // 0.
        if (_stmt.step() && !_stmt.isNull(0)) _stmt.getDouble(0) else null
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Same prefix filter but with credito = 1; in the example above it gives 50.
   */
  public override fun getCreditosTotalHoy(fecha: String): Flow<Double?> {
    val _sql: String = "SELECT SUM(total) FROM ventas WHERE fecha LIKE ? || '%' AND cancelada = 0 AND credito = 1 AND es_pedido = 0"
    return createFlow(__db, false, arrayOf("ventas")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _stmt.bindText(1, fecha)
        if (_stmt.step() && !_stmt.isNull(0)) _stmt.getDouble(0) else null
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Counts orders regardless of credito, so an order sold on credit adds to this total and to
   * neither of the other two; in the example it gives 30.
   */
  public override fun getPedidosTotalHoy(fecha: String): Flow<Double?> {
    val _sql: String = "SELECT SUM(total) FROM ventas WHERE fecha LIKE ? || '%' AND cancelada = 0 AND es_pedido = 1"
    return createFlow(__db, false, arrayOf("ventas")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _stmt.bindText(1, fecha)
        if (_stmt.step() && !_stmt.isNull(0)) _stmt.getDouble(0) else null
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Sums detail quantities, not money: two lines of 2.0 and 1.5 on a sale that is neither
   * cancelled nor an order give 3.5. Credit sales count here because credito is not filtered.
   */
  public override fun getUnidadesVendidasHoy(datePrefix: String): Flow<Double?> {
    val _sql: String = "SELECT SUM(d.cantidad) FROM venta_detalles d INNER JOIN ventas v ON d.id_ventam = v.id_ventam WHERE v.fecha LIKE ? || '%' AND v.cancelada = 0 AND v.es_pedido = 0"
    // Both tables are listed because the join reads both, so a write to either one makes the query
    // run again.
    return createFlow(__db, false, arrayOf("venta_detalles", "ventas")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _stmt.bindText(1, datePrefix)
        if (_stmt.step() && !_stmt.isNull(0)) _stmt.getDouble(0) else null
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Same split as the daily totals, selected by id_liquida instead of a fecha prefix; the cash,
   * credit and order filters never overlap, so no sale counts in two of them.
   */
  public override fun getVentasTotalLiquida(id: Int): Flow<Double?> {
    val _sql: String = "SELECT SUM(total) FROM ventas WHERE id_liquida = ? AND cancelada = 0 AND credito = 0 AND es_pedido = 0"
    return createFlow(__db, false, arrayOf("ventas")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _stmt.bindLong(1, id.toLong())
        if (_stmt.step() && !_stmt.isNull(0)) _stmt.getDouble(0) else null
      } finally {
        _stmt.close()
      }
    }
  }

  public override fun getCreditosTotalLiquida(id: Int): Flow<Double?> {
    val _sql: String = "SELECT SUM(total) FROM ventas WHERE id_liquida = ? AND cancelada = 0 AND credito = 1 AND es_pedido = 0"
    return createFlow(__db, false, arrayOf("ventas")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _stmt.bindLong(1, id.toLong())
        if (_stmt.step() && !_stmt.isNull(0)) _stmt.getDouble(0) else null
      } finally {
        _stmt.close()
      }
    }
  }

  public override fun getPedidosTotalLiquida(id: Int): Flow<Double?> {
    val _sql: String = "SELECT SUM(total) FROM ventas WHERE id_liquida = ? AND cancelada = 0 AND es_pedido = 1"
    return createFlow(__db, false, arrayOf("ventas")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _stmt.bindLong(1, id.toLong())
        if (_stmt.step() && !_stmt.isNull(0)) _stmt.getDouble(0) else null
      } finally {
        _stmt.close()
      }
    }
  }

  public override fun getUnidadesVendidasLiquida(id: Int): Flow<Double?> {
    val _sql: String = "SELECT SUM(d.cantidad) FROM venta_detalles d INNER JOIN ventas v ON d.id_ventam = v.id_ventam WHERE v.id_liquida = ? AND v.cancelada = 0 AND v.es_pedido = 0"
    return createFlow(__db, false, arrayOf("venta_detalles", "ventas")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _stmt.bindLong(1, id.toLong())
        if (_stmt.step() && !_stmt.isNull(0)) _stmt.getDouble(0) else null
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * For each open credit sale that has a server id, subtracts its payments from its total and adds
   * up the remainders, matching ventas_pagos rows whose id_venta equals the sale's id_ventam.
   * Example: a 300 sale with payments of 100 and 50 adds 150, and a 200 sale with no payments adds
   * 200 because IFNULL turns the missing sum into 0, for 350 in all.
   */
  public override fun getCuentasPorCobrarTotal(): Flow<Double?> {
    val _sql: String = "SELECT SUM((total - IFNULL((SELECT SUM(monto) FROM ventas_pagos WHERE id_venta = v.id_ventam), 0))) FROM ventas v WHERE v.credito = 1 AND v.cancelada = 0 AND v.id_venta > 0"
    // Listing ventas_pagos makes a new payment emit a fresh balance even when ventas itself is
    // untouched.
    return createFlow(__db, false, arrayOf("ventas_pagos", "ventas")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        if (_stmt.step() && !_stmt.isNull(0)) _stmt.getDouble(0) else null
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Each group becomes ConceptoSuma(id_concepto, summed cantidad), read by positions 0 and 1, so
   * the select list must keep that order. Concepts with no qualifying line are absent, and with no
   * ORDER BY the list comes in whatever order SQLite produces.
   */
  public override suspend fun getVendidosPorLiquida(idLiquida: Int): List<ConceptoSuma> {
    val _sql: String = "SELECT d.id_concepto, SUM(d.cantidad) as total FROM venta_detalles d INNER JOIN ventas v ON d.id_ventam = v.id_ventam WHERE v.id_liquida = ? AND v.cancelada = 0 AND v.es_pedido = 0 GROUP BY d.id_concepto"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _stmt.bindLong(1, idLiquida.toLong())
        val _result: MutableList<ConceptoSuma> = mutableListOf()
        while (_stmt.step()) {
          _result.add(ConceptoSuma(_stmt.getLong(0).toInt(), _stmt.getDouble(1)))
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * The name is matched anywhere in nombre and the date as a prefix of fecha; SQLite's LIKE
   * ignores ASCII case, and any % or _ in the inputs acts as a wildcard.
   */
  public override fun getVentasFiltered(clientName: String, date: String): Flow<List<VentaEntity>> {
    val _sql: String = "SELECT * FROM ventas WHERE nombre LIKE '%' || ? || '%' AND fecha LIKE ? || '%' ORDER BY fecha DESC"
    return createFlow(__db, false, arrayOf("ventas")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _stmt.bindText(1, clientName)
        _stmt.bindText(2, date)
        val _result: MutableList<VentaEntity> = mutableListOf()
        while (_stmt.step()) {
          _result.add(__entityStatementConverter_comIxvatraNsDataLocalEntityVentaEntity(_stmt))
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Same name match, with no date limit.
   */
  public override fun getVentasByClientGlobal(clientName: String): Flow<List<VentaEntity>> {
    val _sql: String = "SELECT * FROM ventas WHERE nombre LIKE '%' || ? || '%' ORDER BY fecha DESC"
    return createFlow(__db, false, arrayOf("ventas")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _stmt.bindText(1, clientName)
        val _result: MutableList<VentaEntity> = mutableListOf()
        while (_stmt.step()) {
          _result.add(__entityStatementConverter_comIxvatraNsDataLocalEntityVentaEntity(_stmt))
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Uses the server id id_venta; passing 0 can return any sale whose id_venta is still 0, the
   * value getNewSales treats as new.
   */
  public override suspend fun getByServerId(idVenta: Long): VentaEntity? {
    val _sql: String = "SELECT * FROM ventas WHERE id_venta = ? LIMIT 1"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _stmt.bindLong(1, idVenta)
        if (_stmt.step()) __entityStatementConverter_comIxvatraNsDataLocalEntityVentaEntity(_stmt) else null
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Resolves each column by name on every row, so the column order of SELECT * does not matter,
   * but a missing column throws. cancelada is read as Long, matching the Long that
   * updateVentaStatus binds, while most other flags are narrowed to Int.
   */
  private fun __entityStatementConverter_comIxvatraNsDataLocalEntityVentaEntity(statement: SQLiteStatement): VentaEntity {
    val _columnIndexOfIdVentam: Int = getColumnIndexOrThrow(statement, "id_ventam")
    val _columnIndexOfIdc: Int = getColumnIndexOrThrow(statement, "idc")
    val _columnIndexOfIdVenta: Int = getColumnIndexOrThrow(statement, "id_venta")
    val _columnIndexOfIdLiquida: Int = getColumnIndexOrThrow(statement, "id_liquida")
    val _columnIndexOfIdEntrega: Int = getColumnIndexOrThrow(statement, "id_entrega")
    val _columnIndexOfIdCliente: Int = getColumnIndexOrThrow(statement, "id_cliente")
    val _columnIndexOfIdLista: Int = getColumnIndexOrThrow(statement, "id_lista")
    val _columnIndexOfIdAlm: Int = getColumnIndexOrThrow(statement, "id_alm")
    val _columnIndexOfIdVendedor: Int = getColumnIndexOrThrow(statement, "id_vendedor")
    val _columnIndexOfFecha: Int = getColumnIndexOrThrow(statement, "fecha")
    val _columnIndexOfFechaVencimiento: Int = getColumnIndexOrThrow(statement, "fecha_vencimiento")
    val _columnIndexOfFechaPagado: Int = getColumnIndexOrThrow(statement, "fecha_pagado")
    val _columnIndexOfFechaEntrega: Int = getColumnIndexOrThrow(statement, "fecha_entrega")
    val _columnIndexOfFechaEntregado: Int = getColumnIndexOrThrow(statement, "fecha_entregado")
    val _columnIndexOfNombre: Int = getColumnIndexOrThrow(statement, "nombre")
    val _columnIndexOfDomicilio: Int = getColumnIndexOrThrow(statement, "domicilio")
    val _columnIndexOfColonia: Int = getColumnIndexOrThrow(statement, "colonia")
    val _columnIndexOfMunicipio: Int = getColumnIndexOrThrow(statement, "municipio")
    val _columnIndexOfEstado: Int = getColumnIndexOrThrow(statement, "estado")
    val _columnIndexOfCp: Int = getColumnIndexOrThrow(statement, "cp")
    val _columnIndexOfSubtotal: Int = getColumnIndexOrThrow(statement, "subtotal")
    val _columnIndexOfIva: Int = getColumnIndexOrThrow(statement, "iva")
    val _columnIndexOfIeps: Int = getColumnIndexOrThrow(statement, "ieps")
    val _columnIndexOfRetIva: Int = getColumnIndexOrThrow(statement, "ret_iva")
    val _columnIndexOfRetIsr: Int = getColumnIndexOrThrow(statement, "ret_isr")
    val _columnIndexOfTotal: Int = getColumnIndexOrThrow(statement, "total")
    val _columnIndexOfDescuento: Int = getColumnIndexOrThrow(statement, "descuento")
    val _columnIndexOfEsPedido: Int = getColumnIndexOrThrow(statement, "es_pedido")
    val _columnIndexOfPedidoEntregado: Int = getColumnIndexOrThrow(statement, "pedido_entregado")
    val _columnIndexOfConsignacion: Int = getColumnIndexOrThrow(statement, "consignacion")
    val _columnIndexOfPagado: Int = getColumnIndexOrThrow(statement, "pagado")
    val _columnIndexOfPosicion: Int = getColumnIndexOrThrow(statement, "posicion")
    val _columnIndexOfFacturar: Int = getColumnIndexOrThrow(statement, "facturar")
    val _columnIndexOfFacturado: Int = getColumnIndexOrThrow(statement, "facturado")
    val _columnIndexOfNotas: Int = getColumnIndexOrThrow(statement, "notas")
    val _columnIndexOfCancelada: Int = getColumnIndexOrThrow(statement, "cancelada")
    val _columnIndexOfLat: Int = getColumnIndexOrThrow(statement, "lat")
    val _columnIndexOfLon: Int = getColumnIndexOrThrow(statement, "lon")
    val _columnIndexOfCredito: Int = getColumnIndexOrThrow(statement, "credito")
    val _columnIndexOfIdSalida: Int = getColumnIndexOrThrow(statement, "id_salida")
    val _columnIndexOfDistancia: Int = getColumnIndexOrThrow(statement, "distancia")
    val _columnIndexOfIdMotivo: Int = getColumnIndexOrThrow(statement, "id_motivo")
    val _columnIndexOfModif: Int = getColumnIndexOrThrow(statement, "modif")
    val _tmpIdVentam: Long = statement.getLong(_columnIndexOfIdVentam)
    val _tmpIdc: Int = statement.getLong(_columnIndexOfIdc).toInt()
    val _tmpIdVenta: Long = statement.getLong(_columnIndexOfIdVenta)
    val _tmpIdLiquida: Long = statement.getLong(_columnIndexOfIdLiquida)
    val _tmpIdEntrega: Int = statement.getLong(_columnIndexOfIdEntrega).toInt()
    val _tmpIdCliente: Int = statement.getLong(_columnIndexOfIdCliente).toInt()
    val _tmpIdLista: Int = statement.getLong(_columnIndexOfIdLista).toInt()
    val _tmpIdAlm: Int = statement.getLong(_columnIndexOfIdAlm).toInt()
    val _tmpIdVendedor: Int = statement.getLong(_columnIndexOfIdVendedor).toInt()
    val _tmpFecha: String? = if (statement.isNull(_columnIndexOfFecha)) null else statement.getText(_columnIndexOfFecha)
    val _tmpFechaVencimiento: String? = if (statement.isNull(_columnIndexOfFechaVencimiento)) null else statement.getText(_columnIndexOfFechaVencimiento)
    val _tmpFechaPagado: String? = if (statement.isNull(_columnIndexOfFechaPagado)) null else statement.getText(_columnIndexOfFechaPagado)
    val _tmpFechaEntrega: String? = if (statement.isNull(_columnIndexOfFechaEntrega)) null else statement.getText(_columnIndexOfFechaEntrega)
    val _tmpFechaEntregado: String? = if (statement.isNull(_columnIndexOfFechaEntregado)) null else statement.getText(_columnIndexOfFechaEntregado)
    val _tmpNombre: String = statement.getText(_columnIndexOfNombre)
    val _tmpDomicilio: String = statement.getText(_columnIndexOfDomicilio)
    val _tmpColonia: String = statement.getText(_columnIndexOfColonia)
    // Here municipio and estado get null checks while domicilio, colonia and cp do not, the
    // reverse of parts of the client converter; each check must follow VentaEntity's property
    // types.
    val _tmpMunicipio: String? = if (statement.isNull(_columnIndexOfMunicipio)) null else statement.getText(_columnIndexOfMunicipio)
    val _tmpEstado: String? = if (statement.isNull(_columnIndexOfEstado)) null else statement.getText(_columnIndexOfEstado)
    val _tmpCp: String = statement.getText(_columnIndexOfCp)
    val _tmpSubtotal: Double = statement.getDouble(_columnIndexOfSubtotal)
    val _tmpIva: Double = statement.getDouble(_columnIndexOfIva)
    val _tmpIeps: Double = statement.getDouble(_columnIndexOfIeps)
    val _tmpRetIva: Double = statement.getDouble(_columnIndexOfRetIva)
    val _tmpRetIsr: Double = statement.getDouble(_columnIndexOfRetIsr)
    val _tmpTotal: Double = statement.getDouble(_columnIndexOfTotal)
    val _tmpDescuento: Double = statement.getDouble(_columnIndexOfDescuento)
    val _tmpEsPedido: Int = statement.getLong(_columnIndexOfEsPedido).toInt()
    val _tmpPedidoEntregado: Int = statement.getLong(_columnIndexOfPedidoEntregado).toInt()
    val _tmpConsignacion: Int = statement.getLong(_columnIndexOfConsignacion).toInt()
    val _tmpPagado: Double = statement.getDouble(_columnIndexOfPagado)
    val _tmpPosicion: String = statement.getText(_columnIndexOfPosicion)
    val _tmpFacturar: Int = statement.getLong(_columnIndexOfFacturar).toInt()
    val _tmpFacturado: Int = statement.getLong(_columnIndexOfFacturado).toInt()
    val _tmpNotas: String = statement.getText(_columnIndexOfNotas)
    val _tmpCancelada: Long = statement.getLong(_columnIndexOfCancelada)
    val _tmpLat: Double = statement.getDouble(_columnIndexOfLat)
    val _tmpLon: Double = statement.getDouble(_columnIndexOfLon)
    val _tmpCredito: Int = statement.getLong(_columnIndexOfCredito).toInt()
    val _tmpIdSalida: Int = statement.getLong(_columnIndexOfIdSalida).toInt()
    val _tmpDistancia: Double = statement.getDouble(_columnIndexOfDistancia)
    val _tmpIdMotivo: Int = statement.getLong(_columnIndexOfIdMotivo).toInt()
    val _tmpModif: Int = statement.getLong(_columnIndexOfModif).toInt()
    // Positional arguments must follow VentaEntity's constructor order; neighbouring values of the
    // same type, such as subtotal and iva, could be swapped without a compile error.
    return VentaEntity(
        _tmpIdVentam, _tmpIdc, _tmpIdVenta, _tmpIdLiquida, _tmpIdEntrega, _tmpIdCliente,
        _tmpIdLista, _tmpIdAlm, _tmpIdVendedor, _tmpFecha, _tmpFechaVencimiento,
        _tmpFechaPagado, _tmpFechaEntrega, _tmpFechaEntregado, _tmpNombre, _tmpDomicilio,
        _tmpColonia, _tmpMunicipio, _tmpEstado, _tmpCp, _tmpSubtotal, _tmpIva, _tmpIeps,
        _tmpRetIva, _tmpRetIsr, _tmpTotal, _tmpDescuento, _tmpEsPedido, _tmpPedidoEntregado,
        _tmpConsignacion, _tmpPagado, _tmpPosicion, _tmpFacturar, _tmpFacturado, _tmpNotas,
        _tmpCancelada, _tmpLat, _tmpLon, _tmpCredito, _tmpIdSalida, _tmpDistancia, _tmpIdMotivo,
        _tmpModif
    )
  }


  /**
   * Maps one venta_detalles row; it carries both id_venta and id_ventam, and id_ventam is the link
   * that every join in this DAO uses.
   */
  private fun __entityStatementConverter_comIxvatraNsDataLocalEntityVentaDetallesEntity(statement: SQLiteStatement): VentaDetallesEntity {
    val _columnIndexOfIdDetalleM: Int = getColumnIndexOrThrow(statement, "id_detalle_m")
    val _columnIndexOfIdDetalle: Int = getColumnIndexOrThrow(statement, "id_detalle")
    val _columnIndexOfIdCliente: Int = getColumnIndexOrThrow(statement, "id_cliente")
    val _columnIndexOfIdVenta: Int = getColumnIndexOrThrow(statement, "id_venta")
    val _columnIndexOfIdVentam: Int = getColumnIndexOrThrow(statement, "id_ventam")
    val _columnIndexOfIdLiquida: Int = getColumnIndexOrThrow(statement, "id_liquida")
    val _columnIndexOfIdConcepto: Int = getColumnIndexOrThrow(statement, "id_concepto")
    val _columnIndexOfIdAlm: Int = getColumnIndexOrThrow(statement, "id_alm")
    val _columnIndexOfIdVendedor: Int = getColumnIndexOrThrow(statement, "id_vendedor")
    val _columnIndexOfFecha: Int = getColumnIndexOrThrow(statement, "fecha")
    val _columnIndexOfFechaEntrega: Int = getColumnIndexOrThrow(statement, "fecha_entrega")
    val _columnIndexOfCantidad: Int = getColumnIndexOrThrow(statement, "cantidad")
    val _columnIndexOfEntregado: Int = getColumnIndexOrThrow(statement, "entregado")
    val _columnIndexOfConcepto: Int = getColumnIndexOrThrow(statement, "concepto")
    val _columnIndexOfPrecio: Int = getColumnIndexOrThrow(statement, "precio")
    val _columnIndexOfCosto: Int = getColumnIndexOrThrow(statement, "costo")
    val _columnIndexOfIva: Int = getColumnIndexOrThrow(statement, "iva")
    val _columnIndexOfIeps: Int = getColumnIndexOrThrow(statement, "ieps")
    val _columnIndexOfImporte: Int = getColumnIndexOrThrow(statement, "importe")
    val _columnIndexOfIcono: Int = getColumnIndexOrThrow(statement, "icono")
    val _columnIndexOfNocta: Int = getColumnIndexOrThrow(statement, "nocta")
    val _columnIndexOfTipo: Int = getColumnIndexOrThrow(statement, "tipo")
    val _tmpIdDetalleM: Long = statement.getLong(_columnIndexOfIdDetalleM)
    val _tmpIdDetalle: Long = statement.getLong(_columnIndexOfIdDetalle)
    val _tmpIdCliente: Int = statement.getLong(_columnIndexOfIdCliente).toInt()
    val _tmpIdVenta: Long = statement.getLong(_columnIndexOfIdVenta)
    val _tmpIdVentam: Long = statement.getLong(_columnIndexOfIdVentam)
    val _tmpIdLiquida: Int = statement.getLong(_columnIndexOfIdLiquida).toInt()
    val _tmpIdConcepto: Int = statement.getLong(_columnIndexOfIdConcepto).toInt()
    val _tmpIdAlm: Int = statement.getLong(_columnIndexOfIdAlm).toInt()
    val _tmpIdVendedor: Int = statement.getLong(_columnIndexOfIdVendedor).toInt()
    val _tmpFecha: String = statement.getText(_columnIndexOfFecha)
    val _tmpFechaEntrega: String? = if (statement.isNull(_columnIndexOfFechaEntrega)) null else statement.getText(_columnIndexOfFechaEntrega)
    val _tmpCantidad: Double = statement.getDouble(_columnIndexOfCantidad)
    val _tmpEntregado: Double = statement.getDouble(_columnIndexOfEntregado)
    val _tmpConcepto: String = statement.getText(_columnIndexOfConcepto)
    val _tmpPrecio: Double = statement.getDouble(_columnIndexOfPrecio)
    val _tmpCosto: Double = statement.getDouble(_columnIndexOfCosto)
    val _tmpIva: Double = statement.getDouble(_columnIndexOfIva)
    val _tmpIeps: Double = statement.getDouble(_columnIndexOfIeps)
    val _tmpImporte: Double = statement.getDouble(_columnIndexOfImporte)
    val _tmpIcono: String = statement.getText(_columnIndexOfIcono)
    val _tmpNocta: String = statement.getText(_columnIndexOfNocta)
    val _tmpTipo: Int = statement.getLong(_columnIndexOfTipo).toInt()
    return VentaDetallesEntity(
        _tmpIdDetalleM, _tmpIdDetalle, _tmpIdCliente, _tmpIdVenta, _tmpIdVentam, _tmpIdLiquida,
        _tmpIdConcepto, _tmpIdAlm, _tmpIdVendedor, _tmpFecha, _tmpFechaEntrega, _tmpCantidad,
        _tmpEntregado, _tmpConcepto, _tmpPrecio, _tmpCosto, _tmpIva, _tmpIeps, _tmpImporte,
        _tmpIcono, _tmpNocta, _tmpTipo
    )
  }


  public companion object {
    /**
     * Empty because every column is read with a plain getter, so no type converters are needed.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
