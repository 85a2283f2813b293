/*
 * Stores and reads sales and their line-item details in a local SQLite database through Room,
 * implementing the CxCDao interface. Two insert adapters are built once in the initializer. They
 * turn entity fields into bound parameters for INSERT OR REPLACE statements. The read methods do
 * the reverse: they find each column by name and rebuild the entities field by field. Every method
 * goes through the shared RoomDatabase. Writes and one-shot reads use performSuspending, while
 * getAllVentas and getCuentasPorCobrarTotal return Flows that re-run their query whenever
 * cxc_ventas changes. Sales and details live in separate tables and are inserted and deleted by
 * separate calls, so a caller that needs both must make both calls.
 */
package com.ixvatra.ns.data.local.dao

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import com.ixvatra.ns.data.local.entity.CxCEntity
import com.ixvatra.ns.data.local.entity.CxcCDetallesEntity
import kotlinx.coroutines.flow.Flow
import kotlin.reflect.KClass

/**
 * Implements CxCDao over the given RoomDatabase. Its fields are assigned once in init and never
 * reassigned, so its methods share nothing that changes between calls.
 */
@Suppress("SUSPICIOUS_REDUNDANT_OPERATOR_OPERATOR", "PLATFORM_CLASS_MAPPED_TO_KOTLIN")
public class CxCDao_Impl(
  __db: RoomDatabase,
) : CxCDao {
  /**
   * The database every method passes to performSuspending or createFlow. Those helpers obtain and
   * release the connection, so no method here opens or closes one itself.
   */
  private val __db: RoomDatabase

  /**
   * Writes one cxc_ventas row per CxCEntity; insertVenta uses it.
   */
  private val __insertAdapterOfCxCEntity: EntityInsertAdapter<CxCEntity>

  /**
   * Writes one cxc_venta_detalles row per CxcCDetallesEntity; insertDetalles uses it.
   */
  private val __insertAdapterOfCxcCDetallesEntity: EntityInsertAdapter<CxcCDetallesEntity>
  /**
   * Assigns all three fields before any method can run. The adapters only hold SQL text and
   * binding logic, so building them here runs no SQL.
   */
  init {
    this.__db = __db
    // The column list in the query and the bind indices below must stay in the same order, because
    // parameter N receives the value for the Nth column named. Adding a column means adding it to
    // the list, adding one more placeholder, and adding a bind call with the next index.
    this.__insertAdapterOfCxCEntity = object : EntityInsertAdapter<CxCEntity>() {
      // With OR REPLACE, a new row that collides with an existing one on the primary key or a
      // unique constraint deletes the old row first. Re-inserting a sale with an existing key
      // therefore overwrites every column instead of failing.
      protected override fun createQuery(): String =
          "INSERT OR REPLACE INTO `cxc_ventas` (`id_venta`,`id_liquida`,`id_entrega`,`id_cliente`,`id_lista`,`id_alm`,`id_vendedor`,`fecha`,`fecha_vencimiento`,`fecha_pagado`,`fecha_entrega`,`fecha_entregado`,`nombre`,`domicilio`,`colonia`,`municipio`,`estado`,`cp`,`subtotal`,`iva`,`ieps`,`ret_iva`,`ret_isr`,`total`,`descuento`,`es_pedido`,`pedido_entregado`,`consignacion`,`pagado`,`posicion`,`facturar`,`facturado`,`notas`,`cancelada`,`lat`,`lon`,`credito`,`id_salida`,`distancia`,`modif`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"

      // Bind indices are 1-based. Int properties are widened with toLong because SQLite stores
      // integers as 64-bit values. Double properties use bindDouble, and non-null Strings use
      // bindText.
      protected override fun bind(statement: SQLiteStatement, entity: CxCEntity) {
        statement.bindLong(1, entity.id_venta)
        statement.bindLong(2, entity.id_liquida)
        // Widening Int to Long never loses a value; for example, -5 binds as -5L.
        statement.bindLong(3, entity.id_entrega.toLong())
        statement.bindLong(4, entity.id_cliente.toLong())
        statement.bindLong(5, entity.id_lista.toLong())
        statement.bindLong(6, entity.id_alm.toLong())
        statement.bindLong(7, entity.id_vendedor.toLong())
        // Each nullable text column chooses between bindNull and bindText, so a null property is
        // stored as SQL NULL rather than as any string. The same pattern repeats for every String?
        // field.
        val _tmpFecha: String? = entity.fecha
        if (_tmpFecha == null) {
          statement.bindNull(8)
        } else {
          statement.bindText(8, _tmpFecha)
        }
        val _tmpFecha_vencimiento: String? = entity.fecha_vencimiento
        if (_tmpFecha_vencimiento == null) {
          statement.bindNull(9)
        } else {
          statement.bindText(9, _tmpFecha_vencimiento)
        }
        val _tmpFecha_pagado: String? = entity.fecha_pagado
        if (_tmpFecha_pagado == null) {
          statement.bindNull(10)
        } else {
          statement.bindText(10, _tmpFecha_pagado)
        }
        val _tmpFecha_entrega: String? = entity.fecha_entrega
        if (_tmpFecha_entrega == null) {
          statement.bindNull(11)
        } else {
          statement.bindText(11, _tmpFecha_entrega)
        }
        val _tmpFecha_entregado: String? = entity.fecha_entregado
        if (_tmpFecha_entregado == null) {
          statement.bindNull(12)
        } else {
          statement.bindText(12, _tmpFecha_entregado)
        }
        // nombre, domicilio, colonia, cp, posicion and notas are non-null properties, so they are
        // bound as text with no null branch.
        statement.bindText(13, entity.nombre)
        statement.bindText(14, entity.domicilio)
        statement.bindText(15, entity.colonia)
        val _tmpMunicipio: String? = entity.municipio
        if (_tmpMunicipio == null) {
          statement.bindNull(16)
        } else {
          statement.bindText(16, _tmpMunicipio)
        }
        val _tmpEstado: String? = entity.estado
        if (_tmpEstado == null) {
          statement.bindNull(17)
        } else {
          statement.bindText(17, _tmpEstado)
        }
        statement.bindText(18, entity.cp)
        // subtotal through descuento are Doubles bound as REAL, so they carry binary
        // floating-point rounding; for example, 0.1 + 0.2 is stored as 0.30000000000000004.
        statement.bindDouble(19, entity.subtotal)
        statement.bindDouble(20, entity.iva)
        statement.bindDouble(21, entity.ieps)
        statement.bindDouble(22, entity.ret_iva)
        statement.bindDouble(23, entity.ret_isr)
        statement.bindDouble(24, entity.total)
        statement.bindDouble(25, entity.descuento)
        // es_pedido, pedido_entregado and consignacion are Ints widened to Long. The code binds
        // whatever value they hold, without restricting it to 0 or 1.
        statement.bindLong(26, entity.es_pedido.toLong())
        statement.bindLong(27, entity.pedido_entregado.toLong())
        statement.bindLong(28, entity.consignacion.toLong())
        statement.bindDouble(29, entity.pagado)
        statement.bindText(30, entity.posicion)
        statement.bindLong(31, entity.facturar.toLong())
        statement.bindLong(32, entity.facturado.toLong())
        statement.bindText(33, entity.notas)
        // cancelada is a Long property, so it is bound directly with no conversion.
        statement.bindLong(34, entity.cancelada)
        statement.bindDouble(35, entity.lat)
        statement.bindDouble(36, entity.lon)
        statement.bindLong(37, entity.credito.toLong())
        statement.bindLong(38, entity.id_salida.toLong())
        statement.bindDouble(39, entity.distancia)
        // modif is the 40th and last parameter, matching the 40 placeholders in the query.
        statement.bindLong(40, entity.modif.toLong())
      }
    }
    // Uses the same scheme as the sales adapter, for the 20 columns of cxc_venta_detalles.
    this.__insertAdapterOfCxcCDetallesEntity = object : EntityInsertAdapter<CxcCDetallesEntity>() {
      // OR REPLACE applies here too: a detail that collides with an existing row on its key
      // replaces that row.
      protected override fun createQuery(): String =
          "INSERT OR REPLACE INTO `cxc_venta_detalles` (`id_detalle`,`id_venta`,`id_cliente`,`id_liquida`,`id_concepto`,`id_alm`,`id_vendedor`,`fecha`,`fecha_entrega`,`cantidad`,`entregado`,`concepto`,`precio`,`costo`,`iva`,`ieps`,`importe`,`icono`,`nocta`,`tipo`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"

      // The order again mirrors the column list, with id_detalle as parameter 1 and tipo as
      // parameter 20.
      protected override fun bind(statement: SQLiteStatement, entity: CxcCDetallesEntity) {
        // id_detalle and id_venta are Longs and bind directly; the remaining ids are Ints widened
        // to Long.
        statement.bindLong(1, entity.id_detalle)
        statement.bindLong(2, entity.id_venta)
        statement.bindLong(3, entity.id_cliente.toLong())
        statement.bindLong(4, entity.id_liquida.toLong())
        statement.bindLong(5, entity.id_concepto.toLong())
        statement.bindLong(6, entity.id_alm.toLong())
        statement.bindLong(7, entity.id_vendedor.toLong())
        // Only fecha and fecha_entrega are nullable in the details entity; each binds NULL when
        // absent.
        val _tmpFecha: String? = entity.fecha
        if (_tmpFecha == null) {
          statement.bindNull(8)
        } else {
          statement.bindText(8, _tmpFecha)
        }
        val _tmpFecha_entrega: String? = entity.fecha_entrega
        if (_tmpFecha_entrega == null) {
          statement.bindNull(9)
        } else {
          statement.bindText(9, _tmpFecha_entrega)
        }
        // cantidad and entregado are Doubles, so fractional quantities such as 2.5 are stored as
        // REAL values.
        statement.bindDouble(10, entity.cantidad)
        statement.bindDouble(11, entity.entregado)
        statement.bindText(12, entity.concepto)
        statement.bindDouble(13, entity.precio)
        statement.bindDouble(14, entity.costo)
        statement.bindDouble(15, entity.iva)
        statement.bindDouble(16, entity.ieps)
        statement.bindDouble(17, entity.importe)
        statement.bindText(18, entity.icono)
        statement.bindText(19, entity.nocta)
        // tipo is the last of 20 parameters, matching the placeholder count.
        statement.bindLong(20, entity.tipo.toLong())
      }
    }
  }

  /**
   * Runs as a write (read-only false) inside a transaction (true). The adapter executes the INSERT
   * OR REPLACE once for venta.
   */
  public override suspend fun insertVenta(venta: CxCEntity): Unit = performSuspending(__db, false,
      true) { _connection ->
    __insertAdapterOfCxCEntity.insert(_connection, venta)
  }

  /**
   * The adapter runs the statement once per list element inside a single transaction. If any
   * insert throws, the transaction is rolled back and none of the list is kept. An empty list
   * inserts nothing.
   */
  public override suspend fun insertDetalles(detalles: List<CxcCDetallesEntity>): Unit =
      performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfCxcCDetallesEntity.insert(_connection, detalles)
  }

  /**
   * Returns a Flow that runs the query when collected and again whenever Room's invalidation
   * tracking sees cxc_ventas change, emitting a fresh full list each time. Changes to
   * cxc_venta_detalles alone do not trigger it.
   */
  public override fun getAllVentas(): Flow<List<CxCEntity>> {
    // Orders rows newest id first: ids 3, 1, 2 come out as 3, 2, 1.
    val _sql: String = "SELECT * FROM cxc_ventas ORDER BY id_venta DESC"
    // The second argument, false, means the query is not wrapped in a transaction. The array names
    // the only table observed for changes.
    return createFlow(__db, false, arrayOf("cxc_ventas")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      // The statement is closed in finally, so it is released even if a column lookup or a read
      // throws.
      try {
        // Columns are found by name because SELECT * gives no fixed order. getColumnIndexOrThrow
        // throws if a named column is missing, so renaming a table column without updating these
        // names fails at query time.
        val _columnIndexOfIdVenta: Int = getColumnIndexOrThrow(_stmt, "id_venta")
        val _columnIndexOfIdLiquida: Int = getColumnIndexOrThrow(_stmt, "id_liquida")
        val _columnIndexOfIdEntrega: Int = getColumnIndexOrThrow(_stmt, "id_entrega")
        val _columnIndexOfIdCliente: Int = getColumnIndexOrThrow(_stmt, "id_cliente")
        val _columnIndexOfIdLista: Int = getColumnIndexOrThrow(_stmt, "id_lista")
        val _columnIndexOfIdAlm: Int = getColumnIndexOrThrow(_stmt, "id_alm")
        val _columnIndexOfIdVendedor: Int = getColumnIndexOrThrow(_stmt, "id_vendedor")
        val _columnIndexOfFecha: Int = getColumnIndexOrThrow(_stmt, "fecha")
        val _columnIndexOfFechaVencimiento: Int = getColumnIndexOrThrow(_stmt, "fecha_vencimiento")
        val _columnIndexOfFechaPagado: Int = getColumnIndexOrThrow(_stmt, "fecha_pagado")
        val _columnIndexOfFechaEntrega: Int = getColumnIndexOrThrow(_stmt, "fecha_entrega")
        val _columnIndexOfFechaEntregado: Int = getColumnIndexOrThrow(_stmt, "fecha_entregado")
        val _columnIndexOfNombre: Int = getColumnIndexOrThrow(_stmt, "nombre")
        val _columnIndexOfDomicilio: Int = getColumnIndexOrThrow(_stmt, "domicilio")
        val _columnIndexOfColonia: Int = getColumnIndexOrThrow(_stmt, "colonia")
        val _columnIndexOfMunicipio: Int = getColumnIndexOrThrow(_stmt, "municipio")
        val _columnIndexOfEstado: Int = getColumnIndexOrThrow(_stmt, "estado")
        val _columnIndexOfCp: Int = getColumnIndexOrThrow(_stmt, "cp")
        val _columnIndexOfSubtotal: Int = getColumnIndexOrThrow(_stmt, "subtotal")
        val _columnIndexOfIva: Int = getColumnIndexOrThrow(_stmt, "iva")
        val _columnIndexOfIeps: Int = getColumnIndexOrThrow(_stmt, "ieps")
        val _columnIndexOfRetIva: Int = getColumnIndexOrThrow(_stmt, "ret_iva")
        val _columnIndexOfRetIsr: Int = getColumnIndexOrThrow(_stmt, "ret_isr")
        val _columnIndexOfTotal: Int = getColumnIndexOrThrow(_stmt, "total")
        val _columnIndexOfDescuento: Int = getColumnIndexOrThrow(_stmt, "descuento")
        val _columnIndexOfEsPedido: Int = getColumnIndexOrThrow(_stmt, "es_pedido")
        val _columnIndexOfPedidoEntregado: Int = getColumnIndexOrThrow(_stmt, "pedido_entregado")
        val _columnIndexOfConsignacion: Int = getColumnIndexOrThrow(_stmt, "consignacion")
        val _columnIndexOfPagado: Int = getColumnIndexOrThrow(_stmt, "pagado")
        val _columnIndexOfPosicion: Int = getColumnIndexOrThrow(_stmt, "posicion")
        val _columnIndexOfFacturar: Int = getColumnIndexOrThrow(_stmt, "facturar")
        val _columnIndexOfFacturado: Int = getColumnIndexOrThrow(_stmt, "facturado")
        val _columnIndexOfNotas: Int = getColumnIndexOrThrow(_stmt, "notas")
        val _columnIndexOfCancelada: Int = getColumnIndexOrThrow(_stmt, "cancelada")
        val _columnIndexOfLat: Int = getColumnIndexOrThrow(_stmt, "lat")
        val _columnIndexOfLon: Int = getColumnIndexOrThrow(_stmt, "lon")
        val _columnIndexOfCredito: Int = getColumnIndexOrThrow(_stmt, "credito")
        val _columnIndexOfIdSalida: Int = getColumnIndexOrThrow(_stmt, "id_salida")
        val _columnIndexOfDistancia: Int = getColumnIndexOrThrow(_stmt, "distancia")
        val _columnIndexOfModif: Int = getColumnIndexOrThrow(_stmt, "modif")
        // The list starts empty, so an empty table produces an empty list, never null.
        val _result: MutableList<CxCEntity> = mutableListOf()
        // step advances to the next row and returns false after the last one, which ends the loop.
        while (_stmt.step()) {
          val _item: CxCEntity
          val _tmpId_venta: Long
          _tmpId_venta = _stmt.getLong(_columnIndexOfIdVenta)
          val _tmpId_liquida: Long
          _tmpId_liquida = _stmt.getLong(_columnIndexOfIdLiquida)
          val _tmpId_entrega: Int
          // Int properties are read as Long and narrowed with toInt, which keeps only the low 32
          // bits; a stored 4294967297 would read back as 1.
          _tmpId_entrega = _stmt.getLong(_columnIndexOfIdEntrega).toInt()
          val _tmpId_cliente: Int
          _tmpId_cliente = _stmt.getLong(_columnIndexOfIdCliente).toInt()
          val _tmpId_lista: Int
          _tmpId_lista = _stmt.getLong(_columnIndexOfIdLista).toInt()
          val _tmpId_alm: Int
          _tmpId_alm = _stmt.getLong(_columnIndexOfIdAlm).toInt()
          val _tmpId_vendedor: Int
          _tmpId_vendedor = _stmt.getLong(_columnIndexOfIdVendedor).toInt()
          // For nullable text, isNull is checked first so that SQL NULL becomes Kotlin null. The
          // same check comes before each String? column.
          val _tmpFecha: String?
          if (_stmt.isNull(_columnIndexOfFecha)) {
            _tmpFecha = null
          } else {
            _tmpFecha = _stmt.getText(_columnIndexOfFecha)
          }
          val _tmpFecha_vencimiento: String?
          if (_stmt.isNull(_columnIndexOfFechaVencimiento)) {
            _tmpFecha_vencimiento = null
          } else {
            _tmpFecha_vencimiento = _stmt.getText(_columnIndexOfFechaVencimiento)
          }
          val _tmpFecha_pagado: String?
          if (_stmt.isNull(_columnIndexOfFechaPagado)) {
            _tmpFecha_pagado = null
          } else {
            _tmpFecha_pagado = _stmt.getText(_columnIndexOfFechaPagado)
          }
          val _tmpFecha_entrega: String?
          if (_stmt.isNull(_columnIndexOfFechaEntrega)) {
            _tmpFecha_entrega = null
          } else {
            _tmpFecha_entrega = _stmt.getText(_columnIndexOfFechaEntrega)
          }
          val _tmpFecha_entregado: String?
          if (_stmt.isNull(_columnIndexOfFechaEntregado)) {
            _tmpFecha_entregado = null
          } else {
            _tmpFecha_entregado = _stmt.getText(_columnIndexOfFechaEntregado)
          }
          val _tmpNombre: String
          // Non-null text columns are read directly with getText, with no null check.
          _tmpNombre = _stmt.getText(_columnIndexOfNombre)
          val _tmpDomicilio: String
          _tmpDomicilio = _stmt.getText(_columnIndexOfDomicilio)
          val _tmpColonia: String
          _tmpColonia = _stmt.getText(_columnIndexOfColonia)
          val _tmpMunicipio: String?
          if (_stmt.isNull(_columnIndexOfMunicipio)) {
            _tmpMunicipio = null
          } else {
            _tmpMunicipio = _stmt.getText(_columnIndexOfMunicipio)
          }
          val _tmpEstado: String?
          if (_stmt.isNull(_columnIndexOfEstado)) {
            _tmpEstado = null
          } else {
            _tmpEstado = _stmt.getText(_columnIndexOfEstado)
          }
          val _tmpCp: String
          _tmpCp = _stmt.getText(_columnIndexOfCp)
          val _tmpSubtotal: Double
          _tmpSubtotal = _stmt.getDouble(_columnIndexOfSubtotal)
          val _tmpIva: Double
          _tmpIva = _stmt.getDouble(_columnIndexOfIva)
          val _tmpIeps: Double
          _tmpIeps = _stmt.getDouble(_columnIndexOfIeps)
          val _tmpRet_iva: Double
          _tmpRet_iva = _stmt.getDouble(_columnIndexOfRetIva)
          val _tmpRet_isr: Double
          _tmpRet_isr = _stmt.getDouble(_columnIndexOfRetIsr)
          val _tmpTotal: Double
          _tmpTotal = _stmt.getDouble(_columnIndexOfTotal)
          val _tmpDescuento: Double
          _tmpDescuento = _stmt.getDouble(_columnIndexOfDescuento)
          val _tmpEs_pedido: Int
          _tmpEs_pedido = _stmt.getLong(_columnIndexOfEsPedido).toInt()
          val _tmpPedido_entregado: Int
          _tmpPedido_entregado = _stmt.getLong(_columnIndexOfPedidoEntregado).toInt()
          val _tmpConsignacion: Int
          _tmpConsignacion = _stmt.getLong(_columnIndexOfConsignacion).toInt()
          val _tmpPagado: Double
          _tmpPagado = _stmt.getDouble(_columnIndexOfPagado)
          val _tmpPosicion: String
          _tmpPosicion = _stmt.getText(_columnIndexOfPosicion)
          val _tmpFacturar: Int
          _tmpFacturar = _stmt.getLong(_columnIndexOfFacturar).toInt()
          val _tmpFacturado: Int
          _tmpFacturado = _stmt.getLong(_columnIndexOfFacturado).toInt()
          val _tmpNotas: String
          _tmpNotas = _stmt.getText(_columnIndexOfNotas)
          val _tmpCancelada: Long
          // cancelada is read as a full Long with no narrowing, unlike the Int columns.
          _tmpCancelada = _stmt.getLong(_columnIndexOfCancelada)
          val _tmpLat: Double
          _tmpLat = _stmt.getDouble(_columnIndexOfLat)
          val _tmpLon: Double
          _tmpLon = _stmt.getDouble(_columnIndexOfLon)
          val _tmpCredito: Int
          _tmpCredito = _stmt.getLong(_columnIndexOfCredito).toInt()
          val _tmpId_salida: Int
          _tmpId_salida = _stmt.getLong(_columnIndexOfIdSalida).toInt()
          val _tmpDistancia: Double
          _tmpDistancia = _stmt.getDouble(_columnIndexOfDistancia)
          val _tmpModif: Int
          _tmpModif = _stmt.getLong(_columnIndexOfModif).toInt()
          // Arguments are positional, so their order must match the CxCEntity constructor
          // parameters exactly. Swapping two adjacent fields of the same type here would still
          // compile and would silently exchange their values.
          _item =
              CxCEntity(_tmpId_venta,_tmpId_liquida,_tmpId_entrega,_tmpId_cliente,_tmpId_lista,_tmpId_alm,_tmpId_vendedor,_tmpFecha,_tmpFecha_vencimiento,_tmpFecha_pagado,_tmpFecha_entrega,_tmpFecha_entregado,_tmpNombre,_tmpDomicilio,_tmpColonia,_tmpMunicipio,_tmpEstado,_tmpCp,_tmpSubtotal,_tmpIva,_tmpIeps,_tmpRet_iva,_tmpRet_isr,_tmpTotal,_tmpDescuento,_tmpEs_pedido,_tmpPedido_entregado,_tmpConsignacion,_tmpPagado,_tmpPosicion,_tmpFacturar,_tmpFacturado,_tmpNotas,_tmpCancelada,_tmpLat,_tmpLon,_tmpCredito,_tmpId_salida,_tmpDistancia,_tmpModif)
          _result.add(_item)
        }
        // The list is the lambda's value, and createFlow emits it.
        _result
      } finally {
        // Closing here runs after the list is built and also when reading fails partway.
        _stmt.close()
      }
    }
  }

  /**
   * One-shot read of every detail whose id_venta equals the argument. The query has no ORDER BY,
   * so rows come back in whatever order SQLite returns them.
   */
  public override suspend fun getDetallesByVenta(id_venta: Long): List<CxcCDetallesEntity> {
    val _sql: String = "SELECT * FROM cxc_venta_detalles WHERE id_venta = ?"
    // Runs read-only (true) and without a transaction (false), since a single SELECT needs none.
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // The single placeholder is parameter 1, and it must be bound before the first step.
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, id_venta)
        // Uses the same by-name column lookup as the sales reads; a missing column throws before
        // any row is read.
        val _columnIndexOfIdDetalle: Int = getColumnIndexOrThrow(_stmt, "id_detalle")
        val _columnIndexOfIdVenta: Int = getColumnIndexOrThrow(_stmt, "id_venta")
        val _columnIndexOfIdCliente: Int = getColumnIndexOrThrow(_stmt, "id_cliente")
        val _columnIndexOfIdLiquida: Int = getColumnIndexOrThrow(_stmt, "id_liquida")
        val _columnIndexOfIdConcepto: Int = getColumnIndexOrThrow(_stmt, "id_concepto")
        val _columnIndexOfIdAlm: Int = getColumnIndexOrThrow(_stmt, "id_alm")
        val _columnIndexOfIdVendedor: Int = getColumnIndexOrThrow(_stmt, "id_vendedor")
        val _columnIndexOfFecha: Int = getColumnIndexOrThrow(_stmt, "fecha")
        val _columnIndexOfFechaEntrega: Int = getColumnIndexOrThrow(_stmt, "fecha_entrega")
        val _columnIndexOfCantidad: Int = getColumnIndexOrThrow(_stmt, "cantidad")
        val _columnIndexOfEntregado: Int = getColumnIndexOrThrow(_stmt, "entregado")
        val _columnIndexOfConcepto: Int = getColumnIndexOrThrow(_stmt, "concepto")
        val _columnIndexOfPrecio: Int = getColumnIndexOrThrow(_stmt, "precio")
        val _columnIndexOfCosto: Int = getColumnIndexOrThrow(_stmt, "costo")
        val _columnIndexOfIva: Int = getColumnIndexOrThrow(_stmt, "iva")
        val _columnIndexOfIeps: Int = getColumnIndexOrThrow(_stmt, "ieps")
        val _columnIndexOfImporte: Int = getColumnIndexOrThrow(_stmt, "importe")
        val _columnIndexOfIcono: Int = getColumnIndexOrThrow(_stmt, "icono")
        val _columnIndexOfNocta: Int = getColumnIndexOrThrow(_stmt, "nocta")
        val _columnIndexOfTipo: Int = getColumnIndexOrThrow(_stmt, "tipo")
        val _result: MutableList<CxcCDetallesEntity> = mutableListOf()
        // An id_venta with no details yields an empty list.
        while (_stmt.step()) {
          val _item: CxcCDetallesEntity
          val _tmpId_detalle: Long
          _tmpId_detalle = _stmt.getLong(_columnIndexOfIdDetalle)
          val _tmpId_venta: Long
          _tmpId_venta = _stmt.getLong(_columnIndexOfIdVenta)
          val _tmpId_cliente: Int
          _tmpId_cliente = _stmt.getLong(_columnIndexOfIdCliente).toInt()
          val _tmpId_liquida: Int
          _tmpId_liquida = _stmt.getLong(_columnIndexOfIdLiquida).toInt()
          val _tmpId_concepto: Int
          _tmpId_concepto = _stmt.getLong(_columnIndexOfIdConcepto).toInt()
          val _tmpId_alm: Int
          _tmpId_alm = _stmt.getLong(_columnIndexOfIdAlm).toInt()
          val _tmpId_vendedor: Int
          _tmpId_vendedor = _stmt.getLong(_columnIndexOfIdVendedor).toInt()
          val _tmpFecha: String?
          if (_stmt.isNull(_columnIndexOfFecha)) {
            _tmpFecha = null
          } else {
            _tmpFecha = _stmt.getText(_columnIndexOfFecha)
          }
          val _tmpFecha_entrega: String?
          if (_stmt.isNull(_columnIndexOfFechaEntrega)) {
            _tmpFecha_entrega = null
          } else {
            _tmpFecha_entrega = _stmt.getText(_columnIndexOfFechaEntrega)
          }
          val _tmpCantidad: Double
          _tmpCantidad = _stmt.getDouble(_columnIndexOfCantidad)
          val _tmpEntregado: Double
          _tmpEntregado = _stmt.getDouble(_columnIndexOfEntregado)
          val _tmpConcepto: String
          _tmpConcepto = _stmt.getText(_columnIndexOfConcepto)
          val _tmpPrecio: Double
          _tmpPrecio = _stmt.getDouble(_columnIndexOfPrecio)
          val _tmpCosto: Double
          _tmpCosto = _stmt.getDouble(_columnIndexOfCosto)
          val _tmpIva: Double
          _tmpIva = _stmt.getDouble(_columnIndexOfIva)
          val _tmpIeps: Double
          _tmpIeps = _stmt.getDouble(_columnIndexOfIeps)
          val _tmpImporte: Double
          _tmpImporte = _stmt.getDouble(_columnIndexOfImporte)
          val _tmpIcono: String
          _tmpIcono = _stmt.getText(_columnIndexOfIcono)
          val _tmpNocta: String
          _tmpNocta = _stmt.getText(_columnIndexOfNocta)
          val _tmpTipo: Int
          _tmpTipo = _stmt.getLong(_columnIndexOfTipo).toInt()
          // Positional arguments must follow the CxcCDetallesEntity constructor order, from
          // id_detalle to tipo.
          _item =
              CxcCDetallesEntity(_tmpId_detalle,_tmpId_venta,_tmpId_cliente,_tmpId_liquida,_tmpId_concepto,_tmpId_alm,_tmpId_vendedor,_tmpFecha,_tmpFecha_entrega,_tmpCantidad,_tmpEntregado,_tmpConcepto,_tmpPrecio,_tmpCosto,_tmpIva,_tmpIeps,_tmpImporte,_tmpIcono,_tmpNocta,_tmpTipo)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Looks up one sale by id_venta and returns null when no row matches.
   */
  public override suspend fun getVentaById(id_venta: Long): CxCEntity? {
    // The id is bound as a parameter rather than concatenated into the SQL text.
    val _sql: String = "SELECT * FROM cxc_ventas WHERE id_venta = ?"
    // Runs read-only with no transaction; the built entity, or null, is returned to the suspended
    // caller.
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, id_venta)
        val _columnIndexOfIdVenta: Int = getColumnIndexOrThrow(_stmt, "id_venta")
        val _columnIndexOfIdLiquida: Int = getColumnIndexOrThrow(_stmt, "id_liquida")
        val _columnIndexOfIdEntrega: Int = getColumnIndexOrThrow(_stmt, "id_entrega")
        val _columnIndexOfIdCliente: Int = getColumnIndexOrThrow(_stmt, "id_cliente")
        val _columnIndexOfIdLista: Int = getColumnIndexOrThrow(_stmt, "id_lista")
        val _columnIndexOfIdAlm: Int = getColumnIndexOrThrow(_stmt, "id_alm")
        val _columnIndexOfIdVendedor: Int = getColumnIndexOrThrow(_stmt, "id_vendedor")
        val _columnIndexOfFecha: Int = getColumnIndexOrThrow(_stmt, "fecha")
        val _columnIndexOfFechaVencimiento: Int = getColumnIndexOrThrow(_stmt, "fecha_vencimiento")
        val _columnIndexOfFechaPagado: Int = getColumnIndexOrThrow(_stmt, "fecha_pagado")
        val _columnIndexOfFechaEntrega: Int = getColumnIndexOrThrow(_stmt, "fecha_entrega")
        val _columnIndexOfFechaEntregado: Int = getColumnIndexOrThrow(_stmt, "fecha_entregado")
        val _columnIndexOfNombre: Int = getColumnIndexOrThrow(_stmt, "nombre")
        val _columnIndexOfDomicilio: Int = getColumnIndexOrThrow(_stmt, "domicilio")
        val _columnIndexOfColonia: Int = getColumnIndexOrThrow(_stmt, "colonia")
        val _columnIndexOfMunicipio: Int = getColumnIndexOrThrow(_stmt, "municipio")
        val _columnIndexOfEstado: Int = getColumnIndexOrThrow(_stmt, "estado")
        val _columnIndexOfCp: Int = getColumnIndexOrThrow(_stmt, "cp")
        val _columnIndexOfSubtotal: Int = getColumnIndexOrThrow(_stmt, "subtotal")
        val _columnIndexOfIva: Int = getColumnIndexOrThrow(_stmt, "iva")
        val _columnIndexOfIeps: Int = getColumnIndexOrThrow(_stmt, "ieps")
        val _columnIndexOfRetIva: Int = getColumnIndexOrThrow(_stmt, "ret_iva")
        val _columnIndexOfRetIsr: Int = getColumnIndexOrThrow(_stmt, "ret_isr")
        val _columnIndexOfTotal: Int = getColumnIndexOrThrow(_stmt, "total")
        val _columnIndexOfDescuento: Int = getColumnIndexOrThrow(_stmt, "descuento")
        val _columnIndexOfEsPedido: Int = getColumnIndexOrThrow(_stmt, "es_pedido")
        val _columnIndexOfPedidoEntregado: Int = getColumnIndexOrThrow(_stmt, "pedido_entregado")
        val _columnIndexOfConsignacion: Int = getColumnIndexOrThrow(_stmt, "consignacion")
        val _columnIndexOfPagado: Int = getColumnIndexOrThrow(_stmt, "pagado")
        val _columnIndexOfPosicion: Int = getColumnIndexOrThrow(_stmt, "posicion")
        val _columnIndexOfFacturar: Int = getColumnIndexOrThrow(_stmt, "facturar")
        val _columnIndexOfFacturado: Int = getColumnIndexOrThrow(_stmt, "facturado")
        val _columnIndexOfNotas: Int = getColumnIndexOrThrow(_stmt, "notas")
        val _columnIndexOfCancelada: Int = getColumnIndexOrThrow(_stmt, "cancelada")
        val _columnIndexOfLat: Int = getColumnIndexOrThrow(_stmt, "lat")
        val _columnIndexOfLon: Int = getColumnIndexOrThrow(_stmt, "lon")
        val _columnIndexOfCredito: Int = getColumnIndexOrThrow(_stmt, "credito")
        val _columnIndexOfIdSalida: Int = getColumnIndexOrThrow(_stmt, "id_salida")
        val _columnIndexOfDistancia: Int = getColumnIndexOrThrow(_stmt, "distancia")
        val _columnIndexOfModif: Int = getColumnIndexOrThrow(_stmt, "modif")
        val _result: CxCEntity?
        if (_stmt.step()) {
          val _tmpId_venta: Long
          _tmpId_venta = _stmt.getLong(_columnIndexOfIdVenta)
          val _tmpId_liquida: Long
          _tmpId_liquida = _stmt.getLong(_columnIndexOfIdLiquida)
          val _tmpId_entrega: Int
          _tmpId_entrega = _stmt.getLong(_columnIndexOfIdEntrega).toInt()
          val _tmpId_cliente: Int
          _tmpId_cliente = _stmt.getLong(_columnIndexOfIdCliente).toInt()
          val _tmpId_lista: Int
          _tmpId_lista = _stmt.getLong(_columnIndexOfIdLista).toInt()
          val _tmpId_alm: Int
          _tmpId_alm = _stmt.getLong(_columnIndexOfIdAlm).toInt()
          val _tmpId_vendedor: Int
          _tmpId_vendedor = _stmt.getLong(_columnIndexOfIdVendedor).toInt()
          val _tmpFecha: String?
          if (_stmt.isNull(_columnIndexOfFecha)) {
            _tmpFecha = null
          } else {
            _tmpFecha = _stmt.getText(_columnIndexOfFecha)
          }
          val _tmpFecha_vencimiento: String?
          if (_stmt.isNull(_columnIndexOfFechaVencimiento)) {
            _tmpFecha_vencimiento = null
          } else {
            _tmpFecha_vencimiento = _stmt.getText(_columnIndexOfFechaVencimiento)
          }
          val _tmpFecha_pagado: String?
          if (_stmt.isNull(_columnIndexOfFechaPagado)) {
            _tmpFecha_pagado = null
          } else {
            _tmpFecha_pagado = _stmt.getText(_columnIndexOfFechaPagado)
          }
          val _tmpFecha_entrega: String?
          if (_stmt.isNull(_columnIndexOfFechaEntrega)) {
            _tmpFecha_entrega = null
          } else {
            _tmpFecha_entrega = _stmt.getText(_columnIndexOfFechaEntrega)
          }
          val _tmpFecha_entregado: String?
          if (_stmt.isNull(_columnIndexOfFechaEntregado)) {
            _tmpFecha_entregado = null
          } else {
            _tmpFecha_entregado = _stmt.getText(_columnIndexOfFechaEntregado)
          }
          val _tmpNombre: String
          _tmpNombre = _stmt.getText(_columnIndexOfNombre)
          val _tmpDomicilio: String
          _tmpDomicilio = _stmt.getText(_columnIndexOfDomicilio)
          val _tmpColonia: String
          _tmpColonia = _stmt.getText(_columnIndexOfColonia)
          val _tmpMunicipio: String?
          if (_stmt.isNull(_columnIndexOfMunicipio)) {
            _tmpMunicipio = null
          } else {
            _tmpMunicipio = _stmt.getText(_columnIndexOfMunicipio)
          }
          val _tmpEstado: String?
          if (_stmt.isNull(_columnIndexOfEstado)) {
            _tmpEstado = null
          } else {
            _tmpEstado = _stmt.getText(_columnIndexOfEstado)
          }
          val _tmpCp: String
          _tmpCp = _stmt.getText(_columnIndexOfCp)
          val _tmpSubtotal: Double
          _tmpSubtotal = _stmt.getDouble(_columnIndexOfSubtotal)
          val _tmpIva: Double
          _tmpIva = _stmt.getDouble(_columnIndexOfIva)
          val _tmpIeps: Double
          _tmpIeps = _stmt.getDouble(_columnIndexOfIeps)
          val _tmpRet_iva: Double
          _tmpRet_iva = _stmt.getDouble(_columnIndexOfRetIva)
          val _tmpRet_isr: Double
          _tmpRet_isr = _stmt.getDouble(_columnIndexOfRetIsr)
          val _tmpTotal: Double
          _tmpTotal = _stmt.getDouble(_columnIndexOfTotal)
          val _tmpDescuento: Double
          _tmpDescuento = _stmt.getDouble(_columnIndexOfDescuento)
          val _tmpEs_pedido: Int
          _tmpEs_pedido = _stmt.getLong(_columnIndexOfEsPedido).toInt()
          val _tmpPedido_entregado: Int
          _tmpPedido_entregado = _stmt.getLong(_columnIndexOfPedidoEntregado).toInt()
          val _tmpConsignacion: Int
          _tmpConsignacion = _stmt.getLong(_columnIndexOfConsignacion).toInt()
          val _tmpPagado: Double
          _tmpPagado = _stmt.getDouble(_columnIndexOfPagado)
          val _tmpPosicion: String
          _tmpPosicion = _stmt.getText(_columnIndexOfPosicion)
          val _tmpFacturar: Int
          _tmpFacturar = _stmt.getLong(_columnIndexOfFacturar).toInt()
          val _tmpFacturado: Int
          _tmpFacturado = _stmt.getLong(_columnIndexOfFacturado).toInt()
          val _tmpNotas: String
          _tmpNotas = _stmt.getText(_columnIndexOfNotas)
          val _tmpCancelada: Long
          _tmpCancelada = _stmt.getLong(_columnIndexOfCancelada)
          val _tmpLat: Double
          _tmpLat = _stmt.getDouble(_columnIndexOfLat)
          val _tmpLon: Double
          _tmpLon = _stmt.getDouble(_columnIndexOfLon)
          val _tmpCredito: Int
          _tmpCredito = _stmt.getLong(_columnIndexOfCredito).toInt()
          val _tmpId_salida: Int
          _tmpId_salida = _stmt.getLong(_columnIndexOfIdSalida).toInt()
          val _tmpDistancia: Double
          _tmpDistancia = _stmt.getDouble(_columnIndexOfDistancia)
          val _tmpModif: Int
          _tmpModif = _stmt.getLong(_columnIndexOfModif).toInt()
          _result =
              CxCEntity(_tmpId_venta,_tmpId_liquida,_tmpId_entrega,_tmpId_cliente,_tmpId_lista,_tmpId_alm,_tmpId_vendedor,_tmpFecha,_tmpFecha_vencimiento,_tmpFecha_pagado,_tmpFecha_entrega,_tmpFecha_entregado,_tmpNombre,_tmpDomicilio,_tmpColonia,_tmpMunicipio,_tmpEstado,_tmpCp,_tmpSubtotal,_tmpIva,_tmpIeps,_tmpRet_iva,_tmpRet_isr,_tmpTotal,_tmpDescuento,_tmpEs_pedido,_tmpPedido_entregado,_tmpConsignacion,_tmpPagado,_tmpPosicion,_tmpFacturar,_tmpFacturado,_tmpNotas,_tmpCancelada,_tmpLat,_tmpLon,_tmpCredito,_tmpId_salida,_tmpDistancia,_tmpModif)
        } else {
          // No row means no sale with that id, so the method returns null instead of throwing.
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Emits the outstanding balance across all sales and re-queries whenever cxc_ventas changes.
   */
  public override fun getCuentasPorCobrarTotal(): Flow<Double?> {
    // Sums total minus pagado per row. For example, rows (total 100, pagado 40) and (50, 50) give
    // 60 + 0 = 60. A row with pagado above total reduces the sum. SQLite's SUM over zero rows
    // returns NULL, not 0.
    val _sql: String = "SELECT SUM(total - pagado) FROM cxc_ventas"
    // Observes only cxc_ventas, the one table the query reads.
    return createFlow(__db, false, arrayOf("cxc_ventas")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _result: Double?
        if (_stmt.step()) {
          val _tmp: Double?
          if (_stmt.isNull(0)) {
            _tmp = null
          } else {
            _tmp = _stmt.getDouble(0)
          }
          _result = _tmp
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Overwrites pagado with the given amount rather than adding to it: a sale with pagado 40
   * updated with 25 ends at 25, not 65. An id_venta that matches no row changes nothing and raises
   * no error.
   */
  public override suspend fun updatePagado(id_venta: Long, pagado: Double): Unit = performSuspending(__db,
      false, true) { _connection ->
    val _sql: String = "UPDATE cxc_ventas SET pagado = ? WHERE id_venta = ?"
    // use closes the statement when the block ends, whether normally or by exception.
    _connection.prepare(_sql).use { _stmt ->
      var _argIndex: Int = 1
      // Parameter 1 is the SET value and parameter 2 the WHERE id, following the order of the
      // placeholders in the SQL.
      _stmt.bindDouble(_argIndex, pagado)
      _argIndex = 2
      _stmt.bindLong(_argIndex, id_venta)
      // A single step executes the UPDATE; its return value is not needed.
      _stmt.step()
    }
  }

  /**
   * Removes every row from cxc_ventas inside a transaction. The statement names only that table,
   * so details are cleared by calling deleteAllDetalles.
   */
  public override suspend fun deleteAllVentas(): Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String = "DELETE FROM cxc_ventas"
    // Executes the DELETE with one step; an already empty table is not an error.
    _connection.prepare(_sql).use { _stmt ->
      _stmt.step()
    }
  }

  /**
   * Empties cxc_venta_detalles inside a transaction; the statement names only that table.
   */
  public override suspend fun deleteAllDetalles(): Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String = "DELETE FROM cxc_venta_detalles"
    _connection.prepare(_sql).use { _stmt ->
      _stmt.step()
    }
  }

  /**
   * Lists the type converters this DAO relies on. None are needed, because every column maps to
   * Long, Int, Double or String.
   */
  public companion object {
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
