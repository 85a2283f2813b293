/*
 * The sales of the current closing (or of any date typed in the date filter), searched by client.
 * A sale reopens by its folio; the add button starts a new sale by choosing the client, and the
 * download button brings the route's recent sales from the server.
 */
package com.ixvatra.ns.ui.features.sales

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.CloudDownload
import androidx.compose.material3.Card
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FloatingActionButton
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.ixvatra.ns.ui.components.DateField
import com.ixvatra.ns.util.formatWithPattern

/**
 * Reads the sales from viewModel.salesFlow, while the client and date fields write their values
 * back to the view model through its change handlers. Tapping a card passes the sale's id_ventam
 * and idc to onSaleSelected, and the add button calls onNewSale with no arguments.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun SalesListScreen(
    onBack: () -> Unit,
    onSaleSelected: (Long, Int) -> Unit,
    onNewSale: () -> Unit,
    viewModel: SalesListViewModel = viewModel()
) {
    val sales by viewModel.salesFlow.collectAsState()
    // Holds the last text reported by the download, whether success or error. It stays on screen
    // until another download reports and is lost when the screen leaves composition.
    var message by remember { mutableStateOf<String?>(null) }
    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text("Ventas") },
                navigationIcon = { IconButton(onClick = onBack) { Text("←") } },
                actions = {
                    if (viewModel.isDownloading) {
                        // The spinner takes the place of the download button, so no second
                        // download can be started from here until isDownloading turns false.
                        CircularProgressIndicator(Modifier.size(24.dp))
                    } else {
                        // Both callbacks write the same state, so success and error messages
                        // appear in the same place and in the same style.
                        IconButton(onClick = { viewModel.downloadRecentSales(onSuccess = { message = it }, onError = { message = it }) }) {
                            Icon(Icons.Default.CloudDownload, contentDescription = "Descargar ventas")
                        }
                    }
                }
            )
        },
        floatingActionButton = {
            FloatingActionButton(onClick = onNewSale) { Icon(Icons.Default.Add, contentDescription = "Nueva venta") }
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
            Row(verticalAlignment = Alignment.CenterVertically) {
                // Edits go to onDateQueryChange. The button beside the field calls clearDateQuery,
                // which empties the date filter.
                DateField("Fecha", viewModel.dateQuery, viewModel::onDateQueryChange, Modifier.weight(1f))
                TextButton(onClick = viewModel::clearDateQuery) { Text("CIERRE ACTUAL") }
            }
            // Shown between the filters and the list for as long as the state holds a message.
            message?.let { Text(it, style = MaterialTheme.typography.bodySmall) }
            // The same "Sin ventas." text appears whether there are no sales at all or the current
            // filters match none.
            if (sales.isEmpty()) {
                Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) { Text("Sin ventas.") }
            } else {
                LazyColumn(verticalArrangement = Arrangement.spacedBy(8.dp), modifier = Modifier.padding(top = 8.dp)) {
                    // Keyed by id_ventam, so each sale number must appear at most once in the
                    // list.
                    items(sales, key = { it.id_ventam }) { venta ->
                        Card(onClick = { onSaleSelected(venta.id_ventam, venta.idc) }, modifier = Modifier.fillMaxWidth()) {
                            Row(Modifier.padding(12.dp), verticalAlignment = Alignment.CenterVertically) {
                                Column(Modifier.weight(1f)) {
                                    Text("${venta.id_ventam} · ${venta.nombre}", fontWeight = FontWeight.Bold)
                                    // Keeps only the non-null parts, in order: the date, CRÉDITO
                                    // when credito is 1, PEDIDO when es_pedido is 1, and CANCELADA
                                    // for any cancelada above 0. For example, a cancelled credit
                                    // sale that is not an order shows "date · CRÉDITO ·
                                    // CANCELADA", while any other value of credito or es_pedido
                                    // adds nothing.
                                    Text(
                                        listOfNotNull(venta.fecha, if (venta.credito == 1) "CRÉDITO" else null,
                                            if (venta.es_pedido == 1) "PEDIDO" else null, if (venta.cancelada > 0) "CANCELADA" else null)
                                            .joinToString(" · "),
                                        style = MaterialTheme.typography.bodySmall
                                    )
                                }
                                // The total sits on the right of the card, outside the weighted
                                // column, so it stays visible however long the client name is.
                                Text(venta.total.formatWithPattern(), fontWeight = FontWeight.Bold)
                            }
                        }
                    }
                }
            }
        }
    }
}
