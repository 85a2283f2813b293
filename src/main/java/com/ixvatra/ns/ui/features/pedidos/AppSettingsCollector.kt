/*
 * Lets an AppSettings flow collect directly into a PedidoViewModel by acting as its FlowCollector.
 */
package com.ixvatra.ns.ui.features.pedidos

import com.ixvatra.ns.domain.model.AppSettings
import kotlinx.coroutines.flow.FlowCollector

// Hands each emitted AppSettings over to the view model.
internal class AppSettingsCollector(private val viewModel: PedidoViewModel) : FlowCollector<AppSettings> {
    /**
     * The flow waits for this call to return before sending its next value.
     */
    override suspend fun emit(value: AppSettings) {
        viewModel.appSettings = value
    }
}
