/*
 * Lets an AppSettings flow collect directly into a PedidoViewModel by acting as its FlowCollector.
 */
package com.ixvatra.ns.ui.features.pedidos

// Hands each emitted AppSettings over to the view model.
internal class AppSettingsCollector(private val viewModel: PedidoViewModel) : kotlinx.coroutines.flow.FlowCollector<com.ixvatra.ns.domain.model.AppSettings> {
    /**
     * The flow waits for this call to return before sending its next value.
     */
    override suspend fun emit(value: com.ixvatra.ns.domain.model.AppSettings) {
        viewModel.appSettings = value
    }
}
