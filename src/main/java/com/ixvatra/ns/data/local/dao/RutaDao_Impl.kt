package com.ixvatra.ns.data.local.dao

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement

import com.ixvatra.ns.data.local.entity.RutaEntity

import javax.`annotation`.processing.Generated

import kotlin.reflect.KClass

import kotlinx.coroutines.flow.Flow

@Suppress("ConvertCallChainIntoSequence", "RemoveEmptyPrimaryConstructor", "DEPRECATION", "NAME_SHADOWING", "UNCHECKED_CAST", "USELESS_CAST")
@Generated(
    value = ["androidx.room.RoomProcessor"],
)
public class RutaDao_Impl(
    __db: RoomDatabase,
) : RutaDao {
    private val __db: RoomDatabase

    private val __insertAdapterOfRutaEntity: EntityInsertAdapter<RutaEntity>
    init {
        this.__db = __db
        this.__insertAdapterOfRutaEntity = object : EntityInsertAdapter<RutaEntity>() {
            protected override fun createQuery(): String = "INSERT OR REPLACE INTO `rutas` (`id_alm`,`sistema`,`nombre`,`domicilio`,`tipo`,`descripcion`,`marcador`,`pos`,`id_sucursal`,`rfc`,`tiene_ayudante`,`salario_diario`,`comision`,`comision_ayudante`,`orden`,`vende`,`id_lista`,`tipo_ruta`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"

            protected override fun bind(statement: SQLiteStatement, entity: RutaEntity) {
                statement.bindLong(1, entity.id_alm.toLong())
                statement.bindLong(2, entity.sistema.toLong())
                statement.bindText(3, entity.nombre)
                statement.bindText(4, entity.domicilio)
                statement.bindLong(5, entity.tipo.toLong())
                val _tmpDescripcion: String? = entity.descripcion
                if (_tmpDescripcion == null) {
                    statement.bindNull(6)
                } else {
                    statement.bindText(6, _tmpDescripcion)
                }
                statement.bindText(7, entity.marcador)
                statement.bindText(8, entity.pos)
                statement.bindLong(9, entity.id_sucursal.toLong())
                statement.bindText(10, entity.rfc)
                statement.bindLong(11, entity.tiene_ayudante.toLong())
                statement.bindText(12, entity.salario_diario)
                statement.bindLong(13, entity.comision.toLong())
                statement.bindLong(14, entity.comision_ayudante.toLong())
                statement.bindLong(15, entity.orden.toLong())
                statement.bindLong(16, entity.vende.toLong())
                statement.bindLong(17, entity.id_lista.toLong())
                statement.bindLong(18, entity.tipo_ruta.toLong())
            }
        }
    }

    public override suspend fun insertAll(rutas: List<RutaEntity>): Unit = performSuspending(__db, false, true) { _connection ->
        __insertAdapterOfRutaEntity.insert(_connection, rutas)
    }

    public override fun getAll(): Flow<List<RutaEntity>> {
        val _sql: String = "SELECT * FROM rutas ORDER BY id_alm ASC"
        return createFlow(__db, false, arrayOf("rutas")) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                val _columnIndexOfIdAlm: Int = getColumnIndexOrThrow(_stmt, "id_alm")
                val _columnIndexOfSistema: Int = getColumnIndexOrThrow(_stmt, "sistema")
                val _columnIndexOfNombre: Int = getColumnIndexOrThrow(_stmt, "nombre")
                val _columnIndexOfDomicilio: Int = getColumnIndexOrThrow(_stmt, "domicilio")
                val _columnIndexOfTipo: Int = getColumnIndexOrThrow(_stmt, "tipo")
                val _columnIndexOfDescripcion: Int = getColumnIndexOrThrow(_stmt, "descripcion")
                val _columnIndexOfMarcador: Int = getColumnIndexOrThrow(_stmt, "marcador")
                val _columnIndexOfPos: Int = getColumnIndexOrThrow(_stmt, "pos")
                val _columnIndexOfIdSucursal: Int = getColumnIndexOrThrow(_stmt, "id_sucursal")
                val _columnIndexOfRfc: Int = getColumnIndexOrThrow(_stmt, "rfc")
                val _columnIndexOfTieneAyudante: Int = getColumnIndexOrThrow(_stmt, "tiene_ayudante")
                val _columnIndexOfSalarioDiario: Int = getColumnIndexOrThrow(_stmt, "salario_diario")
                val _columnIndexOfComision: Int = getColumnIndexOrThrow(_stmt, "comision")
                val _columnIndexOfComisionAyudante: Int = getColumnIndexOrThrow(_stmt, "comision_ayudante")
                val _columnIndexOfOrden: Int = getColumnIndexOrThrow(_stmt, "orden")
                val _columnIndexOfVende: Int = getColumnIndexOrThrow(_stmt, "vende")
                val _columnIndexOfIdLista: Int = getColumnIndexOrThrow(_stmt, "id_lista")
                val _columnIndexOfTipoRuta: Int = getColumnIndexOrThrow(_stmt, "tipo_ruta")
                val _result: MutableList<RutaEntity> = mutableListOf()
                while (_stmt.step()) {
                    val _item: RutaEntity
                    val _tmpId_alm: Int
                    _tmpId_alm = _stmt.getLong(_columnIndexOfIdAlm).toInt()
                    val _tmpSistema: Int
                    _tmpSistema = _stmt.getLong(_columnIndexOfSistema).toInt()
                    val _tmpNombre: String
                    _tmpNombre = _stmt.getText(_columnIndexOfNombre)
                    val _tmpDomicilio: String
                    _tmpDomicilio = _stmt.getText(_columnIndexOfDomicilio)
                    val _tmpTipo: Int
                    _tmpTipo = _stmt.getLong(_columnIndexOfTipo).toInt()
                    val _tmpDescripcion: String?
                    if (_stmt.isNull(_columnIndexOfDescripcion)) {
                        _tmpDescripcion = null
                    } else {
                        _tmpDescripcion = _stmt.getText(_columnIndexOfDescripcion)
                    }
                    val _tmpMarcador: String
                    _tmpMarcador = _stmt.getText(_columnIndexOfMarcador)
                    val _tmpPos: String
                    _tmpPos = _stmt.getText(_columnIndexOfPos)
                    val _tmpId_sucursal: Int
                    _tmpId_sucursal = _stmt.getLong(_columnIndexOfIdSucursal).toInt()
                    val _tmpRfc: String
                    _tmpRfc = _stmt.getText(_columnIndexOfRfc)
                    val _tmpTiene_ayudante: Int
                    _tmpTiene_ayudante = _stmt.getLong(_columnIndexOfTieneAyudante).toInt()
                    val _tmpSalario_diario: String
                    _tmpSalario_diario = _stmt.getText(_columnIndexOfSalarioDiario)
                    val _tmpComision: Int
                    _tmpComision = _stmt.getLong(_columnIndexOfComision).toInt()
                    val _tmpComision_ayudante: Int
                    _tmpComision_ayudante = _stmt.getLong(_columnIndexOfComisionAyudante).toInt()
                    val _tmpOrden: Int
                    _tmpOrden = _stmt.getLong(_columnIndexOfOrden).toInt()
                    val _tmpVende: Int
                    _tmpVende = _stmt.getLong(_columnIndexOfVende).toInt()
                    val _tmpId_lista: Int
                    _tmpId_lista = _stmt.getLong(_columnIndexOfIdLista).toInt()
                    val _tmpTipo_ruta: Int
                    _tmpTipo_ruta = _stmt.getLong(_columnIndexOfTipoRuta).toInt()
                    _item = RutaEntity(_tmpId_alm,_tmpSistema,_tmpNombre,_tmpDomicilio,_tmpTipo,_tmpDescripcion,_tmpMarcador,_tmpPos,_tmpId_sucursal,_tmpRfc,_tmpTiene_ayudante,_tmpSalario_diario,_tmpComision,_tmpComision_ayudante,_tmpOrden,_tmpVende,_tmpId_lista,_tmpTipo_ruta)
                    _result.add(_item)
                }
                _result
            } finally {
                _stmt.close()
            }
        }
    }

    public override suspend fun deleteAll() {
        val _sql: String = "DELETE FROM rutas"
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
