/*
 * Renders the sales screen's top app bar actions: a save button, a print button and an overflow
 * menu. It reads the view model's saving, saved and printing flags and the current SaleState to
 * decide what to show. It opens dialogs or closes the menu by writing to MutableState holders
 * owned by the caller. Work such as saving, printing, voiding and toggling is handed to the view
 * model, and some menu items close the menu only through the callback they pass to it.
 */
package com.ixvatra.ns.ui.features.sales

import android.content.Context
import android.content.pm.PackageManager
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material.icons.filled.Print
import androidx.compose.material.icons.filled.Save
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.core.content.ContextCompat
import com.ixvatra.ns.domain.model.SaleState

/** Acciones del TopAppBar: guardar, imprimir y menú. */
@Composable
private fun RowScope.salesTopBarActions(
    viewModel: SalesViewModel,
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
    // While a save is running, a spinner replaces the save button, and once the sale is saved no
    // save button is rendered at all.
    if (viewModel.isSaving()) {
        CircularProgressIndicator(modifier = Modifier.size(24.dp))
    } else if (!viewModel.isSaved()) {
        // A total of exactly 0.0 opens the reason dialog through showMotivoDialog instead of
        // saving, so a total of 0.0 asks for a reason while 10.5 saves at once with an empty
        // completion callback.
        IconButton(onClick = {
            if (state.totalAmount == 0.0) {
                // Mostrar diálogo para ingresar el motivo
                showMotivoDialog.value = true
            } else {
                // Guardar normalmente
                viewModel.saveSale { }
            }
        }, content = { Icon(Icons.Default.Save, contentDescription = "Guardar") })
    }
    if (viewModel.isPrinting()) {
        CircularProgressIndicator(modifier = Modifier.size(24.dp))
    } else {
        // With Bluetooth permission granted, printing starts immediately; otherwise only the
        // permission request is launched, and what follows depends on the launcher's callback
        // supplied by the caller.
        IconButton(onClick = {
            if (ContextCompat.checkSelfPermission(context, bluetoothPermission) == PackageManager.PERMISSION_GRANTED) {
                viewModel.onPrintClick()
            } else {
                permissionLauncher.launch(bluetoothPermission)
            }
        }, content = { Icon(Icons.Default.Print, contentDescription = "Imprimir") })
    }
    // The Box anchors the DropdownMenu to the overflow button so the menu opens at its position.
    Box(contentAlignment = Alignment.TopStart) {
        IconButton(onClick = { menuExpanded.value = true }, content = {
            Icon(Icons.Default.MoreVert, contentDescription = "Más opciones")
        })
        DropdownMenu(
            expanded = menuExpanded.value,
            onDismissRequest = { menuExpanded.value = false }
        ) {
            // Mostrar "Saldar" si la venta tiene saldo pendiente
            if (state.balanceAmount > 0) {
                // Prefills the payment dialog with the whole outstanding balance, so a balance of
                // 150.0 becomes the text "150.0", and clears type and reference so values from an
                // earlier payment do not carry over.
                DropdownMenuItem(text = { Text("Saldar") }, onClick = {
                    menuExpanded.value = false
                    paymentAmountInput.value = state.balanceAmount.toString()
                    selectedPaymentType.value = ""
                    paymentReferenceInput.value = ""
                    showPaymentDialog.value = true
                })
            }
            if (!state.isCancelada()) {
                // The menu stays open until the view model invokes the callback passed to
                // voidSale.
                DropdownMenuItem(text = { Text("Anular venta") }, onClick = {
                    viewModel.voidSale { menuExpanded.value = false }
                })
            }
            if (!state.isCredit()) {
                // Only asks for confirmation through a dialog; the sale itself is not changed by
                // this item.
                DropdownMenuItem(text = { Text("Venta a crédito") }, onClick = {
                    showCreditConfirmationDialog.value = true
                    menuExpanded.value = false
                })
            }
            // Always shown and toggles immediately without confirmation, with its label following
            // the sale's current credit state; for a non-credit sale it appears alongside the
            // confirmation item above.
            DropdownMenuItem(text = {
                if (state.isCredit()) {
                    Text("Indicar método de pago")
                } else {
                    Text("Cambiar a crédito")
                }
            }, onClick = {
                viewModel.toggleSaleToCredit { menuExpanded.value = false }
            })
            // Concept mode can be toggled only while the sale is unsaved, and the label reflects
            // the current mode.
            if (!viewModel.isSaved()) {
                DropdownMenuItem(
                    text = {
                        if (state.isConceptMode()) {
                            Text("Salir modo concepto")
                        } else {
                            Text("Agregar concepto")
                        }
                    },
                    onClick = {
                        viewModel.toggleConceptMode { menuExpanded.value = false }
                    }
                )
            }
        }
    }
}
