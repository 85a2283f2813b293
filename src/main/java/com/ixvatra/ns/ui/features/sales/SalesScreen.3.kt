/*
 * Provides the pieces of the sales screen's top bar and its dialogs. None of these functions own
 * state: the caller hands in MutableState holders for dialog visibility, menu and payment inputs,
 * and each button only reads or writes them, so recomposition of whoever observes those holders
 * shows or hides the dialogs. The back arrow and the save button go through SalesViewModel, while
 * the remaining actions are forwarded untouched to SalesActions.
 */
package com.ixvatra.ns.ui.features.sales

import android.content.Context
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.material3.Button
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import com.ixvatra.ns.domain.model.SaleState

/**
 * Stores the picked option string as-is in the shared holder; SaveMotivoButton later splits it
 * into id and text.
 */
fun onMotivoSelected(
    selectedMotivoOption: MutableState<String>,
    option: String
) {
    selectedMotivoOption.value = option
}

@Composable
fun SaveMotivoButton(
    viewModel: SalesViewModel,
    selectedMotivoOption: MutableState<String>,
    showMotivoDialog: MutableState<Boolean>
) {
    // Example: "3 - Cliente ausente" gives id 3 and text "Cliente ausente". With no " - " in the
    // option, both substring calls return the whole string, so "Otro" gives id 1 and text "Otro".
    Button(
        onClick = {
            // Options are formatted as "<id> - <text>"; fall back to id 1 when the id is not numeric
            val idMotivo = getSelectedMotivoOption(selectedMotivoOption).substringBefore(" - ").toIntOrNull() ?: 1
            val motivoText = getSelectedMotivoOption(selectedMotivoOption).substringAfter(" - ")
            viewModel.performSave(idMotivo, motivoText) {
                // The dialog flag is cleared only inside the callback handed to performSave, so
                // the dialog stays open until the view model invokes it.
                setShowMotivoDialog(showMotivoDialog, false)
            }
        }
    ) {
        Text("Guardar y Imprimir")
    }
}

@Composable
fun DismissMotivoButton(
    showMotivoDialog: MutableState<Boolean>
) {
    TextButton(
        onClick = {
            setShowMotivoDialog(showMotivoDialog, false)
        }
    ) {
        Text("Cancelar")
    }
}

/**
 * Has the same effect as pressing ConfirmUnsavedButton.
 */
fun hideUnsavedDialog(showUnsavedDialog: MutableState<Boolean>) {
    setShowUnsavedDialog(showUnsavedDialog, false)
}

@Composable
fun ConfirmUnsavedButton(
    showUnsavedDialog: MutableState<Boolean>
) {
    Button(
        onClick = {
            setShowUnsavedDialog(showUnsavedDialog, false)
        }
    ) {
        Text("Entendido")
    }
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun SalesTopBar(
    viewModel: SalesViewModel,
    onBack: () -> Unit,
    showUnsavedDialog: MutableState<Boolean>,
    state: SaleState,
    context: Context,
    bluetoothPermission: String,
    permissionLauncher: ManagedActivityResultLauncher<String, Boolean>,
    showMotivoDialog: MutableState<Boolean>,
    menuExpanded: MutableState<Boolean>,
    paymentAmountInput: MutableState<String>,
    selectedPaymentType: MutableState<String>,
    paymentReferenceInput: MutableState<String>,
    showPaymentDialog: MutableState<Boolean>,
    showCreditConfirmationDialog: MutableState<Boolean>
) {
    // The back arrow leaves the screen only once the view model reports the sale as saved;
    // otherwise it raises the unsaved-changes dialog and stays put.
    TopAppBar(
        title = { Text("Nueva Venta") },
        navigationIcon = {
            IconButton(onClick = {
                if (!viewModel.isSaved()) {
                    setShowUnsavedDialog(showUnsavedDialog, true)
                } else {
                    onBack()
                }
            }) {
                SharedAppIcon(icon = SharedIcons.BACK, contentDescription = "Volver")
            }
        },
        actions = {
            SalesActions(
                viewModel = viewModel,
                state = state,
                context = context,
                bluetoothPermission = bluetoothPermission,
                permissionLauncher = permissionLauncher,
                showMotivoDialog = showMotivoDialog,
                menuExpanded = menuExpanded,
                paymentAmountInput = paymentAmountInput,
                selectedPaymentType = selectedPaymentType,
                paymentReferenceInput = paymentReferenceInput,
                showPaymentDialog = showPaymentDialog,
                showCreditConfirmationDialog = showCreditConfirmationDialog
            )
        }
    )
}
