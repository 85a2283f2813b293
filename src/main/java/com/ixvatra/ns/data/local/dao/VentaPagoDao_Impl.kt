package com.ixvatra.ns.data.local.dao

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import com.ixvatra.ns.data.local.entity.VentaPagoEntity
import javax.`annotation`.processing.Generated
import kotlinx.coroutines.flow.Flow
import kotlin.reflect.KClass

@Suppress("UNCHECKED_CAST", "LocalVariableName")
@Generated("androidx.room.RoomProcessor")
class VentaPagoDao_Impl(
  __db: RoomDatabase,
) : VentaPagoDao {
  private val __db: RoomDatabase

  private val __insertAdapterOfVentaPagoEntity: EntityInsertAdapter<VentaPagoEntity>
  init {
    this.__db = __db
    this.__insertAdapterOfVentaPagoEntity = object : EntityInsertAdapter<VentaPagoEntity>() {
      protected override fun createQuery(): String = "INSERT OR REPLACE INTO `ventas_pagos` (`idp`,`id_pago`,`id_pagom`,`id_venta`,`fecha`,`monto`,`referencia`,`id_alm`,`id_liquida`,`tipo`,`status`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: VentaPagoEntity) {
        statement.bindLong(1, entity.idp)
        statement.bindLong(2, entity.id_pago)
        statement.bindLong(3, entity.id_pagom.toLong())
        statement.bindLong(4, entity.id_venta)
        statement.bindText(5, entity.fecha)
        statement.bindDouble(6, entity.monto)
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

  public override suspend fun insertPago(pago: VentaPagoEntity): Long = performSuspending(__db, false, true) { _connection ->
    val _result: Long = __insertAdapterOfVentaPagoEntity.insertAndReturnId(_connection, pago)
    _result
  }

  public override suspend fun insertPagos(pagos: List<VentaPagoEntity>): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfVentaPagoEntity.insert(_connection, pagos)
  }

  public override fun getAllPagos(): Flow<List<VentaPagoEntity>> {
    val _sql: String = "SELECT * FROM ventas_pagos ORDER BY idp DESC"
    return createFlow(__db, false, arrayOf("ventas_pagos")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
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
        val _result: MutableList<VentaPagoEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: VentaPagoEntity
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
          _item = VentaPagoEntity(
              _tmpIdp,
              _tmpId_pago,
              _tmpId_pagom,
              _tmpId_venta,
              _tmpFecha,
              _tmpMonto,
              _tmpReferencia,
              _tmpId_alm,
              _tmpId_liquida,
              _tmpTipo,
              _tmpStatus
          )
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun getPagosByVenta(idVenta: Long): List<VentaPagoEntity> {
    val _sql: String = "SELECT * FROM ventas_pagos WHERE id_venta = ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, idVenta)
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
        val _result: MutableList<VentaPagoEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: VentaPagoEntity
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
          _item = VentaPagoEntity(
              _tmpIdp,
              _tmpId_pago,
              _tmpId_pagom,
              _tmpId_venta,
              _tmpFecha,
              _tmpMonto,
              _tmpReferencia,
              _tmpId_alm,
              _tmpId_liquida,
              _tmpTipo,
              _tmpStatus
          )
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun getPagosByLiquida(idLiquida: Int): List<VentaPagoEntity> {
    val _sql: String = "SELECT * FROM ventas_pagos WHERE id_liquida = ?"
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
        val _result: MutableList<VentaPagoEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: VentaPagoEntity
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
          _item = VentaPagoEntity(
              _tmpIdp,
              _tmpId_pago,
              _tmpId_pagom,
              _tmpId_venta,
              _tmpFecha,
              _tmpMonto,
              _tmpReferencia,
              _tmpId_alm,
              _tmpId_liquida,
              _tmpTipo,
              _tmpStatus
          )
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override fun getPagosTotalLiquida(idLiquida: Int): Flow<Double?> {
    val _sql: String = "SELECT SUM(monto) FROM ventas_pagos WHERE id_liquida = ?"
    return createFlow(__db, false, arrayOf("ventas_pagos")) { _connection ->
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

  public override suspend fun deleteAll() {
    val _sql: String = "DELETE FROM ventas_pagos"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public companion object {
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
