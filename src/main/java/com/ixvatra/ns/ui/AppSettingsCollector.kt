/*
 * Keeps MainActivity.appSettings equal to the latest emitted AppSettings, replacing it on every
 * emission without logging.
 */
package com.ixvatra.ns.ui

import com.ixvatra.ns.domain.model.AppSettings

import kotlinx.coroutines.flow.FlowCollector

internal class AppSettingsCollector(
    private val activity: MainActivity
) : FlowCollector<AppSettings> {

    override suspend fun emit(value: AppSettings) {
        activity.appSettings = value
    }
}
