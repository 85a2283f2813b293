/*
 * Binds a ClienteEntity to a single INSERT OR REPLACE over 42 columns of the cliente table. Each
 * parameter index in bind must line up with the column's position in the query's column list, so
 * adding, removing or reordering a column means changing both together. Nullable text fields are
 * bound as SQL NULL when absent. Numeric fields are converted to Long or Double before binding.
 */
package com.ixvatra.ns.data.local.dao

import androidx.room.EntityInsertAdapter
import androidx.sqlite.SQLiteStatement
import com.ixvatra.ns.data.local.entity.ClienteEntity

@Suppress("UNCHECKED_CAST", "LocalVariableName")
internal class ClienteInsertAdapter : EntityInsertAdapter<ClienteEntity>() {
  /**
   * nullif(?, 0) turns a bound idc of 0 into NULL, so an entity with idc = 0 is inserted without
   * an explicit key value. A nonzero idc that already exists has its row replaced.
   */
  protected override fun createQuery(): String = "INSERT OR REPLACE INTO `cliente` (`idc`,`id_cliente`,`nombre`,`domicilio`,`colonia`,`municipio`,`localidad`,`estado`,`cp`,`qr`,`rfc`,`correo`,`comentarios`,`estatus`,`id_ruta`,`id_vendedor`,`id_sector`,`id_lista`,`comodato`,`dias_credito`,`limite_credito`,`datos_facturacion`,`pos`,`d1`,`d2`,`d3`,`d4`,`d5`,`d6`,`d7`,`requiere_factura`,`persona_moral`,`lat`,`lon`,`gps_pos`,`telefonos`,`referencias`,`calificacion`,`correcto`,`especial`,`ultima_actualizacion`,`modificado`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"

  /**
   * Positions follow the column list exactly: 1 is idc, 2 is id_cliente, and so on up to 42 for
   * modificado.
   */
  protected override fun bind(statement: SQLiteStatement, entity: ClienteEntity) {
    statement.bindLong(1, entity.idc.toLong())
    statement.bindLong(2, entity.id_cliente.toLong())
    statement.bindText(3, entity.nombre)
    // Each nullable String is copied to a local before the null check, then bound with bindNull or
    // bindText at its fixed position.
    val _tmpDomicilio: String? = entity.domicilio
    if (_tmpDomicilio == null) {
      statement.bindNull(4)
    } else {
      statement.bindText(4, _tmpDomicilio)
    }
    val _tmpColonia: String? = entity.colonia
    if (_tmpColonia == null) {
      statement.bindNull(5)
    } else {
      statement.bindText(5, _tmpColonia)
    }
    statement.bindText(6, entity.municipio)
    val _tmpLocalidad: String? = entity.localidad
    if (_tmpLocalidad == null) {
      statement.bindNull(7)
    } else {
      statement.bindText(7, _tmpLocalidad)
    }
    statement.bindText(8, entity.estado)
    val _tmpCp: String? = entity.cp
    if (_tmpCp == null) {
      statement.bindNull(9)
    } else {
      statement.bindText(9, _tmpCp)
    }
    val _tmpQr: String? = entity.qr
    if (_tmpQr == null) {
      statement.bindNull(10)
    } else {
      statement.bindText(10, _tmpQr)
    }
    val _tmpRfc: String? = entity.rfc
    if (_tmpRfc == null) {
      statement.bindNull(11)
    } else {
      statement.bindText(11, _tmpRfc)
    }
    val _tmpCorreo: String? = entity.correo
    if (_tmpCorreo == null) {
      statement.bindNull(12)
    } else {
      statement.bindText(12, _tmpCorreo)
    }
    val _tmpComentarios: String? = entity.comentarios
    if (_tmpComentarios == null) {
      statement.bindNull(13)
    } else {
      statement.bindText(13, _tmpComentarios)
    }
    // The values from estatus through dias_credito take positions 14 to 20 as SQLite integers.
    statement.bindLong(14, entity.estatus.toLong())
    statement.bindLong(15, entity.id_ruta.toLong())
    statement.bindLong(16, entity.id_vendedor.toLong())
    statement.bindLong(17, entity.id_sector.toLong())
    statement.bindLong(18, entity.id_lista.toLong())
    statement.bindLong(19, entity.comodato.toLong())
    statement.bindLong(20, entity.dias_credito.toLong())
    statement.bindDouble(21, entity.limite_credito.toDouble())
    val _tmpDatos_facturacion: String? = entity.datos_facturacion
    if (_tmpDatos_facturacion == null) {
      statement.bindNull(22)
    } else {
      statement.bindText(22, _tmpDatos_facturacion)
    }
    statement.bindText(23, entity.pos)
    // d1 to d7 fill positions 24 to 30 in order, so swapping any two would store one day's value
    // under another.
    statement.bindLong(24, entity.d1.toLong())
    statement.bindLong(25, entity.d2.toLong())
    statement.bindLong(26, entity.d3.toLong())
    statement.bindLong(27, entity.d4.toLong())
    statement.bindLong(28, entity.d5.toLong())
    statement.bindLong(29, entity.d6.toLong())
    statement.bindLong(30, entity.d7.toLong())
    statement.bindLong(31, entity.requiere_factura.toLong())
    statement.bindLong(32, entity.persona_moral.toLong())
    // lat and lon are bound as doubles at 33 and 34, while gps_pos at 35 is bound as text.
    statement.bindDouble(33, entity.lat.toDouble())
    statement.bindDouble(34, entity.lon.toDouble())
    statement.bindText(35, entity.gps_pos)
    val _tmpTelefonos: String? = entity.telefonos
    if (_tmpTelefonos == null) {
      statement.bindNull(36)
    } else {
      statement.bindText(36, _tmpTelefonos)
    }
    statement.bindText(37, entity.referencias)
    statement.bindLong(38, entity.calificacion.toLong())
    statement.bindLong(39, entity.correcto.toLong())
    statement.bindLong(40, entity.especial.toLong())
    val _tmpUltima_actualizacion: String? = entity.ultima_actualizacion
    if (_tmpUltima_actualizacion == null) {
      statement.bindNull(41)
    } else {
      statement.bindText(41, _tmpUltima_actualizacion)
    }
    // modificado is always bound from the entity, so an inserted client keeps whatever flag value
    // it carries.
    statement.bindLong(42, entity.modificado.toLong())
  }
}
