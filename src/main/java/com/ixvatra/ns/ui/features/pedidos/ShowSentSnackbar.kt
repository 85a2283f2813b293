/*
 * Shows the sent-to-server confirmation snackbar, suspending until it is dismissed or times out.
 */
package com.ixvatra.ns.ui.features.pedidos

import androidx.compose.material3.SnackbarHostState

internal suspend fun showSentSnackbar(snackbarHostState: SnackbarHostState) {
    snackbarHostState.showSnackbar("Pedido enviado al servidor con éxito")
}
