/*
 * Builds the home dashboard figures for a Compose screen, and exposes the stored settings and a
 * logout action. Each time the settings flow emits, the repository queries are rebuilt for that
 * emission's idCierre and merged with the payment sums into one DashboardData StateFlow. A
 * collector started in init copies every settings emission into appSettings so that composables
 * can read it as state.
 */
package com.ixvatra.ns.ui.features.home

import android.app.Application
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.ixvatra.ns.data.local.AppDatabase
import com.ixvatra.ns.data.local.SettingsManager
import com.ixvatra.ns.data.repository.HomeRepository
import com.ixvatra.ns.domain.model.AppSettings
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.stateIn

class HomeViewModel(application: Application) : AndroidViewModel(application) {
    private val db = AppDatabase.getDatabase(application)
    private val repository = HomeRepository(db.ventaDao(), db.cxcDao(), db.ventaPagoDao(), db.cxcPagoDao())
    private val settingsManager = SettingsManager(application)

    /**
     * Mirrors the settings flow through the init collector. It holds default AppSettings until the
     * first emission arrives.
     */
    var appSettings by mutableStateOf(AppSettings())
        private set

    data class DashboardData(
        val ventas: Double = 0.0,
        val creditos: Double = 0.0,
        val cobranza: Double = 0.0,
        val pedidos: Double = 0.0,
        val cxc: Double = 0.0,
        val unidades: Double = 0.0
    ) {
        /**
         * cxc and unidades are left out of the total. For example, ventas 100, creditos 20,
         * cobranza 30 and pedidos 10 give a total of 100.
         */
        val total: Double get() = ventas - creditos + cobranza - pedidos
    }

    // Este flujo calcula el estado de los contadores
    @OptIn(ExperimentalCoroutinesApi::class)
    val dashboardState: StateFlow<DashboardData> = settingsManager.settingsFlow.flatMapLatest { settings ->
        val cobranzaFlow = combine(
            repository.getVentasPagosTotalLiquida(settings.idCierre), 
            repository.getCxcPagosTotalLiquida(settings.idCierre)
        ) { vp, cp -> (vp ?: 0.0) + (cp ?: 0.0) }

        // When venderCatalogo is true, every figure except the receivables total uses today's
        // queries. Otherwise the figures are scoped to settings.idCierre. The cobranza sum is
        // always scoped to idCierre in both branches.
        val mainFlow = if (settings.venderCatalogo) {
            // SI VENDE CATÁLOGO: Todo es real TODAY
            combine(
                repository.getVentasTotalHoy(),
                repository.getCreditosTotalHoy(),
                repository.getPedidosTotalHoy(),
                repository.getCuentasPorCobrarTotal(),
                repository.getUnidadesVendidasHoy()
            ) { v, c, p, cxc, u ->
                Triple(Triple(v ?: 0.0, c ?: 0.0, p ?: 0.0), Pair(cxc ?: 0.0, u ?: 0.0), Unit)
            }
        } else {
            // NORMAL: Liquida para el periodo de negocio
            combine(
                repository.getVentasTotalLiquida(settings.idCierre),
                repository.getCreditosTotalLiquida(settings.idCierre),
                repository.getPedidosTotalLiquida(settings.idCierre),
                repository.getCuentasPorCobrarTotal(),
                repository.getUnidadesVendidasLiquida(settings.idCierre)
            ) { v, c, p, cxc, u ->
                Triple(Triple(v ?: 0.0, c ?: 0.0, p ?: 0.0), Pair(cxc ?: 0.0, u ?: 0.0), Unit)
            }
        }

        // The order of the arguments must follow the constructor: ventas, creditos, cobranza,
        // pedidos, cxc, unidades. A null query result has already become 0.0 before this point.
        mainFlow.combine(cobranzaFlow) { triple, cob ->
            val (v, c, p) = triple.first
            val (cxc, u) = triple.second
            DashboardData(v, c, cob, p, cxc, u)
        }
    }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), DashboardData())

    /**
     * When the settings flow emits, flatMapLatest cancels the previous queries before the new ones
     * start.
     */
    init {
        viewModelScope.launch {
            settingsManager.settingsFlow.collect { appSettings = it }
        }
    }

    /**
     * onSuccess runs inside the viewModelScope coroutine, after both saveSettings calls have
     * returned.
     */
    fun logout(onSuccess: () -> Unit) {
        viewModelScope.launch {
            // first() takes a single snapshot of the settings, and both copies are made from that
            // snapshot.
            val current = settingsManager.settingsFlow.first()
            settingsManager.saveSettings(current.copy(isLoggedIn = false))
            settingsManager.saveSettings(current.copy(isLoggedIn = false, sessionToken = "0"))
            onSuccess()
        }
    }
}
