/*
 * One transfer: it asks the view model for the transfer when it opens, then shows the header
 * (date, origin, destination, description) and its lines with quantities.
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
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.ixvatra.ns.util.formatWithPattern

/**
 * Fetches the transfer when the screen opens and then shows one of three states from the view
 * model: loading, error or content. The content always includes the divider and the lines list,
 * and adds the header only when traspaso is not null.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun TraspasoScreen(
    idTraspaso: Long,
    onBack: () -> Unit,
    viewModel: TraspasoDetailViewModel = viewModel()
) {
    // Keyed on idTraspaso, so the fetch runs once per entry and again if the same screen is shown
    // with another id.
    LaunchedEffect(idTraspaso) {
        viewModel.fetchTraspasoDetail(idTraspaso)
    }
    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text("Traspaso $idTraspaso") },
                navigationIcon = { IconButton(onClick = onBack) { Text("←") } }
            )
        }
    ) { innerPadding ->
        Box(Modifier.fillMaxSize().padding(innerPadding).padding(horizontal = 16.dp)) {
            // Copied into locals so that the null checks below apply to the same values that are
            // then displayed.
            val error = viewModel.errorMessage
            val traspaso = viewModel.traspaso
            when {
                // Loading is checked first, so a spinner hides any error or content while a fetch
                // is running.
                viewModel.isLoading -> CircularProgressIndicator(Modifier.align(Alignment.Center))
                // An error replaces the whole content, including any lines already loaded.
                error != null -> Text(error, color = MaterialTheme.colorScheme.error, modifier = Modifier.align(Alignment.Center))
                else -> Column(verticalArrangement = Arrangement.spacedBy(4.dp)) {
                    // With no transfer loaded, only the divider and whatever detalles holds are
                    // shown.
                    if (traspaso != null) {
                        Text(traspaso.fecha, style = MaterialTheme.typography.bodySmall)
                        Text("${traspaso.origen} → ${traspaso.destino}", fontWeight = FontWeight.Bold)
                        Text(traspaso.descripcion)
                    }
                    HorizontalDivider()
                    LazyColumn {
                        // The lines have no key, so rows are matched to items by position.
                        items(viewModel.detalles) { detalle ->
                            Row(Modifier.fillMaxWidth().padding(vertical = 6.dp)) {
                                Text(detalle.concepto, modifier = Modifier.weight(1f))
                                // The quantity uses formatWithPattern's default pattern and is
                                // right-aligned beside the name, which takes the remaining width.
                                Text(detalle.cantidad.formatWithPattern(), fontWeight = FontWeight.Bold)
                            }
                        }
                    }
                }
            }
        }
    }
}
