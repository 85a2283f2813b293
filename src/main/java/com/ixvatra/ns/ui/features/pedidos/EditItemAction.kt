/*
 * Callback that starts editing its item: it stores the item in itemToEdit and fills editQuantity
 * with the item's quantity as text, with the whole text selected.
 */
package com.ixvatra.ns.ui.features.pedidos

import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.input.TextFieldValue

private class EditItemAction(
    private val item: PedidoItem,
    private val itemToEdit: MutableState<PedidoItem?>,
    private val editQuantity: MutableState<TextFieldValue>
) : () -> Unit {
    override fun invoke() {
        itemToEdit.value = item
        val quantity = item.quantity
        // Whole quantities are shown without decimals; the text is fully selected for editing
        val text = if (quantity % 1.0 == 0.0) quantity.toInt().toString() else quantity.toString()
        editQuantity.value = TextFieldValue(text, TextRange(0, text.length))
    }
}
