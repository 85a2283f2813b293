/*
 * The settings screen: company name and id, products per row and catalogue layout of the sale's
 * catalogue, the ticket, inventory and catalogue switches, each stored as it changes, and the
 * postal-code download, which asks for the state first and then reports how it went.
 */
package com.ixvatra.ns.ui.features.settings

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.selection.selectable
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.IconButton
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.ixvatra.ns.domain.model.CatalogLayout
import com.ixvatra.ns.domain.model.ESTADOS_MEXICO

/**
 * Shows viewModel.settingsState, and every edit calls an update method on the view model directly,
 * with no save step. The postal-code flow runs in two steps: onDownloadCpClick, then downloadCp
 * with the state picked in the dialog. The dialog's visibility and the progress bar both follow
 * view model flags.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun SettingsScreen(
    onBack: () -> Unit,
    viewModel: SettingsViewModel = viewModel()
) {
    val settings = viewModel.settingsState
    // Shared by the success and error callbacks of downloadCp, and lost when the screen leaves
    // composition.
    var cpMessage by remember { mutableStateOf<String?>(null) }
    // Keyed on the stored productosxrenglon, so the field resets to the stored number whenever
    // that value changes; until then it keeps the raw typed text. An empty or non-numeric entry
    // can therefore stay in the field, and whether it is accepted is up to
    // updateProductosxRenglon.
    var productosText by remember(settings.productosxrenglon) { mutableStateOf(settings.productosxrenglon.toString()) }

    // The dialog is driven by a view model flag, not by local state. Tapping a state here does not
    // clear that flag, so after a choice only the view model can hide the dialog.
    if (viewModel.showStateSelectionDialog) {
        AlertDialog(
            onDismissRequest = viewModel::dismissStateSelectionDialog,
            title = { Text("Estado") },
            text = {
                LazyColumn(Modifier.heightIn(max = 400.dp)) {
                    // One button per entry of ESTADOS_MEXICO. The list is capped at 400 dp, so a
                    // long list scrolls inside the dialog.
                    items(ESTADOS_MEXICO) { estado ->
                        TextButton(onClick = {
                            viewModel.downloadCp(estado, onSuccess = { cpMessage = it }, onError = { cpMessage = it })
                        }) { Text(estado) }
                    }
                }
            },
            confirmButton = { TextButton(onClick = viewModel::dismissStateSelectionDialog) { Text("CANCELAR") } }
        )
    }

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text("Configuración") },
                navigationIcon = { IconButton(onClick = onBack) { Text("←") } }
            )
        }
    ) { innerPadding ->
        Column(
            Modifier.fillMaxSize().padding(innerPadding).padding(horizontal = 16.dp).verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            // Positional arguments: value, onValueChange, then modifier. Each keystroke is sent to
            // the view model.
            OutlinedTextField(settings.companyName, viewModel::updateCompanyName, Modifier.fillMaxWidth(),
                label = { Text("Nombre de la empresa") }, singleLine = true)
            OutlinedTextField(settings.companyId, viewModel::updateCompanyId, Modifier.fillMaxWidth(),
                label = { Text("Id de la empresa") }, singleLine = true)
            OutlinedTextField(
                value = productosText,
                onValueChange = {
                    productosText = it
                    viewModel.updateProductosxRenglon(it)
                },
                label = { Text("Productos por renglón") },
                singleLine = true,
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                modifier = Modifier.fillMaxWidth()
            )
            Text("Catálogo")
            Row {
                // One radio row per CatalogLayout entry, so a new entry would appear here
                // automatically, but every entry other than VERTICAL is labelled "Horizontal".
                CatalogLayout.entries.forEach { layout ->
                    Row(
                        Modifier.selectable(settings.catalogLayout == layout) { viewModel.updateCatalogLayout(layout) },
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // onClick is null so that the row's selectable handles the tap and the
                        // radio button adds no second click target.
                        RadioButton(selected = settings.catalogLayout == layout, onClick = null)
                        Text(if (layout == CatalogLayout.VERTICAL) "Vertical" else "Horizontal", Modifier.padding(end = 16.dp))
                    }
                }
            }
            // Each switch writes its new value through the view model as soon as it is toggled.
            SettingSwitch("Imprimir ticket", settings.printTicket, viewModel::updatePrintTicket)
            SettingSwitch("Vender sin inventario", settings.sellWithoutInventory, viewModel::updateSellWithoutInventory)
            SettingSwitch("Vender por catálogo", settings.venderCatalogo, viewModel::updateVenderCatalogo)
            // Disabled while a download runs, so a second postal-code download cannot be started
            // from this button.
            Button(onClick = viewModel::onDownloadCpClick, enabled = !viewModel.isDownloadingCp, modifier = Modifier.fillMaxWidth()) {
                Text("DESCARGAR CÓDIGOS POSTALES")
            }
            // Shown only while isDownloadingCp is true, below the button it disables.
            if (viewModel.isDownloadingCp) LinearProgressIndicator(Modifier.fillMaxWidth())
            cpMessage?.let { Text(it) }
        }
    }
}

/**
 * Lays out a label that fills the row and a switch at its end. The switch shows checked and
 * reports toggles only through onChange, so it moves only when the caller passes back a new value.
 */
@Composable
private fun SettingSwitch(label: String, checked: Boolean, onChange: (Boolean) -> Unit) {
    Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
        Text(label, Modifier.weight(1f))
        Switch(checked = checked, onCheckedChange = onChange)
    }
}
