/*
 * Implements the rastreo queries on the RoomDatabase passed in. insert, updateSentStatus and
 * deleteOlderThan each run on a writable connection inside a transaction. getUnsent uses a
 * read-only connection, and getAll returns a Flow that reruns whenever rastreo changes. Both
 * readers map rows the same way: they find each column's position by name once per query, then
 * read every row into the thirteen RastreoEntity constructor arguments. getUnsent returns the
 * id_pos values that updateSentStatus takes, so a fetched batch can be marked by its ids.
 */
package com.ixvatra.ns.data.local.dao

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.appendPlaceholders
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import com.ixvatra.ns.data.local.entity.RastreoEntity
import kotlin.reflect.KClass
import kotlinx.coroutines.flow.Flow

@Suppress("CAST_NEVER_SUCCEEDS", "UNCHECKED_CAST", "RemoveRedundantQualifierName", "DEPRECATION")
public class RastreoDao_Impl(
  private val db: RoomDatabase,
) : RastreoDao {
  /**
   * Writes all thirteen columns. The nullable fields id_usr, id_ruta, accuracy and movil are bound
   * as SQL NULL when null, and Float fields are widened to Double.
   */
  private val insertAdapterOfRastreoEntity: EntityInsertAdapter<RastreoEntity> = object :
      EntityInsertAdapter<RastreoEntity>() {
    // nullif turns an id_pos of 0 into NULL, so an entity built with id 0 does not store a literal
    // 0 key. Any other id_pos is inserted as given.
    protected override fun createQuery(): String =
        "INSERT OR REPLACE INTO `rastreo` (`id_pos`,`id_usr`,`id_ruta`,`accuracy`,`enviado`,`lat`,`lon`,`brujula`,`imei`,`speed`,`bat`,`fecha`,`movil`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?)"

    protected override fun bind(statement: SQLiteStatement, entity: RastreoEntity) {
      statement.bindLong(1, entity.id_pos.toLong())
      val _tmpId_usr: Int? = entity.id_usr
      if (_tmpId_usr == null) {
        statement.bindNull(2)
      } else {
        statement.bindLong(2, _tmpId_usr.toLong())
      }
      val _tmpId_ruta: Int? = entity.id_ruta
      if (_tmpId_ruta == null) {
        statement.bindNull(3)
      } else {
        statement.bindLong(3, _tmpId_ruta.toLong())
      }
      val _tmpAccuracy: Float? = entity.accuracy
      if (_tmpAccuracy == null) {
        statement.bindNull(4)
      } else {
        statement.bindDouble(4, _tmpAccuracy.toDouble())
      }
      statement.bindLong(5, entity.enviado.toLong())
      statement.bindDouble(6, entity.lat)
      statement.bindDouble(7, entity.lon)
      statement.bindDouble(8, entity.brujula.toDouble())
      statement.bindText(9, entity.imei)
      statement.bindDouble(10, entity.speed.toDouble())
      statement.bindLong(11, entity.bat.toLong())
      statement.bindText(12, entity.fecha)
      val _tmpMovil: String? = entity.movil
      if (_tmpMovil == null) {
        statement.bindNull(13)
      } else {
        statement.bindText(13, _tmpMovil)
      }
    }
  }

  /**
   * Because of OR REPLACE, an entity that clashes with an existing row on a unique key overwrites
   * that whole row, enviado included.
   */
  public override suspend fun insert(rastreo: RastreoEntity): Unit = performSuspending(db, false,
      true) { _connection ->
    insertAdapterOfRastreoEntity.insert(_connection, rastreo)
  }

  public override fun getAll(): Flow<List<RastreoEntity>> {
    val _sql: String = "SELECT * FROM rastreo ORDER BY fecha DESC"
    // fecha is compared as text, so newest-first holds only if its text order follows time order.
    // The flow emits again after any write to rastreo.
    return createFlow(db, false, arrayOf("rastreo")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // Positions are looked up by name instead of assumed. A column missing from the result
        // makes getColumnIndexOrThrow throw before any row is read, so no partial entity is built.
        val _columnIndexOfIdPos: Int = getColumnIndexOrThrow(_stmt, "id_pos")
        val _columnIndexOfIdUsr: Int = getColumnIndexOrThrow(_stmt, "id_usr")
        val _columnIndexOfIdRuta: Int = getColumnIndexOrThrow(_stmt, "id_ruta")
        val _columnIndexOfAccuracy: Int = getColumnIndexOrThrow(_stmt, "accuracy")
        val _columnIndexOfEnviado: Int = getColumnIndexOrThrow(_stmt, "enviado")
        val _columnIndexOfLat: Int = getColumnIndexOrThrow(_stmt, "lat")
        val _columnIndexOfLon: Int = getColumnIndexOrThrow(_stmt, "lon")
        val _columnIndexOfBrujula: Int = getColumnIndexOrThrow(_stmt, "brujula")
        val _columnIndexOfImei: Int = getColumnIndexOrThrow(_stmt, "imei")
        val _columnIndexOfSpeed: Int = getColumnIndexOrThrow(_stmt, "speed")
        val _columnIndexOfBat: Int = getColumnIndexOrThrow(_stmt, "bat")
        val _columnIndexOfFecha: Int = getColumnIndexOrThrow(_stmt, "fecha")
        val _columnIndexOfMovil: Int = getColumnIndexOrThrow(_stmt, "movil")
        val _result: MutableList<RastreoEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: RastreoEntity
          val _tmpId_pos: Int
          // Integer columns are read as Long and narrowed with toInt, which keeps only the low 32
          // bits of larger values.
          _tmpId_pos = _stmt.getLong(_columnIndexOfIdPos).toInt()
          val _tmpId_usr: Int?
          if (_stmt.isNull(_columnIndexOfIdUsr)) {
            _tmpId_usr = null
          } else {
            _tmpId_usr = _stmt.getLong(_columnIndexOfIdUsr).toInt()
          }
          val _tmpId_ruta: Int?
          if (_stmt.isNull(_columnIndexOfIdRuta)) {
            _tmpId_ruta = null
          } else {
            _tmpId_ruta = _stmt.getLong(_columnIndexOfIdRuta).toInt()
          }
          val _tmpAccuracy: Float?
          if (_stmt.isNull(_columnIndexOfAccuracy)) {
            _tmpAccuracy = null
          } else {
            // accuracy was stored as a widened Float, so narrowing it back returns the same value
            // for rows this adapter wrote. NULL stays null.
            _tmpAccuracy = _stmt.getDouble(_columnIndexOfAccuracy).toFloat()
          }
          val _tmpEnviado: Int
          _tmpEnviado = _stmt.getLong(_columnIndexOfEnviado).toInt()
          val _tmpLat: Double
          _tmpLat = _stmt.getDouble(_columnIndexOfLat)
          val _tmpLon: Double
          _tmpLon = _stmt.getDouble(_columnIndexOfLon)
          val _tmpBrujula: Float
          _tmpBrujula = _stmt.getDouble(_columnIndexOfBrujula).toFloat()
          val _tmpImei: String
          // imei and fecha are non-null in the entity and are read with no NULL check.
          _tmpImei = _stmt.getText(_columnIndexOfImei)
          val _tmpSpeed: Float
          _tmpSpeed = _stmt.getDouble(_columnIndexOfSpeed).toFloat()
          val _tmpBat: Int
          _tmpBat = _stmt.getLong(_columnIndexOfBat).toInt()
          val _tmpFecha: String
          _tmpFecha = _stmt.getText(_columnIndexOfFecha)
          val _tmpMovil: String?
          if (_stmt.isNull(_columnIndexOfMovil)) {
            _tmpMovil = null
          } else {
            _tmpMovil = _stmt.getText(_columnIndexOfMovil)
          }
          _item =
              RastreoEntity(_tmpId_pos,_tmpId_usr,_tmpId_ruta,_tmpAccuracy,_tmpEnviado,_tmpLat,_tmpLon,_tmpBrujula,_tmpImei,_tmpSpeed,_tmpBat,_tmpFecha,_tmpMovil)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun getUnsent(limit: Int): List<RastreoEntity> {
    val _sql: String =
        "SELECT * FROM rastreo WHERE enviado = 0 ORDER BY id_pos ASC LIMIT ?"
    // Read-only connection without a transaction. A limit of 0 gives an empty list, and in SQLite
    // a negative limit means no cap.
    return performSuspending(db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, limit.toLong())
        val _columnIndexOfIdPos: Int = getColumnIndexOrThrow(_stmt, "id_pos")
        val _columnIndexOfIdUsr: Int = getColumnIndexOrThrow(_stmt, "id_usr")
        val _columnIndexOfIdRuta: Int = getColumnIndexOrThrow(_stmt, "id_ruta")
        val _columnIndexOfAccuracy: Int = getColumnIndexOrThrow(_stmt, "accuracy")
        val _columnIndexOfEnviado: Int = getColumnIndexOrThrow(_stmt, "enviado")
        val _columnIndexOfLat: Int = getColumnIndexOrThrow(_stmt, "lat")
        val _columnIndexOfLon: Int = getColumnIndexOrThrow(_stmt, "lon")
        val _columnIndexOfBrujula: Int = getColumnIndexOrThrow(_stmt, "brujula")
        val _columnIndexOfImei: Int = getColumnIndexOrThrow(_stmt, "imei")
        val _columnIndexOfSpeed: Int = getColumnIndexOrThrow(_stmt, "speed")
        val _columnIndexOfBat: Int = getColumnIndexOrThrow(_stmt, "bat")
        val _columnIndexOfFecha: Int = getColumnIndexOrThrow(_stmt, "fecha")
        val _columnIndexOfMovil: Int = getColumnIndexOrThrow(_stmt, "movil")
        val _result: MutableList<RastreoEntity> = mutableListOf()
        // Same row mapping as getAll.
        while (_stmt.step()) {
          val _item: RastreoEntity
          val _tmpId_pos: Int
          _tmpId_pos = _stmt.getLong(_columnIndexOfIdPos).toInt()
          val _tmpId_usr: Int?
          if (_stmt.isNull(_columnIndexOfIdUsr)) {
            _tmpId_usr = null
          } else {
            _tmpId_usr = _stmt.getLong(_columnIndexOfIdUsr).toInt()
          }
          val _tmpId_ruta: Int?
          if (_stmt.isNull(_columnIndexOfIdRuta)) {
            _tmpId_ruta = null
          } else {
            _tmpId_ruta = _stmt.getLong(_columnIndexOfIdRuta).toInt()
          }
          val _tmpAccuracy: Float?
          if (_stmt.isNull(_columnIndexOfAccuracy)) {
            _tmpAccuracy = null
          } else {
            _tmpAccuracy = _stmt.getDouble(_columnIndexOfAccuracy).toFloat()
          }
          val _tmpEnviado: Int
          _tmpEnviado = _stmt.getLong(_columnIndexOfEnviado).toInt()
          val _tmpLat: Double
          _tmpLat = _stmt.getDouble(_columnIndexOfLat)
          val _tmpLon: Double
          _tmpLon = _stmt.getDouble(_columnIndexOfLon)
          val _tmpBrujula: Float
          _tmpBrujula = _stmt.getDouble(_columnIndexOfBrujula).toFloat()
          val _tmpImei: String
          _tmpImei = _stmt.getText(_columnIndexOfImei)
          val _tmpSpeed: Float
          _tmpSpeed = _stmt.getDouble(_columnIndexOfSpeed).toFloat()
          val _tmpBat: Int
          _tmpBat = _stmt.getLong(_columnIndexOfBat).toInt()
          val _tmpFecha: String
          _tmpFecha = _stmt.getText(_columnIndexOfFecha)
          val _tmpMovil: String?
          if (_stmt.isNull(_columnIndexOfMovil)) {
            _tmpMovil = null
          } else {
            _tmpMovil = _stmt.getText(_columnIndexOfMovil)
          }
          _item =
              RastreoEntity(_tmpId_pos,_tmpId_usr,_tmpId_ruta,_tmpAccuracy,_tmpEnviado,_tmpLat,_tmpLon,_tmpBrujula,_tmpImei,_tmpSpeed,_tmpBat,_tmpFecha,_tmpMovil)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Builds the SQL at call time, because the number of placeholders depends on ids. For example,
   * ids [5, 9] with status 1 gives "UPDATE rastreo SET enviado = ? WHERE id_pos IN (?,?)", bound
   * as 1, 5, 9.
   */
  public override suspend fun updateSentStatus(ids: List<Int>, status: Int): Unit {
    val _stringBuilder: StringBuilder = StringBuilder()
    _stringBuilder.append("UPDATE rastreo SET enviado = ")
    _stringBuilder.append("?")
    _stringBuilder.append(" WHERE id_pos IN (")
    val _inputSize: Int = ids.size
    // Writes one comma-separated ? per id. With an empty list the IN list stays empty and the
    // UPDATE changes no rows.
    appendPlaceholders(_stringBuilder, _inputSize)
    _stringBuilder.append(")")
    val _sql: String = _stringBuilder.toString()
    return performSuspending(db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // status takes index 1 because it comes first in the SQL. The ids follow from index 2 in
        // list order, so the index must rise once per item.
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, status.toLong())
        _argIndex = 2
        for (_item: Int in ids) {
          _stmt.bindLong(_argIndex, _item.toLong())
          _argIndex++
        }
        // One step runs the UPDATE; it returns no rows to read.
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun deleteOlderThan(thresholdDate: String): Unit {
    // fecha < ? compares text, so only a format whose text order matches time order, such as
    // zero-padded year first, cuts by date. An empty threshold deletes nothing, since no text
    // sorts below it.
    val _sql: String = "DELETE FROM rastreo WHERE fecha < ?"
    return performSuspending(db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, thresholdDate)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public companion object {
    /**
     * No type converters are needed, since every column maps to a number or a String.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
