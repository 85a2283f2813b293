/*
 * Implements PedidoDao over a RoomDatabase, mapping rows of the pedidos and pedidos_detalles
 * tables to PedidoEntity and PedidoDetalleEntity and back. Writes go through two insert adapters
 * built once in init, or through prepared UPDATE and DELETE statements. Each write runs through
 * performSuspending inside a write transaction. Reads follow one sequence: prepare a statement,
 * bind the argument, look up column indexes by name, step through the rows, and close the
 * statement in finally. getAll alone returns a Flow that re-runs its query whenever the pedidos
 * table changes; the other reads are one-shot suspend calls. Detalles are tied to their pedido
 * only through the shared idp value.
 */
package com.ixvatra.ns.data.local.dao

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement

import com.ixvatra.ns.data.local.entity.PedidoDetalleEntity
import com.ixvatra.ns.data.local.entity.PedidoEntity

import kotlinx.coroutines.flow.Flow

import kotlin.reflect.KClass

@Suppress(names = ["UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL"])
public class PedidoDao_Impl(
  __db: RoomDatabase,
) : PedidoDao {
  /**
   * The database that every query and insert adapter runs against; it is assigned once in init and
   * never replaced.
   */
  private val __db: RoomDatabase

  /**
   * Reused for every insertPedido call; its SQL column list and its bind positions must stay in
   * the same order.
   */
  private val __insertAdapterOfPedidoEntity: EntityInsertAdapter<PedidoEntity>

  private val __insertAdapterOfPedidoDetalleEntity: EntityInsertAdapter<PedidoDetalleEntity>
  init {
    this.__db = __db
    // nullif(?, 0) lets SQLite assign the primary key when the entity id is 0
    this.__insertAdapterOfPedidoEntity = object : EntityInsertAdapter<PedidoEntity>() {
      // OR REPLACE deletes any row whose key already exists and writes the new one, so inserting a
      // pedido with idp 7 when row 7 exists overwrites it instead of failing.
      protected override fun createQuery(): String =
          "INSERT OR REPLACE INTO `pedidos` (`idp`,`id_pedido`,`fecha`,`fecha_carga`,`id_vendedor`,`nombre_vendedor`,`id_ruta`,`dia_semana_carga`,`cargado`,`fecha_envio`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?)"

      // Position 1 is idp, which feeds nullif; positions 2 to 10 follow the column list in the SQL
      // text one for one.
      protected override fun bind(statement: SQLiteStatement, entity: PedidoEntity) {
        statement.bindLong(1, entity.idp.toLong())
        statement.bindLong(2, entity.id_pedido.toLong())
        statement.bindText(3, entity.fecha)
        statement.bindText(4, entity.fecha_carga)
        statement.bindLong(5, entity.id_vendedor.toLong())
        statement.bindText(6, entity.nombre_vendedor)
        statement.bindLong(7, entity.id_ruta.toLong())
        statement.bindLong(8, entity.dia_semana_carga.toLong())
        statement.bindLong(9, entity.cargado.toLong())
        statement.bindText(10, entity.fecha_envio)
      }
    }
    this.__insertAdapterOfPedidoDetalleEntity = object :
        EntityInsertAdapter<PedidoDetalleEntity>() {
      // Same replace behaviour for detalles, keyed on id_detalle; idp here links the detalle to
      // its parent pedido and is bound as given, so a detalle with idp 0 is stored with 0.
      protected override fun createQuery(): String =
          "INSERT OR REPLACE INTO `pedidos_detalles` (`id_detalle`,`idp`,`id_concepto`,`concepto`,`cantidad`,`factor_unidad`,`orden`) VALUES (nullif(?, 0),?,?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: PedidoDetalleEntity) {
        statement.bindLong(1, entity.id_detalle.toLong())
        statement.bindLong(2, entity.idp.toLong())
        statement.bindLong(3, entity.id_concepto.toLong())
        statement.bindText(4, entity.concepto)
        // cantidad and factor_unidad are bound as doubles, so fractional quantities are kept.
        statement.bindDouble(5, entity.cantidad)
        statement.bindDouble(6, entity.factor_unidad)
        statement.bindText(7, entity.orden)
      }
    }
  }

  /**
   * Returns the rowid SQLite used. A pedido with idp 0 comes back with its newly assigned key, for
   * example 15. Detalles need that value as their idp to be found by getDetallesByPedido.
   */
  public override suspend fun insertPedido(pedido: PedidoEntity): Long = performSuspending(__db,
      false, true) { _connection ->
    __insertAdapterOfPedidoEntity.insertAndReturnId(_connection, pedido)
  }

  /**
   * The whole list is inserted in one transaction, so an exception on any detalle rolls back the
   * batch; an empty list writes nothing.
   */
  public override suspend fun insertDetalles(detalles: List<PedidoDetalleEntity>): Unit =
      performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfPedidoDetalleEntity.insert(_connection, detalles)
  }

  public override fun getAll(idVendedor: Int): Flow<List<PedidoEntity>> {
    val _sql: String = "SELECT * FROM pedidos WHERE id_vendedor = ? ORDER BY idp DESC"
    // Watches only the pedidos table: an insert or update there re-runs this block and emits a
    // fresh list, while changes to pedidos_detalles never trigger an emission.
    return createFlow(__db, false, arrayOf("pedidos")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, idVendedor.toLong())
        // Indexes are looked up by name because SELECT * returns columns in table order; a missing
        // column throws before any row is read.
        val _columnIndexOfIdp: Int = getColumnIndexOrThrow(_stmt, "idp")
        val _columnIndexOfIdPedido: Int = getColumnIndexOrThrow(_stmt, "id_pedido")
        val _columnIndexOfFecha: Int = getColumnIndexOrThrow(_stmt, "fecha")
        val _columnIndexOfFechaCarga: Int = getColumnIndexOrThrow(_stmt, "fecha_carga")
        val _columnIndexOfIdVendedor: Int = getColumnIndexOrThrow(_stmt, "id_vendedor")
        val _columnIndexOfNombreVendedor: Int = getColumnIndexOrThrow(_stmt, "nombre_vendedor")
        val _columnIndexOfIdRuta: Int = getColumnIndexOrThrow(_stmt, "id_ruta")
        val _columnIndexOfDiaSemanaCarga: Int = getColumnIndexOrThrow(_stmt, "dia_semana_carga")
        val _columnIndexOfCargado: Int = getColumnIndexOrThrow(_stmt, "cargado")
        val _columnIndexOfFechaEnvio: Int = getColumnIndexOrThrow(_stmt, "fecha_envio")
        val _result: MutableList<PedidoEntity> = mutableListOf()
        // Each step() advances one row; when the vendor has no pedidos the loop never runs and an
        // empty list is emitted.
        while (_stmt.step()) {
          val _item: PedidoEntity
          val _tmpIdp: Int
          // Integer columns are read as Long and narrowed to Int to match the entity fields.
          _tmpIdp = _stmt.getLong(_columnIndexOfIdp).toInt()
          val _tmpId_pedido: Int
          _tmpId_pedido = _stmt.getLong(_columnIndexOfIdPedido).toInt()
          val _tmpFecha: String
          _tmpFecha = _stmt.getText(_columnIndexOfFecha)
          val _tmpFecha_carga: String
          _tmpFecha_carga = _stmt.getText(_columnIndexOfFechaCarga)
          val _tmpId_vendedor: Int
          _tmpId_vendedor = _stmt.getLong(_columnIndexOfIdVendedor).toInt()
          val _tmpNombre_vendedor: String
          _tmpNombre_vendedor = _stmt.getText(_columnIndexOfNombreVendedor)
          val _tmpId_ruta: Int
          _tmpId_ruta = _stmt.getLong(_columnIndexOfIdRuta).toInt()
          val _tmpDia_semana_carga: Int
          _tmpDia_semana_carga = _stmt.getLong(_columnIndexOfDiaSemanaCarga).toInt()
          val _tmpCargado: Int
          _tmpCargado = _stmt.getLong(_columnIndexOfCargado).toInt()
          val _tmpFecha_envio: String
          _tmpFecha_envio = _stmt.getText(_columnIndexOfFechaEnvio)
          _item = PedidoEntity(_tmpIdp,_tmpId_pedido,_tmpFecha,_tmpFecha_carga,_tmpId_vendedor,_tmpNombre_vendedor,_tmpId_ruta,_tmpDia_semana_carga,_tmpCargado,_tmpFecha_envio)
          _result.add(_item)
        }
        _result
      } finally {
        // Closing in finally releases the statement even when a column lookup or row read throws.
        _stmt.close()
      }
    }
  }

  public override suspend fun getById(id: Int): PedidoEntity? {
    val _sql: String = "SELECT * FROM pedidos WHERE idp = ?"
    // Read-only and outside a transaction; the result is null when no row has this idp.
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, id.toLong())
        val _columnIndexOfIdp: Int = getColumnIndexOrThrow(_stmt, "idp")
        val _columnIndexOfIdPedido: Int = getColumnIndexOrThrow(_stmt, "id_pedido")
        val _columnIndexOfFecha: Int = getColumnIndexOrThrow(_stmt, "fecha")
        val _columnIndexOfFechaCarga: Int = getColumnIndexOrThrow(_stmt, "fecha_carga")
        val _columnIndexOfIdVendedor: Int = getColumnIndexOrThrow(_stmt, "id_vendedor")
        val _columnIndexOfNombreVendedor: Int = getColumnIndexOrThrow(_stmt, "nombre_vendedor")
        val _columnIndexOfIdRuta: Int = getColumnIndexOrThrow(_stmt, "id_ruta")
        val _columnIndexOfDiaSemanaCarga: Int = getColumnIndexOrThrow(_stmt, "dia_semana_carga")
        val _columnIndexOfCargado: Int = getColumnIndexOrThrow(_stmt, "cargado")
        val _columnIndexOfFechaEnvio: Int = getColumnIndexOrThrow(_stmt, "fecha_envio")
        // Only the first row is read; any further match is ignored.
        val _result: PedidoEntity?
        if (_stmt.step()) {
          val _tmpIdp: Int
          _tmpIdp = _stmt.getLong(_columnIndexOfIdp).toInt()
          val _tmpId_pedido: Int
          _tmpId_pedido = _stmt.getLong(_columnIndexOfIdPedido).toInt()
          val _tmpFecha: String
          _tmpFecha = _stmt.getText(_columnIndexOfFecha)
          val _tmpFecha_carga: String
          _tmpFecha_carga = _stmt.getText(_columnIndexOfFechaCarga)
          val _tmpId_vendedor: Int
          _tmpId_vendedor = _stmt.getLong(_columnIndexOfIdVendedor).toInt()
          val _tmpNombre_vendedor: String
          _tmpNombre_vendedor = _stmt.getText(_columnIndexOfNombreVendedor)
          val _tmpId_ruta: Int
          _tmpId_ruta = _stmt.getLong(_columnIndexOfIdRuta).toInt()
          val _tmpDia_semana_carga: Int
          _tmpDia_semana_carga = _stmt.getLong(_columnIndexOfDiaSemanaCarga).toInt()
          val _tmpCargado: Int
          _tmpCargado = _stmt.getLong(_columnIndexOfCargado).toInt()
          val _tmpFecha_envio: String
          _tmpFecha_envio = _stmt.getText(_columnIndexOfFechaEnvio)
          _result =
              PedidoEntity(_tmpIdp,_tmpId_pedido,_tmpFecha,_tmpFecha_carga,_tmpId_vendedor,_tmpNombre_vendedor,_tmpId_ruta,_tmpDia_semana_carga,_tmpCargado,_tmpFecha_envio)
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun getDetallesByPedido(idp: Int?): List<PedidoDetalleEntity> {
    // Rows come back sorted by the concepto text, not by insertion order or by orden.
    val _sql: String = "SELECT * FROM pedidos_detalles WHERE idp = ? ORDER BY concepto"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // A null idp binds SQL NULL, and idp = NULL is never true in SQLite, so a null argument
        // always yields an empty list.
        if (idp == null) {
          _stmt.bindNull(_argIndex)
        } else {
          _stmt.bindLong(_argIndex, idp.toLong())
        }
        val _columnIndexOfIdDetalle: Int = getColumnIndexOrThrow(_stmt, "id_detalle")
        val _columnIndexOfIdp: Int = getColumnIndexOrThrow(_stmt, "idp")
        val _columnIndexOfIdConcepto: Int = getColumnIndexOrThrow(_stmt, "id_concepto")
        val _columnIndexOfConcepto: Int = getColumnIndexOrThrow(_stmt, "concepto")
        val _columnIndexOfCantidad: Int = getColumnIndexOrThrow(_stmt, "cantidad")
        val _columnIndexOfFactorUnidad: Int = getColumnIndexOrThrow(_stmt, "factor_unidad")
        val _columnIndexOfOrden: Int = getColumnIndexOrThrow(_stmt, "orden")
        val _result: MutableList<PedidoDetalleEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: PedidoDetalleEntity
          val _tmpId_detalle: Int
          _tmpId_detalle = _stmt.getLong(_columnIndexOfIdDetalle).toInt()
          val _tmpIdp: Int
          _tmpIdp = _stmt.getLong(_columnIndexOfIdp).toInt()
          val _tmpId_concepto: Int
          _tmpId_concepto = _stmt.getLong(_columnIndexOfIdConcepto).toInt()
          val _tmpConcepto: String
          _tmpConcepto = _stmt.getText(_columnIndexOfConcepto)
          val _tmpCantidad: Double
          _tmpCantidad = _stmt.getDouble(_columnIndexOfCantidad)
          val _tmpFactor_unidad: Double
          _tmpFactor_unidad = _stmt.getDouble(_columnIndexOfFactorUnidad)
          val _tmpOrden: String
          _tmpOrden = _stmt.getText(_columnIndexOfOrden)
          _item = PedidoDetalleEntity(_tmpId_detalle,_tmpIdp,_tmpId_concepto,_tmpConcepto,_tmpCantidad,_tmpFactor_unidad,_tmpOrden)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun getLatestPedido(idVendedor: Int): PedidoEntity? {
    // Picks the row with the highest idp for this vendor, for example idp 12 over 9 and 3; null
    // when the vendor has no pedidos.
    val _sql: String =
        "SELECT * FROM pedidos WHERE id_vendedor = ?  ORDER BY idp DESC LIMIT 1"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, idVendedor.toLong())
        val _columnIndexOfIdp: Int = getColumnIndexOrThrow(_stmt, "idp")
        val _columnIndexOfIdPedido: Int = getColumnIndexOrThrow(_stmt, "id_pedido")
        val _columnIndexOfFecha: Int = getColumnIndexOrThrow(_stmt, "fecha")
        val _columnIndexOfFechaCarga: Int = getColumnIndexOrThrow(_stmt, "fecha_carga")
        val _columnIndexOfIdVendedor: Int = getColumnIndexOrThrow(_stmt, "id_vendedor")
        val _columnIndexOfNombreVendedor: Int = getColumnIndexOrThrow(_stmt, "nombre_vendedor")
        val _columnIndexOfIdRuta: Int = getColumnIndexOrThrow(_stmt, "id_ruta")
        val _columnIndexOfDiaSemanaCarga: Int = getColumnIndexOrThrow(_stmt, "dia_semana_carga")
        val _columnIndexOfCargado: Int = getColumnIndexOrThrow(_stmt, "cargado")
        val _columnIndexOfFechaEnvio: Int = getColumnIndexOrThrow(_stmt, "fecha_envio")
        val _result: PedidoEntity?
        if (_stmt.step()) {
          val _tmpIdp: Int
          _tmpIdp = _stmt.getLong(_columnIndexOfIdp).toInt()
          val _tmpId_pedido: Int
          _tmpId_pedido = _stmt.getLong(_columnIndexOfIdPedido).toInt()
          val _tmpFecha: String
          _tmpFecha = _stmt.getText(_columnIndexOfFecha)
          val _tmpFecha_carga: String
          _tmpFecha_carga = _stmt.getText(_columnIndexOfFechaCarga)
          val _tmpId_vendedor: Int
          _tmpId_vendedor = _stmt.getLong(_columnIndexOfIdVendedor).toInt()
          val _tmpNombre_vendedor: String
          _tmpNombre_vendedor = _stmt.getText(_columnIndexOfNombreVendedor)
          val _tmpId_ruta: Int
          _tmpId_ruta = _stmt.getLong(_columnIndexOfIdRuta).toInt()
          val _tmpDia_semana_carga: Int
          _tmpDia_semana_carga = _stmt.getLong(_columnIndexOfDiaSemanaCarga).toInt()
          val _tmpCargado: Int
          _tmpCargado = _stmt.getLong(_columnIndexOfCargado).toInt()
          val _tmpFecha_envio: String
          _tmpFecha_envio = _stmt.getText(_columnIndexOfFechaEnvio)
          _result =
              PedidoEntity(_tmpIdp,_tmpId_pedido,_tmpFecha,_tmpFecha_carga,_tmpId_vendedor,_tmpNombre_vendedor,_tmpId_ruta,_tmpDia_semana_carga,_tmpCargado,_tmpFecha_envio)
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
   * Writes only the cargado column; an idp with no row changes nothing and raises no error.
   * Because pedidos is modified, active getAll flows emit again afterwards.
   */
  public override suspend fun updateCargadoStatus(idp: Int, cargado: Int): Unit =
      performSuspending(__db, false, true) { _connection ->
    val _sql: String = "UPDATE pedidos SET cargado = ? WHERE idp = ?"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      _stmt.bindLong(_argIndex, cargado.toLong())
      // The second placeholder is idp, so the bind order follows the SQL text: cargado first, then
      // idp.
      _argIndex = 2
      _stmt.bindLong(_argIndex, idp.toLong())
      // A single step() executes the UPDATE; it produces no result row to read.
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  /**
   * Removes every detalle of one pedido in a write transaction and leaves the pedidos row
   * untouched. Since only pedidos_detalles changes, getAll does not emit.
   */
  public override suspend fun deletePedidoDetalles(idp: Int): Unit = performSuspending(__db, false,
      true) { _connection ->
    val _sql: String = "DELETE FROM pedidos_detalles WHERE idp = ? "
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      _stmt.bindLong(_argIndex, idp.toLong())
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  public companion object {
    /**
     * None of the queries above need type converters, so the list is empty.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
