/*
 * Implements CategoriaDao on a RoomDatabase. One prepared insert adapter handles batch writes,
 * while reads and deletes prepare SQL on the connection handed to each block. Writes go through
 * performSuspending as non-read-only work inside a transaction. getAll wraps its query in a Flow
 * keyed on the categorias table, so the query re-runs when that table changes. Every statement is
 * closed in a finally block, so an exception while stepping still releases it.
 */
package com.ixvatra.ns.data.local.dao

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import com.ixvatra.ns.data.local.entity.CategoriaEntity
import kotlinx.coroutines.flow.Flow
import kotlin.reflect.KClass

@Suppress("NAME_SHADOWING", "UNCHECKED_CAST", "LocalVariableName")
public class CategoriaDao_Impl(
  __db: RoomDatabase,
) : CategoriaDao {
  private val __db: RoomDatabase

  private val __insertAdapterOfCategoriaEntity: EntityInsertAdapter<CategoriaEntity>
  init {
    this.__db = __db
    // Bind positions must match the query's column list: 1 is id_cat and 2 is nombre. A row with
    // an existing id_cat replaces the old one.
    this.__insertAdapterOfCategoriaEntity = object : EntityInsertAdapter<CategoriaEntity>() {
      protected override fun createQuery(): String = "INSERT OR REPLACE INTO `categorias` (`id_cat`,`nombre`) VALUES (?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: CategoriaEntity) {
        statement.bindLong(1, entity.id_cat.toLong())
        statement.bindText(2, entity.nombre)
      }
    }
  }

  public override suspend fun insertAll(categorias: List<CategoriaEntity>): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfCategoriaEntity.insert(_connection, categorias)
  }

  public override fun getAll(): Flow<List<CategoriaEntity>> {
    val _sql: String = "SELECT * FROM categorias"
    return createFlow(__db, false, arrayOf("categorias")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // Indices are looked up by column name, so table column order does not matter, and a
        // missing column throws instead of reading the wrong data.
        val _columnIndexOfIdCat: Int = getColumnIndexOrThrow(_stmt, "id_cat")
        val _columnIndexOfNombre: Int = getColumnIndexOrThrow(_stmt, "nombre")
        val _result: MutableList<CategoriaEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: CategoriaEntity
          val _tmpId_cat: Int
          // id_cat is read as a long and narrowed back to Int, mirroring how it is bound.
          _tmpId_cat = _stmt.getLong(_columnIndexOfIdCat).toInt()
          val _tmpNombre: String
          _tmpNombre = _stmt.getText(_columnIndexOfNombre)
          _item = CategoriaEntity(_tmpId_cat,_tmpNombre)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun deleteAll(): Unit {
    val _sql: String = "DELETE FROM categorias"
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
    /**
     * Returns an empty list because both columns map to plain Int and String values that need no
     * converter.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
