/*
 * Shows a searchable list of sales still owed on credit, read from CreditListViewModel's
 * salesFlow, under a header with the number of credits and their summed outstanding balance. Each
 * keystroke in the search field goes to the view model through onClientQueryChange, and the field
 * shows clientQuery back, so any filtering of the list happens in the view model and reaches this
 * screen only through salesFlow. Tapping a card passes that sale's id_ventam and idc to
 * onCreditSelected, and the app bar arrow calls onBack.
 */
package com.ixvatra.ns.ui.features.sales

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Card
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel

/**
 * The opt-in is needed because TopAppBar is experimental in Material3; the default viewModel()
 * resolves the view model from the nearest ViewModelStoreOwner unless the caller passes one in.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun CreditListScreen(
    onBack: () -> Unit,
    onCreditSelected: (Long, Int) -> Unit,
    viewModel: CreditListViewModel = viewModel()
) {
    // collectAsState with no initial value only compiles for a StateFlow, so the first frame
    // already uses the flow's current list, and each later emission recomposes the screen.
    val sales by viewModel.salesFlow.collectAsState()

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text("Créditos pendientes") },
                navigationIcon = {
                    IconButton(onClick = onBack) {
                        Text("←")
                    }
                }
            )
        },
        content = { innerPadding ->
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(innerPadding)
                    .padding(horizontal = 16.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // The text shown is whatever clientQuery holds after onValueChange runs, so the
                // field only echoes typing if the view model updates clientQuery in
                // onClientQueryChange.
                OutlinedTextField(
                    value = viewModel.clientQuery,
                    onValueChange = { viewModel.onClientQueryChange(it) },
                    modifier = Modifier.fillMaxWidth(),
                    label = { Text("Buscar cliente") }
                )

                Spacer(Modifier.height(12.dp))

                // Balance per sale is total minus pagado, summed over the list; for sales of 100
                // paid 40 and 50 paid 50 this gives 60.0. It is recomputed on every recomposition
                // of this column.
                val totalSaldo = sales.sumOf { it.total - it.pagado }

                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceBetween
                ) {
                    Text(
                        text = "Créditos: ${sales.size}",
                        color = MaterialTheme.colorScheme.primary,
                        style = MaterialTheme.typography.bodyMedium,
                        fontWeight = FontWeight.Bold
                    )
                    // The first $ is a literal dollar sign before the template, so 60.0 prints as
                    // "Saldo total: $60.00"; String.format uses the default locale, so some
                    // locales print a comma as the decimal separator.
                    Text(
                        text = "Saldo total: $${"%.2f".format(totalSaldo)}",
                        color = MaterialTheme.colorScheme.error,
                        style = MaterialTheme.typography.bodyMedium,
                        fontWeight = FontWeight.Bold
                    )
                }
                Spacer(Modifier.height(8.dp))

                // An empty list replaces the list with a centered message, while the search field
                // and header stay visible and show zero credits and a balance of 0.00.
                if (sales.isEmpty()) {
                    Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                        Text("Sin créditos pendientes.", style = MaterialTheme.typography.bodyMedium)
                    }
                } else {
                    LazyColumn(
                        verticalArrangement = Arrangement.spacedBy(12.dp),
                        contentPadding = PaddingValues(bottom = 16.dp),
                        modifier = Modifier.fillMaxSize()
                    ) {
                        items(
                            items = sales
                        ) { sale ->
                            val saldo = remember(sale) { sale.total - sale.pagado }
                            // The date line uses onSurface at 60% opacity, and the balance uses
                            // the theme's error color, so it stands out from the total.
                            val cap = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.6f)
                            val error = MaterialTheme.colorScheme.error
                            // The two values are passed in the order the (Long, Int) callback
                            // declares: the sale's id_ventam first, then idc.
                            Card(
                                onClick = { onCreditSelected(sale.id_ventam, sale.idc) },
                                modifier = Modifier.fillMaxWidth()
                            ) {
                                Column(Modifier.padding(12.dp)) {
                                    Text(
                                        text = "Venta: ${sale.nombre}",
                                        fontWeight = FontWeight.Bold
                                    )
                                    Spacer(Modifier.height(4.dp))
                                    // A null fecha renders as empty text, and the spacers around
                                    // it still keep their height.
                                    Text(text = sale.fecha ?: "", color = cap, style = MaterialTheme.typography.bodySmall)
                                    Spacer(Modifier.height(4.dp))
                                    Row(
                                        modifier = Modifier.fillMaxWidth(),
                                        horizontalArrangement = Arrangement.SpaceBetween,
                                        verticalAlignment = Alignment.CenterVertically
                                    ) {
                                        Text(
                                            text = "Total: $${"%.2f".format(sale.total)}",
                                            style = MaterialTheme.typography.bodySmall
                                        )
                                        // saldo comes from remember(sale), so it is recomputed
                                        // only when the item's sale changes; a sale with total 100
                                        // and pagado 40 shows "Saldo: $60.00".
                                        Text(
                                            text = "Saldo: $${"%.2f".format(saldo)}",
                                            fontWeight = FontWeight.Bold,
                                            style = MaterialTheme.typography.bodySmall,
                                            color = error
                                        )
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    )
}
