/*
 * Room-style implementation of ClienteDao against the `cliente` table that AppDatabase_Impl
 * creates. Inserts go through ClienteInsertAdapter, the INSERT OR REPLACE adapter, so a row whose idc
 * already exists is replaced. Reads map each row with one converter; writes run in a transaction.
 */
package com.ixvatra.ns.data.local.dao

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performInTransactionSuspending
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import com.ixvatra.ns.data.local.entity.ClienteEntity
import kotlinx.coroutines.flow.Flow
import kotlin.reflect.KClass

/**
 * Each method opens its own connection block through Room. Writes call performSuspending with a
 * writable, transactional connection, one-shot reads use a read-only, non-transactional one, and
 * getAll builds a Flow that queries again whenever the cliente table changes. Every row comes back
 * through the single private converter, and both insert methods share one adapter, so a column
 * change must be made in the converter, in ClienteInsertAdapter and in the table together.
 */
public class ClienteDao_Impl(
  __db: RoomDatabase,
) : ClienteDao {
  private val __db: RoomDatabase = __db

  /**
   * One adapter instance serves both insertAll and insertSingle, so both use the same INSERT OR
   * REPLACE statement and the same idc rule.
   */
  private val __insertAdapterOfClienteEntity: EntityInsertAdapter<ClienteEntity> = ClienteInsertAdapter()

  /**
   * The whole list is written inside one transaction, so if any row throws, the rows already
   * written by that call are rolled back with it; an empty list writes nothing.
   */
  public override suspend fun insertAll(clientes: List<ClienteEntity>): Unit = performSuspending(__db,
      false, true) { _connection ->
    __insertAdapterOfClienteEntity.insert(_connection, clientes)
  }

  /**
   * Returns the SQLite row id of the written row, so a caller that passes idc = 0, which is
   * inserted without an explicit key, learns the id SQLite assigned.
   */
  public override suspend fun insertSingle(cliente: ClienteEntity): Long = performSuspending(__db,
      false, true) { _connection ->
    __insertAdapterOfClienteEntity.insertAndReturnId(_connection, cliente)
  }

  /**
   * The Flow's lambda runs on first collection and again after each write to cliente, including
   * writes from insertAll, deleteAll and the update methods. Each run builds a fresh list of every
   * row, with no ORDER BY, so rows come in whatever order SQLite returns them.
   */
  public override fun getAll(): Flow<List<ClienteEntity>> {
    val _sql: String = "SELECT * FROM cliente"
    // The false argument keeps the query out of a transaction; arrayOf("cliente") is the set of
    // tables whose changes make the Flow query again.
    return createFlow(__db, false, arrayOf("cliente")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _result: MutableList<ClienteEntity> = mutableListOf()
        while (_stmt.step()) {
          _result.add(__entityStatementConverter_comIxvatraNsDataLocalEntityClienteEntity(_stmt))
        }
        _result
      } finally {
        // Closing in finally frees the statement even when the converter throws, for example when
        // a required column is missing.
        _stmt.close()
      }
    }
  }

  /**
   * One statement removes every row, and any collector of getAll then receives an empty list.
   */
  public override suspend fun deleteAll(): Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String = "DELETE FROM cliente"
    _connection.prepare(_sql).use { _stmt ->
      _stmt.step()
    }
  }

  /**
   * idc is the key that INSERT OR REPLACE conflicts on, so at most one row matches; an unknown idc
   * gives null.
   */
  public override suspend fun getByIdc(idc: Int): ClienteEntity? {
    val _sql: String = "SELECT * FROM cliente WHERE idc = ? LIMIT 1"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _stmt.bindLong(1, idc.toLong())
        // One step is enough: true means a row exists and is mapped, false means no match and the
        // method returns null.
        if (_stmt.step()) __entityStatementConverter_comIxvatraNsDataLocalEntityClienteEntity(_stmt) else null
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun getClientByQr(qr: String): ClienteEntity? {
    // A NULL qr never equals the bound text, and the second condition also excludes rows stored
    // with an empty qr, so a blank argument cannot pick out such a row; LIMIT 1 returns only the
    // first match if several clients share a code.
    val _sql: String = "SELECT * FROM cliente WHERE qr = ? AND qr IS NOT '' LIMIT 1"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _stmt.bindText(1, qr)
        if (_stmt.step()) __entityStatementConverter_comIxvatraNsDataLocalEntityClienteEntity(_stmt) else null
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * id_cliente is the server id that updateServerId writes; with no ORDER BY, if several rows
   * share a value, the one returned is whichever SQLite reads first.
   */
  public override suspend fun getClientByIdCliente(idCliente: Int): ClienteEntity? {
    val _sql: String = "SELECT * FROM cliente WHERE id_cliente = ? LIMIT 1"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _stmt.bindLong(1, idCliente.toLong())
        if (_stmt.step()) __entityStatementConverter_comIxvatraNsDataLocalEntityClienteEntity(_stmt) else null
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Only rows whose modificado is exactly 1 are returned; rows given any other value through
   * updateModificadoStatus are left out.
   */
  public override suspend fun getModifiedClients(): List<ClienteEntity> {
    val _sql: String = "SELECT * FROM cliente WHERE modificado = 1"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _result: MutableList<ClienteEntity> = mutableListOf()
        while (_stmt.step()) {
          _result.add(__entityStatementConverter_comIxvatraNsDataLocalEntityClienteEntity(_stmt))
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * serverId is bound at 1 as the new id_cliente and idc at 2 to pick the row; swapping them would
   * write the local id into the server column. If no row has that idc, nothing changes and no
   * error is raised.
   */
  public override suspend fun updateServerId(idc: Int, serverId: Int): Unit = performSuspending(__db,
      false, true) { _connection ->
    val _sql: String = "UPDATE cliente SET id_cliente = ? WHERE idc = ?"
    _connection.prepare(_sql).use { _stmt ->
      _stmt.bindLong(1, serverId.toLong())
      _stmt.bindLong(2, idc.toLong())
      _stmt.step()
    }
  }

  /**
   * status is stored exactly as given, so only a value of 1 makes the client appear in
   * getModifiedClients.
   */
  public override suspend fun updateModificadoStatus(idc: Int, status: Int): Unit =
      performSuspending(__db, false, true) { _connection ->
    val _sql: String = "UPDATE cliente SET modificado = ? WHERE idc = ?"
    _connection.prepare(_sql).use { _stmt ->
      _stmt.bindLong(1, status.toLong())
      _stmt.bindLong(2, idc.toLong())
      _stmt.step()
    }
  }

  /**
   * The sales of a client keep its local idc; this gives them the client's server id.
   */
  public override suspend fun updateSalesServerId(idc: Int, serverId: Int): Unit =
      performSuspending(__db, false, true) { _connection ->
    val _sql: String = "UPDATE ventas SET id_cliente = ? WHERE idc = ?"
    // Unlike the other writes, this one changes ventas, and Room still notifies ventas observers
    // such as the VentaDao Flows, because invalidation is tracked per table, not per DAO.
    _connection.prepare(_sql).use { _stmt ->
      _stmt.bindLong(1, serverId.toLong())
      _stmt.bindLong(2, idc.toLong())
      _stmt.step()
    }
  }

  /**
   * Runs the interface's default body inside one transaction, so the statements it issues commit
   * together or are all rolled back if one of them throws.
   */
  public override suspend fun updateClientAndSalesId(idc: Int, serverId: Int): Unit =
      performInTransactionSuspending(__db) {
    super.updateClientAndSalesId(idc, serverId)
  }

  /**
   * Called once per row, it looks up each column index by name every time, so the column order of
   * SELECT * does not matter, but getColumnIndexOrThrow throws if any of the 42 names is absent
   * from the result.
   */
  private fun __entityStatementConverter_comIxvatraNsDataLocalEntityClienteEntity(statement: SQLiteStatement): ClienteEntity {
    val _columnIndexOfIdc: Int = getColumnIndexOrThrow(statement, "idc")
    val _columnIndexOfIdCliente: Int = getColumnIndexOrThrow(statement, "id_cliente")
    val _columnIndexOfNombre: Int = getColumnIndexOrThrow(statement, "nombre")
    val _columnIndexOfDomicilio: Int = getColumnIndexOrThrow(statement, "domicilio")
    val _columnIndexOfColonia: Int = getColumnIndexOrThrow(statement, "colonia")
    val _columnIndexOfMunicipio: Int = getColumnIndexOrThrow(statement, "municipio")
    val _columnIndexOfLocalidad: Int = getColumnIndexOrThrow(statement, "localidad")
    val _columnIndexOfEstado: Int = getColumnIndexOrThrow(statement, "estado")
    val _columnIndexOfCp: Int = getColumnIndexOrThrow(statement, "cp")
    val _columnIndexOfQr: Int = getColumnIndexOrThrow(statement, "qr")
    val _columnIndexOfRfc: Int = getColumnIndexOrThrow(statement, "rfc")
    val _columnIndexOfCorreo: Int = getColumnIndexOrThrow(statement, "correo")
    val _columnIndexOfComentarios: Int = getColumnIndexOrThrow(statement, "comentarios")
    val _columnIndexOfEstatus: Int = getColumnIndexOrThrow(statement, "estatus")
    val _columnIndexOfIdRuta: Int = getColumnIndexOrThrow(statement, "id_ruta")
    val _columnIndexOfIdVendedor: Int = getColumnIndexOrThrow(statement, "id_vendedor")
    val _columnIndexOfIdSector: Int = getColumnIndexOrThrow(statement, "id_sector")
    val _columnIndexOfIdLista: Int = getColumnIndexOrThrow(statement, "id_lista")
    val _columnIndexOfComodato: Int = getColumnIndexOrThrow(statement, "comodato")
    val _columnIndexOfDiasCredito: Int = getColumnIndexOrThrow(statement, "dias_credito")
    val _columnIndexOfLimiteCredito: Int = getColumnIndexOrThrow(statement, "limite_credito")
    val _columnIndexOfDatosFacturacion: Int = getColumnIndexOrThrow(statement, "datos_facturacion")
    val _columnIndexOfPos: Int = getColumnIndexOrThrow(statement, "pos")
    val _columnIndexOfD1: Int = getColumnIndexOrThrow(statement, "d1")
    val _columnIndexOfD2: Int = getColumnIndexOrThrow(statement, "d2")
    val _columnIndexOfD3: Int = getColumnIndexOrThrow(statement, "d3")
    val _columnIndexOfD4: Int = getColumnIndexOrThrow(statement, "d4")
    val _columnIndexOfD5: Int = getColumnIndexOrThrow(statement, "d5")
    val _columnIndexOfD6: Int = getColumnIndexOrThrow(statement, "d6")
    val _columnIndexOfD7: Int = getColumnIndexOrThrow(statement, "d7")
    val _columnIndexOfRequiereFactura: Int = getColumnIndexOrThrow(statement, "requiere_factura")
    val _columnIndexOfPersonaMoral: Int = getColumnIndexOrThrow(statement, "persona_moral")
    val _columnIndexOfLat: Int = getColumnIndexOrThrow(statement, "lat")
    val _columnIndexOfLon: Int = getColumnIndexOrThrow(statement, "lon")
    val _columnIndexOfGpsPos: Int = getColumnIndexOrThrow(statement, "gps_pos")
    val _columnIndexOfTelefonos: Int = getColumnIndexOrThrow(statement, "telefonos")
    val _columnIndexOfReferencias: Int = getColumnIndexOrThrow(statement, "referencias")
    val _columnIndexOfCalificacion: Int = getColumnIndexOrThrow(statement, "calificacion")
    val _columnIndexOfCorrecto: Int = getColumnIndexOrThrow(statement, "correcto")
    val _columnIndexOfEspecial: Int = getColumnIndexOrThrow(statement, "especial")
    val _columnIndexOfUltimaActualizacion: Int = getColumnIndexOrThrow(statement, "ultima_actualizacion")
    val _columnIndexOfModificado: Int = getColumnIndexOrThrow(statement, "modificado")
    // Integer columns are read as Long and narrowed with toInt(), which keeps only the low 32 bits
    // when a stored value exceeds the Int range.
    val _tmpIdc: Int = statement.getLong(_columnIndexOfIdc).toInt()
    val _tmpIdCliente: Int = statement.getLong(_columnIndexOfIdCliente).toInt()
    val _tmpNombre: String = statement.getText(_columnIndexOfNombre)
    // Only columns whose entity property is nullable get the isNull check; the rest are read
    // directly with getText, getLong or getDouble.
    val _tmpDomicilio: String? = if (statement.isNull(_columnIndexOfDomicilio)) null else statement.getText(_columnIndexOfDomicilio)
    val _tmpColonia: String? = if (statement.isNull(_columnIndexOfColonia)) null else statement.getText(_columnIndexOfColonia)
    val _tmpMunicipio: String = statement.getText(_columnIndexOfMunicipio)
    val _tmpLocalidad: String? = if (statement.isNull(_columnIndexOfLocalidad)) null else statement.getText(_columnIndexOfLocalidad)
    val _tmpEstado: String = statement.getText(_columnIndexOfEstado)
    val _tmpCp: String? = if (statement.isNull(_columnIndexOfCp)) null else statement.getText(_columnIndexOfCp)
    val _tmpQr: String? = if (statement.isNull(_columnIndexOfQr)) null else statement.getText(_columnIndexOfQr)
    val _tmpRfc: String? = if (statement.isNull(_columnIndexOfRfc)) null else statement.getText(_columnIndexOfRfc)
    val _tmpCorreo: String? = if (statement.isNull(_columnIndexOfCorreo)) null else statement.getText(_columnIndexOfCorreo)
    val _tmpComentarios: String? = if (statement.isNull(_columnIndexOfComentarios)) null else statement.getText(_columnIndexOfComentarios)
    val _tmpEstatus: Int = statement.getLong(_columnIndexOfEstatus).toInt()
    val _tmpIdRuta: Int = statement.getLong(_columnIndexOfIdRuta).toInt()
    val _tmpIdVendedor: Int = statement.getLong(_columnIndexOfIdVendedor).toInt()
    val _tmpIdSector: Int = statement.getLong(_columnIndexOfIdSector).toInt()
    val _tmpIdLista: Int = statement.getLong(_columnIndexOfIdLista).toInt()
    val _tmpComodato: Int = statement.getLong(_columnIndexOfComodato).toInt()
    val _tmpDiasCredito: Int = statement.getLong(_columnIndexOfDiasCredito).toInt()
    val _tmpLimiteCredito: Double = statement.getDouble(_columnIndexOfLimiteCredito)
    val _tmpDatosFacturacion: String? = if (statement.isNull(_columnIndexOfDatosFacturacion)) null else statement.getText(_columnIndexOfDatosFacturacion)
    val _tmpPos: String = statement.getText(_columnIndexOfPos)
    val _tmpD1: Int = statement.getLong(_columnIndexOfD1).toInt()
    val _tmpD2: Int = statement.getLong(_columnIndexOfD2).toInt()
    val _tmpD3: Int = statement.getLong(_columnIndexOfD3).toInt()
    val _tmpD4: Int = statement.getLong(_columnIndexOfD4).toInt()
    val _tmpD5: Int = statement.getLong(_columnIndexOfD5).toInt()
    val _tmpD6: Int = statement.getLong(_columnIndexOfD6).toInt()
    val _tmpD7: Int = statement.getLong(_columnIndexOfD7).toInt()
    val _tmpRequiereFactura: Int = statement.getLong(_columnIndexOfRequiereFactura).toInt()
    val _tmpPersonaMoral: Int = statement.getLong(_columnIndexOfPersonaMoral).toInt()
    val _tmpLat: Double = statement.getDouble(_columnIndexOfLat)
    val _tmpLon: Double = statement.getDouble(_columnIndexOfLon)
    val _tmpGpsPos: String = statement.getText(_columnIndexOfGpsPos)
    val _tmpTelefonos: String? = if (statement.isNull(_columnIndexOfTelefonos)) null else statement.getText(_columnIndexOfTelefonos)
    val _tmpReferencias: String = statement.getText(_columnIndexOfReferencias)
    val _tmpCalificacion: Int = statement.getLong(_columnIndexOfCalificacion).toInt()
    val _tmpCorrecto: Int = statement.getLong(_columnIndexOfCorrecto).toInt()
    val _tmpEspecial: Int = statement.getLong(_columnIndexOfEspecial).toInt()
    val _tmpUltimaActualizacion: String? = if (statement.isNull(_columnIndexOfUltimaActualizacion)) null else statement.getText(_columnIndexOfUltimaActualizacion)
    val _tmpModificado: Int = statement.getLong(_columnIndexOfModificado).toInt()
    // Arguments are positional, so their order must match ClienteEntity's constructor exactly; a
    // swap between two values of the same type, such as d1 and d2, would still compile and store
    // each value under the wrong field.
    return ClienteEntity(
        _tmpIdc, _tmpIdCliente, _tmpNombre, _tmpDomicilio, _tmpColonia, _tmpMunicipio,
        _tmpLocalidad, _tmpEstado, _tmpCp, _tmpQr, _tmpRfc, _tmpCorreo, _tmpComentarios,
        _tmpEstatus, _tmpIdRuta, _tmpIdVendedor, _tmpIdSector, _tmpIdLista, _tmpComodato,
        _tmpDiasCredito, _tmpLimiteCredito, _tmpDatosFacturacion, _tmpPos, _tmpD1, _tmpD2,
        _tmpD3, _tmpD4, _tmpD5, _tmpD6, _tmpD7, _tmpRequiereFactura, _tmpPersonaMoral, _tmpLat,
        _tmpLon, _tmpGpsPos, _tmpTelefonos, _tmpReferencias, _tmpCalificacion, _tmpCorrecto,
        _tmpEspecial, _tmpUltimaActualizacion, _tmpModificado
    )
  }


  public companion object {
    /**
     * Empty because every column maps to a primitive or a String read directly, so no type
     * converter classes are needed.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
