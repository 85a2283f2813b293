/*
 * Defines the concrete local SQLite database behind AppDatabase: twenty-four tables and one view,
 * plus one DAO object per accessor. The open delegate from createOpenDelegate is how the Room
 * runtime reaches the schema. createAllTables builds it on a fresh file, onValidateSchema compares
 * a file's real tables with the expected shape when the runtime asks, and onOpen starts the
 * invalidation tracker. The same table list appears in createAllTables, dropAllTables,
 * onValidateSchema, createInvalidationTracker and clearAllTables, so a table added, renamed or
 * removed in one place must change in all five. DAO objects are built lazily and shared for the
 * life of each instance.
 */
package com.ixvatra.ns.data.local

import androidx.room.InvalidationTracker
import androidx.room.RoomOpenDelegate
import androidx.room.migration.AutoMigrationSpec
import androidx.room.migration.Migration
import androidx.room.util.dropFtsSyncTriggers
import androidx.room.util.TableInfo
import androidx.room.util.TableInfo.Companion.read
import androidx.room.util.ViewInfo
import androidx.sqlite.execSQL
import androidx.sqlite.SQLiteConnection

import com.ixvatra.ns.data.local.dao.CategoriaDao
import com.ixvatra.ns.data.local.dao.CategoriaDao_Impl
import com.ixvatra.ns.data.local.dao.ClienteDao
import com.ixvatra.ns.data.local.dao.ClienteDao_Impl
import com.ixvatra.ns.data.local.dao.ClienteRutaDao
import com.ixvatra.ns.data.local.dao.ClienteRutaDao_Impl
import com.ixvatra.ns.data.local.dao.ComodatoDao
import com.ixvatra.ns.data.local.dao.ComodatoDao_Impl
import com.ixvatra.ns.data.local.dao.ConceptoDao
import com.ixvatra.ns.data.local.dao.ConceptoDao_Impl
import com.ixvatra.ns.data.local.dao.ConfigDao
import com.ixvatra.ns.data.local.dao.ConfigDao_Impl
import com.ixvatra.ns.data.local.dao.CpDao
import com.ixvatra.ns.data.local.dao.CpDao_Impl
import com.ixvatra.ns.data.local.dao.CxCDao
import com.ixvatra.ns.data.local.dao.CxCDao_Impl
import com.ixvatra.ns.data.local.dao.CxcCDetallesDao
import com.ixvatra.ns.data.local.dao.CxcCDetallesDao_Impl
import com.ixvatra.ns.data.local.dao.CxcPagoDao
import com.ixvatra.ns.data.local.dao.CxcPagoDao_Impl
import com.ixvatra.ns.data.local.dao.EstadoDao
import com.ixvatra.ns.data.local.dao.EstadoDao_Impl
import com.ixvatra.ns.data.local.dao.InventarioDao
import com.ixvatra.ns.data.local.dao.InventarioDao_Impl
import com.ixvatra.ns.data.local.dao.ListaPrecioDao
import com.ixvatra.ns.data.local.dao.ListaPrecioDao_Impl
import com.ixvatra.ns.data.local.dao.LocalidadDao
import com.ixvatra.ns.data.local.dao.LocalidadDao_Impl
import com.ixvatra.ns.data.local.dao.MunicipioDao
import com.ixvatra.ns.data.local.dao.MunicipioDao_Impl
import com.ixvatra.ns.data.local.dao.PedidoDao
import com.ixvatra.ns.data.local.dao.PedidoDao_Impl
import com.ixvatra.ns.data.local.dao.PrecioDao
import com.ixvatra.ns.data.local.dao.PrecioDao_Impl
import com.ixvatra.ns.data.local.dao.RastreoDao
import com.ixvatra.ns.data.local.dao.RastreoDao_Impl
import com.ixvatra.ns.data.local.dao.RutaDao
import com.ixvatra.ns.data.local.dao.RutaDao_Impl
import com.ixvatra.ns.data.local.dao.TipoEmpresaDao
import com.ixvatra.ns.data.local.dao.TipoEmpresaDao_Impl
import com.ixvatra.ns.data.local.dao.VentaDao
import com.ixvatra.ns.data.local.dao.VentaDao_Impl
import com.ixvatra.ns.data.local.dao.VentaPagoDao
import com.ixvatra.ns.data.local.dao.VentaPagoDao_Impl

import kotlin.reflect.KClass

/**
 * Implements every abstract DAO accessor of AppDatabase and the hooks the Room runtime calls to
 * create, check, observe and clear the schema. The only state is the set of lazy DAO holders
 * below; each captures this instance, so a DAO runs against the same connections and invalidation
 * tracker as the database that built it. Nothing here opens the file itself: the runtime takes the
 * delegate, tracker and converter map from the overrides and drives the order of calls.
 */
@Suppress("CAST_NEVER_SUCCEEDS", "UNCHECKED_CAST")
public class AppDatabase_Impl : AppDatabase() {
  /**
   * Kotlin's lazy defaults to synchronized initialization, so two threads calling categoriaDao()
   * at the same moment still build CategoriaDao_Impl only once, and that single object is returned
   * on every later call. Nothing is constructed until the accessor is first used, so opening the
   * database builds no DAO. The same pattern repeats for every holder below, each handing this
   * database to its implementation's constructor.
   */
  private val _categoriaDao: Lazy<CategoriaDao> = lazy {
    CategoriaDao_Impl(this)
  }

  /**
   * Each DAO appears in three places that must stay in step: a lazy holder like this one, an
   * accessor near the end of the class, and an entry in getRequiredTypeConverterClasses keyed by
   * the DAO interface. Adding a DAO means adding all three; dropping only the converter entry
   * leaves the runtime without that DAO's converter requirements, while the holder and accessor
   * alone would still compile.
   */
  private val _clienteDao: Lazy<ClienteDao> = lazy {
    ClienteDao_Impl(this)
  }

  private val _clienteRutaDao: Lazy<ClienteRutaDao> = lazy {
    ClienteRutaDao_Impl(this)
  }

  private val _conceptoDao: Lazy<ConceptoDao> = lazy {
    ConceptoDao_Impl(this)
  }

  private val _configDao: Lazy<ConfigDao> = lazy {
    ConfigDao_Impl(this)
  }

  private val _cpDao: Lazy<CpDao> = lazy {
    CpDao_Impl(this)
  }

  private val _estadoDao: Lazy<EstadoDao> = lazy {
    EstadoDao_Impl(this)
  }

  private val _inventarioDao: Lazy<InventarioDao> = lazy {
    InventarioDao_Impl(this)
  }

  private val _listaPrecioDao: Lazy<ListaPrecioDao> = lazy {
    ListaPrecioDao_Impl(this)
  }

  private val _localidadDao: Lazy<LocalidadDao> = lazy {
    LocalidadDao_Impl(this)
  }

  private val _municipioDao: Lazy<MunicipioDao> = lazy {
    MunicipioDao_Impl(this)
  }

  private val _pedidoDao: Lazy<PedidoDao> = lazy {
    PedidoDao_Impl(this)
  }

  private val _precioDao: Lazy<PrecioDao> = lazy {
    PrecioDao_Impl(this)
  }

  private val _rastreoDao: Lazy<RastreoDao> = lazy {
    RastreoDao_Impl(this)
  }

  private val _rutaDao: Lazy<RutaDao> = lazy {
    RutaDao_Impl(this)
  }

  private val _ventaDao: Lazy<VentaDao> = lazy {
    VentaDao_Impl(this)
  }

  private val _ventaPagoDao: Lazy<VentaPagoDao> = lazy {
    VentaPagoDao_Impl(this)
  }

  /**
   * Use the names as they stand: the holder keeps the capital C of the CxCDao interface, while the
   * accessor that returns it is spelled cxcDao(). A text search for one spelling does not find the
   * other, so both need checking when this DAO is renamed or removed.
   */
  private val _cxCDao: Lazy<CxCDao> = lazy {
    CxCDao_Impl(this)
  }

  private val _cxcCDetallesDao: Lazy<CxcCDetallesDao> = lazy {
    CxcCDetallesDao_Impl(this)
  }

  private val _cxcPagoDao: Lazy<CxcPagoDao> = lazy {
    CxcPagoDao_Impl(this)
  }

  private val _comodatoDao: Lazy<ComodatoDao> = lazy {
    ComodatoDao_Impl(this)
  }

  /**
   * Last of the holders; the order of the fields has no effect, since each initializes on its own
   * first access and none reads another.
   */
  private val _tipoEmpresaDao: Lazy<TipoEmpresaDao> = lazy {
    TipoEmpresaDao_Impl(this)
  }

