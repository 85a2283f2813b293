/*
 * Sends a pending QR scan held in a State to the client capture form as a QrChanged event.
 */
package com.ixvatra.ns.ui

import androidx.compose.runtime.State
import androidx.navigation.NavBackStackEntry

import com.ixvatra.ns.ui.features.clients.ClientCaptureViewModel
import com.ixvatra.ns.ui.features.clients.ClientFormEvent

fun handleScanResult(
    scanResult: State<String?>,
    viewModel: ClientCaptureViewModel,
    backStackEntry: NavBackStackEntry
) {
    // Forward a scanned QR code to the form, then clear it so it is consumed only once
    scanResult.value?.let { result ->
        viewModel.onEvent(ClientFormEvent.QrChanged(result))
        // Clearing the scan_result key on this back stack entry empties it. When the value is
        // null, neither step runs.
        backStackEntry.savedStateHandle["scan_result"] = null
    }
}
