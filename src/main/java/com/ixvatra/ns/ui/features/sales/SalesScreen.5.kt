/*
 * Draws the bottom summary bar of a sale from a SaleState snapshot and two state holders that the
 * caller owns. Reading goes from left to right: an add button that shows only while the sale is
 * unsaved, then the non-zero item counts, then the total, paid and balance figures. The Pagar
 * button writes into the caller's cambioAmountInput and showCambioDialog holders, and the caller
 * reacts to them by showing the change dialog.
 */
package com.ixvatra.ns.ui.features.sales

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.Add
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.FloatingActionButton
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.ixvatra.ns.domain.model.SaleState
import com.ixvatra.ns.util.formatWithPattern

// Summary section of the sales screen: the item count line, the totals, the balance, and the
// button that opens the change dialog.
@Composable
fun SalesSummaryContent(
    viewModel: SalesViewModel,
    onAddItem: () -> Unit,
    state: SaleState,
    cambioAmountInput: MutableState<TextFieldValue>,
    showCambioDialog: MutableState<Boolean>
) {
    // navigationBarsPadding keeps the bar above the system navigation bar, and the horizontal
    // padding is applied after it, inside that inset.
    Row(
        modifier = Modifier
            .navigationBarsPadding()
            .padding(horizontal = 8.dp, vertical = 0.dp)
            .fillMaxWidth(),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start
    ) {
        // Once viewModel.isSaved is true the add button is left out entirely. The spacer below is
        // still drawn, so the counts start 8dp from the edge in either case.
        if (!viewModel.isSaved) {
            FloatingActionButton(
                onClick = onAddItem,
                modifier = Modifier.size(48.dp),
                containerColor = MaterialTheme.colorScheme.primaryContainer,
                content = {
                    Icon(
                        imageVector = Icons.AutoMirrored.Filled.Add,
                        contentDescription = "Agregar item",
                        tint = MaterialTheme.colorScheme.onPrimaryContainer
                    )
                }
            )
        }
        Spacer(Modifier.width(8.dp))
        // A category gets a line only when its count is above zero, and toInt drops any fraction.
        // For example, grandesCount 3.0, chicasCount 0 and aguasCount 2.0 give two lines,
        // "Grandes: 3" and "Aguas: 2". When every count is zero the text is empty, but weight(1f)
        // still takes up the free width and pushes the totals column to the right edge.
        Text(
            text = listOfNotNull(
                if (state.grandesCount > 0) "Grandes: ${state.grandesCount.toInt()}" else null,
                if (state.chicasCount > 0) "Chicas: ${state.chicasCount.toInt()}" else null,
                if (state.bolisCount > 0) "Bolis: ${state.bolisCount.toInt()}" else null,
                if (state.aguasCount > 0) "Aguas: ${state.aguasCount.toInt()}" else null
            ).joinToString("\n"),
            modifier = Modifier.weight(1f),
            fontSize = 16.sp,
            style = MaterialTheme.typography.labelLarge
        )
        // End alignment lines up the right edges of the total, paid and balance rows.
        Column(
            modifier = Modifier,
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.End
        ) {
            // The two " " interpolations put one space on each side of the formatted total.
            Text(
                text = "Total: ${" "}${formatWithPattern(state.totalAmount)}${" "}",
                style = MaterialTheme.typography.titleLarge.copy(
                    fontWeight = androidx.compose.ui.text.font.FontWeight.Bold
                )
            )
            Text(
                text = "Pagado: ${formatWithPattern(state.paidAmount)}",
                style = MaterialTheme.typography.bodyLarge
            )
            // The balance is worked out on every recomposition from the current state. For
            // example, a total of 150 with 100 paid gives a saldo of 50. A payment larger than the
            // total gives a negative value.
            val saldo = state.totalAmount - state.paidAmount
            Row(
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The remembered lambda is created once and then reused across recompositions. It
                // clears the input before it raises the flag, so the dialog always opens with an
                // empty field.
                val clickPagar = remember {
                    {
                        // Inicializar el campo de texto vacío
                        cambioAmountInput.value = TextFieldValue("")
                        // Mostrar el diálogo
                        showCambioDialog.value = true
                    }
                }
                // The 28dp height and the 2dp vertical padding keep the button about as tall as
                // the balance text beside it.
                Button(
                    onClick = clickPagar,
                    modifier = Modifier.height(28.dp),
                    colors = ButtonDefaults.buttonColors(
                        containerColor = MaterialTheme.colorScheme.primaryContainer,
                        contentColor = MaterialTheme.colorScheme.onPrimaryContainer
                    ),
                    contentPadding = PaddingValues(horizontal = 12.dp, vertical = 2.dp),
                    content = {
                        Text(
                            text = "Pagar"
                        )
                    }
                )
                // Any positive balance, meaning money still owed, is tinted light red. A balance
                // of zero or a negative one is shown in white.
                Text(
                    text = "Saldo: ${formatWithPattern(saldo)}",
                    style = MaterialTheme.typography.titleLarge.copy(
                        fontWeight = androidx.compose.ui.text.font.FontWeight.Bold
                    ),
                    color = if (saldo > 0.0) Color(0xFFFFCDD2) else Color.White
                )
            }
        }
    }
}
