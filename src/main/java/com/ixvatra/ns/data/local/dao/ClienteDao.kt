/*
 * Reads and writes local client rows and links them to server identifiers. updateServerId stores
 * the server's id_cliente on the row found by its local idc. updateClientAndSalesId chains that
 * update with the sales relink and clears the modificado flag.
 */
package com.ixvatra.ns.data.local.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import com.ixvatra.ns.data.local.entity.ClienteEntity
import kotlinx.coroutines.flow.Flow

@Dao
interface ClienteDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertAll(clientes: List<ClienteEntity>)
    @Query("SELECT * FROM cliente")
    fun getAll(): Flow<List<ClienteEntity>>
    @Query("DELETE FROM cliente")
    suspend fun deleteAll()
    @Query("SELECT * FROM cliente WHERE idc = :idc LIMIT 1")
    suspend fun getByIdc(idc: Int): ClienteEntity?
    /**
     * Rows whose qr is the empty string are excluded, so looking up an empty code yields null
     * rather than an arbitrary client.
     */
    @Query("SELECT * FROM cliente WHERE qr = :qr AND qr IS NOT '' LIMIT 1")
    suspend fun getClientByQr(qr: String): ClienteEntity?

    @Insert(onConflict = OnConflictStrategy.REPLACE) // REPLACE guarda la edición de un cliente existente
    suspend fun insertSingle(cliente: ClienteEntity): Long

    // Buscar cliente por su ID de Servidor (id_cliente)
    @Query("SELECT * FROM cliente WHERE id_cliente = :idCliente LIMIT 1")
    suspend fun getClientByIdCliente(idCliente: Int): ClienteEntity?

    @Query("SELECT * FROM cliente WHERE modificado = 1")
    suspend fun getModifiedClients(): List<ClienteEntity>

    @Query("UPDATE cliente SET id_cliente = :serverId WHERE idc = :idc")
    suspend fun updateServerId(idc: Int, serverId: Int)

    /**
     * A modificado value of 1 puts the row in getModifiedClients' result, and passing 0 takes the
     * client out of that set.
     */
    @Query("UPDATE cliente SET modificado = :status WHERE idc = :idc")
    suspend fun updateModificadoStatus(idc: Int, status: Int)

    // Esta función vincula las ventas locales con el ID real del servidor
    @Query("UPDATE ventas SET id_cliente = :serverId WHERE idc = :idc")
    suspend fun updateSalesServerId(idc: Int, serverId: Int)

    // Función de ayuda para actualizar todo el proceso en un paso
    @Transaction
    suspend fun updateClientAndSalesId(idc: Int, serverId: Int) {
        // All three updates share one transaction, so a failure leaves neither the client nor its
        // sales half-updated. For example, idc 5 with serverId 120 sets id_cliente to 120,
        // rewrites id_cliente of the ventas rows whose idc is 5 to 120, then sets modificado to 0.
        updateServerId(idc, serverId)
        updateSalesServerId(idc, serverId)
        updateModificadoStatus(idc, 0)
    }
}
