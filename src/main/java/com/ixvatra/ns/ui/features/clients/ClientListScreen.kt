/*
 * The route's clients: today's visits by default (the day's route, less the clients already sold
 * to in this closing) or any other day or all of them, searched by name or number. A client opens
 * by its local idc; the sync button downloads the route's clients again, and the add button
 * captures a new one.
 */
package com.ixvatra.ns.ui.features.clients

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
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
import com.ixvatra.ns.ui.components.AppSpinner

private val DAYS = listOf("Todos", "Lunes", "Martes", "Miercoles", "Jueves", "Viernes", "Sábado", "Domingo")

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ClientListScreen(
    onBack: () -> Unit,
    onClientSelected: (Int) -> Unit,
    onNewClient: () -> Unit,
    viewModel: ClientListViewModel = viewModel()
) {
    val clients by viewModel.clientsFlow.collectAsState()
    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text("Clientes") },
                navigationIcon = { IconButton(onClick = onBack) { Text("←") } },
                actions = {
                    if (viewModel.isSyncing) {
                        CircularProgressIndicator(Modifier.size(24.dp))
                    } else {
                        IconButton(onClick = viewModel::syncWithServer) {
                            Icon(Icons.Default.Sync, contentDescription = "Descargar clientes")
                        }
                    }
                }
            )
        },
        floatingActionButton = {
            FloatingActionButton(onClick = onNewClient) {
                Icon(Icons.Default.Add, contentDescription = "Nuevo cliente")
            }
        }
    ) { innerPadding ->
        Column(Modifier.fillMaxSize().padding(innerPadding).padding(horizontal = 16.dp)) {
            OutlinedTextField(
                value = viewModel.searchQuery,
                onValueChange = viewModel::onSearchQueryChange,
                label = { Text("Buscar cliente") },
                singleLine = true,
                modifier = Modifier.fillMaxWidth()
            )
            AppSpinner("Día", DAYS, viewModel.selectedDay, viewModel::onDaySelected, Modifier.fillMaxWidth())
            if (clients.isEmpty()) {
                Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                    Text("Sin clientes.", style = MaterialTheme.typography.bodyMedium)
                }
            } else {
                LazyColumn(verticalArrangement = Arrangement.spacedBy(8.dp), modifier = Modifier.padding(top = 8.dp)) {
                    items(clients, key = { it.idc }) { client ->
                        Card(onClick = { onClientSelected(client.idc) }, modifier = Modifier.fillMaxWidth()) {
                            Column(Modifier.padding(12.dp)) {
                                Text(client.nombre, fontWeight = FontWeight.Bold)
                                Text(
                                    listOfNotNull(client.domicilio, client.colonia).joinToString(", "),
                                    style = MaterialTheme.typography.bodySmall
                                )
                            }
                        }
                    }
                }
            }
        }
    }
}
