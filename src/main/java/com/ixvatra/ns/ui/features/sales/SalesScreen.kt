/*
 * Shows the service-sale screen for one client. It loads either an existing sale by folio or a new
 * sale for a client id, then lists the items with a running total. Menu actions let the user
 * charge, save to receivables, print, or record a no-sale reason. Sale data, saving and printing
 * all go through SalesViewModel, while this composable keeps only local UI state in remembered
 * variables, such as which dialog is open and the text being typed. Each dialog is composed before
 * the Scaffold whenever its flag is true. Once viewModel.isSaved is true, most editing actions are
 * disabled and leaving the screen is no longer blocked.
 */
package com.ixvatra.ns.ui.features.sales

import android.Manifest
import android.content.pm.PackageManager
import android.os.Build
import androidx.activity.compose.BackHandler
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.AttachMoney
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material.icons.filled.ReceiptLong
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ExposedDropdownMenuBox
import androidx.compose.material3.ExposedDropdownMenuDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.MenuAnchorType
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.dp
import androidx.core.content.ContextCompat
import com.ixvatra.ns.domain.model.SaleItem
import com.ixvatra.ns.ui.components.PrinterSelectionDialog
import com.ixvatra.ns.util.vibrateDevice

/**
 * When folio is non-null the sale is loaded with loadSale(folio, isCxc) and idc is not used for
 * loading; otherwise loadClient(idc) starts a sale for that client. onBack is called only from the
 * top-bar arrow and only after the sale is saved.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun SalesScreen(
    idc: Int,
    folio: Long? = null,
    isCxc: Boolean = false,
    onBack: () -> Unit,
    onAddItem: () -> Unit,
    viewModel: SalesViewModel
) {
    // Snapshot of the sale read at composition and used for the total, the item list, the distance
    // check and the loading/error branches.
    val state = viewModel.saleState
    val context = LocalContext.current

    var menuExpanded by remember { mutableStateOf(false) }
    var itemToDelete by remember { mutableStateOf<SaleItem?>(null) }
    var showPaymentDialog by remember { mutableStateOf(false) }
    var showCreditConfirmationDialog by remember { mutableStateOf(false) }
    var showCambioDialog by remember { mutableStateOf(false) }
    var showMotivoDialog by remember { mutableStateOf(false) }
    // The full label, number prefix included, is what setNoSaleReason receives, and the radio
    // selection is matched by string equality, so the list is rebuilt on each composition without
    // losing the selection.
    val motivoOptions = listOf("1 - Tiene producto", "2 - No tiene dinero", "3 - No hay espacio", "4 - Cerrado", "5 - Cliente cerró", "6 - No localizado", "7 - Otro")
    var selectedMotivoOption by remember { mutableStateOf(motivoOptions[0]) }
    var showUnsavedDialog by remember { mutableStateOf(false) }
    // Holds the amount typed in the charge dialog; it is refilled from the sale total each time
    // the "Cobrar" menu item opens that dialog.
    var paymentAmountInput by remember { mutableStateOf(TextFieldValue("")) }

    // Enabled only while the sale is unsaved, so system back then opens the warning instead of
    // leaving; after saving, this handler is off and back passes to the next handler rather than
    // calling onBack.
    BackHandler(enabled = !viewModel.isSaved) {
        showUnsavedDialog = true
    }

    // Remembered at screen level and never reset, so the distance vibration fires at most once
    // while this screen stays in composition, even if the distance later drops and rises again.
    var hasVibratedForDistance by remember { mutableStateOf(false) }

    // Vibrate once when an unsaved sale is registered too far from the client
    LaunchedEffect(state.distanceMeters) {
        // Runs each time distanceMeters changes; the threshold is strict, so 60.0 m does not
        // vibrate and 60.1 m does. The flag is set before vibrating so a later distance change
        // cannot trigger a second vibration.
        if (!viewModel.isSaved && state.distanceMeters > 60.0 && !hasVibratedForDistance) {
            hasVibratedForDistance = true
            vibrateDevice(context)
        }
    }

    // Amount handed over by the customer in the change calculator; the "Cambio" button clears it
    // before every opening.
    var cambioAmountInput by remember { mutableStateOf(TextFieldValue("")) }
    
    // Payment Dialog Inputs
    val paymentTypeOptions = listOf("Efectivo", "Transferencia", "Depósito", "Cheque", "Tarjeta")
    // The comparisons with the literal "Efectivo" below depend on this default and on the same
    // spelling in paymentTypeOptions.
    var selectedPaymentType by remember { mutableStateOf("Efectivo") }
    var paymentReferenceInput by remember { mutableStateOf("") }

    // BLUETOOTH_CONNECT is a runtime permission only from Android 12 (API 31), which is why the
    // print action skips the check on older versions.
    val requiredPermission = Manifest.permission.BLUETOOTH_CONNECT
    // Both outcomes of the system permission prompt go to onPermissionResult, the same call the
    // print action makes when the permission is already held, so granted and newly granted paths
    // lead to the same handling.
    val permissionLauncher = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.RequestPermission(),
        onResult = { isGranted ->
            viewModel.onPermissionResult(isGranted)
        }
    )

    // Keyed on all three navigation arguments, so it reloads whenever any of them changes; a
    // non-null folio always takes precedence over idc.
    LaunchedEffect(idc, folio, isCxc) {
        if (folio != null) {
            viewModel.loadSale(folio, isCxc)
        } else {
            viewModel.loadClient(idc)
        }
    }

    // Visibility and the printer list come from the view model, not local state; closing goes
    // through dismissPrinterDialog, and choosing a device calls printTicketWithDevice with it.
    if (viewModel.showPrinterDialog) {
        PrinterSelectionDialog(
            printers = viewModel.pairedPrinters,
            onPrinterSelected = { device->
                viewModel.printTicketWithDevice(device)
            },
            onDismiss = { viewModel.dismissPrinterDialog() }
        )
    }

    // itemToDelete is both the open flag and the target: a non-null value shows the dialog, and
    // every button or dismissal sets it back to null. Confirming removes the item by its id.
    if (itemToDelete != null) {
        AlertDialog(
            onDismissRequest = { itemToDelete = null },
            title = { Text("Eliminar Servicio") },
            text = { Text("¿Deseas eliminar el servicio '${itemToDelete?.productName}'?") },
            confirmButton = {
                TextButton(onClick = {
                    itemToDelete?.let { viewModel.removeItem(it.id) }
                    itemToDelete = null
                }) {
                    Text("Eliminar")
                }
            },
            dismissButton = {
                TextButton(onClick = { itemToDelete = null }) {
                    Text("Cancelar")
                }
            }
        )
    }

    if (showPaymentDialog) {
        // Created inside the conditional, so a new requester exists only while the dialog is
        // shown; LaunchedEffect(Unit) then runs once per opening and moves focus to the amount
        // field.
        val paymentFocusRequester = remember { FocusRequester() }
        LaunchedEffect(Unit) {
            paymentFocusRequester.requestFocus()
        }

        AlertDialog(
            onDismissRequest = { showPaymentDialog = false },
            title = { Text("Cobrar Servicio") },
            text = {
                Column {
                    OutlinedTextField(
                        value = paymentAmountInput,
                        onValueChange = { paymentAmountInput = it },
                        label = { Text("Monto a pagar (Efectivo)") },
                        leadingIcon = { Icon(Icons.Default.AttachMoney, contentDescription = null) },
                        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                        singleLine = true,
                        modifier = Modifier
                            .fillMaxWidth()
                            .focusRequester(paymentFocusRequester)
                    )
                    
                    Spacer(modifier = Modifier.height(16.dp))
                    
                    // Remembered inside the dialog content, so the dropdown starts closed every
                    // time the charge dialog reopens.
                    var typeExpanded by remember { mutableStateOf(false) }
                    ExposedDropdownMenuBox(
                        expanded = typeExpanded,
                        onExpandedChange = { typeExpanded = !typeExpanded }
                    ) {
                        // A read-only field used as the menu anchor; PrimaryNotEditable makes a
                        // tap on it toggle the menu instead of editing text.
                        OutlinedTextField(
                            value = selectedPaymentType,
                            onValueChange = {},
                            readOnly = true,
                            label = { Text("Tipo de Pago") },
                            trailingIcon = { ExposedDropdownMenuDefaults.TrailingIcon(expanded = typeExpanded) },
                            modifier = Modifier
                                .menuAnchor(type = MenuAnchorType.PrimaryNotEditable)
                                .fillMaxWidth()
                        )
                        ExposedDropdownMenu(
                            expanded = typeExpanded,
                            onDismissRequest = { typeExpanded = false }
                        ) {
                            paymentTypeOptions.forEach { selectionOption ->
                                DropdownMenuItem(
                                    text = { Text(selectionOption) },
                                    onClick = {
                                        selectedPaymentType = selectionOption
                                        typeExpanded = false
                                    },
                                    contentPadding = ExposedDropdownMenuDefaults.ItemContentPadding
                                )
                            }
                        }
                    }

                    // The reference field appears only for non-cash types. A value typed there
                    // remains if the user switches back to cash, but confirm sends an empty
                    // reference for "Efectivo".
                    if (selectedPaymentType != "Efectivo") {
                        Spacer(modifier = Modifier.height(16.dp))
                        OutlinedTextField(
                            value = paymentReferenceInput,
                            onValueChange = { paymentReferenceInput = it },
                            label = { Text("Referencia / Folio") },
                            leadingIcon = { Icon(Icons.Default.ReceiptLong, contentDescription = null) },
                            singleLine = true,
                            modifier = Modifier.fillMaxWidth()
                        )
                    }
                }
            },
            confirmButton = {
                Button(onClick = {
                    val amountToPay = paymentAmountInput.text.toDoubleOrNull() ?: 0.0
                    val finalReference = if (selectedPaymentType == "Efectivo") "" else paymentReferenceInput
                    viewModel.processPayment(context, amountToPay, selectedPaymentType, finalReference)
                    showPaymentDialog = false
                }) {
                    Text("Confirmar Cobro")
                }
            },
            dismissButton = {
                TextButton(onClick = { showPaymentDialog = false }) {
                    Text("Cancelar")
                }
            }
        )
    }

    if (showCreditConfirmationDialog) {
        // Calls saveSale with ignoreGps = false, then sends the credit notification only if
        // isSaved is already true when saveSale returns. The notification gets the total, a
        // "SERVICIO FOLIO" label with the sale folio, and the client phone, all read from
        // viewModel.saleState at click time rather than the captured state.
        AlertDialog(
            onDismissRequest = { showCreditConfirmationDialog = false },
            title = { Text("Guardar en cuenta por cobrar") },
            text = {
                Column {
                    Text("Esta acción no registrará ningún pago parcial, total en efectivo ni ninguna referencia a transferencia, cheque o tarjeta. ¿Deseas guardar esta deuda en cuentas por cobrar? (se tomará la fecha de hoy como fecha de vencimiento)")
                }
            },
            confirmButton = {
                Button(onClick = {
                    viewModel.saveSale(context, ignoreGps = false)
                    showCreditConfirmationDialog = false
                    if (viewModel.isSaved) {
                        val totalAmount = viewModel.saleState.totalAmount
                        viewModel.notifyServiceSaleCredit(totalAmount, "SERVICIO FOLIO ${viewModel.saleState.folio}", viewModel.saleState.clientPhone)
                    }
                }) {
                    Text("Aceptar")
                }
            },
            dismissButton = {
                TextButton(onClick = { showCreditConfirmationDialog = false }) {
                    Text("Cancelar")
                }
            }
        )
    }

    if (showCambioDialog) {
        // Same pattern as the charge dialog: a requester scoped to this opening plus a one-shot
        // effect that focuses the amount field.
        val cambioFocusRequester = remember { FocusRequester() }
        LaunchedEffect(Unit) {
            cambioFocusRequester.requestFocus()
        }

        val total = state.totalAmount
        val cobrado = cambioAmountInput.text.toDoubleOrNull() ?: 0.0
        // Recomputed on every keystroke, since cambioAmountInput is state; for example, a total of
        // 85.00 and an entry of 100 give 15.00, while unparseable input counts as 0.0.
        val cambio = cobrado - total

        // Only a calculator: it shows the total and the change but passes nothing to the view
        // model, and "Cerrar" just hides it.
        AlertDialog(
            onDismissRequest = { showCambioDialog = false },
            title = { Text("Cobro en efectivo") },
            text = {
                Column {
                    // Formatting uses the device's default locale, so the decimal separator
                    // follows the system setting; the backslash keeps Kotlin from reading the
                    // dollar sign as a template.
                    Text("Total a cobrar: ${"\$%.2f".format(total)}", style = MaterialTheme.typography.labelLarge)
                    Spacer(modifier = Modifier.height(16.dp))
                    OutlinedTextField(
                        value = cambioAmountInput,
                        onValueChange = { cambioAmountInput = it },
                        label = { Text("Monto entregado") },
                        leadingIcon = { Icon(Icons.Default.AttachMoney, contentDescription = null) },
                        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                        singleLine = true,
                        modifier = Modifier
                            .fillMaxWidth()
                            .focusRequester(cambioFocusRequester)
                    )
                    // Because total + cambio equals the amount entered, this needs a positive
                    // entry that covers the total. With a total of 85, an entry of 80 gives cambio
                    // −5 and stays hidden; with a total of 0 and an empty field, nothing is shown
                    // either.
                    if (cambio >= 0 && total + cambio > 0) {
                        Spacer(modifier = Modifier.height(16.dp))
                        Text("Cambio a devolver:", style = MaterialTheme.typography.bodyMedium)
                        Text(
                            "\$%.2f".format(cambio),
                            style = MaterialTheme.typography.headlineMedium,
                            color = MaterialTheme.colorScheme.primary,
                            fontWeight = FontWeight.Bold
                        )
                    }
                }
            },
            confirmButton = {
                Button(
                    onClick = { showCambioDialog = false }
                ) {
                    Text("Cerrar")
                }
            }
        )
    }

    // The selected reason is remembered at screen level, so reopening keeps the previous choice.
    // setNoSaleReason must run before saveNoVenta so that the save uses the chosen reason.
    if (showMotivoDialog) {
        AlertDialog(
            onDismissRequest = { showMotivoDialog = false },
            title = { Text("Motivo de no venta") },
            text = {
                Column(modifier = Modifier.fillMaxWidth()) {
                    // One radio row per option; exactly one stays selected because selection is
                    // the single selectedMotivoOption value.
                    motivoOptions.forEach { option ->
                        Row(
                            verticalAlignment = Alignment.CenterVertically,
                            modifier = Modifier.fillMaxWidth()
                        ) {
                            RadioButton(
                                selected = (option == selectedMotivoOption),
                                onClick = { selectedMotivoOption = option }
                            )
                            Text(text = option, modifier = Modifier.padding(start = 8.dp))
                        }
                    }
                }
            },
            confirmButton = {
                Button(onClick = {
                    viewModel.setNoSaleReason(selectedMotivoOption)
                    viewModel.saveNoVenta()
                    showMotivoDialog = false
                }) {
                    Text("Guardar Visita")
                }
            },
            dismissButton = {
                TextButton(onClick = { showMotivoDialog = false }) { Text("Cancelar") }
            }
        )
    }

    // Informational only: its one button just closes it, and it offers no way to discard, so the
    // screen can be left only after saving.
    if (showUnsavedDialog) {
        AlertDialog(
            onDismissRequest = { showUnsavedDialog = false },
            title = { Text("Cambios sin guardar") },
            text = { Text("El servicio no se ha guardado. Por favor guarde el servicio.") },
            confirmButton = {
                TextButton(onClick = { showUnsavedDialog = false }) { Text("Aceptar") }
            }
        )
    }

    // The back arrow applies the same rule as system back: it calls onBack if the sale is saved
    // and otherwise shows the unsaved warning.
    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text("Servicio") },
                navigationIcon = {
                    IconButton(onClick = {
                        if (viewModel.isSaved) onBack() else showUnsavedDialog = true
                    }) {
                        Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = null)
                    }
                },
                actions = {
                    IconButton(onClick = { menuExpanded = true }) {
                        Icon(Icons.Default.MoreVert, contentDescription = null)
                    }
                    DropdownMenu(
                        expanded = menuExpanded,
                        onDismissRequest = { menuExpanded = false }
                    ) {
                        // Each opening resets the dialog inputs: the amount becomes
                        // totalAmount.toString() (85.0 becomes "85.0"), the type returns to cash,
                        // and the reference is cleared, so values from an earlier cancelled
                        // attempt do not carry over.
                        DropdownMenuItem(
                            text = { Text("Cobrar") },
                            enabled = !viewModel.isSaved,
                            onClick = {
                                menuExpanded = false
                                paymentAmountInput = TextFieldValue(state.totalAmount.toString())
                                selectedPaymentType = "Efectivo"
                                paymentReferenceInput = ""
                                showPaymentDialog = true
                            }
                        )
                        // Only opens the confirmation dialog; saving and notifying happen in that
                        // dialog's confirm button.
                        DropdownMenuItem(
                            text = { Text("Guardar en cuenta por cobrar") },
                            enabled = !viewModel.isSaved,
                            onClick = {
                                menuExpanded = false
                                showCreditConfirmationDialog = true
                            }
                        )
                        // Has no enabled condition, so printing stays available after the sale is
                        // saved.
                        DropdownMenuItem(
                            text = { Text("Imprimir") },
                            onClick = {
                                menuExpanded = false
                                // Bluetooth printing needs the runtime permission on Android 12+
                                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S ||
                                    ContextCompat.checkSelfPermission(context, requiredPermission) == PackageManager.PERMISSION_GRANTED
                                ) {
                                    // Permission already granted, or not needed below API 31, so
                                    // the grant result is reported directly without showing a
                                    // prompt.
                                    viewModel.onPermissionResult(true)
                                } else {
                                    // The outcome arrives asynchronously in the launcher callback,
                                    // which passes false to onPermissionResult if the user denies.
                                    permissionLauncher.launch(requiredPermission)
                                }
                            }
                        )
                        // Disabled once saved, like the other actions that change the sale.
                        DropdownMenuItem(
                            text = { Text("Motivo de no venta") },
                            enabled = !viewModel.isSaved,
                            onClick = {
                                menuExpanded = false
                                showMotivoDialog = true
                            }
                        )
                    }
                }
            )
        }
    ) { padding ->
        Box(modifier = Modifier.padding(padding)) {
            // Branch order sets priority: loading hides everything else, and an error message
            // replaces the item list.
            when {
                state.isLoading -> {
                    Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                        CircularProgressIndicator()
                    }
                }
                state.errorMessage != null -> {
                    Column(
                        modifier = Modifier.fillMaxSize().padding(16.dp),
                        horizontalAlignment = Alignment.CenterHorizontally,
                        verticalArrangement = Arrangement.Center
                    ) {
                        Text(text = state.errorMessage ?: "Error", color = MaterialTheme.colorScheme.error)
                    }
                }
                else -> {
                    Column(modifier = Modifier.fillMaxSize().padding(16.dp)) {
                        // weight(1f) lets the list take only the leftover height, so the total and
                        // buttons below stay visible however many items there are.
                        LazyColumn(modifier = Modifier.weight(1f)) {
                            // Each row's delete icon only stores the item in itemToDelete; removal
                            // waits for the confirmation dialog, and the icon is hidden once the
                            // sale is saved.
                            items(state.items) { item ->
                                Row(
                                    verticalAlignment = Alignment.CenterVertically,
                                    modifier = Modifier.fillMaxWidth()
                                ) {
                                    Text(text = item.productName, modifier = Modifier.weight(1f))
                                    if (!viewModel.isSaved) {
                                        IconButton(onClick = { itemToDelete = item }) {
                                            Icon(Icons.Default.Delete, contentDescription = null)
                                        }
                                    }
                                }
                            }
                        }
                        Spacer(modifier = Modifier.height(16.dp))
                        Text(
                            "Total: ${"\$%.2f".format(state.totalAmount)}",
                            style = MaterialTheme.typography.titleMedium,
                            fontWeight = FontWeight.Bold
                        )
                        Spacer(modifier = Modifier.height(16.dp))
                        Row(
                            horizontalArrangement = Arrangement.spacedBy(8.dp),
                            modifier = Modifier.fillMaxWidth()
                        ) {
                            // Adding items is handed to the caller through onAddItem; this screen
                            // has no add logic of its own.
                            Button(
                                onClick = onAddItem,
                                enabled = !viewModel.isSaved,
                                modifier = Modifier.weight(1f)
                            ) {
                                Text("Agregar Servicio")
                            }
                            // Unlike the editing actions, the change calculator stays enabled
                            // after saving; it clears the previous entry before opening.
                            Button(
                                onClick = {
                                    cambioAmountInput = TextFieldValue("")
                                    showCambioDialog = true
                                },
                                modifier = Modifier.weight(1f)
                            ) {
                                Text("Cambio")
                            }
                        }
                    }
                }
            }
        }
    }
}
