/*
 * Sends locally stored clients, sales and payments to a remote server, one request per record, and
 * keeps a step-by-step log for the screen. startSync reads the settings once and runs syncClients,
 * syncSales and syncPagos in that order on viewModelScope. Each pass posts records through
 * RemoteDataSource.execute, parses the reply as JSON and writes any server ID back through the
 * DAOs. Clients run first, so any local ID change they make is already stored when sales are read.
 * isSyncing and syncLogs are Compose state, so the UI recomposes as the run advances; with
 * autoLogout, a disconnect call and a local session close follow.
 */
package com.ixvatra.ns.ui.features.sync

import android.app.Application
import android.util.Log
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.ixvatra.ns.data.local.AppDatabase
import com.ixvatra.ns.data.local.SettingsManager
import com.ixvatra.ns.data.remote.RemoteDataSource
import com.ixvatra.ns.util.checkSessionExpired
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

class SyncViewModel(application: Application) : AndroidViewModel(application) {

    private val db = AppDatabase.getDatabase(application)
    private val settingsManager = SettingsManager(application)
    private val gson = Gson()

    /**
     * Set to true at the start of startSync and reset in its finally block, so it returns to false
     * even when a pass throws.
     */
    var isSyncing by mutableStateOf(false)
        private set

    /**
     * Cleared at the start of each run and appended to only through addLog, so it holds the lines
     * of the latest run in order.
     */
    val syncLogs = mutableStateListOf<String>()

    /**
     * onLogoutComplete is invoked only when autoLogout is true and nothing before it threw; a
     * failed server disconnect still reaches it.
     */
    fun startSync(autoLogout: Boolean = false, onLogoutComplete: () -> Unit = {}) {
        viewModelScope.launch {
            try {
                isSyncing = true
                syncLogs.clear()
                addLog("INICIANDO...")

                // first() takes the current settings snapshot, so the IP and token stay fixed for
                // the whole run even if settings change meanwhile.
                val settings = settingsManager.settingsFlow.first()
                val serverIp = settings.serverIp
                val token = settings.sessionToken

                // 1. Clientes
                syncClients(serverIp, token)

                // 2. Ventas
                syncSales(serverIp, token)

                // 3. Pagos
                syncPagos(serverIp, token)

                addLog("... SINCRONIZACION TERMINADA ...")

                if (autoLogout) {
                    addLog("Enviando comando de cierre de sesión al servidor...")
                    try {
                        // Sends the user ID as the only parameter; the reply is treated as JSON
                        // with an optional "mens" text.
                        val result = RemoteDataSource.execute(
                            serverIp = serverIp,
                            token = token,
                            command = "sincronizar",
                            function = "desconectar",
                            data = settings.userId
                        )

                        result.onSuccess { response ->
                            val json = try {
                                gson.fromJson(response, JsonObject::class.java)
                            } catch (e: Exception) {
                                null
                            }
                            // If the reply is not JSON or lacks "mens", the raw response text is
                            // logged instead.
                            val mens = json?.get("mens")?.asString ?: response
                            addLog(mens)
                        }.onFailure { e ->
                            addLog("Error en logout del servidor: ${e.message}")
                        }
                    } catch (e: Exception) {
                        // This inner catch keeps a thrown error here from skipping the local
                        // logout that follows.
                        addLog("Excepción en logout: ${e.message}")
                    }

                    // Marca la sesión local como cerrada
                    settingsManager.saveSettings(
                        settings.copy(
                            isLoggedIn = false
                        )
                    )
                    // Reached whether the server disconnect succeeded or not; the saved copy
                    // changes only isLoggedIn and keeps every other setting.
                    addLog("Sesión finalizada.")
                    onLogoutComplete()
                }
            } catch (e: Exception) {
                // An exception from any pass ends the run here, so later passes are not attempted.
                addLog("Error general: ${e.message}")
            } finally {
                isSyncing = false
            }
        }
    }

