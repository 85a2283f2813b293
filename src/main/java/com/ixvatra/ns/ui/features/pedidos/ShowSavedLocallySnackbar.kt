/*
 * Shows the saved-locally confirmation snackbar, suspending until it is dismissed or times out.
 */
package com.ixvatra.ns.ui.features.pedidos

import androidx.compose.material3.SnackbarHostState

internal suspend fun showSavedLocallySnackbar(snackbarHostState: SnackbarHostState) {
    snackbarHostState.showSnackbar("Pedido guardado localmente")
}
