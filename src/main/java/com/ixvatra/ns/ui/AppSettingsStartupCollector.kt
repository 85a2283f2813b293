/*
 * Receives each AppSettings emitted by a flow, stores it on the MainActivity's appSettings
 * property, and writes every field to the Android log under the APP_SETTINGS tag between a header
 * line and a footer line. Because each emission overwrites the activity's value before logging,
 * the logged fields always come from the value just received.
 */
package com.ixvatra.ns.ui

import android.util.Log

import com.ixvatra.ns.domain.model.AppSettings

import kotlinx.coroutines.flow.FlowCollector

internal class AppSettingsStartupCollector(
    private val activity: MainActivity
) : FlowCollector<AppSettings> {

    /**
     * This runs once per emission, so if the flow emits repeatedly, the whole block is logged
     * again each time.
     */
    override suspend fun emit(value: AppSettings) {
        // The assignment must come first because the log lines read the fields back through
        // activity.appSettings rather than through value.
        activity.appSettings = value
        Log.i("APP_SETTINGS", "=== VALORES DE SETTINGS AL INICIO DE LA APP ===")
        Log.i("APP_SETTINGS", "companyName: ${activity.appSettings.companyName}")
        Log.i("APP_SETTINGS", "companyId: ${activity.appSettings.companyId}")
        Log.i("APP_SETTINGS", "userName: ${activity.appSettings.userName}")
        Log.i("APP_SETTINGS", "serverIp: ${activity.appSettings.serverIp}")
        Log.i("APP_SETTINGS", "isLoggedIn: ${activity.appSettings.isLoggedIn}")
        // The token itself is never written to the log, only whether one is present
        Log.i("APP_SETTINGS", "sessionToken: ${if (activity.appSettings.sessionToken.isNullOrEmpty()) "" else "****"}")
        Log.i("APP_SETTINGS", "userId: ${activity.appSettings.userId}")
        Log.i("APP_SETTINGS", "routeId: ${activity.appSettings.routeId}")
        Log.i("APP_SETTINGS", "routeName: ${activity.appSettings.routeName}")
        Log.i("APP_SETTINGS", "idLiquida: ${activity.appSettings.idLiquida}")
        Log.i("APP_SETTINGS", "userType: ${activity.appSettings.userType}")
        Log.i("APP_SETTINGS", "idCierre: ${activity.appSettings.idCierre}")
        Log.i("APP_SETTINGS", "venderCatalogo: ${activity.appSettings.venderCatalogo}")
        Log.i("APP_SETTINGS", "printTicket: ${activity.appSettings.printTicket}")
        Log.i("APP_SETTINGS", "===============================================")
    }
}
