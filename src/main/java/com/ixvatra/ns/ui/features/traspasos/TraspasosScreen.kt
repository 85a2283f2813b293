/*
 * Warehouse transfers between two dates, read from the server: the date range, then one card per
 * transfer (number, date, origin and destination) that opens its detail.
 */
package com.ixvatra.ns.ui.features.traspasos

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Card
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.ixvatra.ns.ui.components.DateField

/**
 * Both date fields write to the view model through their change handlers, and the list reads
 * viewModel.traspasos. Tapping a card passes that transfer's id_traspaso to onOpenTraspaso.
 * Whether a date change loads new data is up to the view model.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun TraspasosScreen(
    onBack: () -> Unit,
    onOpenTraspaso: (Long) -> Unit,
    viewModel: TraspasosViewModel = viewModel()
) {
    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text("Traspasos") },
                navigationIcon = { IconButton(onClick = onBack) { Text("←") } }
            )
        }
    ) { innerPadding ->
        Column(Modifier.fillMaxSize().padding(innerPadding).padding(horizontal = 16.dp)) {
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                // "Desde" and "Hasta" split the row equally through weight(1f).
                DateField("Desde", viewModel.startDate, viewModel::onStartDateChange, Modifier.weight(1f))
                DateField("Hasta", viewModel.endDate, viewModel::onEndDateChange, Modifier.weight(1f))
            }
            Box(Modifier.fillMaxSize().padding(top = 8.dp)) {
                // Copied into a local so that the null check and the displayed text use the same
                // value.
                val error = viewModel.errorMessage
                // Checked in order: loading, then error, then empty, then the list. For example,
                // an error while older transfers are still held shows only the error.
                when {
                    viewModel.isLoading -> CircularProgressIndicator(Modifier.align(Alignment.Center))
                    error != null -> Text(error, color = MaterialTheme.colorScheme.error, modifier = Modifier.align(Alignment.Center))
                    // The empty message appears only when nothing is loading and there is no
                    // error.
                    viewModel.traspasos.isEmpty() -> Text("Sin traspasos en el periodo.", modifier = Modifier.align(Alignment.Center))
                    else -> LazyColumn(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                        // The transfers have no key, so cards are matched to items by position
                        // when the list changes.
                        items(viewModel.traspasos) { traspaso ->
                            Card(onClick = { onOpenTraspaso(traspaso.id_traspaso) }, modifier = Modifier.fillMaxWidth()) {
                                Column(Modifier.padding(12.dp)) {
                                    // Each card shows the number, the date, then origin →
                                    // destination. The description appears only on the detail
                                    // screen.
                                    Text("Traspaso ${traspaso.id_traspaso}", fontWeight = FontWeight.Bold)
                                    Text(traspaso.fecha, style = MaterialTheme.typography.bodySmall)
                                    Text("${traspaso.origen} → ${traspaso.destino}")
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
