/*
 * Stores and reads sale-detail rows of the SQLite table cxc_venta_detalles through Room. One
 * insert adapter is built in the constructor and reused by both the single-row and the list
 * insert, which write inside a transaction with INSERT OR REPLACE. Two readers run the same SELECT
 * filtered by id_venta: one returns a Flow that re-runs whenever the table changes, and the other
 * is a one-shot suspend call. Every query prepares a statement, binds its arguments, maps rows by
 * column name and closes the statement in a finally block. deleteAll empties the table, which also
 * makes any active Flow emit again.
 */
package com.ixvatra.ns.data.local.dao

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement

import com.ixvatra.ns.data.local.entity.CxcCDetallesEntity

import kotlinx.coroutines.flow.Flow

import kotlin.reflect.KClass

@Suppress("CAST_NEVER_SUCCEEDS", "UNCHECKED_CAST", "REDUNDANT_PROJECTION", "REMOVAL_OF_UNNECESSARY_SAFE_CALL")
public class CxcCDetallesDao_Impl(
  __db: RoomDatabase,
) : CxcCDetallesDao {
  /**
   * Database every operation runs through; performSuspending and createFlow take it to get
   * connections, run transactions and track which tables have changed.
   */
  private val __db: RoomDatabase

  /**
   * Built once in init and shared by insertDetalle and insertDetalles, so both write with the same
   * SQL and the same column bindings.
   */
  private val __insertAdapterOfCxcCDetallesEntity: EntityInsertAdapter<CxcCDetallesEntity>
  init {
    this.__db = __db
    this.__insertAdapterOfCxcCDetallesEntity = object : EntityInsertAdapter<CxcCDetallesEntity>() {
      // OR REPLACE means a row that clashes with an existing row on a key or unique constraint
      // replaces that row instead of failing the insert. The twenty column names here line up with
      // placeholders 1 to 20, which bind fills by position.
      protected override fun createQuery(): String = "INSERT OR REPLACE INTO `cxc_venta_detalles` (`id_detalle`,`id_venta`,`id_cliente`,`id_liquida`,`id_concepto`,`id_alm`,`id_vendedor`,`fecha`,`fecha_entrega`,`cantidad`,`entregado`,`concepto`,`precio`,`costo`,`iva`,`ieps`,`importe`,`icono`,`nocta`,`tipo`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"

      // Fills the statement by 1-based position in the column order of the INSERT. Int fields are
      // widened with toLong because SQLite integers are bound as 64-bit values, so an id_cliente
      // of 42 is bound as 42L.
      protected override fun bind(statement: SQLiteStatement, entity: CxcCDetallesEntity) {
        statement.bindLong(1, entity.id_detalle)
        statement.bindLong(2, entity.id_venta)
        statement.bindLong(3, entity.id_cliente.toLong())
        statement.bindLong(4, entity.id_liquida.toLong())
        statement.bindLong(5, entity.id_concepto.toLong())
        statement.bindLong(6, entity.id_alm.toLong())
        statement.bindLong(7, entity.id_vendedor.toLong())
        // fecha is nullable, so a null is written as SQL NULL with bindNull, since bindText takes
        // only a non-null String.
        val _tmpFecha: String? = entity.fecha
        if (_tmpFecha == null) {
          statement.bindNull(8)
        } else {
          statement.bindText(8, _tmpFecha)
        }
        // fecha_entrega follows the same null handling as fecha, at position 9.
        val _tmpFecha_entrega: String? = entity.fecha_entrega
        if (_tmpFecha_entrega == null) {
          statement.bindNull(9)
        } else {
          statement.bindText(9, _tmpFecha_entrega)
        }
        // Quantities and money amounts are bound as REAL values.
        statement.bindDouble(10, entity.cantidad)
        statement.bindDouble(11, entity.entregado)
        // concepto, icono and nocta are non-null Strings, so they are bound directly without a
        // null check.
        statement.bindText(12, entity.concepto)
        statement.bindDouble(13, entity.precio)
        statement.bindDouble(14, entity.costo)
        statement.bindDouble(15, entity.iva)
        statement.bindDouble(16, entity.ieps)
        statement.bindDouble(17, entity.importe)
        statement.bindText(18, entity.icono)
        statement.bindText(19, entity.nocta)
        statement.bindLong(20, entity.tipo.toLong())
      }
    }
  }

  /**
   * The false and true arguments ask for a writable connection and a transaction, so the insert
   * either commits fully or not at all.
   */
  public override suspend fun insertDetalle(detalle: CxcCDetallesEntity): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfCxcCDetallesEntity.insert(_connection, detalle)
  }

  /**
   * The whole list is written in one transaction: if one row fails, rows already written in that
   * call are rolled back. An empty list writes nothing.
   */
  public override suspend fun insertDetalles(detalles: List<CxcCDetallesEntity>): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfCxcCDetallesEntity.insert(_connection, detalles)
  }

  /**
   * createFlow watches the table named in the array and runs the query again whenever it is
   * invalidated, for example after insertDetalle or deleteAll. Each emission is the complete
   * current list, not a change set.
   */
  public override fun getDetallesByVentaFlow(id_venta: Long): Flow<List<CxcCDetallesEntity>> {
    val _sql: String = "SELECT * FROM cxc_venta_detalles WHERE id_venta = ?"
    return createFlow(__db, false, arrayOf("cxc_venta_detalles")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // The query has a single placeholder, so id_venta is bound at index 1.
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, id_venta)
        // Column positions are looked up by name once, before the row loop. getColumnIndexOrThrow
        // throws if a column is missing, so a schema mismatch fails at once instead of reading the
        // wrong column.
        val _columnIndexOfIdDetalle: Int = getColumnIndexOrThrow(_stmt, "id_detalle")
        val _columnIndexOfIdVenta: Int = getColumnIndexOrThrow(_stmt, "id_venta")
        val _columnIndexOfIdCliente: Int = getColumnIndexOrThrow(_stmt, "id_cliente")
        val _columnIndexOfIdLiquida: Int = getColumnIndexOrThrow(_stmt, "id_liquida")
        val _columnIndexOfIdConcepto: Int = getColumnIndexOrThrow(_stmt, "id_concepto")
        val _columnIndexOfIdAlm: Int = getColumnIndexOrThrow(_stmt, "id_alm")
        val _columnIndexOfIdVendedor: Int = getColumnIndexOrThrow(_stmt, "id_vendedor")
        val _columnIndexOfFecha: Int = getColumnIndexOrThrow(_stmt, "fecha")
        val _columnIndexOfFechaEntrega: Int = getColumnIndexOrThrow(_stmt, "fecha_entrega")
        val _columnIndexOfCantidad: Int = getColumnIndexOrThrow(_stmt, "cantidad")
        val _columnIndexOfEntregado: Int = getColumnIndexOrThrow(_stmt, "entregado")
        val _columnIndexOfConcepto: Int = getColumnIndexOrThrow(_stmt, "concepto")
        val _columnIndexOfPrecio: Int = getColumnIndexOrThrow(_stmt, "precio")
        val _columnIndexOfCosto: Int = getColumnIndexOrThrow(_stmt, "costo")
        val _columnIndexOfIva: Int = getColumnIndexOrThrow(_stmt, "iva")
        val _columnIndexOfIeps: Int = getColumnIndexOrThrow(_stmt, "ieps")
        val _columnIndexOfImporte: Int = getColumnIndexOrThrow(_stmt, "importe")
        val _columnIndexOfIcono: Int = getColumnIndexOrThrow(_stmt, "icono")
        val _columnIndexOfNocta: Int = getColumnIndexOrThrow(_stmt, "nocta")
        val _columnIndexOfTipo: Int = getColumnIndexOrThrow(_stmt, "tipo")
        val _result: MutableList<CxcCDetallesEntity> = mutableListOf()
        // step returns false once the rows run out, so a venta with no details yields an empty
        // list, never null.
        while (_stmt.step()) {
          val _item: CxcCDetallesEntity
          val _tmpId_detalle: Long
          _tmpId_detalle = _stmt.getLong(_columnIndexOfIdDetalle)
          val _tmpId_venta: Long
          _tmpId_venta = _stmt.getLong(_columnIndexOfIdVenta)
          val _tmpId_cliente: Int
          // Int fields are stored as 64-bit integers and narrowed back with toInt, mirroring the
          // toLong widening in bind.
          _tmpId_cliente = _stmt.getLong(_columnIndexOfIdCliente).toInt()
          val _tmpId_liquida: Int
          _tmpId_liquida = _stmt.getLong(_columnIndexOfIdLiquida).toInt()
          val _tmpId_concepto: Int
          _tmpId_concepto = _stmt.getLong(_columnIndexOfIdConcepto).toInt()
          val _tmpId_alm: Int
          _tmpId_alm = _stmt.getLong(_columnIndexOfIdAlm).toInt()
          val _tmpId_vendedor: Int
          _tmpId_vendedor = _stmt.getLong(_columnIndexOfIdVendedor).toInt()
          val _tmpFecha: String?
          if (_stmt.isNull(_columnIndexOfFecha)) {
            _tmpFecha = null
          } else {
            _tmpFecha = _stmt.getText(_columnIndexOfFecha)
          }
          val _tmpFecha_entrega: String?
          if (_stmt.isNull(_columnIndexOfFechaEntrega)) {
            _tmpFecha_entrega = null
          } else {
            _tmpFecha_entrega = _stmt.getText(_columnIndexOfFechaEntrega)
          }
          val _tmpCantidad: Double
          _tmpCantidad = _stmt.getDouble(_columnIndexOfCantidad)
          val _tmpEntregado: Double
          _tmpEntregado = _stmt.getDouble(_columnIndexOfEntregado)
          val _tmpConcepto: String
          // concepto is read without a null check because the entity field is non-null.
          _tmpConcepto = _stmt.getText(_columnIndexOfConcepto)
          val _tmpPrecio: Double
          _tmpPrecio = _stmt.getDouble(_columnIndexOfPrecio)
          val _tmpCosto: Double
          _tmpCosto = _stmt.getDouble(_columnIndexOfCosto)
          val _tmpIva: Double
          _tmpIva = _stmt.getDouble(_columnIndexOfIva)
          val _tmpIeps: Double
          _tmpIeps = _stmt.getDouble(_columnIndexOfIeps)
          val _tmpImporte: Double
          _tmpImporte = _stmt.getDouble(_columnIndexOfImporte)
          val _tmpIcono: String
          _tmpIcono = _stmt.getText(_columnIndexOfIcono)
          val _tmpNocta: String
          _tmpNocta = _stmt.getText(_columnIndexOfNocta)
          val _tmpTipo: Int
          _tmpTipo = _stmt.getLong(_columnIndexOfTipo).toInt()
          // Arguments are passed by position, so their order must match the entity constructor's
          // parameter order.
          _item = CxcCDetallesEntity(_tmpId_detalle,_tmpId_venta,_tmpId_cliente,_tmpId_liquida,_tmpId_concepto,_tmpId_alm,_tmpId_vendedor,_tmpFecha,_tmpFecha_entrega,_tmpCantidad,_tmpEntregado,_tmpConcepto,_tmpPrecio,_tmpCosto,_tmpIva,_tmpIeps,_tmpImporte,_tmpIcono,_tmpNocta,_tmpTipo)
          _result.add(_item)
        }
        // The list is the block's last expression and becomes the value that the Flow emits.
        _result
      } finally {
        // The statement is closed even when a column lookup or step throws.
        _stmt.close()
      }
    }
  }

  /**
   * One-shot read with the same SQL and row mapping as getDetallesByVentaFlow. The true and false
   * arguments request a read-only connection without a transaction. A change to the mapping has to
   * be made in both methods.
   */
  public override suspend fun getDetallesByVenta(id_venta: Long): List<CxcCDetallesEntity> {
    val _sql: String = "SELECT * FROM cxc_venta_detalles WHERE id_venta = ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, id_venta)
        val _columnIndexOfIdDetalle: Int = getColumnIndexOrThrow(_stmt, "id_detalle")
        val _columnIndexOfIdVenta: Int = getColumnIndexOrThrow(_stmt, "id_venta")
        val _columnIndexOfIdCliente: Int = getColumnIndexOrThrow(_stmt, "id_cliente")
        val _columnIndexOfIdLiquida: Int = getColumnIndexOrThrow(_stmt, "id_liquida")
        val _columnIndexOfIdConcepto: Int = getColumnIndexOrThrow(_stmt, "id_concepto")
        val _columnIndexOfIdAlm: Int = getColumnIndexOrThrow(_stmt, "id_alm")
        val _columnIndexOfIdVendedor: Int = getColumnIndexOrThrow(_stmt, "id_vendedor")
        val _columnIndexOfFecha: Int = getColumnIndexOrThrow(_stmt, "fecha")
        val _columnIndexOfFechaEntrega: Int = getColumnIndexOrThrow(_stmt, "fecha_entrega")
        val _columnIndexOfCantidad: Int = getColumnIndexOrThrow(_stmt, "cantidad")
        val _columnIndexOfEntregado: Int = getColumnIndexOrThrow(_stmt, "entregado")
        val _columnIndexOfConcepto: Int = getColumnIndexOrThrow(_stmt, "concepto")
        val _columnIndexOfPrecio: Int = getColumnIndexOrThrow(_stmt, "precio")
        val _columnIndexOfCosto: Int = getColumnIndexOrThrow(_stmt, "costo")
        val _columnIndexOfIva: Int = getColumnIndexOrThrow(_stmt, "iva")
        val _columnIndexOfIeps: Int = getColumnIndexOrThrow(_stmt, "ieps")
        val _columnIndexOfImporte: Int = getColumnIndexOrThrow(_stmt, "importe")
        val _columnIndexOfIcono: Int = getColumnIndexOrThrow(_stmt, "icono")
        val _columnIndexOfNocta: Int = getColumnIndexOrThrow(_stmt, "nocta")
        val _columnIndexOfTipo: Int = getColumnIndexOrThrow(_stmt, "tipo")
        val _result: MutableList<CxcCDetallesEntity> = mutableListOf()
        // Each step reads one row and converts it exactly as the Flow version does.
        while (_stmt.step()) {
          val _item: CxcCDetallesEntity
          val _tmpId_detalle: Long
          _tmpId_detalle = _stmt.getLong(_columnIndexOfIdDetalle)
          val _tmpId_venta: Long
          _tmpId_venta = _stmt.getLong(_columnIndexOfIdVenta)
          val _tmpId_cliente: Int
          _tmpId_cliente = _stmt.getLong(_columnIndexOfIdCliente).toInt()
          val _tmpId_liquida: Int
          _tmpId_liquida = _stmt.getLong(_columnIndexOfIdLiquida).toInt()
          val _tmpId_concepto: Int
          _tmpId_concepto = _stmt.getLong(_columnIndexOfIdConcepto).toInt()
          val _tmpId_alm: Int
          _tmpId_alm = _stmt.getLong(_columnIndexOfIdAlm).toInt()
          val _tmpId_vendedor: Int
          _tmpId_vendedor = _stmt.getLong(_columnIndexOfIdVendedor).toInt()
          val _tmpFecha: String?
          if (_stmt.isNull(_columnIndexOfFecha)) {
            _tmpFecha = null
          } else {
            _tmpFecha = _stmt.getText(_columnIndexOfFecha)
          }
          val _tmpFecha_entrega: String?
          if (_stmt.isNull(_columnIndexOfFechaEntrega)) {
            _tmpFecha_entrega = null
          } else {
            _tmpFecha_entrega = _stmt.getText(_columnIndexOfFechaEntrega)
          }
          val _tmpCantidad: Double
          _tmpCantidad = _stmt.getDouble(_columnIndexOfCantidad)
          val _tmpEntregado: Double
          _tmpEntregado = _stmt.getDouble(_columnIndexOfEntregado)
          val _tmpConcepto: String
          _tmpConcepto = _stmt.getText(_columnIndexOfConcepto)
          val _tmpPrecio: Double
          _tmpPrecio = _stmt.getDouble(_columnIndexOfPrecio)
          val _tmpCosto: Double
          _tmpCosto = _stmt.getDouble(_columnIndexOfCosto)
          val _tmpIva: Double
          _tmpIva = _stmt.getDouble(_columnIndexOfIva)
          val _tmpIeps: Double
          _tmpIeps = _stmt.getDouble(_columnIndexOfIeps)
          val _tmpImporte: Double
          _tmpImporte = _stmt.getDouble(_columnIndexOfImporte)
          val _tmpIcono: String
          _tmpIcono = _stmt.getText(_columnIndexOfIcono)
          val _tmpNocta: String
          _tmpNocta = _stmt.getText(_columnIndexOfNocta)
          val _tmpTipo: Int
          _tmpTipo = _stmt.getLong(_columnIndexOfTipo).toInt()
          // Same positional constructor call as in the Flow reader. Both must change together if
          // the entity's parameters change.
          _item = CxcCDetallesEntity(_tmpId_detalle,_tmpId_venta,_tmpId_cliente,_tmpId_liquida,_tmpId_concepto,_tmpId_alm,_tmpId_vendedor,_tmpFecha,_tmpFecha_entrega,_tmpCantidad,_tmpEntregado,_tmpConcepto,_tmpPrecio,_tmpCosto,_tmpIva,_tmpIeps,_tmpImporte,_tmpIcono,_tmpNocta,_tmpTipo)
          _result.add(_item)
        }
        // The list is returned to the suspended caller once the statement is closed.
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Removes every row in a single step inside a write transaction. Active getDetallesByVentaFlow
   * collectors then re-run and receive an empty list.
   */
  public override suspend fun deleteAll(): Unit {
    val _sql: String = "DELETE FROM cxc_venta_detalles"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // One step is enough, because a DELETE returns no rows to iterate.
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * getRequiredConverters returns an empty list, declaring that this DAO uses no type converters.
   */
  public companion object {
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
