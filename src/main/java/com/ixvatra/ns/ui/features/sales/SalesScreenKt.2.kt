/*
 * Builds the Compose pieces of a sales screen's payment and credit dialogs. The payment form and
 * the confirm button share the caller's MutableState holders for amount, payment type and
 * reference, so the button reads whatever the form last wrote. Confirming checks the amount
 * against the sale's pending balance and passes an amount, a type index and an optional reference
 * to the view model. Dialog visibility is likewise held in caller-owned Boolean states that these
 * buttons set to false.
 */
package com.ixvatra.ns.ui.features.sales

import android.content.Context
import android.widget.Toast
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.dp
import com.ixvatra.ns.domain.model.SaleState
import com.ixvatra.ns.ui.components.AppSpinner

@Composable
private fun SalesScreenContent(
    state: SaleState,
    focusRequester: FocusRequester,
    paymentTypeOptions: List<String>,
    paymentAmountInput: MutableState<TextFieldValue>,
    selectedPaymentType: MutableState<String>,
    paymentReferenceInput: MutableState<String>
) {
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Uses the default locale, so a balance of 12.5 shows as "$12.50", or with a comma where
        // the locale uses one.
        Text("Saldo pendiente: $${"%.2f".format(state.balanceAmount)}")
        Spacer(modifier = Modifier.height(8.dp))
        // The focusRequester lets the caller move focus to this amount field.
        OutlinedTextField(
            value = paymentAmountInput.value,
            onValueChange = { paymentAmountInput.value = it },
            label = { Text("Importe a pagar") },
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal),
            singleLine = true,
            modifier = Modifier
                .fillMaxWidth()
                .focusRequester(focusRequester)
        )
        Spacer(modifier = Modifier.height(12.dp))
        // The chosen label is written back into selectedPaymentType, which also decides whether
        // the reference field below is shown.
        AppSpinner(
            label = "Tipo de pago",
            items = paymentTypeOptions,
            selected = selectedPaymentType.value,
            onSelected = { selectedPaymentType.value = it }
        )
        // Cash payments need no reference
        if (selectedPaymentType.value != "Efectivo") {
            Spacer(modifier = Modifier.height(12.dp))
            // Switching to cash hides this field but keeps its text, and the confirm button
            // ignores it for cash.
            OutlinedTextField(
                value = paymentReferenceInput.value,
                onValueChange = { paymentReferenceInput.value = it },
                label = { Text("Referencia de pago") },
                singleLine = true,
                modifier = Modifier.fillMaxWidth()
            )
        }
    }
}

@Composable
private fun PaymentConfirmButton(
    state: SaleState,
    context: Context,
    viewModel: SalesViewModel,
    paymentTypeOptions: List<String>,
    paymentAmountInput: MutableState<TextFieldValue>,
    selectedPaymentType: MutableState<String>,
    paymentReferenceInput: MutableState<String>,
    showPaymentDialog: MutableState<Boolean>
) {
    // Text that doesn't parse becomes 0.0, and the click does nothing. With a balance of 100,
    // "150" shows the toast, while "100" passes because only a larger amount is rejected. A label
    // missing from the options falls back to index 0. A blank or cash reference becomes null.
    Button(onClick = {
        val importe = paymentAmountInput.value.text.toDoubleOrNull() ?: 0.0
        val saldo = state.balanceAmount
        if (importe <= 0) return@Button
        if (importe > saldo) {
            Toast.makeText(context, "El importe no puede ser mayor al saldo pendiente ($${"%.2f".format(saldo)})", Toast.LENGTH_SHORT).show()
            return@Button
        }
        val tipoIdx = paymentTypeOptions.indexOf(selectedPaymentType.value).takeIf { it >= 0 } ?: 0
        val ref = if (selectedPaymentType.value != "Efectivo") paymentReferenceInput.value.trim().takeIf { it.isNotEmpty() } else null
        viewModel.makePayment(importe, tipoIdx, ref) {
            // The dialog closes only when the view model calls back, so it stays open if the
            // callback is never run.
            showPaymentDialog.value = false
        }
    }) { Text("Cobrar") }
}

@Composable
private fun PaymentDismissButton(showPaymentDialog: MutableState<Boolean>) {
    // Only hides the dialog. The typed amount and reference stay in the caller's state.
    TextButton(onClick = { showPaymentDialog.value = false }) { Text("Cancelar") }
}

private fun hideCreditConfirmationDialog(showCreditConfirmationDialog: MutableState<Boolean>) {
    showCreditConfirmationDialog.value = false
}

@Composable
private fun CreditButton(
    viewModel: SalesViewModel,
    context: Context,
    showCreditConfirmationDialog: MutableState<Boolean>
) {
    // The lambda passed to cambiarCredito shows the no-credit-permission toast whenever the view
    // model invokes it. The dialog is closed right after the call in every case.
    Button(
        onClick = {
            viewModel.cambiarCredito {
                Toast.makeText(
                    context,
                    "El cliente no tiene permiso de créditos",
                    Toast.LENGTH_SHORT
                ).show()
            }
            showCreditConfirmationDialog.value = false
        },
        colors = ButtonDefaults.buttonColors(containerColor = MaterialTheme.colorScheme.primary)
    ) { Text("Confirmar") }
}
