/*
 * Warehouse entries between two dates, read from the server: the date range, then the list with
 * each entry's number, date, warehouse and description, or the loading, error or empty state.
 */
package com.ixvatra.ns.ui.features.entradas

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

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun EntradasScreen(
    onBack: () -> Unit,
    viewModel: EntradasViewModel = viewModel()
) {
    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text("Entradas") },
                navigationIcon = { IconButton(onClick = onBack) { Text("←") } }
            )
        }
    ) { innerPadding ->
        Column(Modifier.fillMaxSize().padding(innerPadding).padding(horizontal = 16.dp)) {
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                DateField("Desde", viewModel.startDate, viewModel::onStartDateChange, Modifier.weight(1f))
                DateField("Hasta", viewModel.endDate, viewModel::onEndDateChange, Modifier.weight(1f))
            }
            Box(Modifier.fillMaxSize().padding(top = 8.dp)) {
                val error = viewModel.errorMessage
                when {
                    viewModel.isLoading -> CircularProgressIndicator(Modifier.align(Alignment.Center))
                    error != null -> Text(error, color = MaterialTheme.colorScheme.error, modifier = Modifier.align(Alignment.Center))
                    viewModel.entradas.isEmpty() -> Text("Sin entradas en el periodo.", modifier = Modifier.align(Alignment.Center))
                    else -> LazyColumn(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                        items(viewModel.entradas) { entrada ->
                            Card(Modifier.fillMaxWidth()) {
                                Column(Modifier.padding(12.dp)) {
                                    Text("Entrada ${entrada.id_entrada}", fontWeight = FontWeight.Bold)
                                    Text("${entrada.fecha} · ${entrada.almacen}", style = MaterialTheme.typography.bodySmall)
                                    Text(entrada.descripcion)
                                    if (entrada.cancelado == 1) Text("CANCELADA", color = MaterialTheme.colorScheme.error)
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
