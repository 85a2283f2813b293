/*
 * Chooses which server address the app should use and stores it in the saved settings. It reads
 * one snapshot of the settings and detects the current Wi-Fi SSID. For one particular company id
 * on one of two listed networks, it saves a fixed local address. Any other company gets a hosted
 * path ending in its own id. The listed company off those networks instead asks a remote service
 * for the address. Failures are only logged and leave the stored address unchanged.
 */
package com.ixvatra.ns.util

import android.annotation.SuppressLint
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.wifi.WifiInfo
import android.net.wifi.WifiManager
import android.util.Log
import com.ixvatra.ns.data.local.SettingsManager
import com.ixvatra.ns.data.remote.NetworkModule
import kotlinx.coroutines.flow.first

class ServerIpResolver(private val context: Context, private val settingsManager: SettingsManager) {

    /**
     * Returns the SSID without its surrounding quotes, or null when the active network is missing,
     * has no capabilities or is not Wi-Fi.
     */
    @SuppressLint("MissingPermission")
    private fun getConnectedWifiSsid(context: Context): String? {
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val network = cm.activeNetwork ?: return null
        val caps = cm.getNetworkCapabilities(network) ?: return null
        // Only Wi-Fi transport is consulted, so cellular or ethernet connections always yield
        // null.
        if (caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
            val wifiInfo = caps.transportInfo as? WifiInfo
            var ssid = wifiInfo?.ssid
            // Android wraps SSIDs that decode as UTF-8 in double quotes, so they are stripped to
            // let the plain-name comparisons in resolveAndSaveServerIp match.
            if (ssid?.startsWith("\"") == true && ssid.endsWith("\"")) {
                ssid = ssid.substring(1, ssid.length - 1)
            }
            // UNKNOWN_SSID is the placeholder the platform reports when the name is withheld, so
            // it counts as no name.
            if (!ssid.isNullOrBlank() && ssid != WifiManager.UNKNOWN_SSID) return ssid

            // Fall back to the legacy WifiManager connection info when the transport info hides the SSID
            val wm = context.applicationContext.getSystemService(Context.WIFI_SERVICE) as? WifiManager
            var fallback = wm?.connectionInfo?.ssid
            if (fallback?.startsWith("\"") == true && fallback.endsWith("\"")) {
                fallback = fallback.substring(1, fallback.length - 1)
            }
            // This value may still be null when the legacy service or its connection info is
            // unavailable.
            return fallback
        }
        return null
    }

    suspend fun resolveAndSaveServerIp() {
        // first() takes a single snapshot of the settings, and every save below is a copy of that
        // snapshot with only ip changed.
        var currentSettings = settingsManager.settingsFlow.first()
        val ssid = getConnectedWifiSsid(context)
        Log.i("ns-WIFI", "SSID detectado: $ssid")
        AppLogger.log(context, "SSID detectado: $ssid")

        // The SSID match ignores case, and a null SSID always falls through to the else branch.
        if (currentSettings.companyId == "GRULLENSE" && ssid != null && (ssid.equals("ElGrullense", ignoreCase = true) || ssid.equals("INFINITUM020C", ignoreCase = true))) {
            Log.i("ns-WIFI", "Conectado a Wi-Fi permitido ($ssid). Asignando IP local: 192.168.1.240/sistema")
            currentSettings = currentSettings.copy(
                serverIp = "192.168.1.240/sistema"
            )
            settingsManager.saveSettings(currentSettings)
        } else {
            // For any other company the hosted path is used whatever network the device is on.
            if (currentSettings.companyId != "GRULLENSE") {
                currentSettings = currentSettings.copy(
                    serverIp = "appserver.example/${currentSettings.companyId}"
                )
                settingsManager.saveSettings(currentSettings)
            } else {
                try {
                    val response = NetworkModule.ipService.getServerIp()
                    AppLogger.log(context, "Vamos conseguir la IP foranea")

                    // An unsuccessful response or an empty body after trimming leaves the stored
                    // address as it was.
                    if (response.isSuccessful) {
                        val newIp = response.body()?.string()?.trim()
                        if (!newIp.isNullOrEmpty()) {
                            // The body is trimmed first, so surrounding spaces or a trailing
                            // newline never end up before "/sistema".
                            val ipConfigurada = "$newIp/sistema"
                            Log.i("ns-IP_FETCH", "Nueva IP detectada: $ipConfigurada")
                            currentSettings = currentSettings.copy(
                                serverIp = ipConfigurada,
                            )
                            settingsManager.saveSettings(currentSettings)
                        }
                    }
                } catch (e: Exception) {
                    // Any exception from the request or from reading the body is only logged here
                    // and never reaches the caller.
                    Log.e("IP_FETCH", "Error obteniendo IP: ${e.message}")
                }
            }
        }
    }
}