  /**
   * Returns the object the Room runtime uses while opening the file. It carries the expected
   * schema version and identity hashes, and it can create the tables, drop them, and compare a
   * file's real schema with the one the entity classes expect. A new delegate is built on each
   * call and holds no state beyond its constructor values; its methods act only on the connection
   * they are handed.
   */
  protected override fun createOpenDelegate(): RoomOpenDelegate {
    // The first argument, 40, is the schema version the runtime compares with the version stored
    // in the file to decide whether to create, migrate or just open. The first hash string must
    // equal the one written into room_master_table at the end of createAllTables, since that
    // stored value is what later opens check against. Changing one without the other makes every
    // open see a schema mismatch. The second string is an alternative hash the runtime also
    // accepts.
    val _openDelegate: RoomOpenDelegate = object : RoomOpenDelegate(40,
        "4832deaafe45d5b174d447c6f6b439e9", "a95c215c6a6335a37dc32a4728c65425") {
      // Builds the whole schema on the connection it is given, tables first, then the two indices
      // after their tables, then the view, which reads cxc_pagos and cxc_ventas and so needs both
      // to exist. Every table and index statement uses IF NOT EXISTS, so they survive a repeated
      // call on a file that already has them; the CREATE VIEW line has no such guard. Names,
      // declared types, NOT NULL flags and key order here must agree with onValidateSchema, or
      // validation after a migration reports a mismatch.
      public override fun createAllTables(connection: SQLiteConnection) {
        // A lookup table keyed by id_cat without AUTOINCREMENT, so key values come from whatever
        // the inserting code supplies. Inserting a row whose id_cat already exists hits the
        // primary-key constraint unless that insert uses a replace or ignore conflict rule.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `categorias` (`id_cat` INTEGER NOT NULL, `nombre` TEXT NOT NULL, PRIMARY KEY(`id_cat`))")
        // cliente has its own AUTOINCREMENT key idc and keeps id_cliente as an ordinary NOT NULL
        // column with no unique rule, so two rows may share an id_cliente. Only domicilio,
        // colonia, localidad, cp, qr, rfc, correo, comentarios, datos_facturacion, telefonos and
        // ultima_actualizacion accept NULL. Every other column, including the flags d1 through d7
        // and the lat and lon reals, must get a value on insert or the insert fails.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `cliente` (`idc` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `id_cliente` INTEGER NOT NULL, `nombre` TEXT NOT NULL, `domicilio` TEXT, `colonia` TEXT, `municipio` TEXT NOT NULL, `localidad` TEXT, `estado` TEXT NOT NULL, `cp` TEXT, `qr` TEXT, `rfc` TEXT, `correo` TEXT, `comentarios` TEXT, `estatus` INTEGER NOT NULL, `id_ruta` INTEGER NOT NULL, `id_vendedor` INTEGER NOT NULL, `id_sector` INTEGER NOT NULL, `id_lista` INTEGER NOT NULL, `comodato` INTEGER NOT NULL, `dias_credito` INTEGER NOT NULL, `limite_credito` REAL NOT NULL, `datos_facturacion` TEXT, `pos` TEXT NOT NULL, `d1` INTEGER NOT NULL, `d2` INTEGER NOT NULL, `d3` INTEGER NOT NULL, `d4` INTEGER NOT NULL, `d5` INTEGER NOT NULL, `d6` INTEGER NOT NULL, `d7` INTEGER NOT NULL, `requiere_factura` INTEGER NOT NULL, `persona_moral` INTEGER NOT NULL, `lat` REAL NOT NULL, `lon` REAL NOT NULL, `gps_pos` TEXT NOT NULL, `telefonos` TEXT, `referencias` TEXT NOT NULL, `calificacion` INTEGER NOT NULL, `correcto` INTEGER NOT NULL, `especial` INTEGER NOT NULL, `ultima_actualizacion` TEXT, `modificado` INTEGER NOT NULL)")
        // Keyed by id_concepto without AUTOINCREMENT. Of its thirty columns only codigo may be
        // NULL. codigo_barras, icono, nocta, orden and the unit names are NOT NULL, so an insert
        // must always supply them. The inventory figures inicial, final, vendido, cortesias,
        // mermas and disponible are REAL, so fractional quantities are stored as they are and not
        // rounded.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `conceptos` (`id_concepto` INTEGER NOT NULL, `id_categoria` INTEGER NOT NULL, `id_tipo` INTEGER NOT NULL, `estatus` INTEGER NOT NULL, `icono` TEXT NOT NULL, `precio` REAL NOT NULL, `precio_dist` REAL NOT NULL, `costo` REAL NOT NULL, `nombre` TEXT NOT NULL, `codigo` TEXT, `iva` REAL NOT NULL, `descuento` REAL NOT NULL, `nocta` TEXT NOT NULL, `codigo_barras` TEXT NOT NULL, `se_vende` INTEGER NOT NULL, `se_almacena` INTEGER NOT NULL, `se_compra` INTEGER NOT NULL, `u_consolidada` TEXT NOT NULL, `factor_unidad` REAL NOT NULL, `u_individual` TEXT NOT NULL, `minimo` INTEGER NOT NULL, `maximo` INTEGER NOT NULL, `es_paquete` INTEGER NOT NULL, `orden` TEXT NOT NULL, `inicial` REAL NOT NULL, `final` REAL NOT NULL, `vendido` REAL NOT NULL, `cortesias` REAL NOT NULL, `mermas` REAL NOT NULL, `disponible` REAL NOT NULL, PRIMARY KEY(`id_concepto`))")
        // Here cp is INTEGER, while cliente, ventas and cxc_ventas store a cp column as TEXT.
        // SQLite's integer affinity turns a numeric-looking text such as 01000 into the integer
        // 1000 when it is written here, so a code copied from this table into the text columns can
        // lose its leading zero.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `cp` (`id_asentamiento` INTEGER NOT NULL, `cp` INTEGER NOT NULL, `estado` TEXT NOT NULL, `municipio` TEXT NOT NULL, `asentamiento` TEXT NOT NULL, PRIMARY KEY(`id_asentamiento`))")
        connection.execSQL("CREATE TABLE IF NOT EXISTS `estados` (`id_estado` INTEGER NOT NULL, `nombre` TEXT NOT NULL, PRIMARY KEY(`id_estado`))")
        // Stores almacen and concepto names next to the id_alm and id_concepto numbers. No foreign
        // key ties these copies to rutas or conceptos, so a name changed in one of those tables is
        // not reflected here until this table is rewritten.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `inventarios` (`id_inv` INTEGER NOT NULL, `id_alm` INTEGER NOT NULL, `id_concepto` INTEGER NOT NULL, `disponible` REAL NOT NULL, `almacen` TEXT NOT NULL, `concepto` TEXT NOT NULL, PRIMARY KEY(`id_inv`))")
        connection.execSQL("CREATE TABLE IF NOT EXISTS `lista_precios` (`id_lista` INTEGER NOT NULL, `nombre` TEXT NOT NULL, `descripcion` TEXT, `ruta_foranea` INTEGER NOT NULL, PRIMARY KEY(`id_lista`))")
        // localidades and municipios both carry clave_estado and clave_mun as plain integers with
        // no index and no foreign key, so a lookup by those keys scans the whole table. municipios
        // is keyed by a column named id, while localidades uses id_loc.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `localidades` (`id_loc` INTEGER NOT NULL, `clave_estado` INTEGER NOT NULL, `clave_mun` INTEGER NOT NULL, `nombre` TEXT NOT NULL, PRIMARY KEY(`id_loc`))")
        connection.execSQL("CREATE TABLE IF NOT EXISTS `municipios` (`id` INTEGER NOT NULL, `clave_estado` INTEGER NOT NULL, `clave_mun` INTEGER NOT NULL, `nombre` TEXT NOT NULL, PRIMARY KEY(`id`))")
        // AUTOINCREMENT on id_pos makes SQLite hand out ever-growing keys and never reuse one,
        // even after rows are deleted. id_usr, id_ruta, accuracy and movil are the only nullable
        // columns. enviado, lat, lon, brujula, imei, speed, bat and fecha are NOT NULL, so a
        // reading missing any of them cannot be stored.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `rastreo` (`id_pos` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `id_usr` INTEGER, `id_ruta` INTEGER, `accuracy` REAL, `enviado` INTEGER NOT NULL, `lat` REAL NOT NULL, `lon` REAL NOT NULL, `brujula` REAL NOT NULL, `imei` TEXT NOT NULL, `speed` REAL NOT NULL, `bat` INTEGER NOT NULL, `fecha` TEXT NOT NULL, `movil` TEXT)")
        // Each sale gets a local AUTOINCREMENT key id_ventam, and id_venta is a separate NOT NULL
        // column without uniqueness, so many local rows may share one id_venta value. Compared
        // with cxc_ventas, this table adds the idc and id_motivo columns and is keyed by id_ventam
        // rather than id_venta.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `ventas` (`id_ventam` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `idc` INTEGER NOT NULL, `id_venta` INTEGER NOT NULL, `id_liquida` INTEGER NOT NULL, `id_entrega` INTEGER NOT NULL, `id_cliente` INTEGER NOT NULL, `id_lista` INTEGER NOT NULL, `id_alm` INTEGER NOT NULL, `id_vendedor` INTEGER NOT NULL, `fecha` TEXT, `fecha_vencimiento` TEXT, `fecha_pagado` TEXT, `fecha_entrega` TEXT, `fecha_entregado` TEXT, `nombre` TEXT NOT NULL, `domicilio` TEXT NOT NULL, `colonia` TEXT NOT NULL, `municipio` TEXT, `estado` TEXT, `cp` TEXT NOT NULL, `subtotal` REAL NOT NULL, `iva` REAL NOT NULL, `ieps` REAL NOT NULL, `ret_iva` REAL NOT NULL, `ret_isr` REAL NOT NULL, `total` REAL NOT NULL, `descuento` REAL NOT NULL, `es_pedido` INTEGER NOT NULL, `pedido_entregado` INTEGER NOT NULL, `consignacion` INTEGER NOT NULL, `pagado` REAL NOT NULL, `posicion` TEXT NOT NULL, `facturar` INTEGER NOT NULL, `facturado` INTEGER NOT NULL, `notas` TEXT NOT NULL, `cancelada` INTEGER NOT NULL, `lat` REAL NOT NULL, `lon` REAL NOT NULL, `credito` INTEGER NOT NULL, `id_salida` INTEGER NOT NULL, `distancia` REAL NOT NULL, `id_motivo` INTEGER NOT NULL, `modif` INTEGER NOT NULL)")
        // Detail rows carry both id_ventam and id_venta, so they can be matched to a ventas row
        // through either column. Neither column has a foreign key or an index, so deleting a sale
        // leaves its detail rows in place, and fetching them scans the table. fecha is NOT NULL
        // here, whereas cxc_venta_detalles allows NULL in its fecha.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `venta_detalles` (`id_detalle_m` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `id_detalle` INTEGER NOT NULL, `id_cliente` INTEGER NOT NULL, `id_venta` INTEGER NOT NULL, `id_ventam` INTEGER NOT NULL, `id_liquida` INTEGER NOT NULL, `id_concepto` INTEGER NOT NULL, `id_alm` INTEGER NOT NULL, `id_vendedor` INTEGER NOT NULL, `fecha` TEXT NOT NULL, `fecha_entrega` TEXT, `cantidad` REAL NOT NULL, `entregado` REAL NOT NULL, `concepto` TEXT NOT NULL, `precio` REAL NOT NULL, `costo` REAL NOT NULL, `iva` REAL NOT NULL, `ieps` REAL NOT NULL, `importe` REAL NOT NULL, `icono` TEXT NOT NULL, `nocta` TEXT NOT NULL, `tipo` INTEGER NOT NULL)")
        // A key/value table keyed by id_dato. nombre has no unique constraint, so two rows may
        // carry the same name and a lookup by nombre can return more than one value.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `config` (`id_dato` INTEGER NOT NULL, `nombre` TEXT NOT NULL, `valor` TEXT NOT NULL, PRIMARY KEY(`id_dato`))")
        // The only composite primary key in the schema: a price row is identified by the pair
        // (id_lista, id_concepto). For example, rows (3, 17) and (3, 18) can coexist, but a second
        // (3, 17) collides with the first, so each list holds at most one price per concepto.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `precios` (`id_lista` INTEGER NOT NULL, `id_concepto` INTEGER NOT NULL, `precio` REAL NOT NULL, PRIMARY KEY(`id_lista`, `id_concepto`))")
        // Keyed by id_alm, the same column name that ventas, inventarios and both payment tables
        // use. salario_diario is TEXT while comision and comision_ayudante are INTEGER, so these
        // amounts come back as different kinds of value and cannot be compared without a
        // conversion.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `rutas` (`id_alm` INTEGER NOT NULL, `sistema` INTEGER NOT NULL, `nombre` TEXT NOT NULL, `domicilio` TEXT NOT NULL, `tipo` INTEGER NOT NULL, `descripcion` TEXT, `marcador` TEXT NOT NULL, `pos` TEXT NOT NULL, `id_sucursal` INTEGER NOT NULL, `rfc` TEXT NOT NULL, `tiene_ayudante` INTEGER NOT NULL, `salario_diario` TEXT NOT NULL, `comision` INTEGER NOT NULL, `comision_ayudante` INTEGER NOT NULL, `orden` INTEGER NOT NULL, `vende` INTEGER NOT NULL, `id_lista` INTEGER NOT NULL, `tipo_ruta` INTEGER NOT NULL, PRIMARY KEY(`id_alm`))")
        // Places an id_cliente on a dia, semana and orden under its own AUTOINCREMENT key idr.
        // There is no unique rule over (id_cliente, dia, semana), so the same client can be
        // written twice for one slot, and both rows are kept.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `clientes_rutas` (`idr` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `id_cliente` INTEGER NOT NULL, `dia` INTEGER NOT NULL, `semana` INTEGER NOT NULL, `orden` INTEGER NOT NULL)")
        // The header table of an order: idp is the local AUTOINCREMENT key and id_pedido a
        // separate NOT NULL number. Every column is NOT NULL, including fecha_envio and
        // nombre_vendedor, so a header cannot be saved with any of them missing.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `pedidos` (`idp` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `id_pedido` INTEGER NOT NULL, `fecha` TEXT NOT NULL, `fecha_carga` TEXT NOT NULL, `id_vendedor` INTEGER NOT NULL, `nombre_vendedor` TEXT NOT NULL, `id_ruta` INTEGER NOT NULL, `dia_semana_carga` INTEGER NOT NULL, `cargado` INTEGER NOT NULL, `fecha_envio` TEXT NOT NULL)")
        // Detail rows point at their header through idp, the local key of pedidos, not through
        // id_pedido. Since idp here is NOT NULL, the header row must be inserted first so its
        // generated idp is known. This table's own AUTOINCREMENT key is id_detalle.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `pedidos_detalles` (`id_detalle` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `idp` INTEGER NOT NULL, `id_concepto` INTEGER NOT NULL, `concepto` TEXT NOT NULL, `cantidad` REAL NOT NULL, `factor_unidad` REAL NOT NULL, `orden` TEXT NOT NULL)")
        // Payment rows refer to a sale only through id_venta; no column links them to the local
        // ventas key id_ventam. referencia is the only nullable column, and idp is a local
        // AUTOINCREMENT key separate from id_pago and id_pagom.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `ventas_pagos` (`idp` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `id_pago` INTEGER NOT NULL, `id_pagom` INTEGER NOT NULL, `id_venta` INTEGER NOT NULL, `fecha` TEXT NOT NULL, `monto` REAL NOT NULL, `referencia` TEXT, `id_alm` INTEGER NOT NULL, `id_liquida` INTEGER NOT NULL, `tipo` INTEGER NOT NULL, `status` INTEGER NOT NULL)")
        // Unlike ventas, cxc_ventas is keyed directly by id_venta without AUTOINCREMENT, so each
        // id_venta appears at most once and every insert must supply it. It leaves out the idc and
        // id_motivo columns of ventas, so rows copied between the two tables must drop or add
        // those fields.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `cxc_ventas` (`id_venta` INTEGER NOT NULL, `id_liquida` INTEGER NOT NULL, `id_entrega` INTEGER NOT NULL, `id_cliente` INTEGER NOT NULL, `id_lista` INTEGER NOT NULL, `id_alm` INTEGER NOT NULL, `id_vendedor` INTEGER NOT NULL, `fecha` TEXT, `fecha_vencimiento` TEXT, `fecha_pagado` TEXT, `fecha_entrega` TEXT, `fecha_entregado` TEXT, `nombre` TEXT NOT NULL, `domicilio` TEXT NOT NULL, `colonia` TEXT NOT NULL, `municipio` TEXT, `estado` TEXT, `cp` TEXT NOT NULL, `subtotal` REAL NOT NULL, `iva` REAL NOT NULL, `ieps` REAL NOT NULL, `ret_iva` REAL NOT NULL, `ret_isr` REAL NOT NULL, `total` REAL NOT NULL, `descuento` REAL NOT NULL, `es_pedido` INTEGER NOT NULL, `pedido_entregado` INTEGER NOT NULL, `consignacion` INTEGER NOT NULL, `pagado` REAL NOT NULL, `posicion` TEXT NOT NULL, `facturar` INTEGER NOT NULL, `facturado` INTEGER NOT NULL, `notas` TEXT NOT NULL, `cancelada` INTEGER NOT NULL, `lat` REAL NOT NULL, `lon` REAL NOT NULL, `credito` INTEGER NOT NULL, `id_salida` INTEGER NOT NULL, `distancia` REAL NOT NULL, `modif` INTEGER NOT NULL, PRIMARY KEY(`id_venta`))")
        // This unique index repeats the uniqueness the primary key already gives id_venta, but it
        // is part of the expected schema: onValidateSchema lists it by this exact name with the
        // unique flag set. Removing it from createAllTables alone would make validation fail.
        connection.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_cxc_ventas_id_venta` ON `cxc_ventas` (`id_venta`)")
        // Keyed by id_detalle without AUTOINCREMENT, so detail ids come from the inserting code.
        // fecha and fecha_entrega may be NULL here.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `cxc_venta_detalles` (`id_detalle` INTEGER NOT NULL, `id_venta` INTEGER NOT NULL, `id_cliente` INTEGER NOT NULL, `id_liquida` INTEGER NOT NULL, `id_concepto` INTEGER NOT NULL, `id_alm` INTEGER NOT NULL, `id_vendedor` INTEGER NOT NULL, `fecha` TEXT, `fecha_entrega` TEXT, `cantidad` REAL NOT NULL, `entregado` REAL NOT NULL, `concepto` TEXT NOT NULL, `precio` REAL NOT NULL, `costo` REAL NOT NULL, `iva` REAL NOT NULL, `ieps` REAL NOT NULL, `importe` REAL NOT NULL, `icono` TEXT NOT NULL, `nocta` TEXT NOT NULL, `tipo` INTEGER NOT NULL, PRIMARY KEY(`id_detalle`))")
        // A non-unique index on id_venta, so fetching all detail rows of one sale does not scan
        // the table, while many details may share one id_venta. Validation expects it under this
        // exact name with unique set to false.
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_cxc_venta_detalles_id_venta` ON `cxc_venta_detalles` (`id_venta`)")
        // Has the same columns as ventas_pagos, each with its own AUTOINCREMENT idp. The tables
        // are independent, so a change to one column list is not applied to the other. Only this
        // table feeds the cxc_pago_with_venta view.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `cxc_pagos` (`idp` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `id_pago` INTEGER NOT NULL, `id_pagom` INTEGER NOT NULL, `id_venta` INTEGER NOT NULL, `fecha` TEXT NOT NULL, `monto` REAL NOT NULL, `referencia` TEXT, `id_alm` INTEGER NOT NULL, `id_liquida` INTEGER NOT NULL, `tipo` INTEGER NOT NULL, `status` INTEGER NOT NULL)")
        connection.execSQL("CREATE TABLE IF NOT EXISTS `comodato` (`id_comodato` INTEGER NOT NULL, `nombre` TEXT NOT NULL, `descripcion` TEXT, PRIMARY KEY(`id_comodato`))")
        connection.execSQL("CREATE TABLE IF NOT EXISTS `tipos_empresa` (`id_tipo` INTEGER NOT NULL, `nombre` TEXT NOT NULL, PRIMARY KEY(`id_tipo`))")
        // The view inner-joins each cxc_pagos row with the cxc_ventas row of the same id_venta, so
        // a payment whose sale is missing does not appear at all. Both tables have a fecha column,
        // so they are renamed pago_fecha and venta_fecha to keep the view's columns distinct. This
        // exact text, spaces and newlines included, is repeated in onValidateSchema and must stay
        // identical there.
        connection.execSQL("CREATE VIEW `cxc_pago_with_venta` AS SELECT \n            p.idp, p.id_pago, p.id_pagom, p.id_venta, \n            p.fecha as pago_fecha, p.monto, p.referencia, p.tipo, p.id_alm, p.id_liquida, p.status,\n            v.fecha as venta_fecha, v.id_cliente, v.nombre, v.domicilio, v.colonia, v.municipio, v.estado, v.total, v.pagado, v.cancelada\n        FROM cxc_pagos p\n        JOIN cxc_ventas v ON p.id_venta = v.id_venta")
        // room_master_table holds the identity hash apart from the entity tables. It is absent
        // from dropAllTables, clearAllTables and the tracker list, so it survives all three.
        connection.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
        // INSERT OR REPLACE keeps a single row under the fixed id, so running this again
        // overwrites that row instead of adding another. The string written must be the same first
        // hash passed to the delegate's constructor.
        connection.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '4832deaafe45d5b174d447c6f6b439e9')")
      }

      // Removes every entity table and the view but leaves room_master_table. IF EXISTS lets it
      // run on a file where some objects were never created without failing on the missing ones.
      // Every table and view added to createAllTables needs a matching line here, or it is left
      // behind when the schema is rebuilt.
      public override fun dropAllTables(connection: SQLiteConnection) {
        connection.execSQL("DROP TABLE IF EXISTS `categorias`")
        connection.execSQL("DROP TABLE IF EXISTS `cliente`")
        connection.execSQL("DROP TABLE IF EXISTS `conceptos`")
        connection.execSQL("DROP TABLE IF EXISTS `cp`")
        connection.execSQL("DROP TABLE IF EXISTS `estados`")
        connection.execSQL("DROP TABLE IF EXISTS `inventarios`")
        connection.execSQL("DROP TABLE IF EXISTS `lista_precios`")
        connection.execSQL("DROP TABLE IF EXISTS `localidades`")
        connection.execSQL("DROP TABLE IF EXISTS `municipios`")
        connection.execSQL("DROP TABLE IF EXISTS `rastreo`")
        connection.execSQL("DROP TABLE IF EXISTS `ventas`")
        connection.execSQL("DROP TABLE IF EXISTS `venta_detalles`")
        connection.execSQL("DROP TABLE IF EXISTS `config`")
        connection.execSQL("DROP TABLE IF EXISTS `precios`")
        connection.execSQL("DROP TABLE IF EXISTS `rutas`")
        connection.execSQL("DROP TABLE IF EXISTS `clientes_rutas`")
        connection.execSQL("DROP TABLE IF EXISTS `pedidos`")
        connection.execSQL("DROP TABLE IF EXISTS `pedidos_detalles`")
        connection.execSQL("DROP TABLE IF EXISTS `ventas_pagos`")
        connection.execSQL("DROP TABLE IF EXISTS `cxc_ventas`")
        connection.execSQL("DROP TABLE IF EXISTS `cxc_venta_detalles`")
        connection.execSQL("DROP TABLE IF EXISTS `cxc_pagos`")
        connection.execSQL("DROP TABLE IF EXISTS `comodato`")
        connection.execSQL("DROP TABLE IF EXISTS `tipos_empresa`")
        connection.execSQL("DROP VIEW IF EXISTS `cxc_pago_with_venta`")
      }

      // Nothing more is done after first creation: createAllTables has already built the whole
      // schema, and no seed rows are written here.
      public override fun onCreate(connection: SQLiteConnection) {
      }

      // Starts the invalidation tracker on the opening connection each time the database opens.
      // Without this call, queries that observe tables through the tracker would not learn of
      // writes.
      public override fun onOpen(connection: SQLiteConnection) {
        internalInitInvalidationTracker(connection)
      }

      // Drops full-text-search sync triggers before migrations run, so that a migration is not
      // blocked by triggers tied to FTS tables. None of the tables in createAllTables is declared
      // as an FTS table, and the shadow table map in createInvalidationTracker is empty.
      public override fun onPreMigrate(connection: SQLiteConnection) {
        dropFtsSyncTriggers(connection)
      }

      // Empty: no work follows a migration here.
      public override fun onPostMigrate(connection: SQLiteConnection) {
      }

      // Checks the tables one by one in a fixed order. For each, it builds the expected TableInfo
      // by hand, reads the real one from the connection and compares them. The first mismatch
      // returns an invalid result at once with a message naming the table, and later tables are
      // not checked. Only when all twenty-four tables and the view match does it return a valid
      // result.
      public override fun onValidateSchema(connection: SQLiteConnection): RoomOpenDelegate.ValidationResult {
        val _columnsCategorias: MutableMap<String, TableInfo.Column> = mutableMapOf()
        // The Column arguments are name, declared type, not-null flag, primary-key position,
        // default value and where the definition comes from. Here ("id_cat", "INTEGER", true, 1,
        // null) says id_cat is an INTEGER, is NOT NULL, is the first and only key column, and has
        // no DEFAULT, matching `id_cat` INTEGER NOT NULL with PRIMARY KEY(`id_cat`) in
        // createAllTables.
        _columnsCategorias.put("id_cat", TableInfo.Column("id_cat", "INTEGER", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        // A position of 0 means nombre is not part of the primary key. Only columns with positions
        // 1, 2 and so on make up the key, in that order.
        _columnsCategorias.put("nombre", TableInfo.Column("nombre", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        // Both sets stay empty because categorias declares no foreign keys and no indices. An
        // index added to this table in createAllTables without a matching entry here would make
        // the comparison fail.
        val _foreignKeysCategorias: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesCategorias: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoCategorias: TableInfo = TableInfo("categorias", _columnsCategorias,
            _foreignKeysCategorias, _indicesCategorias)
        // read takes the live table's columns, foreign keys and indices from the connection, so
        // the result reflects what the file really holds, not what the entity classes declare.
        val _existingCategorias: TableInfo = read(connection, "categorias")
        // The comparison covers column names, type affinity, not-null flags, key positions,
        // foreign keys and indices. The order in which columns were declared does not matter,
        // since they are held in a map keyed by name.
        if (!_infoCategorias.equals(_existingCategorias)) {
          // trimMargin drops the leading blank line and everything up to each bar, so the message
          // reads as the table name with its entity class in parentheses and a period, then a line
          // " Expected:", then the expected TableInfo, a new line, " Found:", and the TableInfo
          // read from the file. Every block below builds its message the same way.
          return RoomOpenDelegate.ValidationResult(false, """
              |categorias(com.ixvatra.ns.data.local.entity.CategoriaEntity).
              | Expected:
              |""".trimMargin() + _infoCategorias + """
              |
              | Found:
              |""".trimMargin() + _existingCategorias)
        }
        // The expected shape of cliente lists every column in the CREATE statement. The nullable
        // columns carry false in the third argument, and only idc has a nonzero key position.
        val _columnsCliente: MutableMap<String, TableInfo.Column> = mutableMapOf()
        // idc is key position 1, and no other column of cliente is part of the key. AUTOINCREMENT
        // is not part of this comparison: only the name, type, not-null flag and key position of
        // the column are checked.
        _columnsCliente.put("idc", TableInfo.Column("idc", "INTEGER", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsCliente.put("id_cliente", TableInfo.Column("id_cliente", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsCliente.put("nombre", TableInfo.Column("nombre", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        // The false flag marks domicilio as nullable, matching its lack of NOT NULL in
        // createAllTables. Flipping it to true without changing the CREATE statement makes every
        // file built from that statement fail this check.
        _columnsCliente.put("domicilio", TableInfo.Column("domicilio", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsCliente.put("colonia", TableInfo.Column("colonia", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsCliente.put("municipio", TableInfo.Column("municipio", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsCliente.put("localidad", TableInfo.Column("localidad", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsCliente.put("estado", TableInfo.Column("estado", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsCliente.put("cp", TableInfo.Column("cp", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsCliente.put("qr", TableInfo.Column("qr", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsCliente.put("rfc", TableInfo.Column("rfc", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsCliente.put("correo", TableInfo.Column("correo", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsCliente.put("comentarios", TableInfo.Column("comentarios", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsCliente.put("estatus", TableInfo.Column("estatus", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsCliente.put("id_ruta", TableInfo.Column("id_ruta", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsCliente.put("id_vendedor", TableInfo.Column("id_vendedor", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCliente.put("id_sector", TableInfo.Column("id_sector", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsCliente.put("id_lista", TableInfo.Column("id_lista", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsCliente.put("comodato", TableInfo.Column("comodato", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsCliente.put("dias_credito", TableInfo.Column("dias_credito", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        // limite_credito is expected as REAL and NOT NULL, so a file where it was declared INTEGER
        // fails here, since the two types have different affinities.
        _columnsCliente.put("limite_credito", TableInfo.Column("limite_credito", "REAL", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCliente.put("datos_facturacion", TableInfo.Column("datos_facturacion", "TEXT",
            false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCliente.put("pos", TableInfo.Column("pos", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        // d1 through d7 are seven separate NOT NULL integer columns, each checked on its own, so
        // renaming or removing any one of them needs its entry here changed too.
        _columnsCliente.put("d1", TableInfo.Column("d1", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsCliente.put("d2", TableInfo.Column("d2", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsCliente.put("d3", TableInfo.Column("d3", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsCliente.put("d4", TableInfo.Column("d4", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsCliente.put("d5", TableInfo.Column("d5", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsCliente.put("d6", TableInfo.Column("d6", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsCliente.put("d7", TableInfo.Column("d7", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsCliente.put("requiere_factura", TableInfo.Column("requiere_factura", "INTEGER",
            true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCliente.put("persona_moral", TableInfo.Column("persona_moral", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCliente.put("lat", TableInfo.Column("lat", "REAL", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsCliente.put("lon", TableInfo.Column("lon", "REAL", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsCliente.put("gps_pos", TableInfo.Column("gps_pos", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsCliente.put("telefonos", TableInfo.Column("telefonos", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsCliente.put("referencias", TableInfo.Column("referencias", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsCliente.put("calificacion", TableInfo.Column("calificacion", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCliente.put("correcto", TableInfo.Column("correcto", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsCliente.put("especial", TableInfo.Column("especial", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsCliente.put("ultima_actualizacion", TableInfo.Column("ultima_actualizacion",
            "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCliente.put("modificado", TableInfo.Column("modificado", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysCliente: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesCliente: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoCliente: TableInfo = TableInfo("cliente", _columnsCliente, _foreignKeysCliente,
            _indicesCliente)
        val _existingCliente: TableInfo = read(connection, "cliente")
        if (!_infoCliente.equals(_existingCliente)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |cliente(com.ixvatra.ns.data.local.entity.ClienteEntity).
              | Expected:
              |""".trimMargin() + _infoCliente + """
              |
              | Found:
              |""".trimMargin() + _existingCliente)
        }
        // The conceptos check covers thirty columns, with id_concepto as the only key column and
        // codigo the only nullable one.
        val _columnsConceptos: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsConceptos.put("id_concepto", TableInfo.Column("id_concepto", "INTEGER", true, 1,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsConceptos.put("id_categoria", TableInfo.Column("id_categoria", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsConceptos.put("id_tipo", TableInfo.Column("id_tipo", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsConceptos.put("estatus", TableInfo.Column("estatus", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsConceptos.put("icono", TableInfo.Column("icono", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsConceptos.put("precio", TableInfo.Column("precio", "REAL", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsConceptos.put("precio_dist", TableInfo.Column("precio_dist", "REAL", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsConceptos.put("costo", TableInfo.Column("costo", "REAL", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsConceptos.put("nombre", TableInfo.Column("nombre", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsConceptos.put("codigo", TableInfo.Column("codigo", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsConceptos.put("iva", TableInfo.Column("iva", "REAL", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsConceptos.put("descuento", TableInfo.Column("descuento", "REAL", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsConceptos.put("nocta", TableInfo.Column("nocta", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsConceptos.put("codigo_barras", TableInfo.Column("codigo_barras", "TEXT", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsConceptos.put("se_vende", TableInfo.Column("se_vende", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsConceptos.put("se_almacena", TableInfo.Column("se_almacena", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsConceptos.put("se_compra", TableInfo.Column("se_compra", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsConceptos.put("u_consolidada", TableInfo.Column("u_consolidada", "TEXT", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsConceptos.put("factor_unidad", TableInfo.Column("factor_unidad", "REAL", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsConceptos.put("u_individual", TableInfo.Column("u_individual", "TEXT", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsConceptos.put("minimo", TableInfo.Column("minimo", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsConceptos.put("maximo", TableInfo.Column("maximo", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsConceptos.put("es_paquete", TableInfo.Column("es_paquete", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsConceptos.put("orden", TableInfo.Column("orden", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsConceptos.put("inicial", TableInfo.Column("inicial", "REAL", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        // The column named final is matched by its plain name like any other; the backticks in
        // createAllTables quote it there.
        _columnsConceptos.put("final", TableInfo.Column("final", "REAL", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsConceptos.put("vendido", TableInfo.Column("vendido", "REAL", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsConceptos.put("cortesias", TableInfo.Column("cortesias", "REAL", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsConceptos.put("mermas", TableInfo.Column("mermas", "REAL", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsConceptos.put("disponible", TableInfo.Column("disponible", "REAL", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysConceptos: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesConceptos: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoConceptos: TableInfo = TableInfo("conceptos", _columnsConceptos,
            _foreignKeysConceptos, _indicesConceptos)
        val _existingConceptos: TableInfo = read(connection, "conceptos")
        if (!_infoConceptos.equals(_existingConceptos)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |conceptos(com.ixvatra.ns.data.local.entity.ConceptoEntity).
              | Expected:
              |""".trimMargin() + _infoConceptos + """
              |
              | Found:
              |""".trimMargin() + _existingConceptos)
        }
        // cp is expected as INTEGER here, while the cliente, ventas and cxc_ventas blocks expect a
        // TEXT column of the same name. Each block is checked only against its own table, so the
        // two declarations never conflict.
        val _columnsCp: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsCp.put("id_asentamiento", TableInfo.Column("id_asentamiento", "INTEGER", true, 1,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCp.put("cp", TableInfo.Column("cp", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsCp.put("estado", TableInfo.Column("estado", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsCp.put("municipio", TableInfo.Column("municipio", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsCp.put("asentamiento", TableInfo.Column("asentamiento", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysCp: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesCp: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoCp: TableInfo = TableInfo("cp", _columnsCp, _foreignKeysCp, _indicesCp)
        val _existingCp: TableInfo = read(connection, "cp")
        if (!_infoCp.equals(_existingCp)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |cp(com.ixvatra.ns.data.local.entity.CpEntity).
              | Expected:
              |""".trimMargin() + _infoCp + """
              |
              | Found:
              |""".trimMargin() + _existingCp)
        }
        // estados, like categorias and tipos_empresa, is a two-column lookup of an integer key and
        // a NOT NULL nombre, with no indices.
        val _columnsEstados: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsEstados.put("id_estado", TableInfo.Column("id_estado", "INTEGER", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsEstados.put("nombre", TableInfo.Column("nombre", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysEstados: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesEstados: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoEstados: TableInfo = TableInfo("estados", _columnsEstados, _foreignKeysEstados,
            _indicesEstados)
        val _existingEstados: TableInfo = read(connection, "estados")
        if (!_infoEstados.equals(_existingEstados)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |estados(com.ixvatra.ns.data.local.entity.EstadoEntity).
              | Expected:
              |""".trimMargin() + _infoEstados + """
              |
              | Found:
              |""".trimMargin() + _existingEstados)
        }
        // inventarios has no index on id_alm or id_concepto, so the empty index set must stay
        // empty unless an index is added to the CREATE statement as well.
        val _columnsInventarios: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsInventarios.put("id_inv", TableInfo.Column("id_inv", "INTEGER", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsInventarios.put("id_alm", TableInfo.Column("id_alm", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsInventarios.put("id_concepto", TableInfo.Column("id_concepto", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsInventarios.put("disponible", TableInfo.Column("disponible", "REAL", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsInventarios.put("almacen", TableInfo.Column("almacen", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsInventarios.put("concepto", TableInfo.Column("concepto", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysInventarios: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesInventarios: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoInventarios: TableInfo = TableInfo("inventarios", _columnsInventarios,
            _foreignKeysInventarios, _indicesInventarios)
        val _existingInventarios: TableInfo = read(connection, "inventarios")
        if (!_infoInventarios.equals(_existingInventarios)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |inventarios(com.ixvatra.ns.data.local.entity.InventarioEntity).
              | Expected:
              |""".trimMargin() + _infoInventarios + """
              |
              | Found:
              |""".trimMargin() + _existingInventarios)
        }
        // descripcion is the only nullable column of lista_precios; ruta_foranea is a NOT NULL
        // integer and must be supplied on every insert.
        val _columnsListaPrecios: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsListaPrecios.put("id_lista", TableInfo.Column("id_lista", "INTEGER", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsListaPrecios.put("nombre", TableInfo.Column("nombre", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsListaPrecios.put("descripcion", TableInfo.Column("descripcion", "TEXT", false, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsListaPrecios.put("ruta_foranea", TableInfo.Column("ruta_foranea", "INTEGER", true,
            0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysListaPrecios: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesListaPrecios: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoListaPrecios: TableInfo = TableInfo("lista_precios", _columnsListaPrecios,
            _foreignKeysListaPrecios, _indicesListaPrecios)
        val _existingListaPrecios: TableInfo = read(connection, "lista_precios")
        if (!_infoListaPrecios.equals(_existingListaPrecios)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |lista_precios(com.ixvatra.ns.data.local.entity.ListaPrecioEntity).
              | Expected:
              |""".trimMargin() + _infoListaPrecios + """
              |
              | Found:
              |""".trimMargin() + _existingListaPrecios)
        }
        // localidades expects id_loc as its key and the two clave columns as plain NOT NULL
        // integers with no index.
        val _columnsLocalidades: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsLocalidades.put("id_loc", TableInfo.Column("id_loc", "INTEGER", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsLocalidades.put("clave_estado", TableInfo.Column("clave_estado", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsLocalidades.put("clave_mun", TableInfo.Column("clave_mun", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsLocalidades.put("nombre", TableInfo.Column("nombre", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysLocalidades: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesLocalidades: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoLocalidades: TableInfo = TableInfo("localidades", _columnsLocalidades,
            _foreignKeysLocalidades, _indicesLocalidades)
        val _existingLocalidades: TableInfo = read(connection, "localidades")
        if (!_infoLocalidades.equals(_existingLocalidades)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |localidades(com.ixvatra.ns.data.local.entity.LocalidadEntity).
              | Expected:
              |""".trimMargin() + _infoLocalidades + """
              |
              | Found:
              |""".trimMargin() + _existingLocalidades)
        }
        // municipios uses a key column named just id; the expected entry must keep that name,
        // since the comparison is by column name.
        val _columnsMunicipios: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsMunicipios.put("id", TableInfo.Column("id", "INTEGER", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsMunicipios.put("clave_estado", TableInfo.Column("clave_estado", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsMunicipios.put("clave_mun", TableInfo.Column("clave_mun", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsMunicipios.put("nombre", TableInfo.Column("nombre", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysMunicipios: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesMunicipios: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoMunicipios: TableInfo = TableInfo("municipios", _columnsMunicipios,
            _foreignKeysMunicipios, _indicesMunicipios)
        val _existingMunicipios: TableInfo = read(connection, "municipios")
        if (!_infoMunicipios.equals(_existingMunicipios)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |municipios(com.ixvatra.ns.data.local.entity.MunicipioEntity).
              | Expected:
              |""".trimMargin() + _infoMunicipios + """
              |
              | Found:
              |""".trimMargin() + _existingMunicipios)
        }
        // id_pos is expected with key position 1 and NOT NULL, even though inserts may leave the
        // value to SQLite's AUTOINCREMENT.
        val _columnsRastreo: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsRastreo.put("id_pos", TableInfo.Column("id_pos", "INTEGER", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsRastreo.put("id_usr", TableInfo.Column("id_usr", "INTEGER", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsRastreo.put("id_ruta", TableInfo.Column("id_ruta", "INTEGER", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsRastreo.put("accuracy", TableInfo.Column("accuracy", "REAL", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsRastreo.put("enviado", TableInfo.Column("enviado", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsRastreo.put("lat", TableInfo.Column("lat", "REAL", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsRastreo.put("lon", TableInfo.Column("lon", "REAL", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsRastreo.put("brujula", TableInfo.Column("brujula", "REAL", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsRastreo.put("imei", TableInfo.Column("imei", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsRastreo.put("speed", TableInfo.Column("speed", "REAL", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsRastreo.put("bat", TableInfo.Column("bat", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsRastreo.put("fecha", TableInfo.Column("fecha", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsRastreo.put("movil", TableInfo.Column("movil", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysRastreo: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesRastreo: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoRastreo: TableInfo = TableInfo("rastreo", _columnsRastreo, _foreignKeysRastreo,
            _indicesRastreo)
        val _existingRastreo: TableInfo = read(connection, "rastreo")
        if (!_infoRastreo.equals(_existingRastreo)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |rastreo(com.ixvatra.ns.data.local.entity.RastreoEntity).
              | Expected:
              |""".trimMargin() + _infoRastreo + """
              |
              | Found:
              |""".trimMargin() + _existingRastreo)
        }
        // This block and the cxc_ventas block share most columns, but they differ in ways that
        // matter: ventas is keyed by id_ventam and has idc and id_motivo, while cxc_ventas is
        // keyed by id_venta and has a unique index. A column change must go into both blocks only
        // if it went into both CREATE statements.
        val _columnsVentas: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsVentas.put("id_ventam", TableInfo.Column("id_ventam", "INTEGER", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsVentas.put("idc", TableInfo.Column("idc", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsVentas.put("id_venta", TableInfo.Column("id_venta", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsVentas.put("id_liquida", TableInfo.Column("id_liquida", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsVentas.put("id_entrega", TableInfo.Column("id_entrega", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsVentas.put("id_cliente", TableInfo.Column("id_cliente", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsVentas.put("id_lista", TableInfo.Column("id_lista", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsVentas.put("id_alm", TableInfo.Column("id_alm", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsVentas.put("id_vendedor", TableInfo.Column("id_vendedor", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        // The date columns of ventas, from fecha through fecha_entregado, are all nullable, while
        // cp, nombre, domicilio and colonia are not.
        _columnsVentas.put("fecha", TableInfo.Column("fecha", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsVentas.put("fecha_vencimiento", TableInfo.Column("fecha_vencimiento", "TEXT", false,
            0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsVentas.put("fecha_pagado", TableInfo.Column("fecha_pagado", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsVentas.put("fecha_entrega", TableInfo.Column("fecha_entrega", "TEXT", false, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsVentas.put("fecha_entregado", TableInfo.Column("fecha_entregado", "TEXT", false, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsVentas.put("nombre", TableInfo.Column("nombre", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsVentas.put("domicilio", TableInfo.Column("domicilio", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsVentas.put("colonia", TableInfo.Column("colonia", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsVentas.put("municipio", TableInfo.Column("municipio", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsVentas.put("estado", TableInfo.Column("estado", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsVentas.put("cp", TableInfo.Column("cp", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsVentas.put("subtotal", TableInfo.Column("subtotal", "REAL", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsVentas.put("iva", TableInfo.Column("iva", "REAL", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsVentas.put("ieps", TableInfo.Column("ieps", "REAL", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsVentas.put("ret_iva", TableInfo.Column("ret_iva", "REAL", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsVentas.put("ret_isr", TableInfo.Column("ret_isr", "REAL", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsVentas.put("total", TableInfo.Column("total", "REAL", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsVentas.put("descuento", TableInfo.Column("descuento", "REAL", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsVentas.put("es_pedido", TableInfo.Column("es_pedido", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsVentas.put("pedido_entregado", TableInfo.Column("pedido_entregado", "INTEGER", true,
            0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsVentas.put("consignacion", TableInfo.Column("consignacion", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsVentas.put("pagado", TableInfo.Column("pagado", "REAL", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsVentas.put("posicion", TableInfo.Column("posicion", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsVentas.put("facturar", TableInfo.Column("facturar", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsVentas.put("facturado", TableInfo.Column("facturado", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsVentas.put("notas", TableInfo.Column("notas", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsVentas.put("cancelada", TableInfo.Column("cancelada", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsVentas.put("lat", TableInfo.Column("lat", "REAL", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsVentas.put("lon", TableInfo.Column("lon", "REAL", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsVentas.put("credito", TableInfo.Column("credito", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsVentas.put("id_salida", TableInfo.Column("id_salida", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsVentas.put("distancia", TableInfo.Column("distancia", "REAL", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsVentas.put("id_motivo", TableInfo.Column("id_motivo", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsVentas.put("modif", TableInfo.Column("modif", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysVentas: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesVentas: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoVentas: TableInfo = TableInfo("ventas", _columnsVentas, _foreignKeysVentas,
            _indicesVentas)
        val _existingVentas: TableInfo = read(connection, "ventas")
        if (!_infoVentas.equals(_existingVentas)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |ventas(com.ixvatra.ns.data.local.entity.VentaEntity).
              | Expected:
              |""".trimMargin() + _infoVentas + """
              |
              | Found:
              |""".trimMargin() + _existingVentas)
        }
        // In venta_detalles, fecha is flagged NOT NULL while fecha_entrega is nullable, matching
        // its CREATE statement; cxc_venta_detalles expects both dates as nullable.
        val _columnsVentaDetalles: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsVentaDetalles.put("id_detalle_m", TableInfo.Column("id_detalle_m", "INTEGER", true,
            1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsVentaDetalles.put("id_detalle", TableInfo.Column("id_detalle", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsVentaDetalles.put("id_cliente", TableInfo.Column("id_cliente", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsVentaDetalles.put("id_venta", TableInfo.Column("id_venta", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsVentaDetalles.put("id_ventam", TableInfo.Column("id_ventam", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsVentaDetalles.put("id_liquida", TableInfo.Column("id_liquida", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsVentaDetalles.put("id_concepto", TableInfo.Column("id_concepto", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsVentaDetalles.put("id_alm", TableInfo.Column("id_alm", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsVentaDetalles.put("id_vendedor", TableInfo.Column("id_vendedor", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsVentaDetalles.put("fecha", TableInfo.Column("fecha", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsVentaDetalles.put("fecha_entrega", TableInfo.Column("fecha_entrega", "TEXT", false,
            0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsVentaDetalles.put("cantidad", TableInfo.Column("cantidad", "REAL", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsVentaDetalles.put("entregado", TableInfo.Column("entregado", "REAL", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsVentaDetalles.put("concepto", TableInfo.Column("concepto", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsVentaDetalles.put("precio", TableInfo.Column("precio", "REAL", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsVentaDetalles.put("costo", TableInfo.Column("costo", "REAL", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsVentaDetalles.put("iva", TableInfo.Column("iva", "REAL", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsVentaDetalles.put("ieps", TableInfo.Column("ieps", "REAL", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsVentaDetalles.put("importe", TableInfo.Column("importe", "REAL", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsVentaDetalles.put("icono", TableInfo.Column("icono", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsVentaDetalles.put("nocta", TableInfo.Column("nocta", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsVentaDetalles.put("tipo", TableInfo.Column("tipo", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysVentaDetalles: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesVentaDetalles: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoVentaDetalles: TableInfo = TableInfo("venta_detalles", _columnsVentaDetalles,
            _foreignKeysVentaDetalles, _indicesVentaDetalles)
        val _existingVentaDetalles: TableInfo = read(connection, "venta_detalles")
        if (!_infoVentaDetalles.equals(_existingVentaDetalles)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |venta_detalles(com.ixvatra.ns.data.local.entity.VentaDetallesEntity).
              | Expected:
              |""".trimMargin() + _infoVentaDetalles + """
              |
              | Found:
              |""".trimMargin() + _existingVentaDetalles)
        }
        // config has three columns, all NOT NULL, with id_dato as key position 1.
        val _columnsConfig: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsConfig.put("id_dato", TableInfo.Column("id_dato", "INTEGER", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsConfig.put("nombre", TableInfo.Column("nombre", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsConfig.put("valor", TableInfo.Column("valor", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysConfig: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesConfig: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoConfig: TableInfo = TableInfo("config", _columnsConfig, _foreignKeysConfig,
            _indicesConfig)
        val _existingConfig: TableInfo = read(connection, "config")
        if (!_infoConfig.equals(_existingConfig)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |config(com.ixvatra.ns.data.local.entity.ConfigEntity).
              | Expected:
              |""".trimMargin() + _infoConfig + """
              |
              | Found:
              |""".trimMargin() + _existingConfig)
        }
        // Key positions 1 and 2 record the order of the composite key. Swapping them to make
        // id_concepto first would no longer match PRIMARY KEY(`id_lista`, `id_concepto`) and the
        // check would fail.
        val _columnsPrecios: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsPrecios.put("id_lista", TableInfo.Column("id_lista", "INTEGER", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsPrecios.put("id_concepto", TableInfo.Column("id_concepto", "INTEGER", true, 2, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsPrecios.put("precio", TableInfo.Column("precio", "REAL", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysPrecios: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesPrecios: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoPrecios: TableInfo = TableInfo("precios", _columnsPrecios, _foreignKeysPrecios,
            _indicesPrecios)
        val _existingPrecios: TableInfo = read(connection, "precios")
        if (!_infoPrecios.equals(_existingPrecios)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |precios(com.ixvatra.ns.data.local.entity.PrecioEntity).
              | Expected:
              |""".trimMargin() + _infoPrecios + """
              |
              | Found:
              |""".trimMargin() + _existingPrecios)
        }
        // rutas has no index, even though id_alm is its key, since the primary key is not listed
        // in the index set.
        val _columnsRutas: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsRutas.put("id_alm", TableInfo.Column("id_alm", "INTEGER", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsRutas.put("sistema", TableInfo.Column("sistema", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsRutas.put("nombre", TableInfo.Column("nombre", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsRutas.put("domicilio", TableInfo.Column("domicilio", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsRutas.put("tipo", TableInfo.Column("tipo", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsRutas.put("descripcion", TableInfo.Column("descripcion", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsRutas.put("marcador", TableInfo.Column("marcador", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsRutas.put("pos", TableInfo.Column("pos", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsRutas.put("id_sucursal", TableInfo.Column("id_sucursal", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsRutas.put("rfc", TableInfo.Column("rfc", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsRutas.put("tiene_ayudante", TableInfo.Column("tiene_ayudante", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsRutas.put("salario_diario", TableInfo.Column("salario_diario", "TEXT", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsRutas.put("comision", TableInfo.Column("comision", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsRutas.put("comision_ayudante", TableInfo.Column("comision_ayudante", "INTEGER",
            true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsRutas.put("orden", TableInfo.Column("orden", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsRutas.put("vende", TableInfo.Column("vende", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsRutas.put("id_lista", TableInfo.Column("id_lista", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsRutas.put("tipo_ruta", TableInfo.Column("tipo_ruta", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysRutas: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesRutas: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoRutas: TableInfo = TableInfo("rutas", _columnsRutas, _foreignKeysRutas,
            _indicesRutas)
        val _existingRutas: TableInfo = read(connection, "rutas")
        if (!_infoRutas.equals(_existingRutas)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |rutas(com.ixvatra.ns.data.local.entity.RutaEntity).
              | Expected:
              |""".trimMargin() + _infoRutas + """
              |
              | Found:
              |""".trimMargin() + _existingRutas)
        }
        // clientes_rutas expects idr as its only key column; the four other columns are NOT NULL
        // integers.
        val _columnsClientesRutas: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsClientesRutas.put("idr", TableInfo.Column("idr", "INTEGER", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsClientesRutas.put("id_cliente", TableInfo.Column("id_cliente", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsClientesRutas.put("dia", TableInfo.Column("dia", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsClientesRutas.put("semana", TableInfo.Column("semana", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsClientesRutas.put("orden", TableInfo.Column("orden", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysClientesRutas: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesClientesRutas: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoClientesRutas: TableInfo = TableInfo("clientes_rutas", _columnsClientesRutas,
            _foreignKeysClientesRutas, _indicesClientesRutas)
        val _existingClientesRutas: TableInfo = read(connection, "clientes_rutas")
        if (!_infoClientesRutas.equals(_existingClientesRutas)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |clientes_rutas(com.ixvatra.ns.data.local.entity.ClienteRutaEntity).
              | Expected:
              |""".trimMargin() + _infoClientesRutas + """
              |
              | Found:
              |""".trimMargin() + _existingClientesRutas)
        }
        // All ten columns of pedidos are expected NOT NULL, so any nullable column added later
        // needs false here as well as no NOT NULL in the CREATE statement.
        val _columnsPedidos: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsPedidos.put("idp", TableInfo.Column("idp", "INTEGER", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsPedidos.put("id_pedido", TableInfo.Column("id_pedido", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsPedidos.put("fecha", TableInfo.Column("fecha", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsPedidos.put("fecha_carga", TableInfo.Column("fecha_carga", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsPedidos.put("id_vendedor", TableInfo.Column("id_vendedor", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsPedidos.put("nombre_vendedor", TableInfo.Column("nombre_vendedor", "TEXT", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsPedidos.put("id_ruta", TableInfo.Column("id_ruta", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsPedidos.put("dia_semana_carga", TableInfo.Column("dia_semana_carga", "INTEGER",
            true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsPedidos.put("cargado", TableInfo.Column("cargado", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsPedidos.put("fecha_envio", TableInfo.Column("fecha_envio", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysPedidos: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesPedidos: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoPedidos: TableInfo = TableInfo("pedidos", _columnsPedidos, _foreignKeysPedidos,
            _indicesPedidos)
        val _existingPedidos: TableInfo = read(connection, "pedidos")
        if (!_infoPedidos.equals(_existingPedidos)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |pedidos(com.ixvatra.ns.data.local.entity.PedidoEntity).
              | Expected:
              |""".trimMargin() + _infoPedidos + """
              |
              | Found:
              |""".trimMargin() + _existingPedidos)
        }
        // pedidos_detalles expects orden as TEXT, while the orden of rutas and clientes_rutas is
        // INTEGER. Each expectation is tied to its own table.
        val _columnsPedidosDetalles: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsPedidosDetalles.put("id_detalle", TableInfo.Column("id_detalle", "INTEGER", true, 1,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsPedidosDetalles.put("idp", TableInfo.Column("idp", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsPedidosDetalles.put("id_concepto", TableInfo.Column("id_concepto", "INTEGER", true,
            0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsPedidosDetalles.put("concepto", TableInfo.Column("concepto", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsPedidosDetalles.put("cantidad", TableInfo.Column("cantidad", "REAL", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsPedidosDetalles.put("factor_unidad", TableInfo.Column("factor_unidad", "REAL", true,
            0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsPedidosDetalles.put("orden", TableInfo.Column("orden", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysPedidosDetalles: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesPedidosDetalles: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoPedidosDetalles: TableInfo = TableInfo("pedidos_detalles", _columnsPedidosDetalles,
            _foreignKeysPedidosDetalles, _indicesPedidosDetalles)
        val _existingPedidosDetalles: TableInfo = read(connection, "pedidos_detalles")
        if (!_infoPedidosDetalles.equals(_existingPedidosDetalles)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |pedidos_detalles(com.ixvatra.ns.data.local.entity.PedidoDetalleEntity).
              | Expected:
              |""".trimMargin() + _infoPedidosDetalles + """
              |
              | Found:
              |""".trimMargin() + _existingPedidosDetalles)
        }
        // ventas_pagos and the cxc_pagos block below expect the same eleven columns; only the
        // table name and entity class in the message differ.
        val _columnsVentasPagos: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsVentasPagos.put("idp", TableInfo.Column("idp", "INTEGER", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsVentasPagos.put("id_pago", TableInfo.Column("id_pago", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsVentasPagos.put("id_pagom", TableInfo.Column("id_pagom", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsVentasPagos.put("id_venta", TableInfo.Column("id_venta", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsVentasPagos.put("fecha", TableInfo.Column("fecha", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsVentasPagos.put("monto", TableInfo.Column("monto", "REAL", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsVentasPagos.put("referencia", TableInfo.Column("referencia", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsVentasPagos.put("id_alm", TableInfo.Column("id_alm", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsVentasPagos.put("id_liquida", TableInfo.Column("id_liquida", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsVentasPagos.put("tipo", TableInfo.Column("tipo", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsVentasPagos.put("status", TableInfo.Column("status", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysVentasPagos: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesVentasPagos: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoVentasPagos: TableInfo = TableInfo("ventas_pagos", _columnsVentasPagos,
            _foreignKeysVentasPagos, _indicesVentasPagos)
        val _existingVentasPagos: TableInfo = read(connection, "ventas_pagos")
        if (!_infoVentasPagos.equals(_existingVentasPagos)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |ventas_pagos(com.ixvatra.ns.data.local.entity.VentaPagoEntity).
              | Expected:
              |""".trimMargin() + _infoVentasPagos + """
              |
              | Found:
              |""".trimMargin() + _existingVentasPagos)
        }
        // cxc_ventas expects id_venta as key position 1. Unlike the earlier tables, it also
        // expects an index, added right after the empty foreign-key set.
        val _columnsCxcVentas: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsCxcVentas.put("id_venta", TableInfo.Column("id_venta", "INTEGER", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsCxcVentas.put("id_liquida", TableInfo.Column("id_liquida", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsCxcVentas.put("id_entrega", TableInfo.Column("id_entrega", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsCxcVentas.put("id_cliente", TableInfo.Column("id_cliente", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsCxcVentas.put("id_lista", TableInfo.Column("id_lista", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsCxcVentas.put("id_alm", TableInfo.Column("id_alm", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsCxcVentas.put("id_vendedor", TableInfo.Column("id_vendedor", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCxcVentas.put("fecha", TableInfo.Column("fecha", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsCxcVentas.put("fecha_vencimiento", TableInfo.Column("fecha_vencimiento", "TEXT",
            false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCxcVentas.put("fecha_pagado", TableInfo.Column("fecha_pagado", "TEXT", false, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCxcVentas.put("fecha_entrega", TableInfo.Column("fecha_entrega", "TEXT", false, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCxcVentas.put("fecha_entregado", TableInfo.Column("fecha_entregado", "TEXT", false,
            0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCxcVentas.put("nombre", TableInfo.Column("nombre", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsCxcVentas.put("domicilio", TableInfo.Column("domicilio", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsCxcVentas.put("colonia", TableInfo.Column("colonia", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsCxcVentas.put("municipio", TableInfo.Column("municipio", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsCxcVentas.put("estado", TableInfo.Column("estado", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsCxcVentas.put("cp", TableInfo.Column("cp", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsCxcVentas.put("subtotal", TableInfo.Column("subtotal", "REAL", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsCxcVentas.put("iva", TableInfo.Column("iva", "REAL", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsCxcVentas.put("ieps", TableInfo.Column("ieps", "REAL", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsCxcVentas.put("ret_iva", TableInfo.Column("ret_iva", "REAL", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsCxcVentas.put("ret_isr", TableInfo.Column("ret_isr", "REAL", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsCxcVentas.put("total", TableInfo.Column("total", "REAL", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsCxcVentas.put("descuento", TableInfo.Column("descuento", "REAL", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsCxcVentas.put("es_pedido", TableInfo.Column("es_pedido", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsCxcVentas.put("pedido_entregado", TableInfo.Column("pedido_entregado", "INTEGER",
            true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCxcVentas.put("consignacion", TableInfo.Column("consignacion", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCxcVentas.put("pagado", TableInfo.Column("pagado", "REAL", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsCxcVentas.put("posicion", TableInfo.Column("posicion", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsCxcVentas.put("facturar", TableInfo.Column("facturar", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsCxcVentas.put("facturado", TableInfo.Column("facturado", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsCxcVentas.put("notas", TableInfo.Column("notas", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsCxcVentas.put("cancelada", TableInfo.Column("cancelada", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsCxcVentas.put("lat", TableInfo.Column("lat", "REAL", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsCxcVentas.put("lon", TableInfo.Column("lon", "REAL", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsCxcVentas.put("credito", TableInfo.Column("credito", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsCxcVentas.put("id_salida", TableInfo.Column("id_salida", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsCxcVentas.put("distancia", TableInfo.Column("distancia", "REAL", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsCxcVentas.put("modif", TableInfo.Column("modif", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysCxcVentas: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesCxcVentas: MutableSet<TableInfo.Index> = mutableSetOf()
        // Index arguments are the name, the unique flag, the column list and one sort order per
        // column. Here ("index_cxc_ventas_id_venta", true, ["id_venta"], ["ASC"]) mirrors the
        // CREATE UNIQUE INDEX statement, whose column has no explicit order and so defaults to
        // ascending.
        _indicesCxcVentas.add(TableInfo.Index("index_cxc_ventas_id_venta", true,
            listOf("id_venta"), listOf("ASC")))
        val _infoCxcVentas: TableInfo = TableInfo("cxc_ventas", _columnsCxcVentas,
            _foreignKeysCxcVentas, _indicesCxcVentas)
        val _existingCxcVentas: TableInfo = read(connection, "cxc_ventas")
        if (!_infoCxcVentas.equals(_existingCxcVentas)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |cxc_ventas(com.ixvatra.ns.data.local.entity.CxCEntity).
              | Expected:
              |""".trimMargin() + _infoCxcVentas + """
              |
              | Found:
              |""".trimMargin() + _existingCxcVentas)
        }
        // cxc_venta_detalles expects id_detalle as key position 1 and allows NULL in fecha and
        // fecha_entrega.
        val _columnsCxcVentaDetalles: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsCxcVentaDetalles.put("id_detalle", TableInfo.Column("id_detalle", "INTEGER", true,
            1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCxcVentaDetalles.put("id_venta", TableInfo.Column("id_venta", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCxcVentaDetalles.put("id_cliente", TableInfo.Column("id_cliente", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCxcVentaDetalles.put("id_liquida", TableInfo.Column("id_liquida", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCxcVentaDetalles.put("id_concepto", TableInfo.Column("id_concepto", "INTEGER", true,
            0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCxcVentaDetalles.put("id_alm", TableInfo.Column("id_alm", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsCxcVentaDetalles.put("id_vendedor", TableInfo.Column("id_vendedor", "INTEGER", true,
            0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCxcVentaDetalles.put("fecha", TableInfo.Column("fecha", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsCxcVentaDetalles.put("fecha_entrega", TableInfo.Column("fecha_entrega", "TEXT",
            false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCxcVentaDetalles.put("cantidad", TableInfo.Column("cantidad", "REAL", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsCxcVentaDetalles.put("entregado", TableInfo.Column("entregado", "REAL", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCxcVentaDetalles.put("concepto", TableInfo.Column("concepto", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsCxcVentaDetalles.put("precio", TableInfo.Column("precio", "REAL", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsCxcVentaDetalles.put("costo", TableInfo.Column("costo", "REAL", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsCxcVentaDetalles.put("iva", TableInfo.Column("iva", "REAL", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsCxcVentaDetalles.put("ieps", TableInfo.Column("ieps", "REAL", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsCxcVentaDetalles.put("importe", TableInfo.Column("importe", "REAL", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsCxcVentaDetalles.put("icono", TableInfo.Column("icono", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsCxcVentaDetalles.put("nocta", TableInfo.Column("nocta", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsCxcVentaDetalles.put("tipo", TableInfo.Column("tipo", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysCxcVentaDetalles: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesCxcVentaDetalles: MutableSet<TableInfo.Index> = mutableSetOf()
        // The false flag expects a non-unique index, matching the plain CREATE INDEX in
        // createAllTables. If the index were made unique there, this flag would have to become
        // true or the check would fail.
        _indicesCxcVentaDetalles.add(TableInfo.Index("index_cxc_venta_detalles_id_venta", false,
            listOf("id_venta"), listOf("ASC")))
        val _infoCxcVentaDetalles: TableInfo = TableInfo("cxc_venta_detalles",
            _columnsCxcVentaDetalles, _foreignKeysCxcVentaDetalles, _indicesCxcVentaDetalles)
        val _existingCxcVentaDetalles: TableInfo = read(connection, "cxc_venta_detalles")
        if (!_infoCxcVentaDetalles.equals(_existingCxcVentaDetalles)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |cxc_venta_detalles(com.ixvatra.ns.data.local.entity.CxcCDetallesEntity).
              | Expected:
              |""".trimMargin() + _infoCxcVentaDetalles + """
              |
              | Found:
              |""".trimMargin() + _existingCxcVentaDetalles)
        }
        // cxc_pagos must be checked before the view below, since the view reads it. Here it
        // matches the same column list as ventas_pagos.
        val _columnsCxcPagos: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsCxcPagos.put("idp", TableInfo.Column("idp", "INTEGER", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsCxcPagos.put("id_pago", TableInfo.Column("id_pago", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsCxcPagos.put("id_pagom", TableInfo.Column("id_pagom", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsCxcPagos.put("id_venta", TableInfo.Column("id_venta", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsCxcPagos.put("fecha", TableInfo.Column("fecha", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsCxcPagos.put("monto", TableInfo.Column("monto", "REAL", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsCxcPagos.put("referencia", TableInfo.Column("referencia", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsCxcPagos.put("id_alm", TableInfo.Column("id_alm", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsCxcPagos.put("id_liquida", TableInfo.Column("id_liquida", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsCxcPagos.put("tipo", TableInfo.Column("tipo", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsCxcPagos.put("status", TableInfo.Column("status", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysCxcPagos: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesCxcPagos: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoCxcPagos: TableInfo = TableInfo("cxc_pagos", _columnsCxcPagos,
            _foreignKeysCxcPagos, _indicesCxcPagos)
        val _existingCxcPagos: TableInfo = read(connection, "cxc_pagos")
        if (!_infoCxcPagos.equals(_existingCxcPagos)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |cxc_pagos(com.ixvatra.ns.data.local.entity.CxcPagoEntity).
              | Expected:
              |""".trimMargin() + _infoCxcPagos + """
              |
              | Found:
              |""".trimMargin() + _existingCxcPagos)
        }
        // descripcion is the only nullable column of comodato.
        val _columnsComodato: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsComodato.put("id_comodato", TableInfo.Column("id_comodato", "INTEGER", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsComodato.put("nombre", TableInfo.Column("nombre", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsComodato.put("descripcion", TableInfo.Column("descripcion", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysComodato: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesComodato: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoComodato: TableInfo = TableInfo("comodato", _columnsComodato, _foreignKeysComodato,
            _indicesComodato)
        val _existingComodato: TableInfo = read(connection, "comodato")
        if (!_infoComodato.equals(_existingComodato)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |comodato(com.ixvatra.ns.data.local.entity.ComodatoEntity).
              | Expected:
              |""".trimMargin() + _infoComodato + """
              |
              | Found:
              |""".trimMargin() + _existingComodato)
        }
        // tipos_empresa is the last table checked, and after it only the view remains.
        val _columnsTiposEmpresa: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsTiposEmpresa.put("id_tipo", TableInfo.Column("id_tipo", "INTEGER", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsTiposEmpresa.put("nombre", TableInfo.Column("nombre", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysTiposEmpresa: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesTiposEmpresa: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoTiposEmpresa: TableInfo = TableInfo("tipos_empresa", _columnsTiposEmpresa,
            _foreignKeysTiposEmpresa, _indicesTiposEmpresa)
        val _existingTiposEmpresa: TableInfo = read(connection, "tipos_empresa")
        if (!_infoTiposEmpresa.equals(_existingTiposEmpresa)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |tipos_empresa(com.ixvatra.ns.data.local.entity.TipoEmpresaEntity).
              | Expected:
              |""".trimMargin() + _infoTiposEmpresa + """
              |
              | Found:
              |""".trimMargin() + _existingTiposEmpresa)
        }
        // A view is compared by its name and its full CREATE text, so this string must be
        // identical to the one in createAllTables, including the newlines and runs of spaces.
        // Reformatting either copy alone breaks validation.
        val _infoCxcPagoWithVenta: ViewInfo = ViewInfo("cxc_pago_with_venta", "CREATE VIEW `cxc_pago_with_venta` AS SELECT \n            p.idp, p.id_pago, p.id_pagom, p.id_venta, \n            p.fecha as pago_fecha, p.monto, p.referencia, p.tipo, p.id_alm, p.id_liquida, p.status,\n            v.fecha as venta_fecha, v.id_cliente, v.nombre, v.domicilio, v.colonia, v.municipio, v.estado, v.total, v.pagado, v.cancelada\n        FROM cxc_pagos p\n        JOIN cxc_ventas v ON p.id_venta = v.id_venta")
        // ViewInfo.read takes the stored CREATE text of the view from the connection, so it
        // reflects exactly what createAllTables wrote.
        val _existingCxcPagoWithVenta: ViewInfo = ViewInfo.read(connection, "cxc_pago_with_venta")
        // A missing view also fails here, because the view read back then has no SQL to match the
        // expected text.
        if (!_infoCxcPagoWithVenta.equals(_existingCxcPagoWithVenta)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |cxc_pago_with_venta(com.ixvatra.ns.data.local.entity.CxcPagoWithVentaView).
              | Expected:
              |""".trimMargin() + _infoCxcPagoWithVenta + """
              |
              | Found:
              |""".trimMargin() + _existingCxcPagoWithVenta)
        }
        // Reached only when every table and the view matched. A true result with a null message
        // lets the runtime go on using the file as it is.
        return RoomOpenDelegate.ValidationResult(true, null)
      }
    }
    return _openDelegate
  }

  /**
   * Builds the tracker that records writes per table, so observing queries can be rerun. It takes
   * the database itself, a map of shadow tables, a map from each view to the tables it reads, and
   * the list of every tracked table.
   */
  protected override fun createInvalidationTracker(): InvalidationTracker {
    // Stays empty because no table here has FTS shadow tables.
    val _shadowTablesMap: MutableMap<String, String> = mutableMapOf()
    val _viewTables: MutableMap<String, Set<String>> = mutableMapOf()
    // Maps the view to the two tables it joins, so a query on cxc_pago_with_venta is told of
    // writes to cxc_pagos or cxc_ventas. A new view, or a view that reads another table, needs its
    // entry here too, or its observers miss changes.
    _viewTables.put("cxc_pago_with_venta", setOf("cxc_pagos", "cxc_ventas"))
    // Lists all twenty-four tables in the same order as createAllTables. A table missing from this
    // list is not tracked, so queries observing it are never told it changed.
    return InvalidationTracker(this, _shadowTablesMap, _viewTables, "categorias", "cliente",
        "conceptos", "cp", "estados", "inventarios", "lista_precios", "localidades", "municipios",
        "rastreo", "ventas", "venta_detalles", "config", "precios", "rutas", "clientes_rutas",
        "pedidos", "pedidos_detalles", "ventas_pagos", "cxc_ventas", "cxc_venta_detalles",
        "cxc_pagos", "comodato", "tipos_empresa")
  }

  /**
   * Deletes the rows of every listed table but keeps the tables, the view and room_master_table.
   * The false argument tells performClear the schema has no foreign keys to deal with, which
   * matches the empty foreign-key sets in onValidateSchema. A table left off this list keeps its
   * rows after a clear.
   */
  public override fun clearAllTables() {
    super.performClear(false, "categorias", "cliente", "conceptos", "cp", "estados", "inventarios",
        "lista_precios", "localidades", "municipios", "rastreo", "ventas", "venta_detalles",
        "config", "precios", "rutas", "clientes_rutas", "pedidos", "pedidos_detalles",
        "ventas_pagos", "cxc_ventas", "cxc_venta_detalles", "cxc_pagos", "comodato",
        "tipos_empresa")
  }

  /**
   * Maps each DAO interface to the converter classes its implementation reports needing, so the
   * runtime can check that those converters were provided. The map holds twenty-two entries, one
   * for each DAO holder, and must grow with them.
   */
  protected override fun getRequiredTypeConverterClasses(): Map<KClass<*>, List<KClass<*>>> {
    val _typeConvertersMap: MutableMap<KClass<*>, List<KClass<*>>> = mutableMapOf()
    _typeConvertersMap.put(CategoriaDao::class, CategoriaDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(ClienteDao::class, ClienteDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(ClienteRutaDao::class, ClienteRutaDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(ConceptoDao::class, ConceptoDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(ConfigDao::class, ConfigDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(CpDao::class, CpDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(EstadoDao::class, EstadoDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(InventarioDao::class, InventarioDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(ListaPrecioDao::class, ListaPrecioDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(LocalidadDao::class, LocalidadDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(MunicipioDao::class, MunicipioDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(PedidoDao::class, PedidoDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(PrecioDao::class, PrecioDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(RastreoDao::class, RastreoDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(RutaDao::class, RutaDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(VentaDao::class, VentaDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(VentaPagoDao::class, VentaPagoDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(CxCDao::class, CxCDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(CxcCDetallesDao::class, CxcCDetallesDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(CxcPagoDao::class, CxcPagoDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(ComodatoDao::class, ComodatoDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(TipoEmpresaDao::class, TipoEmpresaDao_Impl.getRequiredConverters())
    return _typeConvertersMap
  }

  /**
   * Returns an empty set, since no auto-migration in this class needs a spec class.
   */
  public override fun getRequiredAutoMigrationSpecClasses(): Set<KClass<out AutoMigrationSpec>> {
    val _autoMigrationSpecsSet: MutableSet<KClass<out AutoMigrationSpec>> = mutableSetOf()
    return _autoMigrationSpecsSet
  }

  /**
   * Returns an empty list, so this class supplies no automatic migration; going from an older
   * schema version to 40 has to rely on migrations supplied to the runtime some other way.
   */
  public override
      fun createAutoMigrations(autoMigrationSpecs: Map<KClass<out AutoMigrationSpec>, AutoMigrationSpec>):
      List<Migration> {
    val _autoMigrations: MutableList<Migration> = mutableListOf()
    return _autoMigrations
  }

  /**
   * Each accessor returns the lazy holder's value, so the first call builds the DAO and every
   * later call on this instance gets the same object.
   */
  public override fun categoriaDao(): CategoriaDao = _categoriaDao.value

  public override fun clienteDao(): ClienteDao = _clienteDao.value

  public override fun clienteRutaDao(): ClienteRutaDao = _clienteRutaDao.value

  public override fun conceptoDao(): ConceptoDao = _conceptoDao.value

  public override fun configDao(): ConfigDao = _configDao.value

  public override fun cpDao(): CpDao = _cpDao.value

  public override fun estadoDao(): EstadoDao = _estadoDao.value

  public override fun inventarioDao(): InventarioDao = _inventarioDao.value

  public override fun listaPrecioDao(): ListaPrecioDao = _listaPrecioDao.value

  public override fun localidadDao(): LocalidadDao = _localidadDao.value

  public override fun municipioDao(): MunicipioDao = _municipioDao.value

  public override fun pedidoDao(): PedidoDao = _pedidoDao.value

  public override fun precioDao(): PrecioDao = _precioDao.value

  public override fun rastreoDao(): RastreoDao = _rastreoDao.value

  public override fun rutaDao(): RutaDao = _rutaDao.value

  public override fun ventaDao(): VentaDao = _ventaDao.value

  public override fun ventaPagoDao(): VentaPagoDao = _ventaPagoDao.value

  /**
   * Returns the holder named _cxCDao; the accessor name and the field name differ only in the case
   * of one letter.
   */
  public override fun cxcDao(): CxCDao = _cxCDao.value

  public override fun cxcCDetallesDao(): CxcCDetallesDao = _cxcCDetallesDao.value

  public override fun cxcPagoDao(): CxcPagoDao = _cxcPagoDao.value

  public override fun comodatoDao(): ComodatoDao = _comodatoDao.value

  /**
   * Last accessor; together the accessors cover all twenty-two DAO holders, one each.
   */
  public override fun tipoEmpresaDao(): TipoEmpresaDao = _tipoEmpresaDao.value
}
