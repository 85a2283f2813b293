/*
 * Builds the client list screen's state: a search text, a chosen weekday and a syncing flag, all
 * held as Compose state. The search text, the weekday and the stored settings are merged into one
 * flow. Each change switches to a new database query, either all clients or the route clients for
 * that weekday and week parity. That list is then combined with the sales of the current closing
 * and filtered by the search text. Syncing with the server runs separately: it toggles the flag
 * while the repository works and shows the reason when it fails.
 */
package com.ixvatra.ns.ui.features.clients

import android.app.Application
import android.widget.Toast
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.ixvatra.ns.data.local.AppDatabase
import com.ixvatra.ns.data.local.SettingsManager
import com.ixvatra.ns.data.local.dao.ClienteRutaItem
import com.ixvatra.ns.data.local.entity.ClienteEntity
import com.ixvatra.ns.data.repository.ClientRepository
import com.ixvatra.ns.util.getWeekEvenOrOdd
import java.util.Calendar
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

class ClientListViewModel(application: Application) : AndroidViewModel(application) {

    private val db = AppDatabase.getDatabase(application)
    private val repository = ClientRepository(db.clienteDao(), db.clienteRutaDao())
    private val settingsManager = SettingsManager(application)

    var searchQuery by mutableStateOf("")
        private set

    /**
     * Starts on today's weekday name, so the first list shown is today's route.
     */
    var selectedDay by mutableStateOf(getCurrentDayName())
        private set

    var isSyncing by mutableStateOf(false)
        private set

    /**
     * Keys must match the strings from getCurrentDayName and onDaySelected exactly, accents
     * included; a name not found here falls back to 1 at the lookup below.
     */
    private val dayMap = mapOf(
        "Lunes" to 1, "Martes" to 2, "Miercoles" to 3, "Jueves" to 4,
        "Viernes" to 5, "Sábado" to 6, "Domingo" to 7
    )

    init {
        viewModelScope.launch {
        }
    }

    /**
     * Any change to the query, the day or the settings rebuilds the inner flow, and flatMapLatest
     * cancels the previous one. The upstream stays active for 5 seconds after the last collector
     * leaves, and the value is an empty list until the first result arrives.
     */
    @OptIn(ExperimentalCoroutinesApi::class)
    val clientsFlow: StateFlow<List<ClienteEntity>> = combine(
        snapshotFlow { searchQuery },
        snapshotFlow { selectedDay },
        settingsManager.settingsFlow
    ) { query, day, settings ->
        Triple(query, day, settings.idCierre)
    }.flatMapLatest { (query, day, idCierre) ->
        val currentWeekParity = getWeekEvenOrOdd()

        val baseClientsFlow = if (day == "Todos") {
            repository.getAllClients()
        } else {
            // For example, "Jueves" gives 4, and an unknown day name gives 1.
            val dayId = dayMap[day] ?: 1
            val flow: Flow<List<ClienteRutaItem>> = db.clienteRutaDao().getClientesByRutaDiaSemana(dayId, currentWeekParity)
            flow.map { list -> list.map { it.toClienteEntity() } }
        }

        combine(baseClientsFlow, db.ventaDao().getSalesIdLiquidaFlow(idCierre)) { clients, sales ->
            val soldClientIds = if (day != "Todos") {
                sales.filter { it.cancelada == 0L }.map { it.id_cliente }.toSet()
            } else emptySet<Int>()

            val soldIdcs = if (day != "Todos") {
                sales.filter { it.cancelada == 0L }.map { it.idc }.toSet()
            } else emptySet<Int>()

            // Para un día concreto se ocultan los clientes que ya tienen una venta no cancelada
            clients.filter { client ->
                val isAvailable = day == "Todos" || (client.id_cliente !in soldClientIds && client.idc !in soldIdcs)
                // An empty query matches every client, since contains("") is true. The id test is
                // a substring match, so "12" also finds 112.
                val matchesQuery = client.nombre.contains(query, ignoreCase = true) ||
                        client.id_cliente.toString().contains(query)

                isAvailable && matchesQuery
            }
        }
    }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptyList())

    /**
     * Maps the device calendar's weekday to the Spanish names used as keys in dayMap.
     */
    private fun getCurrentDayName(): String {
        val calendar = Calendar.getInstance()
        val dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK)
        return when (dayOfWeek) {
            Calendar.MONDAY -> "Lunes"
            Calendar.TUESDAY -> "Martes"
            Calendar.WEDNESDAY -> "Miercoles"
            Calendar.THURSDAY -> "Jueves"
            Calendar.FRIDAY -> "Viernes"
            Calendar.SATURDAY -> "Sábado"
            Calendar.SUNDAY -> "Domingo"
            else -> "Todos"
        }
    }

    /**
     * Route rows carry only idc, id_cliente, name and address fields, so every other field of a
     * day-view client holds these fixed defaults.
     */
    private fun ClienteRutaItem.toClienteEntity(): ClienteEntity {
        return ClienteEntity(
            this.idc, this.id_cliente, this.nombre, this.domicilio, this.colonia, this.municipio, "", this.estado,
            "", "", "", "", "",
            1, 0, 0, 0, 0, 0, 0, 0.0, null, "",
            0, 0, 0, 0, 0, 0, 0, 0, 0, 0.0, 0.0, "", null, "",
            0, 0, 0, null, 0
        )
    }

    fun onSearchQueryChange(query: String) {
        searchQuery = query
    }

    fun onDaySelected(day: String) {
        selectedDay = day
    }

    /**
     * Settings are read once through first(), so changes made during the sync are not used by it.
     */
    fun syncWithServer() {
        viewModelScope.launch {
            try {
                isSyncing = true
                val settings = settingsManager.settingsFlow.first()
                val result = repository.syncClients(settings.serverIp, settings.sessionToken, settings.routeId)
                result.onFailure {
                    // The list keeps its old data, so the reason is shown
                    Toast.makeText(getApplication(), it.message, Toast.LENGTH_LONG).show()
                }
            } catch (e: Exception) {
                Toast.makeText(getApplication(), e.message, Toast.LENGTH_LONG).show()
            } finally {
                // Runs on success, failure or exception, so the flag never stays set.
                isSyncing = false
            }
        }
    }
}
