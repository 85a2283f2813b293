/*
 * Exposes a settings flow as a flow of its venderCatalogo flag, emitting one boolean per settings
 * value, repeats included.
 */
package com.ixvatra.ns.ui.features.sales

import com.ixvatra.ns.domain.model.AppSettings

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class VenderCatalogoFlow(
    private val source: Flow<AppSettings>
) : Flow<Boolean> {
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        // Each collection of this flow collects the source anew, adding no buffering or
        // deduplication.
        source.collect { appSettings ->
            collector.emit(appSettings.venderCatalogo)
        }
    }
}
