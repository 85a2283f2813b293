/*
 * The load orders: the seller's own (the newest takes its loaded status from the server) or, for
 * an administrator, the server's orders of every seller. Filters by status, seller and load-date
 * range; an order opens with its lines, and a seller can start a new one.
 */
package com.ixvatra.ns.ui.features.pedidos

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
import androidx.compose.material.icons.filled.Sync
import androidx.compose.material3.Card
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FloatingActionButton
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.ixvatra.ns.data.local.entity.PedidoEntity
import com.ixvatra.ns.ui.components.AppSpinner
import com.ixvatra.ns.ui.components.DateField

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun PedidoListScreen(
    onBack: () -> Unit,
    onNewPedido: (() -> Unit)?,
    onPedidoSelected: (PedidoEntity) -> Unit,
    viewModel: PedidoListViewModel = viewModel()
) {
    val orders by viewModel.filteredOrders.collectAsState()
    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text("Pedidos de carga") },
                navigationIcon = { IconButton(onClick = onBack) { Text("←") } },
                actions = {
                    if (viewModel.isLoading) {
                        CircularProgressIndicator(Modifier.size(24.dp))
                    } else {
                        IconButton(onClick = viewModel::refresh) { Icon(Icons.Default.Sync, contentDescription = "Actualizar") }
                    }
                }
            )
        },
        floatingActionButton = {
            onNewPedido?.let { FloatingActionButton(onClick = it) { Icon(Icons.Default.Add, contentDescription = "Nuevo pedido") } }
        }
    ) { innerPadding ->
        Column(Modifier.fillMaxSize().padding(innerPadding).padding(horizontal = 16.dp)) {
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                AppSpinner("Estado", listOf("Todos", "Pendiente", "Cargado"), viewModel.selectedStatus, viewModel::onSelectedStatusChange, Modifier.weight(1f))
                AppSpinner("Vendedor", listOf("Todos los vendedores") + viewModel.vendors.map { it.nombre }, viewModel.selectedVendor,
                    viewModel::onSelectedVendorChange, Modifier.weight(1f))
            }
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.CenterVertically) {
                DateField("Desde", viewModel.startDateQuery, viewModel::onStartDateChange, Modifier.weight(1f))
                DateField("Hasta", viewModel.endDateQuery, viewModel::onEndDateChange, Modifier.weight(1f))
                TextButton(onClick = viewModel::clearFilters) { Text("LIMPIAR") }
            }
            viewModel.errorMessage?.let { Text(it, color = MaterialTheme.colorScheme.error) }
            if (orders.isEmpty()) {
                Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) { Text("Sin pedidos.") }
            } else {
                LazyColumn(verticalArrangement = Arrangement.spacedBy(8.dp), modifier = Modifier.padding(top = 8.dp)) {
                    items(orders) { pedido ->
                        Card(onClick = { onPedidoSelected(pedido) }, modifier = Modifier.fillMaxWidth()) {
                            Row(Modifier.padding(12.dp), verticalAlignment = Alignment.CenterVertically) {
                                Column(Modifier.weight(1f)) {
                                    Text("Pedido ${pedido.id_pedido} · carga ${pedido.fecha_carga}", fontWeight = FontWeight.Bold)
                                    Text("${pedido.nombre_vendedor} · ${pedido.fecha}", style = MaterialTheme.typography.bodySmall)
                                }
                                Text(if (pedido.cargado > 0) "Cargado" else "Pendiente")
                            }
                        }
                    }
                }
            }
        }
    }
}