    private suspend fun syncClients(serverIp: String, token: String) {
        addLog("...C L I E N T E S...")
        // Only clients returned as modified are sent; an empty list ends this pass with a single
        // log line.
        val modified = db.clienteDao().getModifiedClients()
        if (modified.isEmpty()) {
            addLog("No hay clientes modificados para enviar.")
            return
        }

        addLog(" -->> Enviando ${modified.size} clientes al servidor...")
        // Requests run one after another in the coroutine, so logs follow the record order and one
        // failure does not stop the rest.
        modified.forEach { client ->
            addLog("-->> Enviando cliente: ${client.nombre}...")
            val result = RemoteDataSource.execute(
                serverIp = serverIp,
                token = token,
                command = "sincronizar",
                function = "guardar_cliente",
                data = client
            )

            result.onSuccess { response: String ->
                if (checkSessionExpired(response, getApplication())) {
                    addLog("Sesión expirada.")
                    // This return leaves only the onSuccess lambda, so the loop goes on with the
                    // next client.
                    return@onSuccess
                }

                val json = try {
                    gson.fromJson(response, JsonObject::class.java)
                } catch (e: Exception) {
                    null
                }

                // A reply counts as confirmed if it contains "exito" in any letter case or its "ok"
                // is 1; otherwise the client gets no local update.
                if (!response.contains("exito", ignoreCase = true) && json?.get("ok")?.takeIf { it.isJsonPrimitive }?.asString != "1") {
                    addLog("  <<-- Aviso: El servidor no confirmó el éxito para ${client.nombre}.")
                    return@onSuccess
                }
                // A reply that passed the check but is not valid JSON still reaches here, with
                // json null and "Sin mensaje" logged.
                val mens = json?.get("mens")?.asString ?: "Sin mensaje"
                addLog("  <<-- $mens")

                // Accepts the ID as a JSON number or numeric string: 42 or "42" gives 42, while
                // "abc", an object or a missing key gives 0.
                val idServer = json?.get("id_cliente")?.let {
                    if (it.isJsonPrimitive) {
                        if (it.asJsonPrimitive.isNumber) it.asInt else it.asString.toIntOrNull() ?: 0
                    } else 0
                } ?: 0

                // A positive ID replaces the local one; any other value only clears the modified
                // flag, keeping the local ID.
                if (idServer > 0) {
                    db.clienteDao().updateClientAndSalesId(client.idc, idServer)
                    addLog("ID Servidor actualizado ($idServer). Cliente y ventas vinculados.")
                } else {
                    db.clienteDao().updateModificadoStatus(client.idc, 0)
                    addLog("Cliente marcado como sincronizado (sin cambio de ID).")
                }
            }.onFailure { 
                addLog("!! Error al enviar cliente ${client.nombre}: ${it.message}")
            }
        }
    }

