/*
 * Stores route assignments per client and day, and joins them with cliente to list a day's visits
 * in order.
 */
package com.ixvatra.ns.data.local.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.ixvatra.ns.data.local.entity.ClienteRutaEntity
import kotlinx.coroutines.flow.Flow

@Dao
interface ClienteRutaDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertAll(items: List<ClienteRutaEntity>)

    @Query("SELECT * FROM cliente_ruta WHERE dia = :dia")
    fun getByDia(dia: Int): Flow<List<ClienteRutaEntity>>

    @Query("DELETE FROM cliente_ruta")
    suspend fun deleteAll()

    /**
     * The join uses c.id_cliente, the server id, so a route row whose id_cliente matches no client
     * is left out. semana_visita 0 matches any week: semana 2 returns rows with 2 or 0, sorted by
     * orden_visita.
     */
    @Query("""
        SELECT c.*, r.orden_visita, r.semana_visita, r.dia
        FROM cliente_ruta AS r
        INNER JOIN cliente AS c ON r.id_cliente = c.id_cliente
        WHERE r.dia = :dia AND (r.semana_visita = :semana OR r.semana_visita = 0)
        ORDER BY r.orden_visita ASC
    """)
    fun getClientesByRutaDiaSemana(dia: Int, semana: Int): Flow<List<ClienteRutaItem>>
}
