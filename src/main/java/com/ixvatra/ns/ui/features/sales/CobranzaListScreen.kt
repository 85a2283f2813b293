/*
 * The payments taken on receivables: client, how it was paid, date and amount, searched by client.
 */
package com.ixvatra.ns.ui.features.sales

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
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.ixvatra.ns.util.formatWithPattern

/**
 * Shows what CobranzaListViewModel exposes and does no filtering itself. The search field shows
 * clientQuery and passes every edit to onClientQueryChange, so typed text appears only once the
 * view model updates clientQuery.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun CobranzaListScreen(
    onBack: () -> Unit,
    viewModel: CobranzaListViewModel = viewModel()
) {
    // collectAsState recomposes the screen on each emission of salesFlow. The total, the empty
    // check and the list all read this one snapshot, so they always agree with each other.
    val pagos by viewModel.salesFlow.collectAsState()
    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text("Cobranza") },
                navigationIcon = { IconButton(onClick = onBack) { Text("←") } }
            )
        }
    ) { innerPadding ->
        Column(Modifier.fillMaxSize().padding(innerPadding).padding(horizontal = 16.dp)) {
            OutlinedTextField(
                value = viewModel.clientQuery,
                onValueChange = viewModel::onClientQueryChange,
                label = { Text("Buscar cliente") },
                singleLine = true,
                modifier = Modifier.fillMaxWidth()
            )
            // The header adds up the total of every payment shown, so it follows the current
            // search. For example, payments of 150.0 and 75.5 give 225.5 before formatting, and an
            // empty list gives zero.
            Text("Cobrado: ${pagos.sumOf { it.total }.formatWithPattern()}", fontWeight = FontWeight.Bold)
            // An empty result replaces the list with a centred message, while the total above it
            // still reads zero.
            if (pagos.isEmpty()) {
                Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) { Text("Sin cobros.") }
            } else {
                LazyColumn(verticalArrangement = Arrangement.spacedBy(8.dp), modifier = Modifier.padding(top = 8.dp)) {
                    // LazyColumn keys must be unique, so two payments with the same id_ventam in
                    // one emission make Compose throw instead of drawing the list.
                    items(pagos, key = { it.id_ventam }) { pago ->
                        Card(Modifier.fillMaxWidth()) {
                            Row(Modifier.padding(12.dp), verticalAlignment = Alignment.CenterVertically) {
                                // weight(1f) lets the client text take the width left over, so the
                                // amount on the right keeps its space even with long names or
                                // addresses.
                                Column(Modifier.weight(1f)) {
                                    Text(pago.nombre, fontWeight = FontWeight.Bold)
                                    Text(pago.domicilio, style = MaterialTheme.typography.bodySmall)
                                    // A null fecha leaves the text after the separator empty, for
                                    // example "Venta 12 · ".
                                    Text("Venta ${pago.id_venta} · ${pago.fecha ?: ""}", style = MaterialTheme.typography.bodySmall)
                                }
                                Text(pago.total.formatWithPattern(), fontWeight = FontWeight.Bold)
                            }
                        }
                    }
                }
            }
        }
    }
}
