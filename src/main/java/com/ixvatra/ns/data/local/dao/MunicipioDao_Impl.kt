/*
 * Implements the municipio DAO on the RoomDatabase given to the constructor. Inserts go through
 * one INSERT OR REPLACE adapter that binds each entity's four fields by position. Reads run a
 * full-table select inside an observable flow and map every row back into a MunicipioEntity by
 * column name.
 */
package com.ixvatra.ns.data.local.dao

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement

import com.ixvatra.ns.data.local.entity.MunicipioEntity

import kotlinx.coroutines.flow.Flow
import kotlin.reflect.KClass

@Suppress("ktlint:standard:max-line-length", "ktlint:standard:no-multi-spaces")
class MunicipioDao_Impl(
    __db: RoomDatabase,
) : MunicipioDao {
    private val __db: RoomDatabase

    /**
     * Bind indices 1 to 4 must match the column order in the INSERT text. Reordering one without
     * the other would store values in the wrong columns.
     */
    private val __insertAdapterOfMunicipioEntity: EntityInsertAdapter<MunicipioEntity> =
        object : EntityInsertAdapter<MunicipioEntity>() {
            override fun createQuery(): String =
                "INSERT OR REPLACE INTO `municipios` (`id`,`clave_estado`,`clave_mun`,`nombre`) VALUES (?,?,?,?)"

            override fun bind(
                statement: SQLiteStatement,
                entity: MunicipioEntity,
            ) {
                // The Int fields are bound through bindLong, which widens them without loss.
                statement.bindLong(1, entity.id.toLong())
                statement.bindLong(2, entity.clave_estado.toLong())
                statement.bindLong(3, entity.clave_mun.toLong())
                statement.bindText(4, entity.nombre)
            }
        }

    init {
        this.__db = __db
    }

    override suspend fun insertAll(municipios: List<MunicipioEntity>) {
        // The insert runs writable and in a transaction, so the whole list goes in as one unit. An
        // empty list inserts nothing.
        return performSuspending(__db, false, true) { _connection ->
            __insertAdapterOfMunicipioEntity.insert(_connection, municipios)
        }
    }

    override fun getAll(): Flow<List<MunicipioEntity>> {
        val _sql = "SELECT * FROM municipios"
        // The flow is tied to the municipios table, so it runs the block again and emits a fresh
        // list each time a write invalidates that table.
        return createFlow(__db, false, arrayOf("municipios")) { _connection ->
            val _stmt = _connection.prepare(_sql)
            try {
                // Columns are found by name, so the column order of SELECT * doesn't matter. A
                // missing column throws instead of reading the wrong data.
                val _columnIndexOfId = getColumnIndexOrThrow(_stmt, "id")
                val _columnIndexOfClaveEstado = getColumnIndexOrThrow(_stmt, "clave_estado")
                val _columnIndexOfClaveMun = getColumnIndexOrThrow(_stmt, "clave_mun")
                val _columnIndexOfNombre = getColumnIndexOrThrow(_stmt, "nombre")
                val _result = mutableListOf<MunicipioEntity>()
                // step() advances one row and returns false after the last, so an empty table
                // yields an empty list, never null.
                while (_stmt.step()) {
                    val _item: MunicipioEntity
                    val _tmpId: Int
                    // Stored integers are read as Long and narrowed to the entity's Int fields.
                    _tmpId = _stmt.getLong(_columnIndexOfId).toInt()
                    val _tmpClave_estado: Int
                    _tmpClave_estado = _stmt.getLong(_columnIndexOfClaveEstado).toInt()
                    val _tmpClave_mun: Int
                    _tmpClave_mun = _stmt.getLong(_columnIndexOfClaveMun).toInt()
                    val _tmpNombre: String
                    _tmpNombre = _stmt.getText(_columnIndexOfNombre)
                    _item =
                        MunicipioEntity(
                            id = _tmpId,
                            clave_estado = _tmpClave_estado,
                            clave_mun = _tmpClave_mun,
                            nombre = _tmpNombre,
                        )
                    _result.add(_item)
                }
                _result
            } finally {
                // Closing in finally releases the statement even when a column lookup or a read
                // throws.
                _stmt.close()
            }
        }
    }

    companion object {
        /**
         * No type converters are needed, since all four columns map directly to Int or String.
         */
        public fun getRequiredConverters(): List<KClass<*>> = emptyList()
    }
}
