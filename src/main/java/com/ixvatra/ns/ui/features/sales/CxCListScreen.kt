/*
 * The accounts receivable downloaded at login that still owe money, searched by client; one opens
 * as a receivable sale to take a payment.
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
 * Lists the sales that CxCListViewModel gives and leaves the filtering to it. The search field
 * shows clientQuery and sends each edit to onClientQueryChange. Tapping a card passes the sale's
 * id_ventam and id_cliente to onCxcSelected, and the caller decides what opens.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun CxCListScreen(
    onBack: () -> Unit,
    onCxcSelected: (Long, Int) -> Unit,
    viewModel: CxCListViewModel = viewModel()
) {
    // Recomposes on each salesFlow emission, and the header balance, the empty message and the
    // rows are all drawn from this same list.
    val sales by viewModel.salesFlow.collectAsState()
    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text("Cuentas por cobrar") },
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
            // The balance is the sum of total minus pagado for each sale shown. For example, 500
            // with 200 paid and 300 with 300 paid give 300 + 0 = 300. A row with pagado above
            // total lowers the sum.
            Text("Saldo total: ${sales.sumOf { it.total - it.pagado }.formatWithPattern()}", fontWeight = FontWeight.Bold)
            // With no sales, a centred message takes the place of the list, and the balance above
            // shows zero.
            if (sales.isEmpty()) {
                Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) { Text("Sin cuentas por cobrar.") }
            } else {
                LazyColumn(verticalArrangement = Arrangement.spacedBy(8.dp), modifier = Modifier.padding(top = 8.dp)) {
                    // Keys must be unique within the list, so a repeated id_ventam makes Compose
                    // throw. The same id is what the card hands to onCxcSelected.
                    items(sales, key = { it.id_ventam }) { venta ->
                        Card(onClick = { onCxcSelected(venta.id_ventam, venta.id_cliente) }, modifier = Modifier.fillMaxWidth()) {
                            Row(Modifier.padding(12.dp), verticalAlignment = Alignment.CenterVertically) {
                                Column(Modifier.weight(1f)) {
                                    Text(venta.nombre, fontWeight = FontWeight.Bold)
                                    // A null fecha prints nothing after the separator.
                                    Text("Venta ${venta.id_venta} · ${venta.fecha ?: ""}", style = MaterialTheme.typography.bodySmall)
                                }
                                // This uses the same subtraction as the header, so the rows add up
                                // to the balance shown above them. It is drawn in the theme's
                                // error colour.
                                Text("Saldo: ${(venta.total - venta.pagado).formatWithPattern()}", color = MaterialTheme.colorScheme.error)
                            }
                        }
                    }
                }
            }
        }
    }
}
