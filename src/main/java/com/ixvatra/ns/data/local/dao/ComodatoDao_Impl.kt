package com.ixvatra.ns.data.local.dao

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement

import com.ixvatra.ns.data.local.entity.ComodatoEntity

import javax.annotation.processing.Generated

import kotlin.reflect.KClass

import kotlinx.coroutines.flow.Flow

@Generated(value = ["androidx.room.RoomProcessor"])
@Suppress(names = ["UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL"])
public class ComodatoDao_Impl(
  __db: RoomDatabase,
) : ComodatoDao {
  private val __db: RoomDatabase

  private val __insertAdapterOfComodatoEntity: EntityInsertAdapter<ComodatoEntity>
  init {
    this.__db = __db
    this.__insertAdapterOfComodatoEntity = object : EntityInsertAdapter<ComodatoEntity>() {
      protected override fun createQuery(): String =
          "INSERT OR REPLACE INTO `comodato` (`id_comodato`,`nombre`,`descripcion`) VALUES (?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: ComodatoEntity) {
        statement.bindLong(1, entity.id_comodato.toLong())
        statement.bindText(2, entity.nombre)
        val _tmpDescripcion: String? = entity.descripcion
        if (_tmpDescripcion == null) {
          statement.bindNull(3)
        } else {
          statement.bindText(3, _tmpDescripcion)
        }
      }
    }
  }

  public override suspend fun insertAll(comodatos: List<ComodatoEntity>): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfComodatoEntity.insert(_connection, comodatos)
  }

  public override fun getAll(): Flow<List<ComodatoEntity>> {
    val _sql: String = "SELECT * FROM comodato"
    return createFlow(__db, false, arrayOf("comodato")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfIdComodato: Int = getColumnIndexOrThrow(_stmt, "id_comodato")
        val _columnIndexOfNombre: Int = getColumnIndexOrThrow(_stmt, "nombre")
        val _columnIndexOfDescripcion: Int = getColumnIndexOrThrow(_stmt, "descripcion")
        val _result: MutableList<ComodatoEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: ComodatoEntity
          val _tmpId_comodato: Int
          _tmpId_comodato = _stmt.getLong(_columnIndexOfIdComodato).toInt()
          val _tmpNombre: String
          _tmpNombre = _stmt.getText(_columnIndexOfNombre)
          val _tmpDescripcion: String?
          if (_stmt.isNull(_columnIndexOfDescripcion)) {
            _tmpDescripcion = null
          } else {
            _tmpDescripcion = _stmt.getText(_columnIndexOfDescripcion)
          }
          _item = ComodatoEntity(_tmpId_comodato,_tmpNombre,_tmpDescripcion)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun deleteAll() {
    val _sql: String = "DELETE FROM comodato"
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
