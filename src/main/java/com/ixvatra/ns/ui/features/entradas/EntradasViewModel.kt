/*
 * Holds the Compose-observable state for a date-filtered list of entries. On creation and after
 * every date change it reads the stored server IP and session token, asks the server for the
 * entries in the range, and turns the JSON reply into EntradaItem objects. Each fetch sets
 * isLoading, clears errorMessage, then either replaces entradas or fills errorMessage. It always
 * clears isLoading when it finishes.
 */
package com.ixvatra.ns.ui.features.entradas

import android.app.Application
import android.util.Log
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.ixvatra.ns.data.local.SettingsManager
import com.ixvatra.ns.data.remote.RemoteDataSource
import com.ixvatra.ns.domain.model.EntradaItem
import com.ixvatra.ns.util.checkSessionExpired
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

class EntradasViewModel(application: Application) : AndroidViewModel(application) {

    private val settingsManager = SettingsManager(application)
    private val gson = Gson()

    /**
     * Replaced only when a whole reply parses. Every error path leaves the previous list on
     * screen.
     */
    var entradas by mutableStateOf<List<EntradaItem>>(emptyList())
        private set

    var isLoading by mutableStateOf(false)
        private set

    var errorMessage by mutableStateOf<String?>(null)
        private set

    /** The fetch under way; a new one cancels it first, so an older reply never replaces a newer. */
    private var fetchJob: Job? = null

    // Fechas iniciales: Hoy
    var startDate by mutableStateOf(SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Date()))
        private set
    /**
     * Both dates start as the device's current day in yyyy-MM-dd form, so the first fetch asks for
     * a single day.
     */
    var endDate by mutableStateOf(SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Date()))
        private set

    init {
        fetchEntradas()
    }

    /**
     * Each change refetches at once. Nothing checks that the start date is on or before the end
     * date.
     */
    fun onStartDateChange(date: String) {
        startDate = date
        fetchEntradas()
    }

    fun onEndDateChange(date: String) {
        endDate = date
        fetchEntradas()
    }

    /**
     * Runs in viewModelScope, so the network call is tied to this ViewModel's lifetime rather than
     * the screen's.
     */
    fun fetchEntradas() {
        val previous = fetchJob
        fetchJob = viewModelScope.launch {
            previous?.cancelAndJoin()
            isLoading = true
            errorMessage = null

            try {
                // first() takes one snapshot of the settings, suspending until the flow emits.
                // Later settings changes do not affect this fetch.
                val settings = settingsManager.settingsFlow.first()
                val currentIp = settings.serverIp
                val currentToken = settings.sessionToken

                // A blank IP or token skips the network call and reports a configuration error
                // instead.
                if (currentIp.isNotBlank() && currentToken.isNotBlank()) {
                    // The range goes to the server under the keys f1 and f2, as the same
                    // yyyy-MM-dd strings held in state.
                    val filterMap = mapOf("f1" to startDate, "f2" to endDate)
                    val result = RemoteDataSource.execute(
                        serverIp = currentIp,
                        token = currentToken,
                        command = "sincronizar",
                        function = "listar_ultimas_entradas",
                        data = filterMap
                    )

                    if (result.isSuccess) {
                        val rawResponse = result.getOrThrow()
                        Log.i("EntradasVM", "Respuesta entradas: $rawResponse")

                        // An expired session returns before any parsing. The finally block still
                        // resets isLoading.
                        if (checkSessionExpired(rawResponse, getApplication<Application>())) {
                            errorMessage = "Sesión expirada"
                            return@launch
                        }

                        val cleanResponse = rawResponse.trim()
                        val parsedList = mutableListOf<EntradaItem>()
                        try {
                            val rootElement = JsonParser.parseString(cleanResponse)
                            // Accepts a bare array, or an object whose list sits under "lista",
                            // "entradas" or "data", checked in that order. A matching key whose
                            // value is not an array fails the cast and lands in the catch below.
                            val targetArray: JsonArray? = when {
                                rootElement.isJsonArray -> rootElement.asJsonArray
                                rootElement.isJsonObject -> {
                                    val rootObj = rootElement.asJsonObject
                                    rootObj.getAsJsonArray("lista") ?: rootObj.getAsJsonArray("entradas") ?: rootObj.getAsJsonArray("data")
                                }
                                else -> null
                            }

                            // With no array found, nothing is added and entradas becomes empty. An
                            // element that is not an object throws and aborts the whole parse.
                            targetArray?.forEach { element ->
                                val obj = element.asJsonObject
                                val item = EntradaItem(
                                    id_entrada = getLong(obj, "id_entrada"),
                                    fecha = getString(obj, "fecha"),
                                    descripcion = getString(obj, "descripcion"),
                                    almacen = getString(obj, "almacen"),
                                    cancelado = getInt(obj, "cancelado")
                                )
                                parsedList.add(item)
                            }
                            // Assigned only after every element is read, so a partial list is
                            // never shown.
                            entradas = parsedList
                            Log.i("EntradasVM", "Entradas parseadas exitosamente: ${parsedList.size}")
                        } catch (e: Exception) {
                            Log.e("EntradasVM", "Error parseando entradas: ${e.message}", e)
                            errorMessage = "Error al parsear entradas: ${e.message}"
                        }

                    } else {
                        // Reports only the exception's message. A failure without an exception
                        // sets no error.
                        result.exceptionOrNull()?.let { e ->
                            errorMessage = "Error de red: ${e.message}"
                        }
                    }
                } else {
                    errorMessage = "Configuración de servidor o token inválida"
                }
            } catch (e: Exception) {
                errorMessage = "Excepción: ${e.message}"
            } finally {
                isLoading = false
            }
        }
    }

    /**
     * A missing key or JSON null gives "". Objects and arrays make asString throw, which the parse
     * catch handles.
     */
    private fun getString(obj: JsonObject, key: String): String =
        if (obj.has(key) && !obj.get(key).isJsonNull) obj.get(key).asString else ""

    // Non-primitive values (objects, arrays) yield 0
    private fun getLong(obj: JsonObject, key: String): Long =
        if (obj.has(key) && !obj.get(key).isJsonNull) {
            val elem = obj.get(key)
            // A JSON number is read directly. A string such as "42" becomes 42, while "abc" or ""
            // becomes 0.
            if (!elem.isJsonPrimitive) 0L
            else if (elem.asJsonPrimitive.isNumber) elem.asLong else elem.asString.toLongOrNull() ?: 0L
        } else 0L

    /**
     * Same rules as getLong at Int width. For example, "cancelado": "1" gives 1 and a missing key
     * gives 0.
     */
    private fun getInt(obj: JsonObject, key: String): Int =
        if (obj.has(key) && !obj.get(key).isJsonNull) {
            val elem = obj.get(key)
            if (!elem.isJsonPrimitive) 0
            else if (elem.asJsonPrimitive.isNumber) elem.asInt else elem.asString.toIntOrNull() ?: 0
        } else 0
}
