package com.ixvatra.ns.data.local.dao

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement

import com.ixvatra.ns.data.local.entity.TipoEmpresaEntity

import javax.`annotation`.processing.Generated

import kotlin.reflect.KClass

import kotlinx.coroutines.flow.Flow

@Suppress("ConvertCallChainIntoSequence", "RemoveEmptyPrimaryConstructor", "DEPRECATION", "NAME_SHADOWING", "UNCHECKED_CAST", "USELESS_CAST")
@Generated(
    value = ["androidx.room.RoomProcessor"],
)
public class TipoEmpresaDao_Impl(
    __db: RoomDatabase,
) : TipoEmpresaDao {
    private val __db: RoomDatabase

    private val __insertAdapterOfTipoEmpresaEntity: EntityInsertAdapter<TipoEmpresaEntity>
    init {
        this.__db = __db
        this.__insertAdapterOfTipoEmpresaEntity = object : EntityInsertAdapter<TipoEmpresaEntity>() {
            protected override fun createQuery(): String = "INSERT OR REPLACE INTO `tipos_empresa` (`id_tipo`,`nombre`) VALUES (?,?)"

            protected override fun bind(statement: SQLiteStatement, entity: TipoEmpresaEntity) {
                statement.bindLong(1, entity.id_tipo.toLong())
                statement.bindText(2, entity.nombre)
            }
        }
    }

    public override suspend fun insertAll(tipos: List<TipoEmpresaEntity>): Unit = performSuspending(__db, false, true) { _connection ->
        __insertAdapterOfTipoEmpresaEntity.insert(_connection, tipos)
    }

    public override fun getAll(): Flow<List<TipoEmpresaEntity>> {
        val _sql: String = "SELECT * FROM tipos_empresa"
        return createFlow(__db, false, arrayOf("tipos_empresa")) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                val _columnIndexOfIdTipo: Int = getColumnIndexOrThrow(_stmt, "id_tipo")
                val _columnIndexOfNombre: Int = getColumnIndexOrThrow(_stmt, "nombre")
                val _result: MutableList<TipoEmpresaEntity> = mutableListOf()
                while (_stmt.step()) {
                    val _item: TipoEmpresaEntity
                    val _tmpId_tipo: Int
                    _tmpId_tipo = _stmt.getLong(_columnIndexOfIdTipo).toInt()
                    val _tmpNombre: String
                    _tmpNombre = _stmt.getText(_columnIndexOfNombre)
                    _item = TipoEmpresaEntity(_tmpId_tipo,_tmpNombre)
                    _result.add(_item)
                }
                _result
            } finally {
                _stmt.close()
            }
        }
    }

    public override suspend fun deleteAll() {
        val _sql: String = "DELETE FROM tipos_empresa"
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
