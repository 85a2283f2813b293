/*
 * Copies each settings value emitted by a flow into the sales view model, storing the whole object
 * plus several of its fields separately.
 */
package com.ixvatra.ns.ui.features.sales

import com.ixvatra.ns.domain.model.AppSettings

import kotlinx.coroutines.flow.FlowCollector

internal class AppSettingsCollector(private val viewModel: SalesViewModel) : FlowCollector<AppSettings> {
    override suspend fun emit(value: AppSettings) {
        // Every emission overwrites all five fields from the same value, so the separate copies
        // always match appSettings.
        viewModel.appSettings = value
        viewModel.serverIp = value.serverIp
        viewModel.pxr = value.productosxrenglon
        viewModel.catalogLayout = value.catalogLayout
        viewModel.venderCatalogo = value.venderCatalogo
    }
}
