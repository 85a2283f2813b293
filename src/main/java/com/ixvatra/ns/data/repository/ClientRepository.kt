/*
 * Keeps the local client and client-route tables in step with the server for one route. Reads
 * return the DAO's flow, plain writes pass straight to the DAO, and syncClients fetches the
 * route's data through RemoteDataSource. It maps each JSON object to an entity with the
 * null-tolerant helpers at the end, then replaces each table wholesale. Clients are stored before
 * routes are parsed, so a failure in the route stage leaves the new clients beside the old routes.
 * Every outcome comes back as a Result, and the stage held in donde is logged on failure.
 */
package com.ixvatra.ns.data.repository

import android.util.Log
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.ixvatra.ns.data.local.dao.ClienteDao
import com.ixvatra.ns.data.local.dao.ClienteRutaDao
import com.ixvatra.ns.data.local.entity.ClienteEntity
import com.ixvatra.ns.data.local.entity.ClienteRutaEntity
import com.ixvatra.ns.data.remote.RemoteDataSource
import com.ixvatra.ns.util.checkSessionExpired
import kotlinx.coroutines.flow.Flow

class ClientRepository(
    private val clientDao: ClienteDao,
    private val clienteRutaDao: ClienteRutaDao
) {
    /**
     * One Gson instance serves every call; it only turns the response text into a JsonObject.
     */
    private val gson = Gson()

    /**
     * Hands back the DAO's flow as is, with no mapping or filtering here.
     */
    fun getAllClients(): Flow<List<ClienteEntity>> = clientDao.getAll()

    /**
     * Inserta la lista de clientes en la base de datos local.
     */
    suspend fun insertClients(clients: List<ClienteEntity>) {
        clientDao.insertAll(clients)
    }

    /**
     * Guarda un cliente.
     * Retorna el ID devuelto por el DAO.
     */
    suspend fun saveClient(client: ClienteEntity): Long {
        return clientDao.insertSingle(client)
    }

    /**
     * Borra todos los clientes locales.
     */
    suspend fun deleteAllClients() {
        clientDao.deleteAll()
    }

    /**
     * id_ruta is sent as the single parameter of the sincronizar / clientes_x_ruta_v5 request.
     */
    suspend fun syncClients(serverIp: String, token: String, id_ruta: Int): Result<Unit> {
        // The request runs outside the try, but its Result is only unwrapped by getOrThrow inside
        // it. A transport failure therefore lands in the catch and is returned as a failure, with
        // donde still " INICIALIZANDO ".
        val result = RemoteDataSource.execute(serverIp, token,
            "sincronizar",
            "clientes_x_ruta_v5",
            id_ruta
        )
        var donde = " INICIALIZANDO "
        try {
            val jsonString = result.getOrThrow()
            // An expired session returns early, before any table is touched. The message is taken
            // from "mens", or else the fixed text is used.
            if (checkSessionExpired(jsonString, null)) {
                val jsonError = gson.fromJson(jsonString, JsonObject::class.java)
                val mensaje = jsonError?.get("mens")?.asString ?: "Sesión expirada"
                return Result.failure(Exception(mensaje))
            }
            val json = gson.fromJson(jsonString, JsonObject::class.java)

            // ============================================================
            // 1. PARSING CLIENTES
            // ============================================================

            donde = " PARSING CLIENTES "
            // A reply without "lista" is the server's error: it fails the sync with its "mens"
            // before the client table is cleared, so the local clients stay.
            val listaJson = json.getAsJsonArray("lista") ?: throw Exception(json.get("mens")?.asString ?: "Respuesta sin lista de clientes")
            // Each missing or null field falls back to "", 0 or 0.0, but a blank nombre becomes
            // "Sin nombre" and a blank pos or gps_pos becomes "0,0". For example,
            // {"id_cliente":5,"nombre":null} gives id 5, nombre "Sin nombre", pos "0,0" and
            // limite_credito 0.0.
            val clientsLocal = listaJson.map { it.asJsonObject }.map { obj ->
                ClienteEntity(
                    id_cliente = obj.getInt("id_cliente"),
                    nombre = obj.getStr("nombre").ifBlank { "Sin nombre" },
                    domicilio = obj.getStr("domicilio"),
                    colonia = obj.getStr("colonia"),
                    municipio = obj.getStr("municipio"),
                    localidad = obj.getStr("localidad"),
                    estado = obj.getStr("estado"),
                    cp = obj.getStr("cp"),
                    qr = obj.getStr("qr"),
                    rfc = obj.getStr("rfc"),
                    correo = obj.getStr("correo"),
                    comentarios = obj.getStr("comentarios"),
                    estatus = obj.getInt("estatus"),
                    id_ruta = obj.getInt("id_ruta"),
                    id_vendedor = obj.getInt("id_vendedor"),
                    id_sector = obj.getInt("id_sector"),
                    id_lista = obj.getInt("id_lista"),
                    comodato = obj.getInt("comodato"),
                    dias_credito = obj.getInt("dias_credito"),
                    limite_credito = obj.getDouble("limite_credito"),
                    datos_facturacion = obj.getStr("datos_facturacion"),
                    pos = obj.getStr("pos").ifBlank { "0,0" },
                    d1 = obj.getInt("d1"), d2 = obj.getInt("d2"), d3 = obj.getInt("d3"),
                    d4 = obj.getInt("d4"), d5 = obj.getInt("d5"), d6 = obj.getInt("d6"), d7 = obj.getInt("d7"),
                    requiere_factura = obj.getInt("requiere_factura"),
                    persona_moral = obj.getInt("persona_moral"),
                    lat = obj.getDouble("lat"),
                    lon = obj.getDouble("lon"),
                    gps_pos = obj.getStr("gps_pos").ifBlank { "0,0" },
                    telefonos = obj.getStr("telefonos"),
                    referencias = obj.getStr("referencias"),
                    calificacion = obj.getInt("calificacion"),
                    correcto = obj.getInt("correcto"),
                    especial = obj.getInt("especial"),
                    ultima_actualizacion = obj.getStr("ultima_actualizacion")
                )
            }

            // GUARDADO CLIENTES
            donde = " GUARDANDO CLIENTES "
            // Clearing first means clients the server no longer sends for this route are dropped
            // locally.
            clientDao.deleteAll()
            clientDao.insertAll(clientsLocal)
            Log.i("homer-repo", "CLIENTES guardados exitosamente.")

            // ============================================================
            // 2. PARSING RUTAS
            // ============================================================

            donde = " PARSING RUTAS "
            // Routes are optional. When "rutas" is absent or null, the route table keeps its
            // previous rows; only a present array replaces it.
            if (json.has("rutas") && !json.get("rutas").isJsonNull) {
                val rutas = json.getAsJsonArray("rutas")
                // These inline checks apply the same 0 default as getInt, field by field.
                val rutasEntity = rutas.map { it.asJsonObject }.map { r ->
                    // Mapeo seguro manejando nulls si faltan campos
                    ClienteRutaEntity(
                        idr = if(r.has("idr") && !r.get("idr").isJsonNull) r.get("idr").asInt else 0,
                        id_cliente = if(r.has("id_contacto") && !r.get("id_contacto").isJsonNull) r.get("id_contacto").asInt else 0,
                        dia = if(r.has("dia") && !r.get("dia").isJsonNull) r.get("dia").asInt else 0,
                        semana = if(r.has("semana") && !r.get("semana").isJsonNull) r.get("semana").asInt else 0,
                        orden = if(r.has("orden") && !r.get("orden").isJsonNull) r.get("orden").asInt else 0
                    )
                }

                Log.i("homer-repo", "Parsing completado: ${clientsLocal.size} clientes, ${rutasEntity.size} rutas.")

                // GUARDADO RUTAS
                donde = " GUARDANDO RUTAS "
                clienteRutaDao.deleteAll()
                clienteRutaDao.insertAll(rutasEntity)
                Log.i("homer-repo", "RUTAS guardadas exitosamente.")
            }

            // Success is reached only after the client stage and, when present, the route stage
            // have both finished.
            return Result.success(Unit)

        } catch (e: Exception) {
            // Log detallado para saber dónde falló
            Log.e("ClientRepo", "Error en etapa [$donde]: ${e.message}")
            // Any exception, including a field of the wrong type, ends the sync here. Steps
            // already written stay written.
            return Result.failure(e)
        }
    }

    // --- Helpers de JSON Seguros ---
    // Evitan el error NPE si el servidor manda "key": null

    private fun JsonObject.getStr(key: String): String {
        // A number or boolean comes back as its text, while a nested object or array throws and
        // fails the whole sync.
        return if (has(key) && !get(key).isJsonNull) get(key).asString else ""
    }

    private fun JsonObject.getInt(key: String): Int {
        // Gson also reads numeric text such as "12" as 12. Non-numeric text throws and fails the
        // sync.
        return if (has(key) && !get(key).isJsonNull) get(key).asInt else 0
    }

    private fun JsonObject.getDouble(key: String): Double {
        return if (has(key) && !get(key).isJsonNull) {
            try { get(key).asDouble } catch (e: Exception) { get(key).asString.toDoubleOrNull() ?: 0.0 }
        } else 0.0
    }
}
