/*
 * Implements LocalidadDao over a RoomDatabase. An insert adapter writes LocalidadEntity rows into
 * localidades inside a transaction, and getAll reads the table back as a Flow that createFlow
 * reruns whenever a write invalidates localidades. The adapter's bind order and the read loop's
 * column lookups must both track the four columns id_loc, clave_estado, clave_mun and nombre.
 */
package com.ixvatra.ns.data.local.dao

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import com.ixvatra.ns.data.local.entity.LocalidadEntity
import kotlin.reflect.KClass
import kotlinx.coroutines.flow.Flow

@Suppress("ShowingMemberInHiddenClass", "UNCHECKED_CAST")
public class LocalidadDao_Impl(
  __db: RoomDatabase,
) : LocalidadDao {
  private val __db: RoomDatabase

  private val __insertAdapterOfLocalidadEntity: EntityInsertAdapter<LocalidadEntity>
  init {
    this.__db = __db
    // clave_estado and clave_mun are bound as plain integers, and nothing here checks them against
    // other tables, so the values the entity holds are stored as given.
    this.__insertAdapterOfLocalidadEntity = object : EntityInsertAdapter<LocalidadEntity>() {
      protected override fun createQuery(): String =
          "INSERT OR REPLACE INTO `localidades` (`id_loc`,`clave_estado`,`clave_mun`,`nombre`) VALUES (?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: LocalidadEntity) {
        statement.bindLong(1, entity.id_loc.toLong())
        statement.bindLong(2, entity.clave_estado.toLong())
        statement.bindLong(3, entity.clave_mun.toLong())
        statement.bindText(4, entity.nombre)
      }
    }
  }

  public override suspend fun insertAll(localidades: List<LocalidadEntity>): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfLocalidadEntity.insert(_connection, localidades)
  }

  public override fun getAll(): Flow<List<LocalidadEntity>> {
    val _sql: String = "SELECT * FROM localidades"
    return createFlow(__db, false, arrayOf("localidades")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // A name lookup throws if the table lacks one of the four columns. With an empty table the
        // loop never runs and the flow emits an empty list.
        val _columnIndexOfIdLoc: Int = getColumnIndexOrThrow(_stmt, "id_loc")
        val _columnIndexOfClaveEstado: Int = getColumnIndexOrThrow(_stmt, "clave_estado")
        val _columnIndexOfClaveMun: Int = getColumnIndexOrThrow(_stmt, "clave_mun")
        val _columnIndexOfNombre: Int = getColumnIndexOrThrow(_stmt, "nombre")
        val _result: MutableList<LocalidadEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: LocalidadEntity
          val _tmpId_loc: Int
          _tmpId_loc = _stmt.getLong(_columnIndexOfIdLoc).toInt()
          val _tmpClave_estado: Int
          _tmpClave_estado = _stmt.getLong(_columnIndexOfClaveEstado).toInt()
          val _tmpClave_mun: Int
          _tmpClave_mun = _stmt.getLong(_columnIndexOfClaveMun).toInt()
          val _tmpNombre: String
          _tmpNombre = _stmt.getText(_columnIndexOfNombre)
          _item = LocalidadEntity(_tmpId_loc,_tmpClave_estado,_tmpClave_mun,_tmpNombre)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * No type converters are needed because every field maps directly to an SQLite integer or text
   * column.
   */
  public companion object {
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
