package com.ixvatra.ns.ui.features.sales

import android.app.Application
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.ixvatra.ns.data.local.AppDatabase
import com.ixvatra.ns.data.local.entity.VentaEntity
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn

/**
 * Turns the DAO's receivables into VentaEntity rows for the screen and narrows them by a
 * client-name query held as Compose state.
 */
class CxCListViewModel(application: Application) : AndroidViewModel(application) {

    private val db = AppDatabase.getDatabase(application)
    /**
     * Its getAllVentas flow feeds salesFlow, where a row passes only when total exceeds pagado and
     * cancelada is 0: total 100 with pagado 40 stays, while pagado 100 is dropped.
     */
    private val cxcDao = db.cxcDao()

    // Estado de la búsqueda de cliente
    var clientQuery by mutableStateOf("")
        /**
         * Only onClientQueryChange writes the query.
         */
        private set

    // Cuentas por cobrar convertidas a VentaEntity, solo las pendientes y no canceladas
    val salesFlow: StateFlow<List<VentaEntity>> = cxcDao.getAllVentas()
        .combine(snapshotFlow { clientQuery }) { cxcList, _ ->
            // 1️⃣ Conversión CxC -> VentaEntity
            val list = cxcList.map { it.toVentaEntity() }
                .filter { it.total > it.pagado && it.cancelada == 0L }

            // 2️⃣ Filtrado por búsqueda
            if (clientQuery.isNotBlank()) {
                // Case-insensitive substring match on nombre, so "ana" keeps "Juana Pérez" and
                // "ANA Ruiz". The query is read when each DAO emission is mapped, after the
                // pending filter has run.
                list.filter { it.nombre.contains(clientQuery, ignoreCase = true) }
            } else {
                // A blank query such as "" or "   " keeps every pending row.
                list
            }
        }
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptyList())

    /**
     * Sets the query that the name filter in salesFlow uses the next time a DAO list is mapped.
     */
    fun onClientQueryChange(query: String) {
        clientQuery = query
    }
}
