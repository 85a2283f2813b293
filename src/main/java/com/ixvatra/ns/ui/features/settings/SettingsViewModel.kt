/*
 * Holds the settings screen's state as Compose-observable properties and writes each edit back
 * through SettingsManager. On creation it reads the stored settings once, and each update handler
 * changes one field of settingsState and saves that field into the settings as stored at that
 * moment. It also runs a postal-code download in steps: a click opens a state-selection dialog,
 * and choosing a state calls downloadCp. downloadCp reads the server address and token from the
 * stored settings, calls the remote sync action, and turns the "lista" array into CpEntity rows
 * inserted into the local database. It reports the outcome through the caller's callbacks.
 */
package com.ixvatra.ns.ui.features.settings

import android.app.Application
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.ixvatra.ns.data.local.AppDatabase
import com.ixvatra.ns.data.local.SettingsManager
import com.ixvatra.ns.data.local.entity.CpEntity
import com.ixvatra.ns.data.remote.RemoteDataSource
import com.ixvatra.ns.domain.model.AppSettings
import com.ixvatra.ns.domain.model.CatalogLayout
import com.ixvatra.ns.util.checkSessionExpired
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

class SettingsViewModel(application: Application) : AndroidViewModel(application) {

    private val settingsManager = SettingsManager(application)

    // State
    var settingsState by mutableStateOf(AppSettings())
        private set

    var isDownloadingCp by mutableStateOf(false)
        private set

    var showStateSelectionDialog by mutableStateOf(false)
        private set

    init {
        loadSettings()
    }

    /**
     * Only the first emission of settingsFlow is taken, so later changes to the stored settings
     * are not picked up by this state.
     */
    private fun loadSettings() {
        viewModelScope.launch {
            // Read the stored settings once into the local state
             settingsState = settingsManager.settingsFlow.first()
        }
    }

    // Update Handlers
    fun updateCompanyName(name: String) {
        persist { it.copy(companyName = name) }
    }

    fun updateCompanyId(id: String) {
        persist { it.copy(companyId = id) }
    }

    /**
     * Text that does not parse as an integer falls back to 5, e.g. "12" stores 12 but "abc" stores
     * 5.
     */
    fun updateProductosxRenglon(n: String) {
        val count = n.toIntOrNull() ?: 5
        persist { it.copy(productosxrenglon = count) }
    }

    fun updateCatalogLayout(layout: CatalogLayout) {
        persist { it.copy(catalogLayout = layout) }
    }

    fun updatePrintTicket(print: Boolean) {
        persist { it.copy(printTicket = print) }
    }
    
    fun updateSellWithoutInventory(sell: Boolean) {
        persist { it.copy(sellWithoutInventory = sell) }
    }

    fun updateVenderCatalogo(vender: Boolean) {
        persist { it.copy(venderCatalogo = vender) }
    }


    // Logic for CP Download
    fun onDownloadCpClick() {
        // Always ask for the state first
        showStateSelectionDialog = true
    }

    fun dismissStateSelectionDialog() {
        showStateSelectionDialog = false
    }

    /**
     * isDownloadingCp stays true for the whole coroutine and is cleared in finally, so it is reset
     * on every exit path, including the early return and exceptions.
     */
    fun downloadCp(selectedState: String, onSuccess: (String) -> Unit, onError: (String) -> Unit) {
        viewModelScope.launch {
            try {
                isDownloadingCp = true
                showStateSelectionDialog = false

                // Get Data
                // We need Server IP and Token from Settings
                val currentSettings = settingsManager.settingsFlow.first()
                val ipServer = currentSettings.serverIp
                val token = currentSettings.sessionToken

                // A blank address or token stops before any network call.
                if (ipServer.isBlank() || token.isBlank()) {
                     onError("Configuración de servidor o token inválida")
                     return@launch
                }

                val result = RemoteDataSource.execute(ipServer, token, "sincronizar", "cpxestado", selectedState)

                result.onSuccess { response ->
                    if (checkSessionExpired(response, getApplication())) {
                        onError("Sesión expirada")
                        return@onSuccess
                    }

                    // Parse
                    val jsonObject = try {
                        Gson().fromJson(response, JsonObject::class.java)
                    } catch (e: Exception) {
                        null
                    }

                    val jsonArray = jsonObject?.getAsJsonArray("lista")

                    if (jsonArray != null) {
                        val db = AppDatabase.getDatabase(getApplication())
                        // Missing fields default to 0 or an empty string, so a row without
                        // id_asentamiento is stored with id 0.
                        val entities = jsonArray.map { element ->
                            val obj = element.asJsonObject
                            CpEntity(
                                id_asentamiento = obj.get("id_asentamiento")?.asInt ?: 0,
                                cp = obj.get("cp")?.asInt ?: 0,
                                estado = obj.get("estado")?.asString ?: "",
                                municipio = obj.get("municipio")?.asString ?: "",
                                asentamiento = obj.get("asentamiento")?.asString ?: ""
                            )
                        }
                        db.cpDao().insertAll(entities)
                        onSuccess("Se descargaron ${entities.size} códigos postales correctamente.")
                    } else {
                        // When there is no list, the server's "mens" text is used as the error if
                        // present.
                        val msg = jsonObject?.get("mens")?.asString ?: "No se encontró información de códigos postales."
                        onError(msg)
                    }
                }.onFailure { error ->
                    onError("Error de red: ${error.message}")
                }
            } catch (e: Exception) {
                // Catches failures not covered by Result, such as a non-object list element or a
                // failed database insert.
                onError("Excepción: ${e.message}")
            } finally {
                isDownloadingCp = false
            }
        }
    }

    /** Saves one at a time, so a quick second edit does not read what the first is replacing. */
    private val persistLock = Mutex()

    /**
     * Applies the one-field change to the screen's state, then launches its own save: the same
     * change is applied to the settings as they are stored now, so values changed elsewhere since
     * this screen loaded are kept.
     */
    private fun persist(change: (AppSettings) -> AppSettings) {
        settingsState = change(settingsState)
        viewModelScope.launch {
            persistLock.withLock { settingsManager.saveSettings(change(settingsManager.settingsFlow.first())) }
        }
    }
}
