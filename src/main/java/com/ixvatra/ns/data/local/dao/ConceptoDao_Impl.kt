/*
 * Implements ConceptoDao over the `conceptos` table through a RoomDatabase, mapping each row to
 * and from a 30-field ConceptoEntity. Writes (bulk upsert, stock changes, full wipe) run as
 * suspending calls inside a write transaction. List and single-row reads are exposed as Flows that
 * re-run their query whenever `conceptos` is reported changed, so any write made here pushes fresh
 * results to every active collector. Every read takes the same path: prepare the SQL, bind
 * arguments by position, resolve column positions by name, step through rows building entities,
 * and close the statement in a finally block. The only shared state is the database handle and one
 * insert adapter, both set once in the constructor.
 */
package com.ixvatra.ns.data.local.dao

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement

import com.ixvatra.ns.data.local.entity.ConceptoEntity

import kotlin.reflect.KClass

import kotlinx.coroutines.flow.Flow

/**
 * All work goes through the database handle passed in. The two fields are assigned once in init
 * and never reassigned, so the instance carries no per-call state from one method to the next.
 */
@Suppress("CAST_NEVER_SUCCEEDS", "UNCHECKED_CAST", "LocalVariableName")
public class ConceptoDao_Impl(
  __db: RoomDatabase,
) : ConceptoDao {
  /**
   * Handle that every method passes to performSuspending or createFlow; it supplies the connection
   * each block prepares its statement on.
   */
  private val __db: RoomDatabase

  /**
   * Insert adapter used only by insertAll. Keeping it as a field means its SQL text and binding
   * logic are built once per DAO instance rather than on every call.
   */
  private val __insertAdapterOfConceptoEntity: EntityInsertAdapter<ConceptoEntity>
  /**
   * Inside init the bare name __db means the constructor parameter, which shadows the property, so
   * `this.` is needed to assign the field.
   */
  init {
    this.__db = __db
    // The anonymous adapter supplies only the SQL and the per-entity binding.
    // EntityInsertAdapter.insert prepares the statement and runs the binding once for each entity
    // in the list it is given.
    this.__insertAdapterOfConceptoEntity = object : EntityInsertAdapter<ConceptoEntity>() {
      // INSERT OR REPLACE: when a new row collides with an existing one on a primary key or unique
      // constraint, SQLite deletes the old row and inserts the new one. Re-inserting a concept
      // whose key already exists therefore overwrites every column instead of failing. The order
      // of the 30 column names fixes the meaning of placeholders 1 through 30 in bind.
      override fun createQuery(): String =
          "INSERT OR REPLACE INTO `conceptos` (`id_concepto`,`id_categoria`,`id_tipo`,`estatus`,`icono`,`precio`,`precio_dist`,`costo`,`nombre`,`codigo`,`iva`,`descuento`,`nocta`,`codigo_barras`,`se_vende`,`se_almacena`,`se_compra`,`u_consolidada`,`factor_unidad`,`u_individual`,`minimo`,`maximo`,`es_paquete`,`orden`,`inicial`,`final`,`vendido`,`cortesias`,`mermas`,`disponible`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"

      // Binds each entity field to its placeholder by 1-based position. A position must match the
      // column's place in the INSERT list above, so reordering one side without the other writes
      // values into the wrong columns. Int fields are widened with toLong because SQLiteStatement
      // binds integers only as 64-bit values.
      override fun bind(statement: SQLiteStatement, entity: ConceptoEntity) {
        statement.bindLong(1, entity.id_concepto.toLong())
        statement.bindLong(2, entity.id_categoria.toLong())
        statement.bindLong(3, entity.id_tipo.toLong())
        statement.bindLong(4, entity.estatus.toLong())
        // Non-null String fields such as icono are bound directly with bindText; only codigo is
        // nullable and needs the branch below.
        statement.bindText(5, entity.icono)
        statement.bindDouble(6, entity.precio)
        statement.bindDouble(7, entity.precio_dist)
        statement.bindDouble(8, entity.costo)
        statement.bindText(9, entity.nombre)
        // codigo is the only nullable property written here. Copying it to a local lets Kotlin
        // smart-cast it after the null check, and a null is stored as SQL NULL rather than as
        // text.
        val _tmpCodigo: String? = entity.codigo
        if (_tmpCodigo == null) {
          statement.bindNull(10)
        } else {
          statement.bindText(10, _tmpCodigo)
        }
        // iva and descuento are stored as REAL values exactly as held in the entity; nothing is
        // rounded or scaled here.
        statement.bindDouble(11, entity.iva)
        statement.bindDouble(12, entity.descuento)
        statement.bindText(13, entity.nocta)
        statement.bindText(14, entity.codigo_barras)
        // se_vende, se_almacena and se_compra are stored as integers. The read queries compare
        // se_vende with 1, so only a stored 1 makes a row visible to getAll, getAllConcepts and
        // getAllConceptsPedido.
        statement.bindLong(15, entity.se_vende.toLong())
        statement.bindLong(16, entity.se_almacena.toLong())
        statement.bindLong(17, entity.se_compra.toLong())
        statement.bindText(18, entity.u_consolidada)
        statement.bindDouble(19, entity.factor_unidad)
        statement.bindText(20, entity.u_individual)
        statement.bindLong(21, entity.minimo.toLong())
        statement.bindLong(22, entity.maximo.toLong())
        // es_paquete is an integer column. getAllConceptsPedido filters on the text of nombre, not
        // on this column.
        statement.bindLong(23, entity.es_paquete.toLong())
        // orden is bound as text. Every list query and getIconoId sort on this column, so its
        // stored values decide the order callers receive.
        statement.bindText(24, entity.orden)
        // inicial is the column getAll tests with inicial > 0, and updateDisponible overwrites it
        // together with disponible.
        statement.bindDouble(25, entity.inicial)
        statement.bindDouble(26, entity.final)
        statement.bindDouble(27, entity.vendido)
        statement.bindDouble(28, entity.cortesias)
        statement.bindDouble(29, entity.mermas)
        // disponible is the quantity that decreaseDisponible and increaseDisponible change in
        // place with SQL arithmetic.
        statement.bindDouble(30, entity.disponible)
      }
    }
  }

  /**
   * insertAll calls performSuspending with read-only false and in-transaction true, so the whole
   * list is written in one transaction: if any insert throws, the transaction rolls back and none
   * of the rows remain. An empty list performs no inserts. Two elements with the same key resolve
   * through OR REPLACE, so the later one wins. After the commit, every Flow this DAO returned
   * re-runs its query.
   */
  public override suspend fun insertAll(conceptos: List<ConceptoEntity>): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfConceptoEntity.insert(_connection, conceptos)
  }

  /**
   * getIconoId emits the concept with the given id_concepto and emits again whenever `conceptos`
   * changes. If more than one row matched, ORDER BY orden would put the lowest orden first and
   * only that row is read. With no matching row the block calls error(), so the Flow fails with
   * IllegalStateException instead of emitting null. Callers therefore need an id that exists, or a
   * catch on the Flow.
   */
  public override fun getIconoId(id: Int): Flow<ConceptoEntity> {
    // One placeholder, bound below at position 1. The extra spaces inside the SQL text have no
    // effect on the statement.
    val _sql: String = "SELECT * FROM conceptos where  id_concepto = ?  ORDER BY orden"
    // createFlow, with in-transaction false and the table list ["conceptos"], runs the block once
    // when collection starts and again after each invalidation of that table. Each run prepares
    // and closes its own statement.
    return createFlow(__db, false, arrayOf("conceptos")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // Placeholder positions are 1-based, so the first `?` is index 1.
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, id.toLong())
        // Column positions are looked up by name on the prepared statement, so the mapping works
        // whatever order SELECT * returns the columns in. A missing column throws here, before any
        // row is read.
        val _columnIndexOfIdConcepto: Int = getColumnIndexOrThrow(_stmt, "id_concepto")
        val _columnIndexOfIdCategoria: Int = getColumnIndexOrThrow(_stmt, "id_categoria")
        val _columnIndexOfIdTipo: Int = getColumnIndexOrThrow(_stmt, "id_tipo")
        val _columnIndexOfEstatus: Int = getColumnIndexOrThrow(_stmt, "estatus")
        val _columnIndexOfIcono: Int = getColumnIndexOrThrow(_stmt, "icono")
        val _columnIndexOfPrecio: Int = getColumnIndexOrThrow(_stmt, "precio")
        val _columnIndexOfPrecioDist: Int = getColumnIndexOrThrow(_stmt, "precio_dist")
        val _columnIndexOfCosto: Int = getColumnIndexOrThrow(_stmt, "costo")
        val _columnIndexOfNombre: Int = getColumnIndexOrThrow(_stmt, "nombre")
        val _columnIndexOfCodigo: Int = getColumnIndexOrThrow(_stmt, "codigo")
        val _columnIndexOfIva: Int = getColumnIndexOrThrow(_stmt, "iva")
        val _columnIndexOfDescuento: Int = getColumnIndexOrThrow(_stmt, "descuento")
        val _columnIndexOfNocta: Int = getColumnIndexOrThrow(_stmt, "nocta")
        val _columnIndexOfCodigoBarras: Int = getColumnIndexOrThrow(_stmt, "codigo_barras")
        val _columnIndexOfSeVende: Int = getColumnIndexOrThrow(_stmt, "se_vende")
        val _columnIndexOfSeAlmacena: Int = getColumnIndexOrThrow(_stmt, "se_almacena")
        val _columnIndexOfSeCompra: Int = getColumnIndexOrThrow(_stmt, "se_compra")
        val _columnIndexOfUConsolidada: Int = getColumnIndexOrThrow(_stmt, "u_consolidada")
        val _columnIndexOfFactorUnidad: Int = getColumnIndexOrThrow(_stmt, "factor_unidad")
        val _columnIndexOfUIndividual: Int = getColumnIndexOrThrow(_stmt, "u_individual")
        val _columnIndexOfMinimo: Int = getColumnIndexOrThrow(_stmt, "minimo")
        val _columnIndexOfMaximo: Int = getColumnIndexOrThrow(_stmt, "maximo")
        val _columnIndexOfEsPaquete: Int = getColumnIndexOrThrow(_stmt, "es_paquete")
        val _columnIndexOfOrden: Int = getColumnIndexOrThrow(_stmt, "orden")
        val _columnIndexOfInicial: Int = getColumnIndexOrThrow(_stmt, "inicial")
        val _columnIndexOfFinal: Int = getColumnIndexOrThrow(_stmt, "final")
        val _columnIndexOfVendido: Int = getColumnIndexOrThrow(_stmt, "vendido")
        val _columnIndexOfCortesias: Int = getColumnIndexOrThrow(_stmt, "cortesias")
        val _columnIndexOfMermas: Int = getColumnIndexOrThrow(_stmt, "mermas")
        val _columnIndexOfDisponible: Int = getColumnIndexOrThrow(_stmt, "disponible")
        // _result is a val that must be assigned on every path. The else branch assigns nothing
        // because error() throws, and Kotlin accepts this because error() has type Nothing.
        val _result: ConceptoEntity
        // Only the first row is read. step() returning false means no row matched the id.
        if (_stmt.step()) {
          val _tmpId_concepto: Int
          // Integer columns come back as Long and are narrowed with toInt, which keeps only the
          // low 32 bits. For example, a stored 4294967297 would read as 1.
          _tmpId_concepto = _stmt.getLong(_columnIndexOfIdConcepto).toInt()
          val _tmpId_categoria: Int
          _tmpId_categoria = _stmt.getLong(_columnIndexOfIdCategoria).toInt()
          val _tmpId_tipo: Int
          _tmpId_tipo = _stmt.getLong(_columnIndexOfIdTipo).toInt()
          val _tmpEstatus: Int
          _tmpEstatus = _stmt.getLong(_columnIndexOfEstatus).toInt()
          val _tmpIcono: String
          // Text columns other than codigo are read without a null check, matching the entity's
          // non-null String fields.
          _tmpIcono = _stmt.getText(_columnIndexOfIcono)
          val _tmpPrecio: Double
          _tmpPrecio = _stmt.getDouble(_columnIndexOfPrecio)
          val _tmpPrecio_dist: Double
          _tmpPrecio_dist = _stmt.getDouble(_columnIndexOfPrecioDist)
          val _tmpCosto: Double
          _tmpCosto = _stmt.getDouble(_columnIndexOfCosto)
          val _tmpNombre: String
          _tmpNombre = _stmt.getText(_columnIndexOfNombre)
          val _tmpCodigo: String?
          if (_stmt.isNull(_columnIndexOfCodigo)) {
            // isNull is checked before reading, so a SQL NULL in codigo becomes Kotlin null
            // instead of text.
            _tmpCodigo = null
          } else {
            _tmpCodigo = _stmt.getText(_columnIndexOfCodigo)
          }
          val _tmpIva: Double
          _tmpIva = _stmt.getDouble(_columnIndexOfIva)
          val _tmpDescuento: Double
          _tmpDescuento = _stmt.getDouble(_columnIndexOfDescuento)
          val _tmpNocta: String
          _tmpNocta = _stmt.getText(_columnIndexOfNocta)
          val _tmpCodigo_barras: String
          _tmpCodigo_barras = _stmt.getText(_columnIndexOfCodigoBarras)
          val _tmpSe_vende: Int
          _tmpSe_vende = _stmt.getLong(_columnIndexOfSeVende).toInt()
          val _tmpSe_almacena: Int
          _tmpSe_almacena = _stmt.getLong(_columnIndexOfSeAlmacena).toInt()
          val _tmpSe_compra: Int
          _tmpSe_compra = _stmt.getLong(_columnIndexOfSeCompra).toInt()
          val _tmpU_consolidada: String
          _tmpU_consolidada = _stmt.getText(_columnIndexOfUConsolidada)
          val _tmpFactor_unidad: Double
          _tmpFactor_unidad = _stmt.getDouble(_columnIndexOfFactorUnidad)
          val _tmpU_individual: String
          _tmpU_individual = _stmt.getText(_columnIndexOfUIndividual)
          val _tmpMinimo: Int
          _tmpMinimo = _stmt.getLong(_columnIndexOfMinimo).toInt()
          val _tmpMaximo: Int
          _tmpMaximo = _stmt.getLong(_columnIndexOfMaximo).toInt()
          val _tmpEs_paquete: Int
          _tmpEs_paquete = _stmt.getLong(_columnIndexOfEsPaquete).toInt()
          val _tmpOrden: String
          _tmpOrden = _stmt.getText(_columnIndexOfOrden)
          val _tmpInicial: Double
          _tmpInicial = _stmt.getDouble(_columnIndexOfInicial)
          val _tmpFinal: Double
          _tmpFinal = _stmt.getDouble(_columnIndexOfFinal)
          val _tmpVendido: Double
          _tmpVendido = _stmt.getDouble(_columnIndexOfVendido)
          val _tmpCortesias: Double
          _tmpCortesias = _stmt.getDouble(_columnIndexOfCortesias)
          val _tmpMermas: Double
          _tmpMermas = _stmt.getDouble(_columnIndexOfMermas)
          val _tmpDisponible: Double
          _tmpDisponible = _stmt.getDouble(_columnIndexOfDisponible)
          // Arguments are passed by position, so their order must match ConceptoEntity's
          // constructor. Swapping two fields of the same type, such as precio and costo, would
          // still compile and would silently mix the values.
          _result = ConceptoEntity(_tmpId_concepto,_tmpId_categoria,_tmpId_tipo,_tmpEstatus,_tmpIcono,_tmpPrecio,_tmpPrecio_dist,_tmpCosto,_tmpNombre,_tmpCodigo,_tmpIva,_tmpDescuento,_tmpNocta,_tmpCodigo_barras,_tmpSe_vende,_tmpSe_almacena,_tmpSe_compra,_tmpU_consolidada,_tmpFactor_unidad,_tmpU_individual,_tmpMinimo,_tmpMaximo,_tmpEs_paquete,_tmpOrden,_tmpInicial,_tmpFinal,_tmpVendido,_tmpCortesias,_tmpMermas,_tmpDisponible)
        } else {
          // The message names the expected entity type. It reaches whoever collects the Flow as
          // the exception's message.
          error("The query result was empty, but expected a single row to return a NON-NULL object of type 'com.ixvatra.ns.`data`.local.entity.ConceptoEntity'.")
        }
        // The block's last expression is the value createFlow emits for this run.
        _result
      } finally {
        // Closing in finally releases the statement whether mapping succeeded or threw, including
        // the error() path above.
        _stmt.close()
      }
    }
  }

  /**
   * getAll lists concepts with se_vende = 1 and inicial > 0, sorted by orden, and emits again on
   * any `conceptos` change. A row with se_vende 1 and inicial 0.0 is left out, and so is a row
   * with inicial 5.0 but se_vende 0. updateDisponible writes inicial, so calling it with 0.0 drops
   * that concept from this list. decreaseDisponible never changes inicial, so it never removes a
   * concept from this list. No matching rows gives an empty list, not an error.
   */
  public override fun getAll(): Flow<List<ConceptoEntity>> {
    // The query has no placeholders, so nothing is bound before rows are read.
    val _sql: String = "SELECT * FROM conceptos where se_vende = 1 and inicial > 0  ORDER BY orden"
    return createFlow(__db, false, arrayOf("conceptos")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // Column indices are resolved once per query run and then reused for every row in the loop
        // below.
        val _columnIndexOfIdConcepto: Int = getColumnIndexOrThrow(_stmt, "id_concepto")
        val _columnIndexOfIdCategoria: Int = getColumnIndexOrThrow(_stmt, "id_categoria")
        val _columnIndexOfIdTipo: Int = getColumnIndexOrThrow(_stmt, "id_tipo")
        val _columnIndexOfEstatus: Int = getColumnIndexOrThrow(_stmt, "estatus")
        val _columnIndexOfIcono: Int = getColumnIndexOrThrow(_stmt, "icono")
        val _columnIndexOfPrecio: Int = getColumnIndexOrThrow(_stmt, "precio")
        val _columnIndexOfPrecioDist: Int = getColumnIndexOrThrow(_stmt, "precio_dist")
        val _columnIndexOfCosto: Int = getColumnIndexOrThrow(_stmt, "costo")
        val _columnIndexOfNombre: Int = getColumnIndexOrThrow(_stmt, "nombre")
        val _columnIndexOfCodigo: Int = getColumnIndexOrThrow(_stmt, "codigo")
        val _columnIndexOfIva: Int = getColumnIndexOrThrow(_stmt, "iva")
        val _columnIndexOfDescuento: Int = getColumnIndexOrThrow(_stmt, "descuento")
        val _columnIndexOfNocta: Int = getColumnIndexOrThrow(_stmt, "nocta")
        val _columnIndexOfCodigoBarras: Int = getColumnIndexOrThrow(_stmt, "codigo_barras")
        val _columnIndexOfSeVende: Int = getColumnIndexOrThrow(_stmt, "se_vende")
        val _columnIndexOfSeAlmacena: Int = getColumnIndexOrThrow(_stmt, "se_almacena")
        val _columnIndexOfSeCompra: Int = getColumnIndexOrThrow(_stmt, "se_compra")
        val _columnIndexOfUConsolidada: Int = getColumnIndexOrThrow(_stmt, "u_consolidada")
        val _columnIndexOfFactorUnidad: Int = getColumnIndexOrThrow(_stmt, "factor_unidad")
        val _columnIndexOfUIndividual: Int = getColumnIndexOrThrow(_stmt, "u_individual")
        val _columnIndexOfMinimo: Int = getColumnIndexOrThrow(_stmt, "minimo")
        val _columnIndexOfMaximo: Int = getColumnIndexOrThrow(_stmt, "maximo")
        val _columnIndexOfEsPaquete: Int = getColumnIndexOrThrow(_stmt, "es_paquete")
        val _columnIndexOfOrden: Int = getColumnIndexOrThrow(_stmt, "orden")
        val _columnIndexOfInicial: Int = getColumnIndexOrThrow(_stmt, "inicial")
        val _columnIndexOfFinal: Int = getColumnIndexOrThrow(_stmt, "final")
        val _columnIndexOfVendido: Int = getColumnIndexOrThrow(_stmt, "vendido")
        val _columnIndexOfCortesias: Int = getColumnIndexOrThrow(_stmt, "cortesias")
        val _columnIndexOfMermas: Int = getColumnIndexOrThrow(_stmt, "mermas")
        val _columnIndexOfDisponible: Int = getColumnIndexOrThrow(_stmt, "disponible")
        // The list starts empty. If the first step() returns false, the Flow emits this empty
        // list.
        val _result: MutableList<ConceptoEntity> = mutableListOf()
        // Each step() moves to the next row in ORDER BY orden order, so the list keeps the sort
        // order.
        while (_stmt.step()) {
          val _item: ConceptoEntity
          val _tmpId_concepto: Int
          _tmpId_concepto = _stmt.getLong(_columnIndexOfIdConcepto).toInt()
          val _tmpId_categoria: Int
          _tmpId_categoria = _stmt.getLong(_columnIndexOfIdCategoria).toInt()
          val _tmpId_tipo: Int
          _tmpId_tipo = _stmt.getLong(_columnIndexOfIdTipo).toInt()
          val _tmpEstatus: Int
          _tmpEstatus = _stmt.getLong(_columnIndexOfEstatus).toInt()
          val _tmpIcono: String
          _tmpIcono = _stmt.getText(_columnIndexOfIcono)
          val _tmpPrecio: Double
          _tmpPrecio = _stmt.getDouble(_columnIndexOfPrecio)
          val _tmpPrecio_dist: Double
          _tmpPrecio_dist = _stmt.getDouble(_columnIndexOfPrecioDist)
          val _tmpCosto: Double
          _tmpCosto = _stmt.getDouble(_columnIndexOfCosto)
          val _tmpNombre: String
          _tmpNombre = _stmt.getText(_columnIndexOfNombre)
          val _tmpCodigo: String?
          if (_stmt.isNull(_columnIndexOfCodigo)) {
            _tmpCodigo = null
          } else {
            _tmpCodigo = _stmt.getText(_columnIndexOfCodigo)
          }
          val _tmpIva: Double
          _tmpIva = _stmt.getDouble(_columnIndexOfIva)
          val _tmpDescuento: Double
          _tmpDescuento = _stmt.getDouble(_columnIndexOfDescuento)
          val _tmpNocta: String
          _tmpNocta = _stmt.getText(_columnIndexOfNocta)
          val _tmpCodigo_barras: String
          _tmpCodigo_barras = _stmt.getText(_columnIndexOfCodigoBarras)
          val _tmpSe_vende: Int
          _tmpSe_vende = _stmt.getLong(_columnIndexOfSeVende).toInt()
          val _tmpSe_almacena: Int
          _tmpSe_almacena = _stmt.getLong(_columnIndexOfSeAlmacena).toInt()
          val _tmpSe_compra: Int
          _tmpSe_compra = _stmt.getLong(_columnIndexOfSeCompra).toInt()
          val _tmpU_consolidada: String
          _tmpU_consolidada = _stmt.getText(_columnIndexOfUConsolidada)
          val _tmpFactor_unidad: Double
          _tmpFactor_unidad = _stmt.getDouble(_columnIndexOfFactorUnidad)
          val _tmpU_individual: String
          _tmpU_individual = _stmt.getText(_columnIndexOfUIndividual)
          val _tmpMinimo: Int
          _tmpMinimo = _stmt.getLong(_columnIndexOfMinimo).toInt()
          val _tmpMaximo: Int
          _tmpMaximo = _stmt.getLong(_columnIndexOfMaximo).toInt()
          val _tmpEs_paquete: Int
          _tmpEs_paquete = _stmt.getLong(_columnIndexOfEsPaquete).toInt()
          val _tmpOrden: String
          _tmpOrden = _stmt.getText(_columnIndexOfOrden)
          val _tmpInicial: Double
          _tmpInicial = _stmt.getDouble(_columnIndexOfInicial)
          val _tmpFinal: Double
          _tmpFinal = _stmt.getDouble(_columnIndexOfFinal)
          val _tmpVendido: Double
          _tmpVendido = _stmt.getDouble(_columnIndexOfVendido)
          val _tmpCortesias: Double
          _tmpCortesias = _stmt.getDouble(_columnIndexOfCortesias)
          val _tmpMermas: Double
          _tmpMermas = _stmt.getDouble(_columnIndexOfMermas)
          val _tmpDisponible: Double
          _tmpDisponible = _stmt.getDouble(_columnIndexOfDisponible)
          // This is the same positional mapping as in getIconoId. A new entity field has to be
          // added to the bind list, to every read method and to each of these argument lists
          // together.
          _item =
              ConceptoEntity(_tmpId_concepto,_tmpId_categoria,_tmpId_tipo,_tmpEstatus,_tmpIcono,_tmpPrecio,_tmpPrecio_dist,_tmpCosto,_tmpNombre,_tmpCodigo,_tmpIva,_tmpDescuento,_tmpNocta,_tmpCodigo_barras,_tmpSe_vende,_tmpSe_almacena,_tmpSe_compra,_tmpU_consolidada,_tmpFactor_unidad,_tmpU_individual,_tmpMinimo,_tmpMaximo,_tmpEs_paquete,_tmpOrden,_tmpInicial,_tmpFinal,_tmpVendido,_tmpCortesias,_tmpMermas,_tmpDisponible)
          _result.add(_item)
        }
        _result
      } finally {
        // The statement is released even if building an entity throws part-way through the loop;
        // in that case no partial list is emitted.
        _stmt.close()
      }
    }
  }

  /**
   * getAllConcepts works like getAll but without the inicial condition: it returns every row with
   * se_vende = 1, ordered by orden. A row with se_vende 1 and inicial 0.0 appears here but not in
   * getAll.
   */
  public override fun getAllConcepts(): Flow<List<ConceptoEntity>> {
    // Rows whose se_vende holds any value other than 1, such as 0 or 2, are excluded.
    val _sql: String = "SELECT * FROM conceptos where se_vende = 1  ORDER BY orden"
    return createFlow(__db, false, arrayOf("conceptos")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfIdConcepto: Int = getColumnIndexOrThrow(_stmt, "id_concepto")
        val _columnIndexOfIdCategoria: Int = getColumnIndexOrThrow(_stmt, "id_categoria")
        val _columnIndexOfIdTipo: Int = getColumnIndexOrThrow(_stmt, "id_tipo")
        val _columnIndexOfEstatus: Int = getColumnIndexOrThrow(_stmt, "estatus")
        val _columnIndexOfIcono: Int = getColumnIndexOrThrow(_stmt, "icono")
        val _columnIndexOfPrecio: Int = getColumnIndexOrThrow(_stmt, "precio")
        val _columnIndexOfPrecioDist: Int = getColumnIndexOrThrow(_stmt, "precio_dist")
        val _columnIndexOfCosto: Int = getColumnIndexOrThrow(_stmt, "costo")
        val _columnIndexOfNombre: Int = getColumnIndexOrThrow(_stmt, "nombre")
        val _columnIndexOfCodigo: Int = getColumnIndexOrThrow(_stmt, "codigo")
        val _columnIndexOfIva: Int = getColumnIndexOrThrow(_stmt, "iva")
        val _columnIndexOfDescuento: Int = getColumnIndexOrThrow(_stmt, "descuento")
        val _columnIndexOfNocta: Int = getColumnIndexOrThrow(_stmt, "nocta")
        val _columnIndexOfCodigoBarras: Int = getColumnIndexOrThrow(_stmt, "codigo_barras")
        val _columnIndexOfSeVende: Int = getColumnIndexOrThrow(_stmt, "se_vende")
        val _columnIndexOfSeAlmacena: Int = getColumnIndexOrThrow(_stmt, "se_almacena")
        val _columnIndexOfSeCompra: Int = getColumnIndexOrThrow(_stmt, "se_compra")
        val _columnIndexOfUConsolidada: Int = getColumnIndexOrThrow(_stmt, "u_consolidada")
        val _columnIndexOfFactorUnidad: Int = getColumnIndexOrThrow(_stmt, "factor_unidad")
        val _columnIndexOfUIndividual: Int = getColumnIndexOrThrow(_stmt, "u_individual")
        val _columnIndexOfMinimo: Int = getColumnIndexOrThrow(_stmt, "minimo")
        val _columnIndexOfMaximo: Int = getColumnIndexOrThrow(_stmt, "maximo")
        val _columnIndexOfEsPaquete: Int = getColumnIndexOrThrow(_stmt, "es_paquete")
        val _columnIndexOfOrden: Int = getColumnIndexOrThrow(_stmt, "orden")
        val _columnIndexOfInicial: Int = getColumnIndexOrThrow(_stmt, "inicial")
        val _columnIndexOfFinal: Int = getColumnIndexOrThrow(_stmt, "final")
        val _columnIndexOfVendido: Int = getColumnIndexOrThrow(_stmt, "vendido")
        val _columnIndexOfCortesias: Int = getColumnIndexOrThrow(_stmt, "cortesias")
        val _columnIndexOfMermas: Int = getColumnIndexOrThrow(_stmt, "mermas")
        val _columnIndexOfDisponible: Int = getColumnIndexOrThrow(_stmt, "disponible")
        // The list is rebuilt from scratch on every run, so each emission is a complete snapshot
        // of the table rather than a delta.
        val _result: MutableList<ConceptoEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: ConceptoEntity
          val _tmpId_concepto: Int
          _tmpId_concepto = _stmt.getLong(_columnIndexOfIdConcepto).toInt()
          val _tmpId_categoria: Int
          _tmpId_categoria = _stmt.getLong(_columnIndexOfIdCategoria).toInt()
          val _tmpId_tipo: Int
          _tmpId_tipo = _stmt.getLong(_columnIndexOfIdTipo).toInt()
          val _tmpEstatus: Int
          _tmpEstatus = _stmt.getLong(_columnIndexOfEstatus).toInt()
          val _tmpIcono: String
          _tmpIcono = _stmt.getText(_columnIndexOfIcono)
          val _tmpPrecio: Double
          _tmpPrecio = _stmt.getDouble(_columnIndexOfPrecio)
          val _tmpPrecio_dist: Double
          _tmpPrecio_dist = _stmt.getDouble(_columnIndexOfPrecioDist)
          val _tmpCosto: Double
          _tmpCosto = _stmt.getDouble(_columnIndexOfCosto)
          val _tmpNombre: String
          _tmpNombre = _stmt.getText(_columnIndexOfNombre)
          val _tmpCodigo: String?
          if (_stmt.isNull(_columnIndexOfCodigo)) {
            _tmpCodigo = null
          } else {
            _tmpCodigo = _stmt.getText(_columnIndexOfCodigo)
          }
          val _tmpIva: Double
          _tmpIva = _stmt.getDouble(_columnIndexOfIva)
          val _tmpDescuento: Double
          _tmpDescuento = _stmt.getDouble(_columnIndexOfDescuento)
          val _tmpNocta: String
          _tmpNocta = _stmt.getText(_columnIndexOfNocta)
          val _tmpCodigo_barras: String
          _tmpCodigo_barras = _stmt.getText(_columnIndexOfCodigoBarras)
          val _tmpSe_vende: Int
          _tmpSe_vende = _stmt.getLong(_columnIndexOfSeVende).toInt()
          val _tmpSe_almacena: Int
          _tmpSe_almacena = _stmt.getLong(_columnIndexOfSeAlmacena).toInt()
          val _tmpSe_compra: Int
          _tmpSe_compra = _stmt.getLong(_columnIndexOfSeCompra).toInt()
          val _tmpU_consolidada: String
          _tmpU_consolidada = _stmt.getText(_columnIndexOfUConsolidada)
          val _tmpFactor_unidad: Double
          _tmpFactor_unidad = _stmt.getDouble(_columnIndexOfFactorUnidad)
          val _tmpU_individual: String
          _tmpU_individual = _stmt.getText(_columnIndexOfUIndividual)
          val _tmpMinimo: Int
          _tmpMinimo = _stmt.getLong(_columnIndexOfMinimo).toInt()
          val _tmpMaximo: Int
          _tmpMaximo = _stmt.getLong(_columnIndexOfMaximo).toInt()
          val _tmpEs_paquete: Int
          _tmpEs_paquete = _stmt.getLong(_columnIndexOfEsPaquete).toInt()
          val _tmpOrden: String
          _tmpOrden = _stmt.getText(_columnIndexOfOrden)
          val _tmpInicial: Double
          _tmpInicial = _stmt.getDouble(_columnIndexOfInicial)
          val _tmpFinal: Double
          _tmpFinal = _stmt.getDouble(_columnIndexOfFinal)
          val _tmpVendido: Double
          _tmpVendido = _stmt.getDouble(_columnIndexOfVendido)
          val _tmpCortesias: Double
          _tmpCortesias = _stmt.getDouble(_columnIndexOfCortesias)
          val _tmpMermas: Double
          _tmpMermas = _stmt.getDouble(_columnIndexOfMermas)
          val _tmpDisponible: Double
          _tmpDisponible = _stmt.getDouble(_columnIndexOfDisponible)
          _item =
              ConceptoEntity(_tmpId_concepto,_tmpId_categoria,_tmpId_tipo,_tmpEstatus,_tmpIcono,_tmpPrecio,_tmpPrecio_dist,_tmpCosto,_tmpNombre,_tmpCodigo,_tmpIva,_tmpDescuento,_tmpNocta,_tmpCodigo_barras,_tmpSe_vende,_tmpSe_almacena,_tmpSe_compra,_tmpU_consolidada,_tmpFactor_unidad,_tmpU_individual,_tmpMinimo,_tmpMaximo,_tmpEs_paquete,_tmpOrden,_tmpInicial,_tmpFinal,_tmpVendido,_tmpCortesias,_tmpMermas,_tmpDisponible)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * getAllConceptsPedido returns rows with se_vende = 1 whose nombre does not contain "paquete".
   * SQLite's LIKE ignores ASCII letter case by default, so names such as "Paquete Familiar" or
   * "PAQUETE" are excluded as well. A row with es_paquete = 1 whose name lacks the word still
   * appears.
   */
  public override fun getAllConceptsPedido(): Flow<List<ConceptoEntity>> {
    // The pattern is a literal inside the SQL, so nothing is bound. The % on both sides matches
    // the word anywhere in the name.
    val _sql: String = "SELECT * FROM conceptos where se_vende = 1 and nombre NOT LIKE '%paquete%'  ORDER BY orden"
    return createFlow(__db, false, arrayOf("conceptos")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfIdConcepto: Int = getColumnIndexOrThrow(_stmt, "id_concepto")
        val _columnIndexOfIdCategoria: Int = getColumnIndexOrThrow(_stmt, "id_categoria")
        val _columnIndexOfIdTipo: Int = getColumnIndexOrThrow(_stmt, "id_tipo")
        val _columnIndexOfEstatus: Int = getColumnIndexOrThrow(_stmt, "estatus")
        val _columnIndexOfIcono: Int = getColumnIndexOrThrow(_stmt, "icono")
        val _columnIndexOfPrecio: Int = getColumnIndexOrThrow(_stmt, "precio")
        val _columnIndexOfPrecioDist: Int = getColumnIndexOrThrow(_stmt, "precio_dist")
        val _columnIndexOfCosto: Int = getColumnIndexOrThrow(_stmt, "costo")
        val _columnIndexOfNombre: Int = getColumnIndexOrThrow(_stmt, "nombre")
        val _columnIndexOfCodigo: Int = getColumnIndexOrThrow(_stmt, "codigo")
        val _columnIndexOfIva: Int = getColumnIndexOrThrow(_stmt, "iva")
        val _columnIndexOfDescuento: Int = getColumnIndexOrThrow(_stmt, "descuento")
        val _columnIndexOfNocta: Int = getColumnIndexOrThrow(_stmt, "nocta")
        val _columnIndexOfCodigoBarras: Int = getColumnIndexOrThrow(_stmt, "codigo_barras")
        val _columnIndexOfSeVende: Int = getColumnIndexOrThrow(_stmt, "se_vende")
        val _columnIndexOfSeAlmacena: Int = getColumnIndexOrThrow(_stmt, "se_almacena")
        val _columnIndexOfSeCompra: Int = getColumnIndexOrThrow(_stmt, "se_compra")
        val _columnIndexOfUConsolidada: Int = getColumnIndexOrThrow(_stmt, "u_consolidada")
        val _columnIndexOfFactorUnidad: Int = getColumnIndexOrThrow(_stmt, "factor_unidad")
        val _columnIndexOfUIndividual: Int = getColumnIndexOrThrow(_stmt, "u_individual")
        val _columnIndexOfMinimo: Int = getColumnIndexOrThrow(_stmt, "minimo")
        val _columnIndexOfMaximo: Int = getColumnIndexOrThrow(_stmt, "maximo")
        val _columnIndexOfEsPaquete: Int = getColumnIndexOrThrow(_stmt, "es_paquete")
        val _columnIndexOfOrden: Int = getColumnIndexOrThrow(_stmt, "orden")
        val _columnIndexOfInicial: Int = getColumnIndexOrThrow(_stmt, "inicial")
        val _columnIndexOfFinal: Int = getColumnIndexOrThrow(_stmt, "final")
        val _columnIndexOfVendido: Int = getColumnIndexOrThrow(_stmt, "vendido")
        val _columnIndexOfCortesias: Int = getColumnIndexOrThrow(_stmt, "cortesias")
        val _columnIndexOfMermas: Int = getColumnIndexOrThrow(_stmt, "mermas")
        val _columnIndexOfDisponible: Int = getColumnIndexOrThrow(_stmt, "disponible")
        // Rows are appended in the order step() returns them, which is ascending orden.
        val _result: MutableList<ConceptoEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: ConceptoEntity
          val _tmpId_concepto: Int
          _tmpId_concepto = _stmt.getLong(_columnIndexOfIdConcepto).toInt()
          val _tmpId_categoria: Int
          _tmpId_categoria = _stmt.getLong(_columnIndexOfIdCategoria).toInt()
          val _tmpId_tipo: Int
          _tmpId_tipo = _stmt.getLong(_columnIndexOfIdTipo).toInt()
          val _tmpEstatus: Int
          _tmpEstatus = _stmt.getLong(_columnIndexOfEstatus).toInt()
          val _tmpIcono: String
          _tmpIcono = _stmt.getText(_columnIndexOfIcono)
          val _tmpPrecio: Double
          _tmpPrecio = _stmt.getDouble(_columnIndexOfPrecio)
          val _tmpPrecio_dist: Double
          _tmpPrecio_dist = _stmt.getDouble(_columnIndexOfPrecioDist)
          val _tmpCosto: Double
          _tmpCosto = _stmt.getDouble(_columnIndexOfCosto)
          val _tmpNombre: String
          _tmpNombre = _stmt.getText(_columnIndexOfNombre)
          val _tmpCodigo: String?
          if (_stmt.isNull(_columnIndexOfCodigo)) {
            _tmpCodigo = null
          } else {
            _tmpCodigo = _stmt.getText(_columnIndexOfCodigo)
          }
          val _tmpIva: Double
          _tmpIva = _stmt.getDouble(_columnIndexOfIva)
          val _tmpDescuento: Double
          _tmpDescuento = _stmt.getDouble(_columnIndexOfDescuento)
          val _tmpNocta: String
          _tmpNocta = _stmt.getText(_columnIndexOfNocta)
          val _tmpCodigo_barras: String
          _tmpCodigo_barras = _stmt.getText(_columnIndexOfCodigoBarras)
          val _tmpSe_vende: Int
          _tmpSe_vende = _stmt.getLong(_columnIndexOfSeVende).toInt()
          val _tmpSe_almacena: Int
          _tmpSe_almacena = _stmt.getLong(_columnIndexOfSeAlmacena).toInt()
          val _tmpSe_compra: Int
          _tmpSe_compra = _stmt.getLong(_columnIndexOfSeCompra).toInt()
          val _tmpU_consolidada: String
          _tmpU_consolidada = _stmt.getText(_columnIndexOfUConsolidada)
          val _tmpFactor_unidad: Double
          _tmpFactor_unidad = _stmt.getDouble(_columnIndexOfFactorUnidad)
          val _tmpU_individual: String
          _tmpU_individual = _stmt.getText(_columnIndexOfUIndividual)
          val _tmpMinimo: Int
          _tmpMinimo = _stmt.getLong(_columnIndexOfMinimo).toInt()
          val _tmpMaximo: Int
          _tmpMaximo = _stmt.getLong(_columnIndexOfMaximo).toInt()
          val _tmpEs_paquete: Int
          _tmpEs_paquete = _stmt.getLong(_columnIndexOfEsPaquete).toInt()
          val _tmpOrden: String
          _tmpOrden = _stmt.getText(_columnIndexOfOrden)
          val _tmpInicial: Double
          _tmpInicial = _stmt.getDouble(_columnIndexOfInicial)
          val _tmpFinal: Double
          _tmpFinal = _stmt.getDouble(_columnIndexOfFinal)
          val _tmpVendido: Double
          _tmpVendido = _stmt.getDouble(_columnIndexOfVendido)
          val _tmpCortesias: Double
          _tmpCortesias = _stmt.getDouble(_columnIndexOfCortesias)
          val _tmpMermas: Double
          _tmpMermas = _stmt.getDouble(_columnIndexOfMermas)
          val _tmpDisponible: Double
          _tmpDisponible = _stmt.getDouble(_columnIndexOfDisponible)
          _item =
              ConceptoEntity(_tmpId_concepto,_tmpId_categoria,_tmpId_tipo,_tmpEstatus,_tmpIcono,_tmpPrecio,_tmpPrecio_dist,_tmpCosto,_tmpNombre,_tmpCodigo,_tmpIva,_tmpDescuento,_tmpNocta,_tmpCodigo_barras,_tmpSe_vende,_tmpSe_almacena,_tmpSe_compra,_tmpU_consolidada,_tmpFactor_unidad,_tmpU_individual,_tmpMinimo,_tmpMaximo,_tmpEs_paquete,_tmpOrden,_tmpInicial,_tmpFinal,_tmpVendido,_tmpCortesias,_tmpMermas,_tmpDisponible)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * getById is a one-shot suspending lookup, not a Flow: it reads the current row once and returns
   * null when no row has that id, whereas getIconoId throws in that case. Later changes to the row
   * are not observed.
   */
  public override suspend fun getById(id: Int): ConceptoEntity? {
    // LIMIT 1 stops the scan at the first match.
    val _sql: String = "SELECT * FROM conceptos WHERE id_concepto = ? LIMIT 1"
    // performSuspending with read-only true and in-transaction false runs the query once, with no
    // write transaction around it.
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, id.toLong())
        val _columnIndexOfIdConcepto: Int = getColumnIndexOrThrow(_stmt, "id_concepto")
        val _columnIndexOfIdCategoria: Int = getColumnIndexOrThrow(_stmt, "id_categoria")
        val _columnIndexOfIdTipo: Int = getColumnIndexOrThrow(_stmt, "id_tipo")
        val _columnIndexOfEstatus: Int = getColumnIndexOrThrow(_stmt, "estatus")
        val _columnIndexOfIcono: Int = getColumnIndexOrThrow(_stmt, "icono")
        val _columnIndexOfPrecio: Int = getColumnIndexOrThrow(_stmt, "precio")
        val _columnIndexOfPrecioDist: Int = getColumnIndexOrThrow(_stmt, "precio_dist")
        val _columnIndexOfCosto: Int = getColumnIndexOrThrow(_stmt, "costo")
        val _columnIndexOfNombre: Int = getColumnIndexOrThrow(_stmt, "nombre")
        val _columnIndexOfCodigo: Int = getColumnIndexOrThrow(_stmt, "codigo")
        val _columnIndexOfIva: Int = getColumnIndexOrThrow(_stmt, "iva")
        val _columnIndexOfDescuento: Int = getColumnIndexOrThrow(_stmt, "descuento")
        val _columnIndexOfNocta: Int = getColumnIndexOrThrow(_stmt, "nocta")
        val _columnIndexOfCodigoBarras: Int = getColumnIndexOrThrow(_stmt, "codigo_barras")
        val _columnIndexOfSeVende: Int = getColumnIndexOrThrow(_stmt, "se_vende")
        val _columnIndexOfSeAlmacena: Int = getColumnIndexOrThrow(_stmt, "se_almacena")
        val _columnIndexOfSeCompra: Int = getColumnIndexOrThrow(_stmt, "se_compra")
        val _columnIndexOfUConsolidada: Int = getColumnIndexOrThrow(_stmt, "u_consolidada")
        val _columnIndexOfFactorUnidad: Int = getColumnIndexOrThrow(_stmt, "factor_unidad")
        val _columnIndexOfUIndividual: Int = getColumnIndexOrThrow(_stmt, "u_individual")
        val _columnIndexOfMinimo: Int = getColumnIndexOrThrow(_stmt, "minimo")
        val _columnIndexOfMaximo: Int = getColumnIndexOrThrow(_stmt, "maximo")
        val _columnIndexOfEsPaquete: Int = getColumnIndexOrThrow(_stmt, "es_paquete")
        val _columnIndexOfOrden: Int = getColumnIndexOrThrow(_stmt, "orden")
        val _columnIndexOfInicial: Int = getColumnIndexOrThrow(_stmt, "inicial")
        val _columnIndexOfFinal: Int = getColumnIndexOrThrow(_stmt, "final")
        val _columnIndexOfVendido: Int = getColumnIndexOrThrow(_stmt, "vendido")
        val _columnIndexOfCortesias: Int = getColumnIndexOrThrow(_stmt, "cortesias")
        val _columnIndexOfMermas: Int = getColumnIndexOrThrow(_stmt, "mermas")
        val _columnIndexOfDisponible: Int = getColumnIndexOrThrow(_stmt, "disponible")
        // The result is nullable here, unlike getIconoId, so a missing row is an ordinary return
        // value.
        val _result: ConceptoEntity?
        if (_stmt.step()) {
          val _tmpId_concepto: Int
          _tmpId_concepto = _stmt.getLong(_columnIndexOfIdConcepto).toInt()
          val _tmpId_categoria: Int
          _tmpId_categoria = _stmt.getLong(_columnIndexOfIdCategoria).toInt()
          val _tmpId_tipo: Int
          _tmpId_tipo = _stmt.getLong(_columnIndexOfIdTipo).toInt()
          val _tmpEstatus: Int
          _tmpEstatus = _stmt.getLong(_columnIndexOfEstatus).toInt()
          val _tmpIcono: String
          _tmpIcono = _stmt.getText(_columnIndexOfIcono)
          val _tmpPrecio: Double
          _tmpPrecio = _stmt.getDouble(_columnIndexOfPrecio)
          val _tmpPrecio_dist: Double
          _tmpPrecio_dist = _stmt.getDouble(_columnIndexOfPrecioDist)
          val _tmpCosto: Double
          _tmpCosto = _stmt.getDouble(_columnIndexOfCosto)
          val _tmpNombre: String
          _tmpNombre = _stmt.getText(_columnIndexOfNombre)
          val _tmpCodigo: String?
          if (_stmt.isNull(_columnIndexOfCodigo)) {
            _tmpCodigo = null
          } else {
            _tmpCodigo = _stmt.getText(_columnIndexOfCodigo)
          }
          val _tmpIva: Double
          _tmpIva = _stmt.getDouble(_columnIndexOfIva)
          val _tmpDescuento: Double
          _tmpDescuento = _stmt.getDouble(_columnIndexOfDescuento)
          val _tmpNocta: String
          _tmpNocta = _stmt.getText(_columnIndexOfNocta)
          val _tmpCodigo_barras: String
          _tmpCodigo_barras = _stmt.getText(_columnIndexOfCodigoBarras)
          val _tmpSe_vende: Int
          _tmpSe_vende = _stmt.getLong(_columnIndexOfSeVende).toInt()
          val _tmpSe_almacena: Int
          _tmpSe_almacena = _stmt.getLong(_columnIndexOfSeAlmacena).toInt()
          val _tmpSe_compra: Int
          _tmpSe_compra = _stmt.getLong(_columnIndexOfSeCompra).toInt()
          val _tmpU_consolidada: String
          _tmpU_consolidada = _stmt.getText(_columnIndexOfUConsolidada)
          val _tmpFactor_unidad: Double
          _tmpFactor_unidad = _stmt.getDouble(_columnIndexOfFactorUnidad)
          val _tmpU_individual: String
          _tmpU_individual = _stmt.getText(_columnIndexOfUIndividual)
          val _tmpMinimo: Int
          _tmpMinimo = _stmt.getLong(_columnIndexOfMinimo).toInt()
          val _tmpMaximo: Int
          _tmpMaximo = _stmt.getLong(_columnIndexOfMaximo).toInt()
          val _tmpEs_paquete: Int
          _tmpEs_paquete = _stmt.getLong(_columnIndexOfEsPaquete).toInt()
          val _tmpOrden: String
          _tmpOrden = _stmt.getText(_columnIndexOfOrden)
          val _tmpInicial: Double
          _tmpInicial = _stmt.getDouble(_columnIndexOfInicial)
          val _tmpFinal: Double
          _tmpFinal = _stmt.getDouble(_columnIndexOfFinal)
          val _tmpVendido: Double
          _tmpVendido = _stmt.getDouble(_columnIndexOfVendido)
          val _tmpCortesias: Double
          _tmpCortesias = _stmt.getDouble(_columnIndexOfCortesias)
          val _tmpMermas: Double
          _tmpMermas = _stmt.getDouble(_columnIndexOfMermas)
          val _tmpDisponible: Double
          _tmpDisponible = _stmt.getDouble(_columnIndexOfDisponible)
          _result = ConceptoEntity(_tmpId_concepto,_tmpId_categoria,_tmpId_tipo,_tmpEstatus,_tmpIcono,_tmpPrecio,_tmpPrecio_dist,_tmpCosto,_tmpNombre,_tmpCodigo,_tmpIva,_tmpDescuento,_tmpNocta,_tmpCodigo_barras,_tmpSe_vende,_tmpSe_almacena,_tmpSe_compra,_tmpU_consolidada,_tmpFactor_unidad,_tmpU_individual,_tmpMinimo,_tmpMaximo,_tmpEs_paquete,_tmpOrden,_tmpInicial,_tmpFinal,_tmpVendido,_tmpCortesias,_tmpMermas,_tmpDisponible)
        } else {
          // null when step() finds no row for the id.
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * getFiltered combines a text search with an optional type filter and emits again on table
   * changes. query is matched as a substring of nombre or codigo, and a tipoId of -1 turns the
   * type filter off. For example, query "ab" with tipoId 3 keeps rows whose nombre or codigo
   * contains "ab" and whose id_tipo is 3. Query "" with tipoId -1 turns the pattern into '%%',
   * which matches every row. Rows are not filtered by se_vende, so items with se_vende 0 appear
   * too.
   */
  public override fun getFiltered(query: String, tipoId: Int): Flow<List<ConceptoEntity>> {
    // trimMargin drops the blank first and last lines and strips everything up to each `|`. The
    // remaining empty lines and trailing spaces do not affect the statement.
    val _sql: String =
        """
        |
        |        SELECT * FROM conceptos 
        |        WHERE (nombre LIKE '%' || ? || '%' OR codigo LIKE '%' || ? || '%')
        |        AND (? = -1 OR id_tipo = ?) order by orden
        |    
        """.trimMargin()
    // The SQL string is built once per getFiltered call. Every later re-run of the Flow reuses it
    // and binds the same query and tipoId.
    return createFlow(__db, false, arrayOf("conceptos")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // There are four placeholders in order: two for the text pattern and two for the type
        // filter. Each `?` is its own positional slot, so each value is bound twice.
        var _argIndex: Int = 1
        // Positions 1 and 2 feed the nombre and codigo patterns via '%' || ? || '%'. % and _ typed
        // into query act as wildcards because they are not escaped: "5_0" matches both "500" and
        // "5A0". For a row whose codigo is NULL, the codigo LIKE test yields NULL, so that row can
        // match only through nombre.
        _stmt.bindText(_argIndex, query)
        _argIndex = 2
        _stmt.bindText(_argIndex, query)
        _argIndex = 3
        // Position 3 is the `? = -1` test. Binding -1 makes that side true for every row, so
        // id_tipo is never checked.
        _stmt.bindLong(_argIndex, tipoId.toLong())
        _argIndex = 4
        // Position 4 is compared with id_tipo whenever tipoId is not -1. A tipoId that no row has
        // gives an empty list.
        _stmt.bindLong(_argIndex, tipoId.toLong())
        val _columnIndexOfIdConcepto: Int = getColumnIndexOrThrow(_stmt, "id_concepto")
        val _columnIndexOfIdCategoria: Int = getColumnIndexOrThrow(_stmt, "id_categoria")
        val _columnIndexOfIdTipo: Int = getColumnIndexOrThrow(_stmt, "id_tipo")
        val _columnIndexOfEstatus: Int = getColumnIndexOrThrow(_stmt, "estatus")
        val _columnIndexOfIcono: Int = getColumnIndexOrThrow(_stmt, "icono")
        val _columnIndexOfPrecio: Int = getColumnIndexOrThrow(_stmt, "precio")
        val _columnIndexOfPrecioDist: Int = getColumnIndexOrThrow(_stmt, "precio_dist")
        val _columnIndexOfCosto: Int = getColumnIndexOrThrow(_stmt, "costo")
        val _columnIndexOfNombre: Int = getColumnIndexOrThrow(_stmt, "nombre")
        val _columnIndexOfCodigo: Int = getColumnIndexOrThrow(_stmt, "codigo")
        val _columnIndexOfIva: Int = getColumnIndexOrThrow(_stmt, "iva")
        val _columnIndexOfDescuento: Int = getColumnIndexOrThrow(_stmt, "descuento")
        val _columnIndexOfNocta: Int = getColumnIndexOrThrow(_stmt, "nocta")
        val _columnIndexOfCodigoBarras: Int = getColumnIndexOrThrow(_stmt, "codigo_barras")
        val _columnIndexOfSeVende: Int = getColumnIndexOrThrow(_stmt, "se_vende")
        val _columnIndexOfSeAlmacena: Int = getColumnIndexOrThrow(_stmt, "se_almacena")
        val _columnIndexOfSeCompra: Int = getColumnIndexOrThrow(_stmt, "se_compra")
        val _columnIndexOfUConsolidada: Int = getColumnIndexOrThrow(_stmt, "u_consolidada")
        val _columnIndexOfFactorUnidad: Int = getColumnIndexOrThrow(_stmt, "factor_unidad")
        val _columnIndexOfUIndividual: Int = getColumnIndexOrThrow(_stmt, "u_individual")
        val _columnIndexOfMinimo: Int = getColumnIndexOrThrow(_stmt, "minimo")
        val _columnIndexOfMaximo: Int = getColumnIndexOrThrow(_stmt, "maximo")
        val _columnIndexOfEsPaquete: Int = getColumnIndexOrThrow(_stmt, "es_paquete")
        val _columnIndexOfOrden: Int = getColumnIndexOrThrow(_stmt, "orden")
        val _columnIndexOfInicial: Int = getColumnIndexOrThrow(_stmt, "inicial")
        val _columnIndexOfFinal: Int = getColumnIndexOrThrow(_stmt, "final")
        val _columnIndexOfVendido: Int = getColumnIndexOrThrow(_stmt, "vendido")
        val _columnIndexOfCortesias: Int = getColumnIndexOrThrow(_stmt, "cortesias")
        val _columnIndexOfMermas: Int = getColumnIndexOrThrow(_stmt, "mermas")
        val _columnIndexOfDisponible: Int = getColumnIndexOrThrow(_stmt, "disponible")
        val _result: MutableList<ConceptoEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: ConceptoEntity
          val _tmpId_concepto: Int
          _tmpId_concepto = _stmt.getLong(_columnIndexOfIdConcepto).toInt()
          val _tmpId_categoria: Int
          _tmpId_categoria = _stmt.getLong(_columnIndexOfIdCategoria).toInt()
          val _tmpId_tipo: Int
          _tmpId_tipo = _stmt.getLong(_columnIndexOfIdTipo).toInt()
          val _tmpEstatus: Int
          _tmpEstatus = _stmt.getLong(_columnIndexOfEstatus).toInt()
          val _tmpIcono: String
          _tmpIcono = _stmt.getText(_columnIndexOfIcono)
          val _tmpPrecio: Double
          _tmpPrecio = _stmt.getDouble(_columnIndexOfPrecio)
          val _tmpPrecio_dist: Double
          _tmpPrecio_dist = _stmt.getDouble(_columnIndexOfPrecioDist)
          val _tmpCosto: Double
          _tmpCosto = _stmt.getDouble(_columnIndexOfCosto)
          val _tmpNombre: String
          _tmpNombre = _stmt.getText(_columnIndexOfNombre)
          val _tmpCodigo: String?
          if (_stmt.isNull(_columnIndexOfCodigo)) {
            _tmpCodigo = null
          } else {
            _tmpCodigo = _stmt.getText(_columnIndexOfCodigo)
          }
          val _tmpIva: Double
          _tmpIva = _stmt.getDouble(_columnIndexOfIva)
          val _tmpDescuento: Double
          _tmpDescuento = _stmt.getDouble(_columnIndexOfDescuento)
          val _tmpNocta: String
          _tmpNocta = _stmt.getText(_columnIndexOfNocta)
          val _tmpCodigo_barras: String
          _tmpCodigo_barras = _stmt.getText(_columnIndexOfCodigoBarras)
          val _tmpSe_vende: Int
          _tmpSe_vende = _stmt.getLong(_columnIndexOfSeVende).toInt()
          val _tmpSe_almacena: Int
          _tmpSe_almacena = _stmt.getLong(_columnIndexOfSeAlmacena).toInt()
          val _tmpSe_compra: Int
          _tmpSe_compra = _stmt.getLong(_columnIndexOfSeCompra).toInt()
          val _tmpU_consolidada: String
          _tmpU_consolidada = _stmt.getText(_columnIndexOfUConsolidada)
          val _tmpFactor_unidad: Double
          _tmpFactor_unidad = _stmt.getDouble(_columnIndexOfFactorUnidad)
          val _tmpU_individual: String
          _tmpU_individual = _stmt.getText(_columnIndexOfUIndividual)
          val _tmpMinimo: Int
          _tmpMinimo = _stmt.getLong(_columnIndexOfMinimo).toInt()
          val _tmpMaximo: Int
          _tmpMaximo = _stmt.getLong(_columnIndexOfMaximo).toInt()
          val _tmpEs_paquete: Int
          _tmpEs_paquete = _stmt.getLong(_columnIndexOfEsPaquete).toInt()
          val _tmpOrden: String
          _tmpOrden = _stmt.getText(_columnIndexOfOrden)
          val _tmpInicial: Double
          _tmpInicial = _stmt.getDouble(_columnIndexOfInicial)
          val _tmpFinal: Double
          _tmpFinal = _stmt.getDouble(_columnIndexOfFinal)
          val _tmpVendido: Double
          _tmpVendido = _stmt.getDouble(_columnIndexOfVendido)
          val _tmpCortesias: Double
          _tmpCortesias = _stmt.getDouble(_columnIndexOfCortesias)
          val _tmpMermas: Double
          _tmpMermas = _stmt.getDouble(_columnIndexOfMermas)
          val _tmpDisponible: Double
          _tmpDisponible = _stmt.getDouble(_columnIndexOfDisponible)
          _item =
              ConceptoEntity(_tmpId_concepto,_tmpId_categoria,_tmpId_tipo,_tmpEstatus,_tmpIcono,_tmpPrecio,_tmpPrecio_dist,_tmpCosto,_tmpNombre,_tmpCodigo,_tmpIva,_tmpDescuento,_tmpNocta,_tmpCodigo_barras,_tmpSe_vende,_tmpSe_almacena,_tmpSe_compra,_tmpU_consolidada,_tmpFactor_unidad,_tmpU_individual,_tmpMinimo,_tmpMaximo,_tmpEs_paquete,_tmpOrden,_tmpInicial,_tmpFinal,_tmpVendido,_tmpCortesias,_tmpMermas,_tmpDisponible)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * updateDisponible sets both disponible and inicial to the given value for one concept, in a
   * write transaction. For example, updateDisponible(7, 12.0) leaves concept 7 with disponible
   * 12.0 and inicial 12.0, so it enters getAll's results; the value 0.0 takes it out of them. An
   * id with no row updates nothing, and SQLite raises no error for that.
   */
  public override suspend fun updateDisponible(
    id: Int,
    disponible: Double,
  ): Unit {
    // One value fills two placeholders, so it is bound twice, at positions 1 and 2.
    val _sql: String = "UPDATE conceptos SET disponible = ?, inicial = ? WHERE id_concepto = ?"
    // performSuspending with read-only false and in-transaction true. On commit, the Flows
    // watching `conceptos` re-run their queries.
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      var _argIndex: Int = 1
      try {
        _stmt.bindDouble(_argIndex, disponible)
        _argIndex = 2
        _stmt.bindDouble(_argIndex, disponible)
        _argIndex = 3
        _stmt.bindLong(_argIndex, id.toLong())
        // A single step() executes the UPDATE. It produces no result row, so the return value is
        // not used.
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * decreaseDisponible subtracts qty from disponible inside the SQL, so the read and the write
   * happen in one statement against the stored value rather than a value read earlier in Kotlin.
   * No lower bound is applied: disponible 2.0 with qty 5.0 becomes -3.0, and a negative qty raises
   * the value instead. inicial is untouched, so membership in getAll does not change.
   */
  public override suspend fun decreaseDisponible(id: Int, qty: Double): Unit {
    // This is floating-point arithmetic: 0.3 - 0.1 on doubles gives 0.19999999999999998, not 0.2.
    // Exact equality tests on disponible after repeated adjustments can therefore fail.
    val _sql: String = "UPDATE conceptos SET disponible = disponible - ? WHERE id_concepto = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      var _argIndex: Int = 1
      try {
        _stmt.bindDouble(_argIndex, qty)
        _argIndex = 2
        _stmt.bindLong(_argIndex, id.toLong())
        // One step() applies the update. If no row has the id, the statement completes without
        // changing anything.
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * increaseDisponible mirrors decreaseDisponible: it adds qty in SQL with no upper bound, so
   * disponible 2.0 plus qty 3.5 gives 5.5. A decrease followed by an increase with the same qty
   * restores the earlier value, up to floating-point rounding. A missing id changes nothing.
   */
  public override suspend fun increaseDisponible(id: Int, qty: Double): Unit {
    val _sql: String = "UPDATE conceptos SET disponible = disponible + ? WHERE id_concepto = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      var _argIndex: Int = 1
      try {
        _stmt.bindDouble(_argIndex, qty)
        _argIndex = 2
        _stmt.bindLong(_argIndex, id.toLong())
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * deleteAll removes every row of `conceptos` in one write transaction, after which each Flow
   * from this class re-runs. List Flows then emit empty lists, and an active getIconoId Flow fails
   * through error() because its row is gone. deleteAll followed by insertAll is two separate
   * transactions, so collectors can observe the empty table between them.
   */
  public override suspend fun deleteAll(): Unit {
    // With no WHERE clause, every row is deleted. Nothing is bound.
    val _sql: String = "DELETE FROM conceptos"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Reports the type converter classes this DAO needs. The list is empty because every entity
   * field is an Int, Double or String that SQLiteStatement binds and reads directly.
   */
  public companion object {
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
