/*
 * Implements CpDao on a RoomDatabase for the cp table, whose rows carry id_asentamiento, cp,
 * estado, municipio and asentamiento. insertAll writes through an INSERT OR REPLACE adapter inside
 * one write transaction. getAll wraps SELECT * in a Flow that runs again when cp changes, and
 * getByCp runs the same row mapping once on a read connection for a single code. Both readers find
 * columns by name, build one CpEntity per row and close their statement in finally.
 */
package com.ixvatra.ns.data.local.dao

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement

import com.ixvatra.ns.data.local.entity.CpEntity

import kotlin.reflect.KClass

import kotlinx.coroutines.flow.Flow

@Suppress(names = ["UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL"])
public class CpDao_Impl(
  __db: RoomDatabase,
) : CpDao {
  private val __db: RoomDatabase

  private val __insertAdapterOfCpEntity: EntityInsertAdapter<CpEntity>
  init {
    this.__db = __db
    this.__insertAdapterOfCpEntity = object : EntityInsertAdapter<CpEntity>() {
      // A row that clashes on a key of cp is replaced, so importing the same catalogue again
      // updates rows instead of failing.
      protected override fun createQuery(): String = "INSERT OR REPLACE INTO `cp` (`id_asentamiento`,`cp`,`estado`,`municipio`,`asentamiento`) VALUES (?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: CpEntity) {
        statement.bindLong(1, entity.id_asentamiento.toLong())
        // The entity holds cp as an Int, and it is bound here as an integer value.
        statement.bindLong(2, entity.cp.toLong())
        statement.bindText(3, entity.estado)
        statement.bindText(4, entity.municipio)
        statement.bindText(5, entity.asentamiento)
      }
    }
  }

  /**
   * All entities go in one transaction: either the whole list is stored or, on an exception, none
   * of it is.
   */
  public override suspend fun insertAll(cps: List<CpEntity>): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfCpEntity.insert(_connection, cps)
  }

  public override fun getAll(): Flow<List<CpEntity>> {
    val _sql: String = "SELECT * FROM cp"
    // This query runs outside a transaction; the table list ties the flow to cp, so inserts there
    // cause a new emission.
    return createFlow(__db, false, arrayOf("cp")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfIdAsentamiento: Int = getColumnIndexOrThrow(_stmt, "id_asentamiento")
        val _columnIndexOfCp: Int = getColumnIndexOrThrow(_stmt, "cp")
        val _columnIndexOfEstado: Int = getColumnIndexOrThrow(_stmt, "estado")
        val _columnIndexOfMunicipio: Int = getColumnIndexOrThrow(_stmt, "municipio")
        val _columnIndexOfAsentamiento: Int = getColumnIndexOrThrow(_stmt, "asentamiento")
        val _result: MutableList<CpEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: CpEntity
          val _tmpId_asentamiento: Int
          // Integer columns are read as Long and narrowed with toInt to fit the Int fields of
          // CpEntity.
          _tmpId_asentamiento = _stmt.getLong(_columnIndexOfIdAsentamiento).toInt()
          val _tmpCp: Int
          _tmpCp = _stmt.getLong(_columnIndexOfCp).toInt()
          val _tmpEstado: String
          _tmpEstado = _stmt.getText(_columnIndexOfEstado)
          val _tmpMunicipio: String
          _tmpMunicipio = _stmt.getText(_columnIndexOfMunicipio)
          val _tmpAsentamiento: String
          _tmpAsentamiento = _stmt.getText(_columnIndexOfAsentamiento)
          _item = CpEntity(_tmpId_asentamiento,_tmpCp,_tmpEstado,_tmpMunicipio,_tmpAsentamiento)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Returns every settlement that shares the code; for example, a code that covers three
   * neighbourhoods gives a three-item list. No match gives an empty list, never null.
   */
  public override suspend fun getByCp(cpCode: String): List<CpEntity> {
    val _sql: String = "SELECT * FROM cp WHERE cp = ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      var _argIndex: Int = 1
      try {
        // The code is bound as text in slot 1, the only placeholder.
        _stmt.bindText(_argIndex, cpCode)
        val _columnIndexOfIdAsentamiento: Int = getColumnIndexOrThrow(_stmt, "id_asentamiento")
        val _columnIndexOfCp: Int = getColumnIndexOrThrow(_stmt, "cp")
        val _columnIndexOfEstado: Int = getColumnIndexOrThrow(_stmt, "estado")
        val _columnIndexOfMunicipio: Int = getColumnIndexOrThrow(_stmt, "municipio")
        val _columnIndexOfAsentamiento: Int = getColumnIndexOrThrow(_stmt, "asentamiento")
        val _result: MutableList<CpEntity> = mutableListOf()
        // Each step moves to the next row; when step returns false, the list is complete.
        while (_stmt.step()) {
          val _item: CpEntity
          val _tmpId_asentamiento: Int
          _tmpId_asentamiento = _stmt.getLong(_columnIndexOfIdAsentamiento).toInt()
          val _tmpCp: Int
          _tmpCp = _stmt.getLong(_columnIndexOfCp).toInt()
          val _tmpEstado: String
          _tmpEstado = _stmt.getText(_columnIndexOfEstado)
          val _tmpMunicipio: String
          _tmpMunicipio = _stmt.getText(_columnIndexOfMunicipio)
          val _tmpAsentamiento: String
          _tmpAsentamiento = _stmt.getText(_columnIndexOfAsentamiento)
          _item = CpEntity(_tmpId_asentamiento,_tmpCp,_tmpEstado,_tmpMunicipio,_tmpAsentamiento)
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
