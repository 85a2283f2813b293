/*
 * Helpers for the sales screen's overflow menu, plus the composable body of the screen. Each menu
 * action either calls a SalesViewModel method or sets caller-owned MutableState flags, then always
 * sets menuExpanded to false so the menu closes after any choice. The two label composables read
 * the same SaleState fields that their toggle actions flip, so each menu entry names the action
 * that undoes the current state. salesContent stacks the optional client card, a weighted
 * LazyColumn of items and a fixed bottom bar in one Column.
 */
package com.ixvatra.ns.ui.features.sales

import android.content.Context
import android.widget.Toast
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.dp

import com.ixvatra.ns.domain.model.SaleState

/*
 * Sales screen: helpers for the overflow menu actions and labels,
 * plus the scaffold content with the client card, the item list and the bottom bar.
 */

fun openPaymentDialog(
    state: SaleState,
    paymentAmountInput: MutableState<TextFieldValue>,
    selectedPaymentType: MutableState<String>,
    paymentReferenceInput: MutableState<String>,
    showPaymentDialog: MutableState<Boolean>,
    menuExpanded: MutableState<Boolean>
) {
    // The amount field is prefilled from the balance: a balance of 12.5 gives "12.5", while a
    // balance of 0.0 or less gives "0.0".
    val saldo = state.balanceAmount
    val defaultAmount = if (saldo > 0.0) saldo.toString() else "0.0"
    // Preselect the whole amount so typing replaces it
    paymentAmountInput.value = TextFieldValue(defaultAmount, TextRange(0, defaultAmount.length))
    // Each opening resets the payment type and clears the reference, so values from an earlier
    // payment are never carried over.
    selectedPaymentType.value = "Efectivo"
    paymentReferenceInput.value = ""
    // The dialog flag and the menu flag are separate states, so the dialog stays open after the
    // menu collapses.
    showPaymentDialog.value = true
    menuExpanded.value = false
}

fun cancelSaleFromMenu(viewModel: SalesViewModel, menuExpanded: MutableState<Boolean>) {
    viewModel.cancelSale()
    menuExpanded.value = false
}

fun requestCreditConfirmation(
    state: SaleState,
    context: Context,
    showCreditConfirmationDialog: MutableState<Boolean>,
    menuExpanded: MutableState<Boolean>
) {
    // A missing client or a null limite_credito counts as 0.0, which shows the toast. A limit of
    // 500.0 opens the confirmation dialog instead.
    if ((state.client?.limite_credito ?: 0.0) > 0.0) {
        showCreditConfirmationDialog.value = true
    } else {
        Toast.makeText(context, "El cliente no tiene permiso de créditos", Toast.LENGTH_SHORT).show()
    }
    // This runs on both branches, so the menu closes even when credit is refused.
    menuExpanded.value = false
}

@Composable
fun facturarLabel(state: SaleState) {
    // Only facturar == 1 counts as invoiced. Any other value, such as 0 or 2, shows "Facturar".
    Text(
        text = if (state.facturar == 1) "Quitar Facturación" else "Facturar"
    )
}

fun toggleFacturarFromMenu(
    viewModel: SalesViewModel,
    menuExpanded: MutableState<Boolean>
) {
    viewModel.toggleFacturar()
    menuExpanded.value = false
}

@Composable
fun pedidoLabel(state: SaleState) {
    Text(
        text = if (state.isPedido) "Quitar Pedido" else "Marcar como Pedido"
    )
}

fun togglePedidoFromMenu(
    viewModel: SalesViewModel,
    menuExpanded: MutableState<Boolean>
) {
    viewModel.togglePedido()
    menuExpanded.value = false
}

@Composable
fun salesContent(
    state: SaleState,
    viewModel: SalesViewModel,
    itemToDelete: MutableState<Item?>,
    onAddItem: () -> Unit,
    cambioAmountInput: MutableState<String>,
    showCambioDialog: MutableState<Boolean>,
    padding: PaddingValues
) {
    // The Column applies the scaffold padding so its content stays clear of the scaffold's bars.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(padding),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // The client card is only shown when a client is set. It turns to the error colors when
        // the sale is cancelled.
        state.client?.let { client ->
            Card(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 12.dp, vertical = 12.dp),
                colors = CardDefaults.cardColors(
                    containerColor = if (state.isCancelada) {
                        MaterialTheme.colorScheme.errorContainer
                    } else {
                        Color(0xFF2E7D32)
                    },
                    contentColor = if (state.isCancelada) {
                        MaterialTheme.colorScheme.onErrorContainer
                    } else {
                        Color.White
                    }
                ),
                elevation = CardDefaults.cardElevation(defaultElevation = 4.dp)
            ) {
                clientCardContent(client = client, viewModel = viewModel, state = state)
            }
        }

        // The list-building lambda is rebuilt whenever state or viewModel changes, so the list
        // redraws from the current items.
        val itemsContent = remember(state, viewModel) {
            { scope: LazyListScope -> itemsList(state, viewModel, itemToDelete, scope) }
        }

        // weight(1f) gives the list all the height left after the card, which keeps the bottom bar
        // pinned to the bottom.
        LazyColumn(
            modifier = Modifier.weight(1f).fillMaxWidth(),
            contentPadding = PaddingValues(bottom = 16.dp),
            content = itemsContent
        )

        // The bar uses the same green and white as the active client card.
        Surface(
            modifier = Modifier.fillMaxWidth(),
            color = Color(0xFF2E7D32),
            contentColor = Color.White,
            tonalElevation = 8.dp,
            shadowElevation = 8.dp
        ) {
            salesBottomBar(
                viewModel = viewModel,
                onAddItem = onAddItem,
                state = state,
                cambioAmountInput = cambioAmountInput,
                showCambioDialog = showCambioDialog
            )
        }
    }
}
