/*
 * Shows the duplicate-order snackbar asking for a new load date, suspending until it is dismissed.
 */
package com.ixvatra.ns.ui.features.pedidos

import androidx.compose.material3.SnackbarHostState

internal suspend fun showDuplicateSnackbar(snackbarHostState: SnackbarHostState) {
    snackbarHostState.showSnackbar("Pedido duplicado. Selecciona una nueva fecha de carga y guarda.")
}
