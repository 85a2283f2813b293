/*
 * Loads one stock transfer and its line items from the server and exposes them as Compose state
 * for a detail screen. A call to fetchTraspasoDetail launches a coroutine that reads the server
 * address and session token from settings, then sends a remote request carrying the transfer id.
 * It parses the text reply into a JsonObject, fills traspaso from the generales object and
 * detalles from the detalles array, and records any failure in errorMessage. isLoading is true
 * while a fetch runs.
 */
package com.ixvatra.ns.ui.features.traspasos

import android.app.Application
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.ixvatra.ns.data.local.SettingsManager
import com.ixvatra.ns.data.remote.RemoteDataSource
import com.ixvatra.ns.domain.model.TraspasoDetalleItem
import com.ixvatra.ns.domain.model.TraspasoItem
import com.ixvatra.ns.util.checkSessionExpired
import com.ixvatra.ns.util.withoutNulls
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.first

class TraspasoDetailViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * Supplies the server address and session token that each fetch reads.
     */
    private val settingsManager = SettingsManager(application)
    private val gson = Gson()

    /**
     * Stays null until a reply that contains a generales object has been parsed.
     */
    var traspaso by mutableStateOf<TraspasoItem?>(null)
        private set

    var detalles by mutableStateOf<List<TraspasoDetalleItem>>(emptyList())
        private set

    var isLoading by mutableStateOf(false)
        private set

    var errorMessage by mutableStateOf<String?>(null)
        private set

    /**
     * Each call starts its own coroutine, and none is cancelled first, so the fetch that finishes
     * last sets the state.
     */
    fun fetchTraspasoDetail(idTraspaso: Long) {
        viewModelScope.launch {
            isLoading = true
            errorMessage = null
            try {
                // first() takes the current settings once instead of listening for later changes.
                val settings = settingsManager.settingsFlow.first()
                val ip = settings.serverIp
                val token = settings.sessionToken

                // Without both values no request is sent; the finally block still clears
                // isLoading.
                if (ip.isBlank() || token.isBlank()) {
                    errorMessage = "Configuración de servidor o token inválida"
                    return@launch
                }

                val extraParams = idTraspaso

                // The reply arrives as a Kotlin Result, so a network failure goes to onFailure
                // rather than to the outer catch.
                val result = RemoteDataSource.execute(ip, token, "sincronizar", "cargar_traspaso", extraParams)

                result.onSuccess { respuesta ->
                    if (checkSessionExpired(respuesta, getApplication())) {
                        // return@onSuccess leaves only this lambda, and the outer finally still
                        // runs.
                        errorMessage = "Sesión expirada"
                        isLoading = false
                        return@onSuccess
                    }

                    // A reply that is not valid JSON becomes null, so both sections below are
                    // skipped and the fallback message is shown.
                    val json = try {
                        gson.fromJson(respuesta, JsonObject::class.java)
                    } catch (e: Exception) {
                        null
                    }

                    val generales = json?.getAsJsonObject("generales")?.withoutNulls()
                    if (generales != null) {
                        // Absent or null fields fall back to defaults, and a missing id falls back
                        // to the id that was requested.
                        val idTr = generales.get("id_traspaso")?.asLong ?: idTraspaso
                        val fecha = generales.get("fecha")?.asString ?: ""
                        val origen = generales.get("origen")?.asString ?: ""
                        val destino = generales.get("destino")?.asString ?: ""
                        val descripcion = generales.get("descripcion")?.asString ?: ""
                        val idAlmo = generales.get("id_almo")?.asLong ?: 0L
                        val idAlmd = generales.get("id_almd")?.asLong ?: 0L

                        traspaso = TraspasoItem(
                            id_traspaso = idTr,
                            fecha = fecha,
                            origen = origen,
                            destino = destino,
                            descripcion = descripcion,
                            id_almo = idAlmo,
                            id_almd = idAlmd
                        )
                    }

                    val jsonDetalles = json?.getAsJsonArray("detalles")
                    if (jsonDetalles != null) {
                        val listaDetalles = mutableListOf<TraspasoDetalleItem>()
                        for (item in jsonDetalles) {
                            // asJsonObject expects every array element to be an object; anything
                            // that throws here is reported by the outer catch.
                            val obj = item.withoutNulls()
                            val idDetalle = obj.get("id_detalle")?.asLong ?: 0L
                            val idTr = obj.get("id_traspaso")?.asLong ?: idTraspaso
                            val idConcepto = obj.get("id_concepto")?.asInt ?: 0
                            val cantidad = obj.get("cantidad")?.asDouble ?: 0.0
                            val conceptoName = obj.get("concepto")?.asString ?: ""

                            listaDetalles.add(
                                TraspasoDetalleItem(
                                    id_detalle = idDetalle,
                                    id_traspaso = idTr,
                                    id_concepto = idConcepto,
                                    cantidad = cantidad,
                                    concepto = conceptoName
                                )
                            )
                        }
                        // The whole list is swapped in at once, so observers never see a list that
                        // is only partly built.
                        detalles = listaDetalles
                    } else if (generales == null) {
                        // A server-supplied mens field is shown when present.
                        errorMessage = json?.get("mens")?.asString ?: "No se encontró el detalle del traspaso."
                    }
                }.onFailure { exception ->
                    errorMessage = "Error de red: ${exception.message}"
                }
            } catch (e: Exception) {
                errorMessage = "Excepción: ${e.message}"
            } finally {
                // Runs on every path, including the early returns.
                isLoading = false
            }
        }
    }
}
