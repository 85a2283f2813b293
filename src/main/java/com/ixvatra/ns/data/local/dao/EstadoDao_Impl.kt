/*
 * Implements EstadoDao over a RoomDatabase, with one insert adapter that writes lists of
 * EstadoEntity into the estados table and a getAll that maps every row back into entities as an
 * observable Flow. Writes go through performSuspending inside a transaction. Reads are rerun by
 * createFlow whenever estados is reported as changed, so once an insertAll commits, active getAll
 * collectors receive a fresh list.
 */
package com.ixvatra.ns.data.local.dao

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import com.ixvatra.ns.data.local.entity.EstadoEntity
import kotlin.reflect.KClass
import kotlinx.coroutines.flow.Flow

@Suppress("ShowingMemberInHiddenClass", "UNCHECKED_CAST")
public class EstadoDao_Impl(
  __db: RoomDatabase,
) : EstadoDao {
  private val __db: RoomDatabase

  private val __insertAdapterOfEstadoEntity: EntityInsertAdapter<EstadoEntity>
  init {
    this.__db = __db
    // The adapter is built once and reused for every insertAll. bind must fill the placeholders in
    // the same order as the column list, index 1 for id_estado and 2 for nombre, because SQLite
    // parameters are 1-based.
    this.__insertAdapterOfEstadoEntity = object : EntityInsertAdapter<EstadoEntity>() {
      protected override fun createQuery(): String =
          "INSERT OR REPLACE INTO `estados` (`id_estado`,`nombre`) VALUES (?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: EstadoEntity) {
        statement.bindLong(1, entity.id_estado.toLong())
        statement.bindText(2, entity.nombre)
      }
    }
  }

  public override suspend fun insertAll(estados: List<EstadoEntity>): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfEstadoEntity.insert(_connection, estados)
  }

  public override fun getAll(): Flow<List<EstadoEntity>> {
    val _sql: String = "SELECT * FROM estados"
    return createFlow(__db, false, arrayOf("estados")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      // The query runs outside a transaction. An empty table yields an empty list, and the
      // statement is closed in finally even if a column lookup or row read throws.
      try {
        val _columnIndexOfIdEstado: Int = getColumnIndexOrThrow(_stmt, "id_estado")
        val _columnIndexOfNombre: Int = getColumnIndexOrThrow(_stmt, "nombre")
        val _result: MutableList<EstadoEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: EstadoEntity
          val _tmpId_estado: Int
          _tmpId_estado = _stmt.getLong(_columnIndexOfIdEstado).toInt()
          val _tmpNombre: String
          _tmpNombre = _stmt.getText(_columnIndexOfNombre)
          _item = EstadoEntity(_tmpId_estado,_tmpNombre)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public companion object {
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
