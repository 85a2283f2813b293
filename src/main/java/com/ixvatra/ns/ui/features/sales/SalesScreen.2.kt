/*
 * Private Compose pieces for sales dialogs: OK buttons, a change calculator showing the total, a
 * paid-amount field and the resulting change, and a reason picker for sales whose total is zero.
 * None of them own state; each reads or writes MutableState passed in, so closing a dialog means
 * setting its flag to false and typed or selected values land in the shared state for the
 * surrounding code to use and recompose on.
 */
package com.ixvatra.ns.ui.features.sales

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Button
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
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.dp
import com.ixvatra.ns.ui.components.AppSpinner
import com.ixvatra.ns.util.formatWithPattern

@Composable
private fun creditConfirmationButton(showCreditConfirmationDialog: MutableState<Boolean>) {
    // Clicking only clears the shared flag, so the dialog hides on the next recomposition; nothing
    // else is confirmed or saved.
    TextButton(onClick = { showCreditConfirmationDialog.value = false }) {
        Text("OK")
    }
}

/**
 * Not composable, so it can be called from any event lambda; like hideMotivoDialog it only clears
 * the flag.
 */
private fun hideCambioDialog(showCambioDialog: MutableState<Boolean>) {
    showCambioDialog.value = false
}

/**
 * change is taken as given, not computed from cambioAmountInput here, so whoever passes both must
 * keep them in step.
 */
@Composable
private fun salesSummary(
    totalToPay: Double,
    focusRequester: FocusRequester,
    change: Double,
    cambioAmountInput: MutableState<TextFieldValue>
) {
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Text(
            text = "Total a pagar: ${formatWithPattern(totalToPay)}",
            fontWeight = FontWeight.Bold,
            style = MaterialTheme.typography.titleMedium
        )
        Spacer(modifier = Modifier.height(12.dp))
        // Every edit goes straight into the shared state unparsed; the Decimal keyboard only hints
        // the input and does not validate it.
        OutlinedTextField(
            value = cambioAmountInput.value,
            onValueChange = { cambioAmountInput.value = it },
            modifier = Modifier
                .fillMaxWidth()
                .focusRequester(focusRequester),
            label = { Text("Cambio") },
            singleLine = true,
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal)
        )
        Spacer(modifier = Modifier.height(16.dp))
        // A negative change is shown as "$0.00" in the error colour: total 100 with 80 paid gives
        // change -20, displayed as a red $0.00.
        Text(
            text = "Cambio: ${if (change >= 0) formatWithPattern(change) else "$0.00"}",
            style = MaterialTheme.typography.headlineSmall.copy(
                fontWeight = FontWeight.Bold
            ),
            color = if (change >= 0) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.error
        )
        // The warning needs typed text, so an empty field with negative change shows only the red
        // zero and no message.
        if (change < 0 && cambioAmountInput.value.text.isNotBlank()) {
            Spacer(modifier = Modifier.height(4.dp))
            Text(
                text = "El monto pagado es menor al total a pagar",
                color = MaterialTheme.colorScheme.error,
                style = MaterialTheme.typography.bodySmall
            )
        }
    }
}

@Composable
private fun cambioButton(showCambioDialog: MutableState<Boolean>) {
    Button(onClick = { showCambioDialog.value = false }) {
        Text("OK")
    }
}

private fun hideMotivoDialog(showMotivoDialog: MutableState<Boolean>) {
    showMotivoDialog.value = false
}

@Composable
private fun motivoSelector(
    motivoOptions: List<String>,
    selectedMotivoOption: MutableState<String>
) {
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // The zero total is only stated in the text; this composable never checks any total.
        Text("La venta tiene total = 0. Seleccione un motivo:")
        Spacer(modifier = Modifier.height(12.dp))
        // The chosen option string itself is stored in selectedMotivoOption, not its index.
        AppSpinner(
            label = "Motivo",
            options = motivoOptions,
            selected = selectedMotivoOption.value,
            onSelected = { selectedMotivoOption.value = it }
        )
    }
}
