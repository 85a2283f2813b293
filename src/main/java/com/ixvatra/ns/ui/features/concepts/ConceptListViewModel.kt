/*
 * Holds the search text and selected category as Compose state and turns them into a live list of
 * concepts read through the repository. Both values are observed with snapshotFlow and combined,
 * and each change cancels the previous query and starts a new one. A separate coroutine copies the
 * stored server address into observable state. The sync action reads the settings once, runs the
 * repository's inventory sync, and exposes a busy flag while it runs.
 */
package com.ixvatra.ns.ui.features.concepts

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
import com.ixvatra.ns.data.local.entity.ConceptoEntity
import com.ixvatra.ns.data.repository.ConceptoRepository
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

@OptIn(ExperimentalCoroutinesApi::class)
class ConceptListViewModel(application: Application) : AndroidViewModel(application) {

    private val db = AppDatabase.getDatabase(application)
    private val repository = ConceptoRepository(db.conceptoDao(), db.ventaDao())
    private val settingsManager = SettingsManager(application)

    /**
     * This value is shown only until the settings flow emits; every later emission overwrites it.
     */
    var serverIp by mutableStateOf("203.0.113.10")
        private set

    var isSyncing by mutableStateOf(false)
        private set

    init {
        viewModelScope.launch {
            settingsManager.settingsFlow.collect { settings ->
                serverIp = settings.serverIp
            }
        }
    }

    var searchQuery by mutableStateOf("")
        private set

    var selectedCategory by mutableStateOf("Todas")
        private set

    // Nombre de categoría -> id de categoría (-1 = todas)
    private val categoryMap = mapOf(
        "Todas" to -1,
        "Embolsados" to 5,
        "Aguas frescas" to 3,
        "Bolis" to 2,
        "Gelatinas" to 10
    )

    /**
     * For example, query "x" with category "Bolis" becomes Pair("x", 2) before the repository is
     * asked. The upstream query stops 5 seconds after the last collector leaves.
     */
    val conceptsFlow: StateFlow<List<ConceptoEntity>> = 
        combine(
            snapshotFlow { searchQuery },
            snapshotFlow { selectedCategory }
        ) { query, category ->
            Pair(query, categoryMap[category] ?: -1)
        }
        .flatMapLatest { (query, categoryId) ->
            repository.getFilteredConcepts(query, categoryId)
        }
        .stateIn(
            scope = viewModelScope,
            started = SharingStarted.WhileSubscribed(5000),
            initialValue = emptyList()
        )

    fun syncInventory() {
        viewModelScope.launch {
            isSyncing = true
            try {
                // first() takes one snapshot of the settings, so all four arguments come from the
                // same emission and the coroutine does not keep collecting.
                val settings = settingsManager.settingsFlow.first()
                repository.syncInventory(
                    settings.serverIp,
                    settings.sessionToken,
                    settings.routeId,
                    settings.idCierre
                ).onFailure {
                    // The list keeps the stock it had, so the reason is shown
                    Toast.makeText(getApplication(), it.message, Toast.LENGTH_LONG).show()
                }
            } catch (e: Exception) {
                Toast.makeText(getApplication(), e.message, Toast.LENGTH_LONG).show()
            } finally {
                // Runs whether the sync returns or throws, so the busy flag is always cleared.
                isSyncing = false
            }
        }
    }

    fun onSearchQueryChange(query: String) {
        searchQuery = query
    }

    fun onCategorySelected(category: String) {
        // Names not found in categoryMap fall back to -1 in conceptsFlow, which means all
        // categories.
        selectedCategory = category
    }
}
