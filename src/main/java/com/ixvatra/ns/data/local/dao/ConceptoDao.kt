/*
 * Room queries for the conceptos table: bulk load and wipe, Flow lists that update live, a lookup
 * by id, and changes to the disponible stock figure.
 */
package com.ixvatra.ns.data.local.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

import com.ixvatra.ns.data.local.entity.ConceptoEntity

import kotlinx.coroutines.flow.Flow

@Dao
interface ConceptoDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertAll(conceptos: List<ConceptoEntity>)
    @Query("SELECT * FROM conceptos")
    fun getAll(): Flow<List<ConceptoEntity>>

    @Query("DELETE FROM conceptos")
    suspend fun deleteAll()

    /**
     * Adds to the stored value inside one SQL statement, so no read-modify-write step is needed;
     * an unknown id changes no rows.
     */
    @Query("UPDATE conceptos SET disponible = disponible + :qty WHERE id = :id")
    suspend fun increaseDisponible(id: Int, qty: Double)

    @Query("UPDATE conceptos SET disponible = disponible - :qty WHERE id = :id")
    suspend fun decreaseDisponible(id: Int, qty: Double)

    /**
     * A tipoId of 0 and an empty query each switch off their filter; query "ab" matches any nombre
     * or codigo that contains ab, and % or _ typed in the query act as LIKE wildcards.
     */
    @Query("""
        SELECT * FROM conceptos
        WHERE (:tipoId = 0 OR idte = :tipoId)
          AND (:query = '' 
               OR nombre LIKE '%' || :query || '%' 
               OR codigo LIKE '%' || :query || '%')
        ORDER BY codigo, nombre
    """)
    fun getFiltered(query: String, tipoId: Int): Flow<List<ConceptoEntity>>

    @Query("SELECT * FROM conceptos")
    fun getAllConcepts(): Flow<List<ConceptoEntity>>

    @Query("SELECT * FROM conceptos WHERE iconoId = :id")
    fun getIconoId(id: Int): Flow<ConceptoEntity>

    /**
     * Sets disponible to an absolute value, unlike the relative increase and decrease updates.
     */
    @Query("UPDATE conceptos SET disponible = :disponible WHERE id = :id")
    suspend fun updateDisponible(id: Int, disponible: Double)

    /**
     * Returns null when no row has this id.
     */
    @Query("SELECT * FROM conceptos WHERE id = :id")
    suspend fun getById(id: Int): ConceptoEntity?

    @Query("SELECT * FROM conceptos WHERE idte <> 2 ORDER BY precio")
    fun getAllConceptsPedido(): Flow<List<ConceptoEntity>>
}