    private suspend fun syncSales(serverIp: String, token: String) {
        addLog("... V E N T A S ...")
        
        // Obtener ventas pertenecientes a la liquidación actual
        val settings = settingsManager.settingsFlow.first()
        // Sales are chosen by the idCierre read from settings again here, not by a modified flag.
        val newSales = db.ventaDao().getSalesIdLiquida(settings.idCierre)
        if (newSales.isEmpty()) {
            addLog("No hay ventas nuevas para enviar.")
            return
        }
        addLog(" -->> Enviando ${newSales.size} ventas al servidor...")

        newSales.forEach { venta ->
            addLog("-->>  Enviando Folio: ${venta.id_ventam} - ${venta.nombre}")

            // Each detail is turned into a JSON tree and its "icono" field is removed before it
            // joins the payload.
            val detalles = db.ventaDao().getDetallesByVenta(venta.id_ventam).map { det ->
                val obj = gson.toJsonTree(det).asJsonObject
                obj.remove("icono")
                obj
            }

            // The request body is an object with "venta" holding the sale and "detalles" holding
            // the trimmed detail list.
            val ventaConDetalles = mapOf(
                "venta" to venta,
                "detalles" to detalles
            )

            val result = RemoteDataSource.execute(
                serverIp = serverIp,
                token = token,
                command = "sincronizar",
                function = "guardar_venta_v5",
                data = ventaConDetalles
            )

            result.onSuccess { res ->
                if (checkSessionExpired(res, getApplication())) {
                    addLog("Sesión expirada.")
                    return@onSuccess
                }
                Log.i("dev-SYNC_RES", "Venta ${venta.id_ventam} -> $res")

                val json = try {
                    gson.fromJson(res, JsonObject::class.java)
                } catch (e: Exception) {
                    null
                }
                val mens = json?.get("mens")?.asString ?: "Sin respuesta del servidor."
                addLog("  <<--  $mens")

                // Acepta id_venta numérico o como texto
                val idServer = json?.get("id_venta")?.let {
                    // Same parsing as for clients but as Long: 1005 or "1005" gives 1005; anything
                    // else gives 0.
                    if (it.isJsonPrimitive) {
                        if (it.asJsonPrimitive.isNumber) it.asLong else it.asString.toLongOrNull() ?: 0L
                    } else 0L
                } ?: 0L

                if (idServer > 0) {
                    db.ventaDao().updateServerId(venta.id_ventam, idServer)
                    addLog(" Venta sincronizada. ID Servidor: $idServer.")
                } else {
                    // Without a valid ID the sale is left unchanged locally and only this line is
                    // logged.
                    addLog(" Error: El servidor no retornó un ID válido para la venta.")
                }
            }.onFailure { error ->
                addLog(" Error al enviar venta ${venta.id_ventam}: ${error.message}")
            }
        }
    }

    private suspend fun syncPagos(serverIp: String, token: String) {
        addLog("... P A G O S ...")
        
        val settings = settingsManager.settingsFlow.first()
        // Payments are also selected by the current idCierre, each sent as its own request.
        val newPagos = db.cxcPagoDao().getPagosByLiquida(settings.idCierre)
        if (newPagos.isEmpty()) {
            addLog("No hay pagos nuevos para enviar.")
            return
        }
        addLog(" -->> Enviando ${newPagos.size} ventas al servidor...")

        newPagos.forEach { pago ->
            addLog("-->>  Enviando Folio: ${pago.id_venta} ")

            val result = RemoteDataSource.execute(
                serverIp = serverIp,
                token = token,
                command = "sincronizar",
                function = "guardar_pago_v5",
                data = pago
            )

            result.onSuccess { res ->
                if (checkSessionExpired(res, getApplication())) {
                    addLog("Sesión expirada.")
                    return@onSuccess
                }
                Log.i("dev-SYNC_RES", "Pago ${pago.id_venta} -> $res")

                val json = try {
                    gson.fromJson(res, JsonObject::class.java)
                } catch (e: Exception) {
                    null
                }
                val mens = json?.get("mens")?.asString ?: "Sin respuesta del servidor."
                addLog("  <<--  $mens")

                // Acepta id_pago numérico o como texto
                val idServer = json?.get("id_pago")?.let {
                    if (it.isJsonPrimitive) {
                        if (it.asJsonPrimitive.isNumber) it.asLong else it.asString.toLongOrNull() ?: 0L
                    } else 0L
                } ?: 0L

                // A valid payment ID is only logged; no DAO call is made for payments.
                if (idServer > 0) {
                    addLog(" Pago sincronizado. ID Servidor: $idServer.")
                } else {
                    addLog(" Error: El servidor no retornó un ID válido para el pago.")
                }
            }.onFailure { error ->
                addLog(" Error al enviar pago ${pago.id_venta}: ${error.message}")
            }
        }
    }

    /**
     * Each message goes both to the on-screen list and to Logcat under the "SyncVM" tag.
     */
    private fun addLog(message: String) {
        syncLogs.add(message)
        Log.i("SyncVM", message)
    }
}
