/*
 * Loads stock transfers for a date range from a remote server and exposes them as Compose state
 * for a screen. Each fetch reads the server address and session token from stored settings, sends
 * the two dates as parameters f1 and f2, and turns the JSON reply into TraspasoItem objects using
 * the two private field readers. Construction and every date change start a new fetch. Each run
 * clears errorMessage, and isLoading is reset when the run ends.
 */
package com.ixvatra.ns.ui.features.traspasos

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
import com.ixvatra.ns.domain.model.TraspasoItem
import com.ixvatra.ns.util.checkSessionExpired
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

class TraspasosViewModel(application: Application) : AndroidViewModel(application) {

    private val settingsManager = SettingsManager(application)
    private val gson = Gson()

    var traspasos by mutableStateOf<List<TraspasoItem>>(emptyList())
        private set

    var isLoading by mutableStateOf(false)
        private set

    var errorMessage by mutableStateOf<String?>(null)
        private set

    /**
     * Both dates start as today, formatted as year-month-day, so the first load covers a single
     * day.
     */
    var startDate by mutableStateOf(SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Date()))
        private set

    var endDate by mutableStateOf(SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Date()))
        private set

    /** The fetch under way; a new one cancels it first, so an older reply never replaces a newer. */
    private var fetchJob: Job? = null

    /**
     * The first load runs as soon as the view model is created, before any date is chosen.
     */
    init {
        fetchTraspasos()
    }

    /**
     * Changing either date refetches at once, and nothing checks that the start is not after the
     * end.
     */
    fun onStartDateChange(date: String) {
        startDate = date
        fetchTraspasos()
    }

    fun onEndDateChange(date: String) {
        endDate = date
        fetchTraspasos()
    }

    fun fetchTraspasos() {
        val previous = fetchJob
        fetchJob = viewModelScope.launch {
            previous?.cancelAndJoin()
            isLoading = true
            errorMessage = null
            try {
                // first() takes one snapshot of the settings for this run instead of following
                // later changes.
                val settings = settingsManager.settingsFlow.first()
                val serverIp = settings.serverIp
                val sessionToken = settings.sessionToken

                // Blank settings stop the run before any network call and leave the current list
                // as it is.
                if (serverIp.isBlank() || sessionToken.isBlank()) {
                    errorMessage = "Configuración de servidor o token inválida"
                    isLoading = false
                    return@launch
                }

                val params = mapOf(
                    "f1" to startDate,
                    "f2" to endDate
                )

                // The reply is handled through onSuccess and onFailure, so a network failure only
                // sets errorMessage and keeps the previous list.
                RemoteDataSource.execute(serverIp, sessionToken, "sincronizar", "listar_ultimos_traspasos", params)
                    .onSuccess { response ->
                        Log.i("TraspasosVM", "Respuesta traspasos: $response")
                        
                        // Validar sesión expirada
                        if (checkSessionExpired(response, getApplication())) {
                            // On an expired session the reply is not parsed, so the previous list
                            // stays on screen.
                            errorMessage = "Sesión expirada"
                            isLoading = false
                            return@onSuccess
                        }

                        val cleanResponse = response.trim()
                        val list = mutableListOf<TraspasoItem>()
                        try {
                            val jsonEl = JsonParser.parseString(cleanResponse)
                            // The reply is accepted either as a bare array or as an object that
                            // holds the array under lista, traspasos or data, tried in that order.
                            // Any other shape gives null, and the list becomes empty.
                            val arr: JsonArray? = if (jsonEl.isJsonArray) {
                                jsonEl.asJsonArray
                            } else if (jsonEl.isJsonObject) {
                                val obj = jsonEl.asJsonObject
                                obj.getAsJsonArray("lista")
                                    ?: obj.getAsJsonArray("traspasos")
                                    ?: obj.getAsJsonArray("data")
                            } else null

                            // Every element must be a JSON object, because asJsonObject throws
                            // otherwise and the catch below reports a parse error.
                            arr?.forEach { el ->
                                val obj = el.asJsonObject
                                list.add(
                                    TraspasoItem(
                                        id_traspaso = getLong(obj, "id_traspaso"),
                                        fecha = getStr(obj, "fecha"),
                                        origen = getStr(obj, "origen"),
                                        destino = getStr(obj, "destino"),
                                        descripcion = getStr(obj, "descripcion"),
                                        id_almo = getLong(obj, "id_almo"),
                                        id_almd = getLong(obj, "id_almd")
                                    )
                                )
                            }
                            // The list is replaced only after every element has parsed, so a
                            // failure partway through never shows a partial list.
                            traspasos = list
                            Log.i("TraspasosVM", "Traspasos parseados exitosamente: ${list.size}")
                        } catch (e: Exception) {
                            Log.e("TraspasosVM", "Error parseando traspasos: ${e.message}", e)
                            errorMessage = "Error al parsear traspasos: ${e.message}"
                        }
                    }
                    .onFailure { error ->
                        errorMessage = "Error de red: ${error.message}"
                    }
            } catch (e: Exception) {
                errorMessage = "Excepción: ${e.message}"
            } finally {
                // The finally block clears isLoading on every path, including the early returns
                // and thrown exceptions.
                isLoading = false
            }
        }
    }

    /**
     * A missing key or a JSON null gives an empty string. A number is returned as its text.
     */
    private fun getStr(obj: JsonObject, key: String): String {
        return if (obj.has(key) && !obj[key].isJsonNull) obj[key].asString else ""
    }

    /**
     * Numbers are read directly and numeric strings such as "42" are parsed. Text such as "12a",
     * objects, arrays, missing keys and nulls all give 0.
     */
    private fun getLong(obj: JsonObject, key: String): Long {
        return if (obj.has(key) && !obj[key].isJsonNull) {
            val el = obj[key]
            if (el.isJsonPrimitive) {
                if (el.asJsonPrimitive.isNumber) {
                    el.asLong
                } else {
                    el.asString.toLongOrNull() ?: 0L
                }
            } else 0L
        } else 0L
    }
}
