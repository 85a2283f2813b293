/*
 * Keeps the local Room table of sale concepts in step with the server and exposes it to callers as
 * Flows. Reads and simple edits go straight through to ConceptoDao. syncCatalog and syncInventory
 * fetch JSON through RemoteDataSource, parse it with one shared Gson instance and write the result
 * through the DAOs. syncCatalog replaces the stored catalogue, while syncInventory only rewrites
 * each concept's available quantity by id and then subtracts local sales. Both return a Result
 * instead of throwing.
 */
package com.ixvatra.ns.data.repository

import android.util.Log
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.ixvatra.ns.data.local.dao.ConceptoDao
import com.ixvatra.ns.data.local.dao.VentaDao
import com.ixvatra.ns.data.local.entity.ConceptoEntity
import com.ixvatra.ns.data.remote.RemoteDataSource
import com.ixvatra.ns.util.checkSessionExpired
import com.ixvatra.ns.util.withoutNulls
import kotlinx.coroutines.flow.Flow

class ConceptoRepository(
    private val conceptoDao: ConceptoDao,
    private val ventaDao: VentaDao? = null
) {
    private val gson = Gson()

    fun getAllConcepts(): Flow<List<ConceptoEntity>> = conceptoDao.getAll()

    fun getAllConceptsListed(): Flow<List<ConceptoEntity>> = conceptoDao.getAllConcepts()

    /**
     * The query text and type id are handed unchanged to the DAO, which does the filtering.
     */
    fun getFilteredConcepts(query: String, tipoId: Int): Flow<List<ConceptoEntity>> =
        conceptoDao.getFiltered(query, tipoId)

    suspend fun insertConcepts(conceptos: List<ConceptoEntity>) { conceptoDao.insertAll(conceptos) }

    suspend fun deleteAllConcepts() { conceptoDao.deleteAll() }

    /**
     * Adjusts the stored available quantity in place by qty; syncInventory also uses the DAO's
     * decrease call to take off local sales.
     */
    suspend fun decreaseInventory(id: Int, qty: Double) { conceptoDao.decreaseDisponible(id, qty) }
    
    suspend fun increaseInventory(id: Int, qty: Double) { conceptoDao.increaseDisponible(id, qty) }

    /**
     * Descarga el catálogo maestro (sincronizar.catalogo_venta) y lo guarda en Room.
     */
    suspend fun syncCatalog(serverIp: String, token: String): Result<Unit> {
        return try {
            // getOrThrow turns a failed request into an exception, so network errors reach the
            // catch below and come back as Result.failure.
            val responseJson = RemoteDataSource.execute(serverIp, token, "sincronizar", "catalogo_venta", emptyMap<String, Any>()).getOrThrow()

            // When the session check reports true, the server's "mens" text becomes the failure
            // message if present, otherwise a fixed fallback text. Nothing is written to Room in
            // that case.
            if (checkSessionExpired(responseJson, null)) {
                val json = gson.fromJson(responseJson, JsonObject::class.java)
                val errMsg = json?.get("mens")?.asString ?: "Sesión expirada"
                return Result.failure(Exception(errMsg))
            }

            val jsonObj = gson.fromJson(responseJson, JsonObject::class.java)
            // A response without a "lista" array is treated as an empty list, which the isEmpty
            // check below turns into a success that changes nothing.
            val lista = jsonObj.getAsJsonArray("lista") ?: JsonArray()

            // Each missing or null field falls back to a default, for example estatus 1,
            // factor_unidad 1.0 and orden "00000", so a partial server record still becomes a full
            // row.
            val conceptos = lista.map { it ->
                val obj = it.withoutNulls()
                ConceptoEntity(
                    id_concepto = obj.get("id_concepto")?.asInt ?: 0,
                    id_categoria = obj.get("id_categoria")?.asInt ?: 0,
                    id_tipo = obj.get("id_tipo")?.asInt ?: 0,
                    estatus = obj.get("estatus")?.asInt ?: 1,
                    icono = obj.get("icono")?.asString ?: "item.png",
                    precio = obj.get("precio")?.asDouble ?: 0.0,
                    precio_dist = obj.get("precio_dist")?.asDouble ?: 0.0,
                    costo = obj.get("costo")?.asDouble ?: 0.0,
                    nombre = obj.get("nombre")?.asString ?: "Sin nombre",
                    codigo = obj.get("codigo")?.asString ?: "",
                    iva = obj.get("iva")?.asDouble ?: 0.0,
                    descuento = obj.get("descuento")?.asDouble ?: 0.0,
                    nocta = obj.get("nocta")?.asString ?: "",
                    codigo_barras = obj.get("codigo_barras")?.asString ?: "",
                    se_vende = obj.get("se_vende")?.asInt ?: 1,
                    se_almacena = obj.get("se_almacena")?.asInt ?: 1,
                    se_compra = obj.get("se_compra")?.asInt ?: 0,
                    u_consolidada = obj.get("u_consolidada")?.asString ?: "1",
                    factor_unidad = obj.get("factor_unidad")?.asDouble ?: 1.0,
                    u_individual = obj.get("u_individual")?.asString ?: "1",
                    minimo = obj.get("minimo")?.asInt ?: 0,
                    maximo = obj.get("maximo")?.asInt ?: 0,
                    es_paquete = obj.get("es_paquete")?.asInt ?: 0,
                    orden = obj.get("orden")?.asString ?: "00000",
                    inicial = 0.0,
                    final = obj.get("final")?.asDouble ?: 0.0,
                    vendido = obj.get("vendido")?.asDouble ?: 0.0,
                    cortesias = obj.get("cortesias")?.asDouble ?: 0.0,
                    mermas = obj.get("mermas")?.asDouble ?: 0.0,
                    disponible = 0.0
                )
            }

            // An empty download leaves the existing catalogue untouched instead of wiping it.
            if (conceptos.isEmpty()) return Result.success(Unit)

            // Clearing before inserting means concepts the server no longer sends are removed, not
            // kept alongside the new list.
            conceptoDao.deleteAll()
            conceptoDao.insertAll(conceptos)
            Log.i("homer-repo", "CATÁLOGO guardado exitosamente: ${conceptos.size} artículos.")
            Result.success(Unit)
        } catch (e: Exception) {
            Log.e("homer-repo", "Error en syncCatalog: ${e.message}")
            Result.failure(e)
        }
    }

    /**
     * Descarga el inventario de la ruta (conceptos.inventario_ruta) y actualiza el
     * campo 'disponible' en Room, restándole las ventas locales del cierre indicado.
     */
    suspend fun syncInventory(serverIp: String, token: String, routeId: Int, idCierre: Int = 0): Result<Unit> {
        return try {
            // Unlike the catalogue call, the route id is passed as the request's parameters.
            val responseJson = RemoteDataSource.execute(serverIp, token, "conceptos", "inventario_ruta", routeId).getOrThrow()

            if (checkSessionExpired(responseJson, null)) {
                val json = gson.fromJson(responseJson, JsonObject::class.java)
                val errMsg = json?.get("mens")?.asString ?: "Sesión expirada"
                return Result.failure(Exception(errMsg))
            }

            val jsonObj = gson.fromJson(responseJson, JsonObject::class.java)
            val lista = jsonObj.getAsJsonArray("lista") ?: JsonArray()

            // 1. Actualizamos los disponibles con el inventario base del servidor
            lista.forEach {
                val obj = it.withoutNulls()
                // Entries without an id_concepto read as 0 and are skipped. A missing or null
                // disponible value sets the quantity to 0.0.
                val idC = obj.get("id_concepto")?.asInt ?: 0
                val disponible = obj.get("disponible")?.asDouble ?: 0.0
                if (idC != 0) {
                    conceptoDao.updateDisponible(idC, disponible)
                }
            }

            // 2. Si hay un cierre indicado, restamos las ventas locales de ese cierre
            if (ventaDao != null && idCierre > 0) {
                // This runs after the server values are written, because running it first would
                // let those writes overwrite the subtraction. For example, a server disponible of
                // 10 with local sales totalling 3 in this cierre leaves 7.
                val vendidos = ventaDao.getVendidosPorLiquida(idCierre)
                vendidos.forEach { sum ->
                    conceptoDao.decreaseDisponible(sum.id_concepto, sum.total)
                }
            }

            // Logs the number of server records received, not the number of rows actually updated.
            Log.i("homer-repo", "INVENTARIO actualizado exitosamente: ${lista.size()} registros. Ventas descontadas para cierre: $idCierre.")
            Result.success(Unit)
        } catch (e: Exception) {
            Log.e("homer-repo", "Error en syncInventory: ${e.message}")
            Result.failure(e)
        }
    }
}
