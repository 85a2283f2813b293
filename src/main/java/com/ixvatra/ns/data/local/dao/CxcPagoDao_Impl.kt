/*
 * Implements CxcPagoDao against a RoomDatabase by running fixed SQL on cxc_pagos and the
 * cxc_pago_with_venta view, and maps each result row into CxcPagoEntity or CxcPagoWithVentaView by
 * column name. Writes run inside a write transaction through performSuspending: one uses an insert
 * adapter built at construction, and the other is a bulk delete. One-shot reads run on a read-only
 * connection without a transaction. The Flow methods use createFlow, which reruns the same kind of
 * query whenever Room sees the observed table or view change. Every prepared statement is closed
 * in a finally block, so a failed mapping never leaves it open.
 */
package com.ixvatra.ns.data.local.dao

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement

import com.ixvatra.ns.data.local.entity.CxcPagoEntity
import com.ixvatra.ns.data.local.entity.CxcPagoWithVentaView

import kotlin.reflect.KClass

import kotlinx.coroutines.flow.Flow

/**
 * Holds only the database and one insert adapter, which is created in init and reused by every
 * insertPago call; all other state lives in per-call statements.
 */
@Suppress("CAST_NEVER_SUCCEEDS", "UNCHECKED_CAST", "CONTEXT_RECEIVERS_DEPRECATED")
public class CxcPagoDao_Impl(
  __db: RoomDatabase,
) : CxcPagoDao {
  private val __db: RoomDatabase

  private val __insertAdapterOfCxcPagoEntity: EntityInsertAdapter<CxcPagoEntity>
  init {
    this.__db = __db
    // The adapter pairs the INSERT text with bind(), whose parameter positions 1 to 11 must follow
    // the column list's order exactly; reordering one without the other would store values in the
    // wrong columns.
    this.__insertAdapterOfCxcPagoEntity = object : EntityInsertAdapter<CxcPagoEntity>() {
      // nullif(?, 0) turns an idp of 0 into NULL, so a zero id is never stored as given and the
      // column's default or rowid rule supplies the value. Any other idp is bound unchanged, and
      // OR REPLACE deletes a row that clashes on a unique key before inserting, so if idp is
      // unique, idp = 7 overwrites an existing row 7.
      protected override fun createQuery(): String =
          "INSERT OR REPLACE INTO `cxc_pagos` (`idp`,`id_pago`,`id_pagom`,`id_venta`,`fecha`,`monto`,`referencia`,`id_alm`,`id_liquida`,`tipo`,`status`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: CxcPagoEntity) {
        statement.bindLong(1, entity.idp)
        statement.bindLong(2, entity.id_pago)
        // Int fields are widened with toLong() because integers are bound only through bindLong;
        // widening loses nothing.
        statement.bindLong(3, entity.id_pagom.toLong())
        statement.bindLong(4, entity.id_venta)
        statement.bindText(5, entity.fecha)
        statement.bindDouble(6, entity.monto)
        // referencia is the only nullable field, so it alone needs an explicit bindNull; the other
        // fields are non-null by type.
        val _tmpReferencia: String? = entity.referencia
        if (_tmpReferencia == null) {
          statement.bindNull(7)
        } else {
          statement.bindText(7, _tmpReferencia)
        }
        statement.bindLong(8, entity.id_alm.toLong())
        statement.bindLong(9, entity.id_liquida.toLong())
        statement.bindLong(10, entity.tipo.toLong())
        statement.bindLong(11, entity.status.toLong())
      }
    }
  }

  /**
   * Runs on a writable connection inside a transaction (false, true) and returns the rowid SQLite
   * reports for the inserted row.
   */
  public override suspend fun insertPago(pago: CxcPagoEntity): Long = performSuspending(__db, false, true) { _connection ->
    val _result: Long = __insertAdapterOfCxcPagoEntity.insertAndReturnId(_connection, pago)
    _result
  }

  /**
   * Reads every row with the given id_venta on a read-only connection without a transaction (true,
   * false); an unmatched id returns an empty list, never null.
   */
  public override suspend fun getPagosByVenta(idVenta: Long): List<CxcPagoEntity> {
    val _sql: String = "SELECT * FROM cxc_pagos WHERE id_venta = ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // Bind positions start at 1, while column indexes read back from the statement start at 0.
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, idVenta)
        // Each column is looked up by name once, before stepping. This makes the mapping
        // independent of the order SELECT * returns, and it throws at once if a column is missing.
        val _columnIndexOfIdp: Int = getColumnIndexOrThrow(_stmt, "idp")
        val _columnIndexOfIdPago: Int = getColumnIndexOrThrow(_stmt, "id_pago")
        val _columnIndexOfIdPagom: Int = getColumnIndexOrThrow(_stmt, "id_pagom")
        val _columnIndexOfIdVenta: Int = getColumnIndexOrThrow(_stmt, "id_venta")
        val _columnIndexOfFecha: Int = getColumnIndexOrThrow(_stmt, "fecha")
        val _columnIndexOfMonto: Int = getColumnIndexOrThrow(_stmt, "monto")
        val _columnIndexOfReferencia: Int = getColumnIndexOrThrow(_stmt, "referencia")
        val _columnIndexOfIdAlm: Int = getColumnIndexOrThrow(_stmt, "id_alm")
        val _columnIndexOfIdLiquida: Int = getColumnIndexOrThrow(_stmt, "id_liquida")
        val _columnIndexOfTipo: Int = getColumnIndexOrThrow(_stmt, "tipo")
        val _columnIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "status")
        val _result: MutableList<CxcPagoEntity> = mutableListOf()
        // Each step() advances one row and returns false after the last, so the loop builds
        // exactly one entity per matching row.
        while (_stmt.step()) {
          val _item: CxcPagoEntity
          val _tmpIdp: Long
          _tmpIdp = _stmt.getLong(_columnIndexOfIdp)
          val _tmpId_pago: Long
          _tmpId_pago = _stmt.getLong(_columnIndexOfIdPago)
          val _tmpId_pagom: Int
          // Integer columns held in Int fields are read as Long and narrowed with toInt(), which
          // keeps only the low 32 bits, e.g. a stored 2147483648 reads back as -2147483648.
          _tmpId_pagom = _stmt.getLong(_columnIndexOfIdPagom).toInt()
          val _tmpId_venta: Long
          _tmpId_venta = _stmt.getLong(_columnIndexOfIdVenta)
          val _tmpFecha: String
          _tmpFecha = _stmt.getText(_columnIndexOfFecha)
          val _tmpMonto: Double
          _tmpMonto = _stmt.getDouble(_columnIndexOfMonto)
          val _tmpReferencia: String?
          if (_stmt.isNull(_columnIndexOfReferencia)) {
            _tmpReferencia = null
          } else {
            _tmpReferencia = _stmt.getText(_columnIndexOfReferencia)
          }
          val _tmpId_alm: Int
          _tmpId_alm = _stmt.getLong(_columnIndexOfIdAlm).toInt()
          val _tmpId_liquida: Int
          _tmpId_liquida = _stmt.getLong(_columnIndexOfIdLiquida).toInt()
          val _tmpTipo: Int
          _tmpTipo = _stmt.getLong(_columnIndexOfTipo).toInt()
          val _tmpStatus: Int
          _tmpStatus = _stmt.getLong(_columnIndexOfStatus).toInt()
          // Arguments are positional, so their order must match CxcPagoEntity's constructor.
          _item =
              CxcPagoEntity(_tmpIdp,_tmpId_pago,_tmpId_pagom,_tmpId_venta,_tmpFecha,_tmpMonto,_tmpReferencia,_tmpId_alm,_tmpId_liquida,_tmpTipo,_tmpStatus)
          _result.add(_item)
        }
        _result
      } finally {
        // Closing in finally releases the statement even when a column lookup or read throws.
        _stmt.close()
      }
    }
  }

  /**
   * Uses the same mapping as getPagosByVenta but filters on id_liquida, with the Int argument
   * widened to Long for binding.
   */
  public override suspend fun getPagosByLiquida(idLiquida: Int): List<CxcPagoEntity> {
    val _sql: String = "SELECT * FROM cxc_pagos WHERE id_liquida = ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, idLiquida.toLong())
        val _columnIndexOfIdp: Int = getColumnIndexOrThrow(_stmt, "idp")
        val _columnIndexOfIdPago: Int = getColumnIndexOrThrow(_stmt, "id_pago")
        val _columnIndexOfIdPagom: Int = getColumnIndexOrThrow(_stmt, "id_pagom")
        val _columnIndexOfIdVenta: Int = getColumnIndexOrThrow(_stmt, "id_venta")
        val _columnIndexOfFecha: Int = getColumnIndexOrThrow(_stmt, "fecha")
        val _columnIndexOfMonto: Int = getColumnIndexOrThrow(_stmt, "monto")
        val _columnIndexOfReferencia: Int = getColumnIndexOrThrow(_stmt, "referencia")
        val _columnIndexOfIdAlm: Int = getColumnIndexOrThrow(_stmt, "id_alm")
        val _columnIndexOfIdLiquida: Int = getColumnIndexOrThrow(_stmt, "id_liquida")
        val _columnIndexOfTipo: Int = getColumnIndexOrThrow(_stmt, "tipo")
        val _columnIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "status")
        val _result: MutableList<CxcPagoEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: CxcPagoEntity
          val _tmpIdp: Long
          _tmpIdp = _stmt.getLong(_columnIndexOfIdp)
          val _tmpId_pago: Long
          _tmpId_pago = _stmt.getLong(_columnIndexOfIdPago)
          val _tmpId_pagom: Int
          _tmpId_pagom = _stmt.getLong(_columnIndexOfIdPagom).toInt()
          val _tmpId_venta: Long
          _tmpId_venta = _stmt.getLong(_columnIndexOfIdVenta)
          val _tmpFecha: String
          _tmpFecha = _stmt.getText(_columnIndexOfFecha)
          val _tmpMonto: Double
          _tmpMonto = _stmt.getDouble(_columnIndexOfMonto)
          val _tmpReferencia: String?
          if (_stmt.isNull(_columnIndexOfReferencia)) {
            _tmpReferencia = null
          } else {
            _tmpReferencia = _stmt.getText(_columnIndexOfReferencia)
          }
          val _tmpId_alm: Int
          _tmpId_alm = _stmt.getLong(_columnIndexOfIdAlm).toInt()
          val _tmpId_liquida: Int
          _tmpId_liquida = _stmt.getLong(_columnIndexOfIdLiquida).toInt()
          val _tmpTipo: Int
          _tmpTipo = _stmt.getLong(_columnIndexOfTipo).toInt()
          val _tmpStatus: Int
          _tmpStatus = _stmt.getLong(_columnIndexOfStatus).toInt()
          _item =
              CxcPagoEntity(_tmpIdp,_tmpId_pago,_tmpId_pagom,_tmpId_venta,_tmpFecha,_tmpMonto,_tmpReferencia,_tmpId_alm,_tmpId_liquida,_tmpTipo,_tmpStatus)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Returns a Flow that runs this query when collected and again each time Room's invalidation
   * tracker reports a write to cxc_pagos, emitting a fresh full list each time. The false argument
   * means the query is not wrapped in a transaction.
   */
  public override fun getPagosByLiquidaFlow(idLiquida: Int): Flow<List<CxcPagoEntity>> {
    val _sql: String = "SELECT * FROM cxc_pagos WHERE id_liquida = ?"
    return createFlow(__db, false, arrayOf("cxc_pagos")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, idLiquida.toLong())
        val _columnIndexOfIdp: Int = getColumnIndexOrThrow(_stmt, "idp")
        val _columnIndexOfIdPago: Int = getColumnIndexOrThrow(_stmt, "id_pago")
        val _columnIndexOfIdPagom: Int = getColumnIndexOrThrow(_stmt, "id_pagom")
        val _columnIndexOfIdVenta: Int = getColumnIndexOrThrow(_stmt, "id_venta")
        val _columnIndexOfFecha: Int = getColumnIndexOrThrow(_stmt, "fecha")
        val _columnIndexOfMonto: Int = getColumnIndexOrThrow(_stmt, "monto")
        val _columnIndexOfReferencia: Int = getColumnIndexOrThrow(_stmt, "referencia")
        val _columnIndexOfIdAlm: Int = getColumnIndexOrThrow(_stmt, "id_alm")
        val _columnIndexOfIdLiquida: Int = getColumnIndexOrThrow(_stmt, "id_liquida")
        val _columnIndexOfTipo: Int = getColumnIndexOrThrow(_stmt, "tipo")
        val _columnIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "status")
        val _result: MutableList<CxcPagoEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: CxcPagoEntity
          val _tmpIdp: Long
          _tmpIdp = _stmt.getLong(_columnIndexOfIdp)
          val _tmpId_pago: Long
          _tmpId_pago = _stmt.getLong(_columnIndexOfIdPago)
          val _tmpId_pagom: Int
          _tmpId_pagom = _stmt.getLong(_columnIndexOfIdPagom).toInt()
          val _tmpId_venta: Long
          _tmpId_venta = _stmt.getLong(_columnIndexOfIdVenta)
          val _tmpFecha: String
          _tmpFecha = _stmt.getText(_columnIndexOfFecha)
          val _tmpMonto: Double
          _tmpMonto = _stmt.getDouble(_columnIndexOfMonto)
          val _tmpReferencia: String?
          if (_stmt.isNull(_columnIndexOfReferencia)) {
            _tmpReferencia = null
          } else {
            _tmpReferencia = _stmt.getText(_columnIndexOfReferencia)
          }
          val _tmpId_alm: Int
          _tmpId_alm = _stmt.getLong(_columnIndexOfIdAlm).toInt()
          val _tmpId_liquida: Int
          _tmpId_liquida = _stmt.getLong(_columnIndexOfIdLiquida).toInt()
          val _tmpTipo: Int
          _tmpTipo = _stmt.getLong(_columnIndexOfTipo).toInt()
          val _tmpStatus: Int
          _tmpStatus = _stmt.getLong(_columnIndexOfStatus).toInt()
          _item =
              CxcPagoEntity(_tmpIdp,_tmpId_pago,_tmpId_pagom,_tmpId_venta,_tmpFecha,_tmpMonto,_tmpReferencia,_tmpId_alm,_tmpId_liquida,_tmpTipo,_tmpStatus)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Emits the sum of monto for one id_liquida and emits again after any cxc_pagos change. SUM over
   * no rows yields NULL, so an id with no payments emits null rather than 0.0; payments of 100.0
   * and 50.5 emit 150.5.
   */
  public override fun getPagosTotalLiquida(idLiquida: Int): Flow<Double?> {
    val _sql: String = "SELECT SUM(monto) FROM cxc_pagos WHERE id_liquida = ?"
    return createFlow(__db, false, arrayOf("cxc_pagos")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, idLiquida.toLong())
        val _result: Double?
        if (_stmt.step()) {
          val _tmp: Double?
          if (_stmt.isNull(0)) {
            _tmp = null
          } else {
            _tmp = _stmt.getDouble(0)
          }
          _result = _tmp
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Lists every row of the cxc_pago_with_venta view and emits again when the tracker reports a
   * change, with Room resolving the view name to the tables the view reads.
   */
  public override fun getAllPagosWithVenta(): Flow<List<CxcPagoWithVentaView>> {
    // ORDER BY idp DESC puts the highest idp first, e.g. rows 3, 9, 5 come out as 9, 5, 3.
    val _sql: String = "SELECT * FROM cxc_pago_with_venta ORDER BY idp DESC"
    return createFlow(__db, false, arrayOf("cxc_pago_with_venta")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfIdp: Int = getColumnIndexOrThrow(_stmt, "idp")
        val _columnIndexOfIdPago: Int = getColumnIndexOrThrow(_stmt, "id_pago")
        val _columnIndexOfIdPagom: Int = getColumnIndexOrThrow(_stmt, "id_pagom")
        val _columnIndexOfIdVenta: Int = getColumnIndexOrThrow(_stmt, "id_venta")
        // The view exposes pago_fecha and venta_fecha as separate columns, so the two dates are
        // read independently.
        val _columnIndexOfPagoFecha: Int = getColumnIndexOrThrow(_stmt, "pago_fecha")
        val _columnIndexOfMonto: Int = getColumnIndexOrThrow(_stmt, "monto")
        val _columnIndexOfReferencia: Int = getColumnIndexOrThrow(_stmt, "referencia")
        // Unlike the entity queries, tipo is read before id_alm here, matching the argument order
        // of the view class constructor below.
        val _columnIndexOfTipo: Int = getColumnIndexOrThrow(_stmt, "tipo")
        val _columnIndexOfIdAlm: Int = getColumnIndexOrThrow(_stmt, "id_alm")
        val _columnIndexOfIdLiquida: Int = getColumnIndexOrThrow(_stmt, "id_liquida")
        val _columnIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "status")
        val _columnIndexOfVentaFecha: Int = getColumnIndexOrThrow(_stmt, "venta_fecha")
        val _columnIndexOfIdCliente: Int = getColumnIndexOrThrow(_stmt, "id_cliente")
        val _columnIndexOfNombre: Int = getColumnIndexOrThrow(_stmt, "nombre")
        val _columnIndexOfDomicilio: Int = getColumnIndexOrThrow(_stmt, "domicilio")
        val _columnIndexOfColonia: Int = getColumnIndexOrThrow(_stmt, "colonia")
        val _columnIndexOfMunicipio: Int = getColumnIndexOrThrow(_stmt, "municipio")
        val _columnIndexOfEstado: Int = getColumnIndexOrThrow(_stmt, "estado")
        val _columnIndexOfTotal: Int = getColumnIndexOrThrow(_stmt, "total")
        val _columnIndexOfPagado: Int = getColumnIndexOrThrow(_stmt, "pagado")
        val _columnIndexOfCancelada: Int = getColumnIndexOrThrow(_stmt, "cancelada")
        val _result: MutableList<CxcPagoWithVentaView> = mutableListOf()
        while (_stmt.step()) {
          val _item: CxcPagoWithVentaView
          val _tmpIdp: Long
          _tmpIdp = _stmt.getLong(_columnIndexOfIdp)
          val _tmpId_pago: Long
          _tmpId_pago = _stmt.getLong(_columnIndexOfIdPago)
          val _tmpId_pagom: Int
          _tmpId_pagom = _stmt.getLong(_columnIndexOfIdPagom).toInt()
          val _tmpId_venta: Long
          _tmpId_venta = _stmt.getLong(_columnIndexOfIdVenta)
          val _tmpPago_fecha: String
          _tmpPago_fecha = _stmt.getText(_columnIndexOfPagoFecha)
          val _tmpMonto: Double
          _tmpMonto = _stmt.getDouble(_columnIndexOfMonto)
          val _tmpReferencia: String?
          if (_stmt.isNull(_columnIndexOfReferencia)) {
            _tmpReferencia = null
          } else {
            _tmpReferencia = _stmt.getText(_columnIndexOfReferencia)
          }
          val _tmpTipo: Int
          _tmpTipo = _stmt.getLong(_columnIndexOfTipo).toInt()
          val _tmpId_alm: Int
          _tmpId_alm = _stmt.getLong(_columnIndexOfIdAlm).toInt()
          val _tmpId_liquida: Int
          _tmpId_liquida = _stmt.getLong(_columnIndexOfIdLiquida).toInt()
          val _tmpStatus: Int
          _tmpStatus = _stmt.getLong(_columnIndexOfStatus).toInt()
          val _tmpVenta_fecha: String
          _tmpVenta_fecha = _stmt.getText(_columnIndexOfVentaFecha)
          val _tmpId_cliente: Int
          _tmpId_cliente = _stmt.getLong(_columnIndexOfIdCliente).toInt()
          val _tmpNombre: String
          _tmpNombre = _stmt.getText(_columnIndexOfNombre)
          val _tmpDomicilio: String
          _tmpDomicilio = _stmt.getText(_columnIndexOfDomicilio)
          val _tmpColonia: String
          _tmpColonia = _stmt.getText(_columnIndexOfColonia)
          val _tmpMunicipio: String
          _tmpMunicipio = _stmt.getText(_columnIndexOfMunicipio)
          val _tmpEstado: String
          _tmpEstado = _stmt.getText(_columnIndexOfEstado)
          val _tmpTotal: Double
          _tmpTotal = _stmt.getDouble(_columnIndexOfTotal)
          val _tmpPagado: Double
          _tmpPagado = _stmt.getDouble(_columnIndexOfPagado)
          val _tmpCancelada: Long
          // cancelada is kept as a Long, not narrowed to Int like the other integer columns.
          _tmpCancelada = _stmt.getLong(_columnIndexOfCancelada)
          _item =
              CxcPagoWithVentaView(_tmpIdp,_tmpId_pago,_tmpId_pagom,_tmpId_venta,_tmpPago_fecha,_tmpMonto,_tmpReferencia,_tmpTipo,_tmpId_alm,_tmpId_liquida,_tmpStatus,_tmpVenta_fecha,_tmpId_cliente,_tmpNombre,_tmpDomicilio,_tmpColonia,_tmpMunicipio,_tmpEstado,_tmpTotal,_tmpPagado,_tmpCancelada)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Removes every row of cxc_pagos in a write transaction. A single step() runs the DELETE, which
   * returns no rows, and the finished write makes the cxc_pagos Flows query again and emit.
   */
  public override suspend fun deleteAll() {
    val _sql: String = "DELETE FROM cxc_pagos"
    performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * No type converters are needed because every column maps straight to Long, Int, Double or
   * String.
   */
  public companion object {
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
