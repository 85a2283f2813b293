/*
 * Backs a sales list screen whose filters are Compose state fields, changed only through the
 * setter methods. salesFlow combines those fields with the stored settings, picks which local
 * query to observe, and filters its rows in memory. downloadRecentSales reads the settings once,
 * asks the server for recent sales and stores them through SalesDownloader. It reports through the
 * two callbacks and keeps isDownloading true while the work runs.
 */
package com.ixvatra.ns.ui.features.sales

import android.app.Application
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.ixvatra.ns.data.local.AppDatabase
import com.ixvatra.ns.data.local.SettingsManager
import com.ixvatra.ns.data.local.entity.VentaEntity
import com.ixvatra.ns.data.remote.RemoteDataSource
import com.ixvatra.ns.util.SalesDownloader
import com.ixvatra.ns.util.checkSessionExpired
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

class SalesListViewModel(application: Application) : AndroidViewModel(application) {

    private val db = AppDatabase.getDatabase(application)
    private val ventaDao = db.ventaDao()
    private val settingsManager = SettingsManager(application)

    /**
     * The private setter means the screen changes this only through onClientQueryChange, and each
     * write is picked up by snapshotFlow in salesFlow.
     */
    var clientQuery by mutableStateOf("")
        private set
    /**
     * A value of only spaces also counts as no date filter, because salesFlow tests isBlank rather
     * than emptiness.
     */
    var dateQuery by mutableStateOf("")  // "" cuando no hay filtro de fecha
        private set
    /**
     * Set true at the start of downloadRecentSales and reset in its finally block, so it also
     * clears after an early return or an exception.
     */
    var isDownloading by mutableStateOf(false)
        private set

    fun onClientQueryChange(query: String) {
        clientQuery = query
    }

    fun onDateQueryChange(date: String) {
        dateQuery = date
    }

    fun clearDateQuery() {
        dateQuery = ""
    }

    /**
     * Flujo reactivo para la lista de ventas.
     *
     * Dos modos de operación:
     *
     * 1. Búsqueda por fecha (dateQuery != ""):
     *    Toma todas las ventas de la BD local (getAllVentas) y se queda con las
     *    que empiezan por la fecha indicada.
     *
     * 2. Sin fecha — créditos activos de la sesión actual:
     *    Usa getSalesIdLiquidaFlow(idCierre).
     *
     * En ambos casos se filtra además por nombre de cliente en memoria.
     *
     * snapshotFlow { dateQuery } es necesario porque dateQuery es un mutableStateOf—
     * sin él, combine no reaccionaría a cambios de fecha.
     */
    @OptIn(ExperimentalCoroutinesApi::class)
    val salesFlow: StateFlow<List<VentaEntity>> = combine(
        settingsManager.settingsFlow,
        snapshotFlow { dateQuery },
        snapshotFlow { clientQuery }
    ) { settings, date, client -> Triple(settings, date, client) }
        .flatMapLatest { (settings, date, client) ->
            val source = if (date.isNotBlank()) {
                // Con fecha: todas las ventas locales, se filtran por fecha más abajo
                ventaDao.getAllVentas()

            } else {
                // Sin fecha: créditos activos de la sesión actual, filtrados por nombre de cliente
                ventaDao.getSalesIdLiquidaFlow(settings.idCierre)
            }

            // Because of flatMapLatest, any change to settings, date or client cancels the
            // previous query and starts this filter on the new one. A sale with a null fecha is
            // dropped whenever a date is set and kept when none is.
            source.map { sales ->
                sales.filter { venta ->
                    // Filtro por prefijo de fecha y por nombre de cliente (sin distinguir mayúsculas)
                    val matchesDate = date.isBlank() || venta.fecha?.startsWith(date) == true
                    // This is a substring match, not a prefix one, so a client text of ana keeps a
                    // sale named MARIANA.
                    val matchesClient = client.isBlank() || venta.nombre.contains(client, ignoreCase = true)

                    matchesDate && matchesClient

                }
            }
        }
        .stateIn(
            scope = viewModelScope,
            started = SharingStarted.WhileSubscribed(5000),
            initialValue = emptyList()
        )

    /**
     * The callbacks run inside the viewModelScope coroutine, so they are cancelled with the
     * ViewModel.
     */
    fun downloadRecentSales(onSuccess: (String) -> Unit, onError: (String) -> Unit) {
        viewModelScope.launch {
            isDownloading = true
            try {
                // This takes a single snapshot of the settings, so changes made while the download
                // runs do not affect it.
                val settings = settingsManager.settingsFlow.first()
                val ip = settings.serverIp
                val token = settings.sessionToken
                val rutaId = settings.routeId

                // Only the IP and token are checked here, and the route id is sent as it is.
                if (ip.isBlank() || token.isBlank()) {
                    onError("Configuración de servidor o token inválida")
                    return@launch
                }

                val result = RemoteDataSource.execute(ip, token, "sincronizar", "descargar_ultimas_ventas", rutaId)

                if (result.isSuccess) {
                    val response = result.getOrThrow()
                    // An expired session is reported as an error, and nothing is handed to
                    // SalesDownloader.
                    if (checkSessionExpired(response, getApplication())) {
                        onError("Sesión expirada")
                    } else {
                        val downloader = SalesDownloader(getApplication())
                        val count = downloader.downloadAndSaveSales(response)
                        onSuccess("Se descargaron $count nuevas ventas correctamente.")
                    }
                }

                // On a failed result, the wrapped exception's message goes to onError. On success
                // this is null, so nothing more is reported.
                result.exceptionOrNull()?.let {
                    onError("Error de red: ${it.message}")
                }

            } catch (e: Exception) {
                // This catches what the try block throws outside the Result, such as failures
                // while saving in SalesDownloader.
                onError("Excepción: ${e.message}")
            } finally {
                isDownloading = false
            }
        }
    }
}
