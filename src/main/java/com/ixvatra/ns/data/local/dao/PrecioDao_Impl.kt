/*
 * Reads and writes the precios table, where each row ties a list id and a concept id to a price,
 * through the RoomDatabase passed in. insertAll binds each entity through the insert adapter
 * inside a write transaction, and deleteAll empties the table. A price can be read in two ways: a
 * one-off suspend lookup, or a Flow that reruns the same query whenever precios changes.
 */
package com.ixvatra.ns.data.local.dao

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import com.ixvatra.ns.data.local.entity.PrecioEntity
import kotlin.reflect.KClass
import kotlinx.coroutines.flow.Flow

@Suppress("CAST_NEVER_SUCCEEDS", "UNCHECKED_CAST", "RemoveRedundantQualifierName", "DEPRECATION")
public class PrecioDao_Impl(
  private val db: RoomDatabase,
) : PrecioDao {
  /**
   * Binds id_lista, id_concepto and precio to the three placeholders in that order. With INSERT OR
   * REPLACE, a row that clashes on a unique key is overwritten instead of raising an error.
   */
  private val insertAdapterOfPrecioEntity: EntityInsertAdapter<PrecioEntity> = object :
      EntityInsertAdapter<PrecioEntity>() {
    protected override fun createQuery(): String =
        "INSERT OR REPLACE INTO `precios` (`id_lista`,`id_concepto`,`precio`) VALUES (?,?,?)"

    protected override fun bind(statement: SQLiteStatement, entity: PrecioEntity) {
      statement.bindLong(1, entity.id_lista.toLong())
      statement.bindLong(2, entity.id_concepto.toLong())
      statement.bindDouble(3, entity.precio)
    }
  }

  /**
   * Uses a writable connection inside a transaction, so the list is stored all together or not at
   * all; an empty list writes nothing.
   */
  public override suspend fun insertAll(precios: List<PrecioEntity>): Unit = performSuspending(db,
      false, true) { transactor ->
    insertAdapterOfPrecioEntity.insert(transactor, precios)
  }

  public override fun getPrecioConcepto(idLista: Int, idConcepto: Int): Flow<Double?> {
    val sql: String = "SELECT precio FROM precios WHERE id_lista = ? AND id_concepto = ? LIMIT 1"
    // Watches the precios table, so the lookup runs again and emits a new value after any write,
    // including insertAll and deleteAll.
    return createFlow(db, false, arrayOf("precios")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, idLista.toLong())
        _argIndex = 2
        _stmt.bindLong(_argIndex, idConcepto.toLong())
        // A missing row and a stored NULL price both give null, so callers cannot tell them apart.
        // LIMIT 1 keeps only the first match when several rows share the pair.
        val _result: Double?
        if (_stmt.step()) {
          if (_stmt.isNull(0)) {
            _result = null
          } else {
            _result = _stmt.getDouble(0)
          }
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun getPrecio(idLista: Int, idConcepto: Int): Double? {
    val _sql: String = "SELECT precio FROM precios WHERE id_lista = ? AND id_concepto = ? LIMIT 1"
    // Same lookup as getPrecioConcepto, run once on a read-only connection without a transaction.
    return performSuspending(db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, idLista.toLong())
        _argIndex = 2
        _stmt.bindLong(_argIndex, idConcepto.toLong())
        val _result: Double?
        if (_stmt.step()) {
          if (_stmt.isNull(0)) {
            _result = null
          } else {
            _result = _stmt.getDouble(0)
          }
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun deleteAll(): Unit {
    val _sql: String = "DELETE FROM precios"
    return performSuspending(db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public companion object {
    /**
     * No type converters are needed, since every column is an Int or a Double.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
