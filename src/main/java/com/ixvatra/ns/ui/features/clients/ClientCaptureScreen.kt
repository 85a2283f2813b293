/*
 * Captures a new client or edits one (by its local idc): name and address with the postal-code
 * lookup, price list, comodato, company type, situation and condition, visit days, the client's
 * QR code (typed or scanned), comments and the phone's position. Saving stores the client for the
 * next sync; a saved client can go straight to a sale.
 */
package com.ixvatra.ns.ui.features.clients

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FilterChip
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.ixvatra.ns.domain.model.CONDITIONS
import com.ixvatra.ns.domain.model.DAYS_LABELS
import com.ixvatra.ns.domain.model.SITUATIONS
import com.ixvatra.ns.ui.components.AppSpinner

/**
 * Draws the view model's form state and sends every edit back as a `ClientFormEvent` through
 * `onEvent`. `idc` null means a new client and sets the title. `onScannerBack` gets the saved
 * client's idc for VENDER. `onCurpScanner` is called by ESCANEAR.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ClientCaptureScreen(
    idc: Int?,
    onBack: () -> Unit,
    onScannerBack: (Int) -> Unit,
    onCurpScanner: () -> Unit,
    viewModel: ClientCaptureViewModel = viewModel()
) {
    // Keyed on `idc`, so the client loads on first composition and again only when `idc` changes.
    // A null `idc` loads nothing.
    LaunchedEffect(idc) {
        if (idc != null) viewModel.loadClient(idc)
    }
    val state = viewModel.state

    // Open while `showCpDialog` is true, listing `matchingCps`. A pick goes to `selectCp`, and any
    // closing is left to the view model.
    if (viewModel.showCpDialog) {
        AlertDialog(
            onDismissRequest = viewModel::dismissCpDialog,
            title = { Text("Colonia") },
            text = {
                Column {
                    viewModel.matchingCps.forEach { cp ->
                        TextButton(onClick = { viewModel.selectCp(cp) }) { Text("${cp.asentamiento}, ${cp.municipio}") }
                    }
                }
            },
            confirmButton = { TextButton(onClick = viewModel::dismissCpDialog) { Text("CANCELAR") } }
        )
    }

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text(if (idc == null) "Nuevo cliente" else "Editar cliente") },
                navigationIcon = { IconButton(onClick = onBack) { Text("←") } }
            )
        }
    ) { innerPadding ->
        Column(
            Modifier.fillMaxSize().padding(innerPadding).padding(horizontal = 16.dp).verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.spacedBy(6.dp)
        ) {
            FormField("Nombre", state.nombre) { viewModel.onEvent(ClientFormEvent.NombreChanged(it)) }
            FormField("Domicilio", state.domicilio) { viewModel.onEvent(ClientFormEvent.DomicilioChanged(it)) }
            Row(verticalAlignment = Alignment.CenterVertically) {
                // BUSCAR sends the postal code held in `state.cp` when tapped, so it searches
                // whatever was last typed.
                OutlinedTextField(state.cp, { viewModel.onEvent(ClientFormEvent.CpChanged(it)) }, Modifier.weight(1f),
                    label = { Text("Código postal") }, singleLine = true)
                TextButton(onClick = { viewModel.searchCp(state.cp) }) { Text("BUSCAR") }
            }
            FormField("Colonia", state.colonia) { viewModel.onEvent(ClientFormEvent.ColoniaChanged(it)) }
            FormField("Localidad", state.localidad) { viewModel.onEvent(ClientFormEvent.LocalidadChanged(it)) }
            FormField("Municipio", state.municipio) { viewModel.onEvent(ClientFormEvent.MunicipioChanged(it)) }
            FormField("Estado", state.estado) { viewModel.onEvent(ClientFormEvent.EstadoChanged(it)) }
            // Maps between ids and names both ways. It shows the name of the list whose `id_lista`
            // equals `state.idLista`, or "" if none matches. On a pick it takes the first list
            // with that name, so lists with equal names resolve to the first one.
            AppSpinner("Lista de precios", viewModel.priceLists.map { it.nombre },
                viewModel.priceLists.firstOrNull { it.id_lista == state.idLista }?.nombre ?: "",
                { nombre -> viewModel.onEvent(ClientFormEvent.ListaChanged(viewModel.priceLists.first { it.nombre == nombre }.id_lista)) })
            // "Ninguno" is put first, and picking it matches no comodato, so the id becomes 0. For
            // example, with comodatos [(3, "Refri")], "Refri" gives 3 and "Ninguno" gives 0. An id
            // that matches no comodato shows as "Ninguno".
            AppSpinner("Comodato", listOf("Ninguno") + viewModel.comodatos.map { it.nombre },
                viewModel.comodatos.firstOrNull { it.id_comodato == state.comodato }?.nombre ?: "Ninguno",
                { nombre -> viewModel.onEvent(ClientFormEvent.ComodatoChanged(viewModel.comodatos.firstOrNull { it.nombre == nombre }?.id_comodato ?: 0)) })
            // Works like the price list spinner, with `id_tipo` as the key.
            AppSpinner("Tipo de empresa", viewModel.tiposEmpresa.map { it.nombre },
                viewModel.tiposEmpresa.firstOrNull { it.id_tipo == state.tipoEmpresaId }?.nombre ?: "",
                { nombre -> viewModel.onEvent(ClientFormEvent.TipoEmpresaChanged(viewModel.tiposEmpresa.first { it.nombre == nombre }.id_tipo)) })
            // Situation and condition keep the chosen string itself, not an id.
            AppSpinner("Situación", SITUATIONS, state.situation, { viewModel.onEvent(ClientFormEvent.SituationChanged(it)) })
            AppSpinner("Condición", CONDITIONS, state.condition, { viewModel.onEvent(ClientFormEvent.ConditionChanged(it)) })
            Text("Días de visita")
            Row(horizontalArrangement = Arrangement.spacedBy(4.dp)) {
                // The chip at each index of `DAYS_LABELS` reads `state.days` at that same index,
                // so `state.days` must have at least as many entries.
                DAYS_LABELS.forEachIndexed { index, label ->
                    FilterChip(state.days[index], { viewModel.onEvent(ClientFormEvent.DayToggled(index)) }, { Text(label) })
                }
            }
            Row(verticalAlignment = Alignment.CenterVertically) {
                // The QR can be typed here. ESCANEAR only calls `onCurpScanner`, and any scanned
                // value has to come back through the view model state.
                OutlinedTextField(state.qr, { viewModel.onEvent(ClientFormEvent.QrChanged(it)) }, Modifier.weight(1f),
                    label = { Text("Código QR") }, singleLine = true)
                TextButton(onClick = onCurpScanner) { Text("ESCANEAR") }
            }
            FormField("Comentarios", state.comentarios) { viewModel.onEvent(ClientFormEvent.ComentariosChanged(it)) }
            // Shows the stored coordinates. Tapping asks the view model to refresh them with
            // `UpdateLocation`.
            OutlinedButton(onClick = { viewModel.onEvent(ClientFormEvent.UpdateLocation) }, modifier = Modifier.fillMaxWidth()) {
                Text("UBICACIÓN: ${state.latitude}, ${state.longitude}")
            }
            Button(onClick = { viewModel.onEvent(ClientFormEvent.SaveClient) }, modifier = Modifier.fillMaxWidth()) {
                Text("GUARDAR")
            }
            // VENDER appears only once `state.idc` is set, that is, for a client that was loaded
            // or already saved.
            state.idc?.let { saved ->
                OutlinedButton(onClick = { onScannerBack(saved) }, modifier = Modifier.fillMaxWidth()) { Text("VENDER") }
            }
        }
    }
}

/**
 * Full-width, single-line field shared by the plain text inputs of the form.
 */
@Composable
private fun FormField(label: String, value: String, onChange: (String) -> Unit) {
    OutlinedTextField(value, onChange, Modifier.fillMaxWidth(), label = { Text(label) }, singleLine = true)
}
