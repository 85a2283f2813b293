/*
 * Holds the sales screen's UI state helpers and its delete-confirmation pieces. The state itself
 * lives in MutableState holders passed in by the caller. These functions only read or write the
 * holders' values, and Compose recomposes whatever reads a holder after a write. The
 * pending-deletion holder is shared by the confirmation text and both buttons: the text needs it
 * non-null, confirming removes that item through SalesViewModel and clears it, and cancelling just
 * clears it. The printer callbacks forward straight to SalesViewModel.
 */
package com.ixvatra.ns.ui.features.sales

import android.bluetooth.BluetoothDevice
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.text.input.TextFieldValue
import com.ixvatra.ns.domain.model.SaleItem

/**
 * Each get/set pair below only reads or assigns the holder's value and keeps no state of its own,
 * so two screens passing different holders never affect each other.
 */
private fun getItemToDelete(itemToDelete: MutableState<SaleItem?>): SaleItem? = itemToDelete.value

private fun setItemToDelete(itemToDelete: MutableState<SaleItem?>, value: SaleItem?) { itemToDelete.value = value }

private fun getShowPaymentDialog(showPaymentDialog: MutableState<Boolean>): Boolean = showPaymentDialog.value

private fun setShowPaymentDialog(showPaymentDialog: MutableState<Boolean>, value: Boolean) { showPaymentDialog.value = value }

private fun getShowCreditConfirmationDialog(showCreditConfirmationDialog: MutableState<Boolean>): Boolean = showCreditConfirmationDialog.value

private fun setShowCreditConfirmationDialog(showCreditConfirmationDialog: MutableState<Boolean>, value: Boolean) { showCreditConfirmationDialog.value = value }

private fun getShowCambioDialog(showCambioDialog: MutableState<Boolean>): Boolean = showCambioDialog.value

private fun setShowCambioDialog(showCambioDialog: MutableState<Boolean>, value: Boolean) { showCambioDialog.value = value }

private fun getShowMotivoDialog(showMotivoDialog: MutableState<Boolean>): Boolean = showMotivoDialog.value

private fun setShowMotivoDialog(showMotivoDialog: MutableState<Boolean>, value: Boolean) { showMotivoDialog.value = value }

private fun getSelectedMotivoOption(selectedMotivoOption: MutableState<String>): String = selectedMotivoOption.value

private fun setSelectedMotivoOption(selectedMotivoOption: MutableState<String>, value: String) { selectedMotivoOption.value = value }

private fun getShowUnsavedDialog(showUnsavedDialog: MutableState<Boolean>): Boolean = showUnsavedDialog.value

private fun setShowUnsavedDialog(showUnsavedDialog: MutableState<Boolean>, value: Boolean) { showUnsavedDialog.value = value }

private fun getPaymentAmountInput(paymentAmountInput: MutableState<TextFieldValue>): TextFieldValue = paymentAmountInput.value

private fun setPaymentAmountInput(paymentAmountInput: MutableState<TextFieldValue>, value: TextFieldValue) { paymentAmountInput.value = value }

private fun getHasVibratedForDistance(hasVibratedForDistance: MutableState<Boolean>): Boolean = hasVibratedForDistance.value

private fun setHasVibratedForDistance(hasVibratedForDistance: MutableState<Boolean>, value: Boolean) { hasVibratedForDistance.value = value }

private fun getCambioAmountInput(cambioAmountInput: MutableState<TextFieldValue>): TextFieldValue = cambioAmountInput.value

private fun setCambioAmountInput(cambioAmountInput: MutableState<TextFieldValue>, value: TextFieldValue) { cambioAmountInput.value = value }

private fun getSelectedPaymentType(selectedPaymentType: MutableState<String>): String = selectedPaymentType.value

private fun setSelectedPaymentType(selectedPaymentType: MutableState<String>, value: String) { selectedPaymentType.value = value }

/**
 * This is the one internal entry point in this group; it opens the unsaved-changes dialog by
 * setting its flag to true.
 */
internal fun openUnsavedDialog(showUnsavedDialog: MutableState<Boolean>) { setShowUnsavedDialog(showUnsavedDialog, true) }

private fun getPaymentReferenceInput(paymentReferenceInput: MutableState<String>): String = paymentReferenceInput.value

private fun setPaymentReferenceInput(paymentReferenceInput: MutableState<String>, value: String) { paymentReferenceInput.value = value }

private fun getMenuExpanded(menuExpanded: MutableState<Boolean>): Boolean = menuExpanded.value

private fun setMenuExpanded(menuExpanded: MutableState<Boolean>, value: Boolean) { menuExpanded.value = value }

/**
 * A denied permission does nothing, so onPrintClick runs only after a grant.
 */
private fun onPrintPermissionResult(viewModel: SalesViewModel, isGranted: Boolean) {
        if (isGranted) viewModel.onPrintClick()
}

private fun onPrinterSelected(viewModel: SalesViewModel, device: BluetoothDevice) {
        viewModel.selectPrinter(device)
}

private fun onPrinterDialogClosed(viewModel: SalesViewModel) {
        viewModel.closePrinterDialog()
}

/**
 * A null value is the "nothing pending" state that both delete buttons also leave behind.
 */
private fun clearItemToDelete(itemToDelete: MutableState<SaleItem?>) {
        setItemToDelete(itemToDelete, null)
}

@Composable
private fun DeleteItemText(itemToDelete: MutableState<SaleItem?>) {
        // This requires a pending item: if the holder is null, the !! throws NullPointerException,
        // so this text must only be composed while an item is set.
        val removedItem = getItemToDelete(itemToDelete)!!
        Text("¿Deseas quitar '${removedItem.product.nombre}' de la venta?")
}

@Composable
private fun ConfirmDeleteButton(viewModel: SalesViewModel, itemToDelete: MutableState<SaleItem?>) {
        // Remembering keyed on viewModel keeps one lambda across recompositions until the view
        // model changes. The lambda reads the holder when clicked, so it removes whichever item is
        // pending at that moment, not the one seen at composition.
        val onDeleteClick = remember(viewModel) {
                {
                        // Removal must come before clearing, because once the holder is null the
                        // !! here would throw.
                        viewModel.removeItem(getItemToDelete(itemToDelete)!!)
                        setItemToDelete(itemToDelete, null)
                }
        }
        Button(
                onClick = onDeleteClick,
                colors = ButtonDefaults.buttonColors(containerColor = MaterialTheme.colorScheme.error)
        ) { deleteButtonLabel() }
}

@Composable
private fun CancelDeleteButton(itemToDelete: MutableState<SaleItem?>) {
        // Unkeyed remember builds this lambda once. Cancelling only clears the pending item and
        // leaves the sale's items untouched.
        val onCancelClick = remember { { setItemToDelete(itemToDelete, null) } }
        TextButton(onClick = onCancelClick) { cancelButtonLabel() }
}

/**
 * Closes the payment dialog by writing false to its visibility flag.
 */
private fun hidePaymentDialog(showPaymentDialog: MutableState<Boolean>) {
        setShowPaymentDialog(showPaymentDialog, false)
}
