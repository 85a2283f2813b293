/*
 * Lists the open credit sales of the current closing period: the sales query follows
 * settings.idCierre, keeps only sales still owing and not cancelled, then narrows them by
 * clientQuery. The result is a StateFlow in viewModelScope that starts empty.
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
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn

class CreditListViewModel(application: Application) : AndroidViewModel(application) {

    private val db = AppDatabase.getDatabase(application)
    private val ventaDao = db.ventaDao()
    private val settingsManager = SettingsManager(application)

    var clientQuery by mutableStateOf("")
        private set

    /**
     * When settings emit again, flatMapLatest drops the query for the previous idCierre, so rows
     * from two periods never mix.
     */
    @OptIn(ExperimentalCoroutinesApi::class)
    val salesFlow: StateFlow<List<VentaEntity>> =
        settingsManager.settingsFlow.flatMapLatest { settings ->
            ventaDao.getSalesIdLiquidaFlow(settings.idCierre)
        }
        .combine(snapshotFlow { clientQuery }) { list, _ ->
            val nonFinalizedSales = list.filter { it.total > it.pagado && it.cancelada == 0L }

            // Rows reaching here have total above pagado and cancelada 0; for example, total 500
            // with pagado 500 is dropped, while pagado 200 is kept. clientQuery is read on each
            // new list and each new query.
            if (clientQuery.isNotBlank()) {
                nonFinalizedSales.filter { it.nombre.contains(clientQuery, ignoreCase = true) }
            } else {
                nonFinalizedSales
            }
        }
        .stateIn(
            scope = viewModelScope,
            started = SharingStarted.WhileSubscribed(5000),
            initialValue = emptyList()
        )

    fun onClientQueryChange(query: String) {
        clientQuery = query
    }
}
