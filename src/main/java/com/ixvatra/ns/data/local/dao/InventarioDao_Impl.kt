/*
 * Implements InventarioDao against a RoomDatabase by pairing one reusable insert adapter for the
 * inventarios table with a Flow-producing read of all its rows. insertAll and getAll name the same
 * table, so a write committed through insertAll invalidates inventarios and makes createFlow rerun
 * the query for every active collector.
 */
package com.ixvatra.ns.data.local.dao

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import com.ixvatra.ns.data.local.entity.InventarioEntity
import kotlin.reflect.KClass
import kotlinx.coroutines.flow.Flow

@Suppress("ShowingMemberInHiddenClass", "UNCHECKED_CAST")
public class InventarioDao_Impl(
  __db: RoomDatabase,
) : InventarioDao {
  private val __db: RoomDatabase

  private val __insertAdapterOfInventarioEntity: EntityInsertAdapter<InventarioEntity>
  init {
    this.__db = __db
    // The six placeholders map to entity fields in column order. disponible is the only
    // floating-point column and is bound with bindDouble, the numeric ids use bindLong, and
    // almacen and concepto are bound as text.
    this.__insertAdapterOfInventarioEntity = object : EntityInsertAdapter<InventarioEntity>() {
      protected override fun createQuery(): String =
          "INSERT OR REPLACE INTO `inventarios` (`id_inv`,`id_alm`,`id_concepto`,`disponible`,`almacen`,`concepto`) VALUES (?,?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: InventarioEntity) {
        statement.bindLong(1, entity.id_inv.toLong())
        statement.bindLong(2, entity.id_alm.toLong())
        statement.bindLong(3, entity.id_concepto.toLong())
        statement.bindDouble(4, entity.disponible)
        statement.bindText(5, entity.almacen)
        statement.bindText(6, entity.concepto)
      }
    }
  }

  /**
   * Runs inside a write transaction (read-only false, transaction true). The adapter steps one
   * insert per entity, so a failure part-way through rolls back the whole batch, and an empty list
   * writes nothing.
   */
  public override suspend fun insertAll(inventarios: List<InventarioEntity>): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfInventarioEntity.insert(_connection, inventarios)
  }

  public override fun getAll(): Flow<List<InventarioEntity>> {
    val _sql: String = "SELECT * FROM inventarios"
    return createFlow(__db, false, arrayOf("inventarios")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // Each index is resolved by name once per query instead of being assumed from position,
        // and a missing column throws rather than reading the wrong field.
        val _columnIndexOfIdInv: Int = getColumnIndexOrThrow(_stmt, "id_inv")
        val _columnIndexOfIdAlm: Int = getColumnIndexOrThrow(_stmt, "id_alm")
        val _columnIndexOfIdConcepto: Int = getColumnIndexOrThrow(_stmt, "id_concepto")
        val _columnIndexOfDisponible: Int = getColumnIndexOrThrow(_stmt, "disponible")
        val _columnIndexOfAlmacen: Int = getColumnIndexOrThrow(_stmt, "almacen")
        val _columnIndexOfConcepto: Int = getColumnIndexOrThrow(_stmt, "concepto")
        val _result: MutableList<InventarioEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: InventarioEntity
          val _tmpId_inv: Int
          // Integer columns are read as 64-bit values and narrowed with toInt to match the
          // entity's Int fields.
          _tmpId_inv = _stmt.getLong(_columnIndexOfIdInv).toInt()
          val _tmpId_alm: Int
          _tmpId_alm = _stmt.getLong(_columnIndexOfIdAlm).toInt()
          val _tmpId_concepto: Int
          _tmpId_concepto = _stmt.getLong(_columnIndexOfIdConcepto).toInt()
          val _tmpDisponible: Double
          _tmpDisponible = _stmt.getDouble(_columnIndexOfDisponible)
          val _tmpAlmacen: String
          _tmpAlmacen = _stmt.getText(_columnIndexOfAlmacen)
          val _tmpConcepto: String
          _tmpConcepto = _stmt.getText(_columnIndexOfConcepto)
          _item = InventarioEntity(_tmpId_inv,_tmpId_alm,_tmpId_concepto,_tmpDisponible,_tmpAlmacen,_tmpConcepto)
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
