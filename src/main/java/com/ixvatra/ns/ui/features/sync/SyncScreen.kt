/*
 * The sync screen: it starts the upload as soon as it opens (with the logout at the end when the
 * route asks for it), shows the running state and the step log, and returns with its button once
 * the run is over.
 */
package com.ixvatra.ns.ui.features.sync

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Button
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun SyncScreen(
    autoLogouttt: Boolean,
    onLogout: () -> Unit,
    onDone: () -> Unit,
    viewModel: SyncViewModel = viewModel()
) {
    LaunchedEffect(Unit) {
        viewModel.startSync(autoLogouttt, onLogout)
    }
    Scaffold(
        topBar = { TopAppBar(title = { Text(if (autoLogouttt) "Sincronizar y salir" else "Sincronizar") }) }
    ) { innerPadding ->
        Column(Modifier.fillMaxSize().padding(innerPadding).padding(16.dp)) {
            if (viewModel.isSyncing) {
                LinearProgressIndicator(Modifier.fillMaxWidth())
            }
            LazyColumn(Modifier.fillMaxWidth().weight(1f)) {
                items(viewModel.syncLogs) { line ->
                    Text(line, style = MaterialTheme.typography.bodySmall)
                }
            }
            Button(onClick = onDone, enabled = !viewModel.isSyncing, modifier = Modifier.fillMaxWidth()) {
                Text("REGRESAR")
            }
        }
    }
}
