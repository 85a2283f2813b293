/*
 * Implements ConfigDao on a RoomDatabase for the config table, whose rows hold id_dato, nombre and
 * valor. Writes go through one insert adapter built in init and run as suspending write
 * transactions. getAll returns a Flow that queries again whenever config changes, while
 * getConfigValue and deleteAll each run one statement. Every prepared statement is closed in a
 * finally block, so a failing query still releases it.
 */
package com.ixvatra.ns.data.local.dao

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement

import com.ixvatra.ns.data.local.entity.ConfigEntity

import kotlin.reflect.KClass

import kotlinx.coroutines.flow.Flow

@Suppress(names = ["UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL"])
public class ConfigDao_Impl(
  __db: RoomDatabase,
) : ConfigDao {
  private val __db: RoomDatabase

  private val __insertAdapterOfConfigEntity: EntityInsertAdapter<ConfigEntity>
  init {
    this.__db = __db
    // INSERT OR REPLACE removes a row that clashes on a key of config and writes the new one, so
    // loading the same list twice leaves one copy per key.
    this.__insertAdapterOfConfigEntity = object : EntityInsertAdapter<ConfigEntity>() {
      protected override fun createQuery(): String = "INSERT OR REPLACE INTO `config` (`id_dato`,`nombre`,`valor`) VALUES (?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: ConfigEntity) {
        // Placeholders are 1-based and follow the column list above; id_dato is widened to Long
        // because SQLite binds integers as 64-bit values.
        statement.bindLong(1, entity.id_dato.toLong())
        statement.bindText(2, entity.nombre)
        statement.bindText(3, entity.valor)
      }
    }
  }

  /**
   * Not read-only and in a transaction, so the whole list is written at once and an exception
   * part-way stores none of it; an empty list writes nothing.
   */
  public override suspend fun insertAll(configs: List<ConfigEntity>): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfConfigEntity.insert(_connection, configs)
  }

  public override fun getAll(): Flow<List<ConfigEntity>> {
    val _sql: String = "SELECT * FROM config"
    // The flow watches only the config table, so a write such as insertAll or deleteAll makes this
    // block run again and emit a fresh list.
    return createFlow(__db, false, arrayOf("config")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // Columns are found by name rather than by position, so SELECT * may return them in any
        // order; a missing column throws.
        val _columnIndexOfIdDato: Int = getColumnIndexOrThrow(_stmt, "id_dato")
        val _columnIndexOfNombre: Int = getColumnIndexOrThrow(_stmt, "nombre")
        val _columnIndexOfValor: Int = getColumnIndexOrThrow(_stmt, "valor")
        val _result: MutableList<ConfigEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: ConfigEntity
          val _tmpIdDato: Int
          _tmpIdDato = _stmt.getLong(_columnIndexOfIdDato).toInt()
          val _tmpNombre: String
          _tmpNombre = _stmt.getText(_columnIndexOfNombre)
          val _tmpValor: String
          _tmpValor = _stmt.getText(_columnIndexOfValor)
          _item = ConfigEntity(_tmpIdDato,_tmpNombre,_tmpValor)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Returns the valor of one row whose nombre matches, or null when no row matches; if several
   * rows share a name, LIMIT 1 keeps just one of them.
   */
  public override suspend fun getConfigValue(name: String): String? {
    val _sql: String = "SELECT valor FROM config WHERE nombre = ? LIMIT 1"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      var _argIndex: Int = 1
      try {
        _stmt.bindText(_argIndex, name)
        val _result: String?
        if (_stmt.step()) {
          val _tmp: String?
          if (_stmt.isNull(0)) {
            _tmp = null
          } else {
            _tmp = _stmt.getText(0)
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

  public override suspend fun deleteAll(): Unit {
    val _sql: String = "DELETE FROM config"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // One step runs the DELETE; it produces no rows, so its result is not read.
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
