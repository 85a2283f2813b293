/*
 * Callback that, when invoked, writes its item into the shared itemToDelete state, so composables
 * reading that state recompose.
 */
package com.ixvatra.ns.ui.features.pedidos

import androidx.compose.runtime.MutableState

private class DeleteItemAction(
    private val item: PedidoItem,
    private val itemToDelete: MutableState<PedidoItem?>
) : () -> Unit {
    override fun invoke() {
        itemToDelete.value = item
    }
}
