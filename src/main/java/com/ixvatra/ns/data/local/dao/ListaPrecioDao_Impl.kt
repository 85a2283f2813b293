/*
 * Implements ListaPrecioDao over a RoomDatabase, mapping ListaPrecioEntity to the lista_precios
 * table through a reusable insert adapter, a Flow-backed select and a plain delete. Both writes
 * run in a transaction through performSuspending. Because getAll's flow watches lista_precios,
 * either write makes collectors receive the table's new contents.
 */
package com.ixvatra.ns.data.local.dao

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import com.ixvatra.ns.data.local.entity.ListaPrecioEntity
import kotlin.reflect.KClass
import kotlinx.coroutines.flow.Flow

@Suppress("ShowingMemberInHiddenClass", "UNCHECKED_CAST")
public class ListaPrecioDao_Impl(
  __db: RoomDatabase,
) : ListaPrecioDao {
  private val __db: RoomDatabase

  private val __insertAdapterOfListaPrecioEntity: EntityInsertAdapter<ListaPrecioEntity>
  init {
    this.__db = __db
    this.__insertAdapterOfListaPrecioEntity = object : EntityInsertAdapter<ListaPrecioEntity>() {
      protected override fun createQuery(): String =
          "INSERT OR REPLACE INTO `lista_precios` (`id_lista`,`nombre`,`descripcion`,`ruta_foranea`) VALUES (?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: ListaPrecioEntity) {
        statement.bindLong(1, entity.id_lista.toLong())
        statement.bindText(2, entity.nombre)
        // descripcion is the one nullable field, so bindNull is used when it is absent. For
        // example, a list whose descripcion is null is stored as SQL NULL in column 3, not as
        // text.
        val _tmpDescripcion: String? = entity.descripcion
        if (_tmpDescripcion == null) {
          statement.bindNull(3)
        } else {
          statement.bindText(3, _tmpDescripcion)
        }
        statement.bindLong(4, entity.ruta_foranea.toLong())
      }
    }
  }

  /**
   * Each entity is inserted in turn inside one transaction, so a failing row undoes the rows
   * written before it in the same call.
   */
  public override suspend fun insertAll(listas: List<ListaPrecioEntity>): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfListaPrecioEntity.insert(_connection, listas)
  }

  public override fun getAll(): Flow<List<ListaPrecioEntity>> {
    val _sql: String = "SELECT * FROM lista_precios"
    return createFlow(__db, false, arrayOf("lista_precios")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfIdLista: Int = getColumnIndexOrThrow(_stmt, "id_lista")
        val _columnIndexOfNombre: Int = getColumnIndexOrThrow(_stmt, "nombre")
        val _columnIndexOfDescripcion: Int = getColumnIndexOrThrow(_stmt, "descripcion")
        val _columnIndexOfRutaForanea: Int = getColumnIndexOrThrow(_stmt, "ruta_foranea")
        val _result: MutableList<ListaPrecioEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: ListaPrecioEntity
          val _tmpId_lista: Int
          _tmpId_lista = _stmt.getLong(_columnIndexOfIdLista).toInt()
          val _tmpNombre: String
          _tmpNombre = _stmt.getText(_columnIndexOfNombre)
          val _tmpDescripcion: String?
          if (_stmt.isNull(_columnIndexOfDescripcion)) {
            _tmpDescripcion = null
          } else {
            _tmpDescripcion = _stmt.getText(_columnIndexOfDescripcion)
          }
          val _tmpRuta_foranea: Int
          _tmpRuta_foranea = _stmt.getLong(_columnIndexOfRutaForanea).toInt()
          _item = ListaPrecioEntity(_tmpId_lista,_tmpNombre,_tmpDescripcion,_tmpRuta_foranea)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Removes every row inside a transaction. The statement is stepped once because a DELETE returns
   * no rows, and it is closed in finally even if the step throws.
   */
  public override suspend fun deleteAll(): Unit {
    val _sql: String = "DELETE FROM lista_precios"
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
