package com.ixvatra.ns.data.local.dao

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement

import com.ixvatra.ns.data.local.entity.ClienteRutaEntity

import javax.annotation.processing.Generated

import kotlin.reflect.KClass

import kotlinx.coroutines.flow.Flow

@Generated(value = ["androidx.room.RoomProcessor"])
@Suppress(names = ["UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL"])
public class ClienteRutaDao_Impl(
  __db: RoomDatabase,
) : ClienteRutaDao {
  private val __db: RoomDatabase

  private val __insertAdapterOfClienteRutaEntity: EntityInsertAdapter<ClienteRutaEntity>
  init {
    this.__db = __db
    this.__insertAdapterOfClienteRutaEntity = object : EntityInsertAdapter<ClienteRutaEntity>() {
      protected override fun createQuery(): String =
          "INSERT OR REPLACE INTO `clientes_rutas` (`idr`,`id_cliente`,`dia`,`semana`,`orden`) VALUES (nullif(?, 0),?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: ClienteRutaEntity) {
        statement.bindLong(1, entity.idr.toLong())
        statement.bindLong(2, entity.id_cliente.toLong())
        statement.bindLong(3, entity.dia.toLong())
        statement.bindLong(4, entity.semana.toLong())
        statement.bindLong(5, entity.orden.toLong())
      }
    }
  }

  public override suspend fun insertAll(items: List<ClienteRutaEntity>): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfClienteRutaEntity.insert(_connection, items)
  }

  public override fun getByDia(dia: Int): Flow<List<ClienteRutaEntity>> {
    val _sql: String = "SELECT * FROM clientes_rutas WHERE dia = ?"
    return createFlow(__db, false, arrayOf("clientes_rutas")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, dia.toLong())
        val _columnIndexOfIdr: Int = getColumnIndexOrThrow(_stmt, "idr")
        val _columnIndexOfIdCliente: Int = getColumnIndexOrThrow(_stmt, "id_cliente")
        val _columnIndexOfDia: Int = getColumnIndexOrThrow(_stmt, "dia")
        val _columnIndexOfSemana: Int = getColumnIndexOrThrow(_stmt, "semana")
        val _columnIndexOfOrden: Int = getColumnIndexOrThrow(_stmt, "orden")
        val _result: MutableList<ClienteRutaEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: ClienteRutaEntity
          val _tmpIdr: Int
          _tmpIdr = _stmt.getLong(_columnIndexOfIdr).toInt()
          val _tmpId_cliente: Int
          _tmpId_cliente = _stmt.getLong(_columnIndexOfIdCliente).toInt()
          val _tmpDia: Int
          _tmpDia = _stmt.getLong(_columnIndexOfDia).toInt()
          val _tmpSemana: Int
          _tmpSemana = _stmt.getLong(_columnIndexOfSemana).toInt()
          val _tmpOrden: Int
          _tmpOrden = _stmt.getLong(_columnIndexOfOrden).toInt()
          _item = ClienteRutaEntity(_tmpIdr,_tmpId_cliente,_tmpDia,_tmpSemana,_tmpOrden)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override fun getClientesByRutaDiaSemana(dia: Int, semana: Int): Flow<List<ClienteRutaItem>> {
    val _sql: String = "\n" +
            "        Select c.id_cliente, c.nombre, c.domicilio, c.colonia, c.municipio, c.estado, c.idc \n" +
            "        FROM clientes_rutas r JOIN cliente c ON r.id_cliente = c.id_cliente " +
            " where dia = ? and (semana = ? or semana = 0) Order by r.orden\n" +
            "    "
    return createFlow(__db, false, arrayOf("clientes_rutas", "cliente")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, dia.toLong())
        _argIndex = 2
        _stmt.bindLong(_argIndex, semana.toLong())
        val _columnIndexOfIdCliente: Int = 0
        val _columnIndexOfNombre: Int = 1
        val _columnIndexOfDomicilio: Int = 2
        val _columnIndexOfColonia: Int = 3
        val _columnIndexOfMunicipio: Int = 4
        val _columnIndexOfEstado: Int = 5
        val _columnIndexOfIdc: Int = 6
        val _result: MutableList<ClienteRutaItem> = mutableListOf()
        while (_stmt.step()) {
          val _item: ClienteRutaItem
          val _tmpId_cliente: Int
          _tmpId_cliente = _stmt.getLong(_columnIndexOfIdCliente).toInt()
          val _tmpNombre: String
          _tmpNombre = _stmt.getText(_columnIndexOfNombre)
          val _tmpDomicilio: String?
          if (_stmt.isNull(_columnIndexOfDomicilio)) {
            _tmpDomicilio = null
          } else {
            _tmpDomicilio = _stmt.getText(_columnIndexOfDomicilio)
          }
          val _tmpColonia: String?
          if (_stmt.isNull(_columnIndexOfColonia)) {
            _tmpColonia = null
          } else {
            _tmpColonia = _stmt.getText(_columnIndexOfColonia)
          }
          val _tmpMunicipio: String
          _tmpMunicipio = _stmt.getText(_columnIndexOfMunicipio)
          val _tmpEstado: String
          _tmpEstado = _stmt.getText(_columnIndexOfEstado)
          val _tmpIdc: Int
          _tmpIdc = _stmt.getLong(_columnIndexOfIdc).toInt()
          _item =
              ClienteRutaItem(_tmpId_cliente,_tmpNombre,_tmpDomicilio,_tmpColonia,_tmpMunicipio,_tmpEstado,_tmpIdc)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun deleteAll() {
    val _sql: String = "DELETE FROM clientes_rutas"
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
