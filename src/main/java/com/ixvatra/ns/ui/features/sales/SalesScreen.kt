/*
 * Shows the sale screen for one client ("Nueva Venta"): the client card, the sale's lines and a
 * summary bar, with the top bar's save, print and overflow menu. The sale is loaded by folio, or a
 * new sale is started for a client id. Sale data, saving, payments and printing all go through
 * SalesViewModel, while this composable keeps only local UI state in remembered MutableState
 * holders (which dialog is open, the text being typed) and hands them to the pieces below. Each
 * dialog is composed before the Scaffold whenever its flag is true. Once viewModel.isSaved is
 * true, most editing actions are disabled and leaving the screen is no longer blocked.
 *
 * The pieces below share those holders: dialog buttons and labels, the payment form, the top bar
 * actions, the client card, the item list and the bottom summary bar. None of them own state; each
 * reads or writes the MutableState passed in, so closing a dialog means setting its flag to false.
 */
package com.ixvatra.ns.ui.features.sales

import android.Manifest
import android.bluetooth.BluetoothDevice
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.util.Log
import android.widget.Toast
import androidx.activity.compose.BackHandler
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.AttachMoney
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.ImageNotSupported
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material.icons.filled.Print
import androidx.compose.material.icons.filled.ReceiptLong
import androidx.compose.material.icons.filled.Save
import androidx.compose.material.icons.filled.Warning
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Badge
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ExposedDropdownMenuBox
import androidx.compose.material3.ExposedDropdownMenuDefaults
import androidx.compose.material3.FloatingActionButton
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.MenuAnchorType
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.rememberVectorPainter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.content.ContextCompat
import coil.compose.AsyncImage
import com.ixvatra.ns.R
import com.ixvatra.ns.data.local.entity.ClienteEntity
import com.ixvatra.ns.domain.model.SaleItem
import com.ixvatra.ns.domain.model.SaleState
import com.ixvatra.ns.ui.components.AppSpinner
import com.ixvatra.ns.ui.components.PrinterSelectionDialog
import com.ixvatra.ns.util.formatWithPattern
import com.ixvatra.ns.util.vibrateDevice

/**
 * When folio is non-null the sale is loaded with loadSale(folio, isCxC) and idc is not used for
 * loading; otherwise loadClient(idc) starts a sale for that client. onChangeClient is called only
 * from the top-bar arrow and only after the sale is saved; onItemSelection opens the catalogue.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun SalesScreen(
    idc: Int,
    folio: Long? = null,
    isCxC: Boolean = false,
    onChangeClient: () -> Unit,
    onItemSelection: () -> Unit,
    viewModel: SalesViewModel
) {
    // Snapshot of the sale read at composition and used by every piece below.
    val state = viewModel.saleState
    val context = LocalContext.current

    val menuExpanded = remember { mutableStateOf(false) }
    val itemToDelete = remember { mutableStateOf<SaleItem?>(null) }
    val showPaymentDialog = remember { mutableStateOf(false) }
    val showCreditConfirmationDialog = remember { mutableStateOf(false) }
    val showCambioDialog = remember { mutableStateOf(false) }
    val showMotivoDialog = remember { mutableStateOf(false) }
    // The full label, number prefix included, is what SaveMotivoButton splits into id and text.
    val motivoOptions = listOf("1 - Tiene producto", "2 - No tiene dinero", "3 - No hay espacio", "4 - Cerrado", "5 - Cliente cerró", "6 - No localizado", "7 - Otro")
    val selectedMotivoOption = remember { mutableStateOf(motivoOptions[0]) }
    val showUnsavedDialog = remember { mutableStateOf(false) }
    // Holds the amount typed in the payment dialog; openPaymentDialog refills it from the balance.
    val paymentAmountInput = remember { mutableStateOf(TextFieldValue("")) }

    // Enabled only while the sale is unsaved, so system back then opens the warning instead of
    // leaving; after saving, this handler is off and back passes to the next handler.
    BackHandler(enabled = !viewModel.isSaved) {
        openUnsavedDialog(showUnsavedDialog)
    }

    // Remembered at screen level and never reset, so the distance vibration fires at most once
    // while this screen stays in composition, even if the distance later drops and rises again.
    val hasVibratedForDistance = remember { mutableStateOf(false) }

    // Vibrate once when an unsaved sale is registered too far from the client
    LaunchedEffect(state.distanceMeters) {
        // Runs each time distanceMeters changes; the threshold is strict, so 60.0 m does not
        // vibrate and 60.1 m does. The flag is set before vibrating so a later distance change
        // cannot trigger a second vibration.
        if (!viewModel.isSaved && state.distanceMeters > 60.0 && !hasVibratedForDistance.value) {
            hasVibratedForDistance.value = true
            vibrateDevice(context)
        }
    }

    // Amount handed over by the customer in the change calculator; the "Pagar" button clears it
    // before every opening.
    val cambioAmountInput = remember { mutableStateOf(TextFieldValue("")) }

    // Payment Dialog Inputs
    val paymentTypeOptions = listOf("Efectivo", "Transferencia", "Depósito", "Cheque", "Tarjeta")
    // The comparisons with the literal "Efectivo" below depend on this default and on the same
    // spelling in paymentTypeOptions.
    val selectedPaymentType = remember { mutableStateOf("Efectivo") }
    val paymentReferenceInput = remember { mutableStateOf("") }

    // BLUETOOTH_CONNECT is a runtime permission only from Android 12 (API 31).
    val requiredPermission = Manifest.permission.BLUETOOTH_CONNECT
    // Both outcomes of the system permission prompt go to onPrintPermissionResult; the print
    // button calls onPrintClick itself when the permission is already held.
    val permissionLauncher = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.RequestPermission(),
        onResult = { isGranted ->
            onPrintPermissionResult(viewModel, isGranted)
        }
    )

    // Keyed on all three navigation arguments, so it reloads whenever any of them changes; a
    // non-null folio always takes precedence over idc.
    LaunchedEffect(idc, folio, isCxC) {
        if (folio != null) {
            viewModel.loadSale(folio, isCxC)
        } else {
            viewModel.loadClient(idc)
        }
    }

    // Visibility comes from the view model; closing goes through closePrinterDialog, and choosing
    // a device calls selectPrinter with it, which stores it and prints.
    if (viewModel.showPrinterDialog) {
        PrinterSelectionDialog(
            printers = viewModel.getPairedPrinters(),
            onPrinterSelected = { device ->
                onPrinterSelected(viewModel, device)
            },
            onDismiss = { onPrinterDialogClosed(viewModel) }
        )
    }

    // itemToDelete is both the open flag and the target: a non-null value shows the dialog, and
    // every button or dismissal sets it back to null.
    if (itemToDelete.value != null) {
        AlertDialog(
            onDismissRequest = { clearItemToDelete(itemToDelete) },
            title = { Text("Quitar producto") },
            text = { DeleteItemText(itemToDelete) },
            confirmButton = { ConfirmDeleteButton(viewModel, itemToDelete) },
            dismissButton = { CancelDeleteButton(itemToDelete) }
        )
    }

    if (showPaymentDialog.value) {
        // Created inside the conditional, so a new requester exists only while the dialog is
        // shown; LaunchedEffect(Unit) then runs once per opening and moves focus to the amount
        // field.
        val paymentFocusRequester = remember { FocusRequester() }
        LaunchedEffect(Unit) {
            paymentFocusRequester.requestFocus()
        }
        AlertDialog(
            onDismissRequest = { hidePaymentDialog(showPaymentDialog) },
            title = { Text("Saldar venta") },
            text = {
                PaymentDialogContent(state, paymentFocusRequester, paymentTypeOptions, paymentAmountInput, selectedPaymentType, paymentReferenceInput)
            },
            confirmButton = {
                PaymentConfirmButton(state, context, viewModel, paymentTypeOptions, paymentAmountInput, selectedPaymentType, paymentReferenceInput, showPaymentDialog)
            },
            dismissButton = { PaymentDismissButton(showPaymentDialog) }
        )
    }

    if (showCreditConfirmationDialog.value) {
        AlertDialog(
            onDismissRequest = { hideCreditConfirmationDialog(showCreditConfirmationDialog) },
            title = { Text("Venta a crédito") },
            text = { Text("La venta se guardará a crédito, sin pago. ¿Desea continuar?") },
            confirmButton = { CreditButton(viewModel, context, showCreditConfirmationDialog) },
            dismissButton = { CreditDismissButton(showCreditConfirmationDialog) }
        )
    }

    if (showCambioDialog.value) {
        // Same pattern as the payment dialog: a requester scoped to this opening plus a one-shot
        // effect that focuses the amount field.
        val cambioFocusRequester = remember { FocusRequester() }
        LaunchedEffect(Unit) {
            cambioFocusRequester.requestFocus()
        }

        val total = state.totalAmount
        val cobrado = cambioAmountInput.value.text.toDoubleOrNull() ?: 0.0
        // Recomputed on every keystroke, since cambioAmountInput is state; for example, a total of
        // 85.00 and an entry of 100 give 15.00, while unparseable input counts as 0.0.
        val cambio = cobrado - total

        // Only a calculator: it shows the total and the change but passes nothing to the view
        // model, and "OK" just hides it.
        AlertDialog(
            onDismissRequest = { hideCambioDialog(showCambioDialog) },
            title = { Text("Cobro en efectivo") },
            text = { CambioDialogContent(total, cambioFocusRequester, cambio, cambioAmountInput) },
            confirmButton = { cambioButton(showCambioDialog) }
        )
    }

    // The selected reason is remembered at screen level, so reopening keeps the previous choice.
    if (showMotivoDialog.value) {
        AlertDialog(
            onDismissRequest = { hideMotivoDialog(showMotivoDialog) },
            title = { Text("Motivo de no venta") },
            text = { motivoSelector(motivoOptions, selectedMotivoOption) },
            confirmButton = { SaveMotivoButton(viewModel, selectedMotivoOption, showMotivoDialog) },
            dismissButton = { DismissMotivoButton(showMotivoDialog) }
        )
    }

    // Informational only: its one button just closes it, and it offers no way to discard, so the
    // screen can be left only after saving.
    if (showUnsavedDialog.value) {
        AlertDialog(
            onDismissRequest = { hideUnsavedDialog(showUnsavedDialog) },
            title = { Text("Cambios sin guardar") },
            text = { Text("La venta no se ha guardado. Por favor guarde la venta.") },
            confirmButton = { ConfirmUnsavedButton(showUnsavedDialog) }
        )
    }

    Scaffold(
        topBar = {
            SalesTopBar(
                viewModel = viewModel,
                onBack = onChangeClient,
                showUnsavedDialog = showUnsavedDialog,
                state = state,
                context = context,
                bluetoothPermission = requiredPermission,
                permissionLauncher = permissionLauncher,
                showMotivoDialog = showMotivoDialog,
                menuExpanded = menuExpanded,
                paymentAmountInput = paymentAmountInput,
                selectedPaymentType = selectedPaymentType,
                paymentReferenceInput = paymentReferenceInput,
                showPaymentDialog = showPaymentDialog,
                showCreditConfirmationDialog = showCreditConfirmationDialog
            )
        }
    ) { padding ->
        salesContent(
            state = state,
            viewModel = viewModel,
            itemToDelete = itemToDelete,
            onAddItem = onItemSelection,
            cambioAmountInput = cambioAmountInput,
            showCambioDialog = showCambioDialog,
            padding = padding
        )
    }
}

/**
 * One line of the sale in a card: the item row, and a delete button while the sale is unsaved.
 */
@Composable
private fun SaleItemCard(item: SaleItem, viewModel: SalesViewModel, onDelete: () -> Unit) {
    Card(modifier = Modifier.fillMaxWidth().padding(horizontal = 12.dp, vertical = 4.dp)) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Box(Modifier.weight(1f)) { SaleItemRow(item, viewModel.serverIp) }
            if (!viewModel.isSaved) {
                IconButton(onClick = onDelete) {
                    Icon(Icons.Default.Delete, contentDescription = "Quitar ${item.product.nombre}")
                }
            }
        }
    }
}

@Composable
private fun deleteButtonLabel() = Text("Quitar")

@Composable
private fun cancelButtonLabel() = Text("Cancelar")

@Composable
private fun CreditDismissButton(showCreditConfirmationDialog: MutableState<Boolean>) {
    // Clicking only clears the shared flag, so the dialog hides on the next recomposition; nothing
    // else is confirmed or saved.
    TextButton(onClick = { showCreditConfirmationDialog.value = false }) {
        Text("OK")
    }
}

/**
 * Not composable, so it can be called from any event lambda; like hideMotivoDialog it only clears
 * the flag.
 */
private fun hideCambioDialog(showCambioDialog: MutableState<Boolean>) {
    showCambioDialog.value = false
}

/**
 * change is taken as given, not computed from cambioAmountInput here, so whoever passes both must
 * keep them in step.
 */
@Composable
private fun CambioDialogContent(
    totalToPay: Double,
    focusRequester: FocusRequester,
    change: Double,
    cambioAmountInput: MutableState<TextFieldValue>
) {
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Text(
            text = "Total a pagar: ${formatWithPattern(totalToPay)}",
            fontWeight = FontWeight.Bold,
            style = MaterialTheme.typography.titleMedium
        )
        Spacer(modifier = Modifier.height(12.dp))
        // Every edit goes straight into the shared state unparsed; the Decimal keyboard only hints
        // the input and does not validate it.
        OutlinedTextField(
            value = cambioAmountInput.value,
            onValueChange = { cambioAmountInput.value = it },
            modifier = Modifier
                .fillMaxWidth()
                .focusRequester(focusRequester),
            label = { Text("Cambio") },
            singleLine = true,
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal)
        )
        Spacer(modifier = Modifier.height(16.dp))
        // A negative change is shown as "$0.00" in the error colour: total 100 with 80 paid gives
        // change -20, displayed as a red $0.00.
        Text(
            text = "Cambio: ${if (change >= 0) formatWithPattern(change) else "$0.00"}",
            style = MaterialTheme.typography.headlineSmall.copy(
                fontWeight = FontWeight.Bold
            ),
            color = if (change >= 0) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.error
        )
        // The warning needs typed text, so an empty field with negative change shows only the red
        // zero and no message.
        if (change < 0 && cambioAmountInput.value.text.isNotBlank()) {
            Spacer(modifier = Modifier.height(4.dp))
            Text(
                text = "El monto pagado es menor al total a pagar",
                color = MaterialTheme.colorScheme.error,
                style = MaterialTheme.typography.bodySmall
            )
        }
    }
}

@Composable
private fun cambioButton(showCambioDialog: MutableState<Boolean>) {
    Button(onClick = { showCambioDialog.value = false }) {
        Text("OK")
    }
}

private fun hideMotivoDialog(showMotivoDialog: MutableState<Boolean>) {
    showMotivoDialog.value = false
}

@Composable
private fun motivoSelector(
    motivoOptions: List<String>,
    selectedMotivoOption: MutableState<String>
) {
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // The zero total is only stated in the text; this composable never checks any total.
        Text("La venta tiene total = 0. Seleccione un motivo:")
        Spacer(modifier = Modifier.height(12.dp))
        // The chosen option string itself is stored in selectedMotivoOption, not its index.
        AppSpinner(
            label = "Motivo",
            options = motivoOptions,
            selected = selectedMotivoOption.value,
            onSelected = { selectedMotivoOption.value = it }
        )
    }
}

/**
 * Stores the picked option string as-is in the shared holder; SaveMotivoButton later splits it
 * into id and text.
 */
fun onMotivoSelected(
    selectedMotivoOption: MutableState<String>,
    option: String
) {
    selectedMotivoOption.value = option
}

@Composable
fun SaveMotivoButton(
    viewModel: SalesViewModel,
    selectedMotivoOption: MutableState<String>,
    showMotivoDialog: MutableState<Boolean>
) {
    // Example: "3 - Cliente ausente" gives id 3 and text "Cliente ausente". With no " - " in the
    // option, both substring calls return the whole string, so "Otro" gives id 1 and text "Otro".
    Button(
        onClick = {
            // Options are formatted as "<id> - <text>"; fall back to id 1 when the id is not numeric
            val idMotivo = selectedMotivoOption.value.substringBefore(" - ").toIntOrNull() ?: 1
            val motivoText = selectedMotivoOption.value.substringAfter(" - ")
            viewModel.performSave(idMotivo, motivoText) {
                // The dialog flag is cleared only inside the callback handed to performSave, so
                // the dialog stays open until the view model invokes it.
                showMotivoDialog.value = false
            }
        }
    ) {
        Text("Guardar y Imprimir")
    }
}

@Composable
fun DismissMotivoButton(
    showMotivoDialog: MutableState<Boolean>
) {
    TextButton(
        onClick = {
            showMotivoDialog.value = false
        }
    ) {
        Text("Cancelar")
    }
}

/**
 * Has the same effect as pressing ConfirmUnsavedButton.
 */
fun hideUnsavedDialog(showUnsavedDialog: MutableState<Boolean>) {
    showUnsavedDialog.value = false
}

@Composable
fun ConfirmUnsavedButton(
    showUnsavedDialog: MutableState<Boolean>
) {
    Button(
        onClick = {
            showUnsavedDialog.value = false
        }
    ) {
        Text("Entendido")
    }
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun SalesTopBar(
    viewModel: SalesViewModel,
    onBack: () -> Unit,
    showUnsavedDialog: MutableState<Boolean>,
    state: SaleState,
    context: Context,
    bluetoothPermission: String,
    permissionLauncher: ManagedActivityResultLauncher<String, Boolean>,
    showMotivoDialog: MutableState<Boolean>,
    menuExpanded: MutableState<Boolean>,
    paymentAmountInput: MutableState<TextFieldValue>,
    selectedPaymentType: MutableState<String>,
    paymentReferenceInput: MutableState<String>,
    showPaymentDialog: MutableState<Boolean>,
    showCreditConfirmationDialog: MutableState<Boolean>
) {
    // The back arrow leaves the screen only once the view model reports the sale as saved;
    // otherwise it raises the unsaved-changes dialog and stays put.
    TopAppBar(
        title = { Text("Nueva Venta") },
        navigationIcon = {
            IconButton(onClick = {
                if (!viewModel.isSaved) {
                    showUnsavedDialog.value = true
                } else {
                    onBack()
                }
            }) {
                Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Volver")
            }
        },
        actions = {
            salesTopBarActions(
                viewModel = viewModel,
                state = state,
                context = context,
                bluetoothPermission = bluetoothPermission,
                permissionLauncher = permissionLauncher,
                showMotivoDialog = showMotivoDialog,
                menuExpanded = menuExpanded,
                paymentAmountInput = paymentAmountInput,
                selectedPaymentType = selectedPaymentType,
                paymentReferenceInput = paymentReferenceInput,
                showPaymentDialog = showPaymentDialog,
                showCreditConfirmationDialog = showCreditConfirmationDialog
            )
        }
    )
}

// Card body: client name with distance, invoicing and cancellation flags, address and CXC sale id.
@Composable
private fun ColumnScope.salesCardContent(
    client: ClienteEntity,
    viewModel: SalesViewModel,
    state: SaleState
) {
    // The inner Column fills the width with 16dp padding and stacks the header row, the address
    // and the optional id line from top to bottom.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(16.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Row(
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Weight 1f gives the name all the width left after the flags, so the icons stay at
            // the right edge and a long name is squeezed instead of pushing them out.
            Text(
                modifier = Modifier.weight(1f),
                text = client.nombre,
                style = MaterialTheme.typography.titleMedium.copy(fontWeight = FontWeight.Bold)
            )

            // The check is strict: at 60.0 m no warning shows, at 60.5 m it does; the description
            // truncates, so 75.9 reads as "75m".
            if (state.distanceMeters > 60.0) {
                Spacer(Modifier.width(8.dp))
                Icon(
                    imageVector = Icons.Default.Warning,
                    contentDescription = "Lejos del cliente (${state.distanceMeters.toInt()}m)",
                    tint = Color(0xFFFF9800),
                    modifier = Modifier.size(24.dp)
                )
            }
            // Only the exact value 1 shows the invoicing image; any other value hides it.
            if (state.facturar == 1) {
                Spacer(Modifier.width(8.dp))
                Image(
                    painter = painterResource(id = R.drawable.boton_sat),
                    contentDescription = "Facturar en oficina",
                    modifier = Modifier.size(32.dp)
                )
            }
            if (state.isCancelada) {
                Spacer(Modifier.width(6.dp))
                Text(
                    text = "CANCELADA",
                    color = MaterialTheme.colorScheme.error,
                    fontWeight = FontWeight.Black,
                    style = MaterialTheme.typography.labelLarge
                )
            }
        }
        // Null parts are dropped and blank ones filtered out before joining, so "Calle 5", null, "
        // ", "Jalisco" gives "Calle 5, Jalisco". With no usable parts the Text shows an empty
        // string but still takes up its line.
        Text(
            text = listOfNotNull(client.domicilio, client.colonia, client.municipio, client.estado)
                .filter { it.isNotBlank() }
                .joinToString(", "),
            style = MaterialTheme.typography.bodyMedium
        )
        // The spacer sits inside the condition, so no gap is left when the id line is hidden.
        if (viewModel.isCxcSale) {
            Spacer(Modifier.height(4.dp))
            Text(
                "ID Venta: ${state.id_venta_servidor}",
                style = MaterialTheme.typography.bodyMedium.copy(fontWeight = FontWeight.SemiBold)
            )
        }
    }
}
/**
 * As an extension on LazyListScope, the caller can place these items among other entries of the
 * same lazy list.
 */
fun LazyListScope.salesItems(
    state: SaleState,
    viewModel: SalesViewModel,
    itemToDelete: MutableState<SaleItem?>
) {
    // Each delete callback captures its own item and stores it in the shared state; the
    // item list itself is not changed here.
    items(state.items) { item ->
        SaleItemCard(
            item = item,
            viewModel = viewModel,
            onDelete = { itemToDelete.value = item }
        )
    }
}

// Summary section of the sales screen: the item count line, the totals, the balance, and the
// button that opens the change dialog.
@Composable
fun SalesSummaryContent(
    viewModel: SalesViewModel,
    onAddItem: () -> Unit,
    state: SaleState,
    cambioAmountInput: MutableState<TextFieldValue>,
    showCambioDialog: MutableState<Boolean>
) {
    // navigationBarsPadding keeps the bar above the system navigation bar, and the horizontal
    // padding is applied after it, inside that inset.
    Row(
        modifier = Modifier
            .navigationBarsPadding()
            .padding(horizontal = 8.dp, vertical = 0.dp)
            .fillMaxWidth(),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start
    ) {
        // Once viewModel.isSaved is true the add button is left out entirely. The spacer below is
        // still drawn, so the counts start 8dp from the edge in either case.
        if (!viewModel.isSaved) {
            FloatingActionButton(
                onClick = onAddItem,
                modifier = Modifier.size(48.dp),
                containerColor = MaterialTheme.colorScheme.primaryContainer,
                content = {
                    Icon(
                        imageVector = Icons.Default.Add,
                        contentDescription = "Agregar item",
                        tint = MaterialTheme.colorScheme.onPrimaryContainer
                    )
                }
            )
        }
        Spacer(Modifier.width(8.dp))
        // A category gets a line only when its count is above zero, and toInt drops any fraction.
        // For example, grandesCount 3.0, chicasCount 0 and aguasCount 2.0 give two lines,
        // "Grandes: 3" and "Aguas: 2". When every count is zero the text is empty, but weight(1f)
        // still takes up the free width and pushes the totals column to the right edge.
        Text(
            text = listOfNotNull(
                if (state.grandesCount > 0) "Grandes: ${state.grandesCount.toInt()}" else null,
                if (state.chicasCount > 0) "Chicas: ${state.chicasCount.toInt()}" else null,
                if (state.bolisCount > 0) "Bolis: ${state.bolisCount.toInt()}" else null,
                if (state.aguasCount > 0) "Aguas: ${state.aguasCount.toInt()}" else null
            ).joinToString("\n"),
            modifier = Modifier.weight(1f),
            fontSize = 16.sp,
            style = MaterialTheme.typography.labelLarge
        )
        // End alignment lines up the right edges of the total, paid and balance rows.
        Column(
            modifier = Modifier,
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.End
        ) {
            // The two " " interpolations put one space on each side of the formatted total.
            Text(
                text = "Total: ${" "}${formatWithPattern(state.totalAmount)}${" "}",
                style = MaterialTheme.typography.titleLarge.copy(
                    fontWeight = FontWeight.Bold
                )
            )
            Text(
                text = "Pagado: ${formatWithPattern(state.paidAmount)}",
                style = MaterialTheme.typography.bodyLarge
            )
            // The balance is worked out on every recomposition from the current state. For
            // example, a total of 150 with 100 paid gives a saldo of 50. A payment larger than the
            // total gives a negative value.
            val saldo = state.totalAmount - state.paidAmount
            Row(
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The remembered lambda is created once and then reused across recompositions. It
                // clears the input before it raises the flag, so the dialog always opens with an
                // empty field.
                val clickPagar = remember {
                    {
                        // Inicializar el campo de texto vacío
                        cambioAmountInput.value = TextFieldValue("")
                        // Mostrar el diálogo
                        showCambioDialog.value = true
                    }
                }
                // The 28dp height and the 2dp vertical padding keep the button about as tall as
                // the balance text beside it.
                Button(
                    onClick = clickPagar,
                    modifier = Modifier.height(28.dp),
                    colors = ButtonDefaults.buttonColors(
                        containerColor = MaterialTheme.colorScheme.primaryContainer,
                        contentColor = MaterialTheme.colorScheme.onPrimaryContainer
                    ),
                    contentPadding = PaddingValues(horizontal = 12.dp, vertical = 2.dp),
                    content = {
                        Text(
                            text = "Pagar"
                        )
                    }
                )
                // Any positive balance, meaning money still owed, is tinted light red. A balance
                // of zero or a negative one is shown in white.
                Text(
                    text = "Saldo: ${formatWithPattern(saldo)}",
                    style = MaterialTheme.typography.titleLarge.copy(
                        fontWeight = FontWeight.Bold
                    ),
                    color = if (saldo > 0.0) Color(0xFFFFCDD2) else Color.White
                )
            }
        }
    }
}

// Bold small label shown inside the sale type badge of a sale item row.
@Composable
private fun RowScope.SaleItemRowBadgeLabel(typeLabel: String) {
    // Copying labelSmall changes only the weight and keeps the theme's size and spacing.
    Text(
        text       = typeLabel,
        style      = MaterialTheme.typography.labelSmall.copy(fontWeight = FontWeight.Bold),
    )
}

/**
 * Opens the unsaved-changes dialog by setting its flag to true.
 */
internal fun openUnsavedDialog(showUnsavedDialog: MutableState<Boolean>) { showUnsavedDialog.value = true }

/**
 * A denied permission does nothing, so onPrintClick runs only after a grant.
 */
private fun onPrintPermissionResult(viewModel: SalesViewModel, isGranted: Boolean) {
        if (isGranted) viewModel.onPrintClick()
}

private fun onPrinterSelected(viewModel: SalesViewModel, device: BluetoothDevice) {
        viewModel.selectPrinter(device)
}

private fun onPrinterDialogClosed(viewModel: SalesViewModel) {
        viewModel.closePrinterDialog()
}

/**
 * A null value is the "nothing pending" state that both delete buttons also leave behind.
 */
private fun clearItemToDelete(itemToDelete: MutableState<SaleItem?>) {
        itemToDelete.value = null
}

@Composable
private fun DeleteItemText(itemToDelete: MutableState<SaleItem?>) {
        // This requires a pending item: if the holder is null, the !! throws NullPointerException,
        // so this text must only be composed while an item is set.
        val removedItem = itemToDelete.value!!
        Text("¿Deseas quitar '${removedItem.product.nombre}' de la venta?")
}

@Composable
private fun ConfirmDeleteButton(viewModel: SalesViewModel, itemToDelete: MutableState<SaleItem?>) {
        // Remembering keyed on viewModel keeps one lambda across recompositions until the view
        // model changes. The lambda reads the holder when clicked, so it removes whichever item is
        // pending at that moment, not the one seen at composition.
        val onDeleteClick = remember(viewModel) {
                {
                        // Removal must come before clearing, because once the holder is null the
                        // !! here would throw.
                        viewModel.removeItem(itemToDelete.value!!)
                        itemToDelete.value = null
                }
        }
        Button(
                onClick = onDeleteClick,
                colors = ButtonDefaults.buttonColors(containerColor = MaterialTheme.colorScheme.error)
        ) { deleteButtonLabel() }
}

@Composable
private fun CancelDeleteButton(itemToDelete: MutableState<SaleItem?>) {
        // Unkeyed remember builds this lambda once. Cancelling only clears the pending item and
        // leaves the sale's items untouched.
        val onCancelClick = remember { { itemToDelete.value = null } }
        TextButton(onClick = onCancelClick) { cancelButtonLabel() }
}

/**
 * Closes the payment dialog by writing false to its visibility flag.
 */
private fun hidePaymentDialog(showPaymentDialog: MutableState<Boolean>) {
        showPaymentDialog.value = false
}

@Composable
private fun PaymentDialogContent(
    state: SaleState,
    focusRequester: FocusRequester,
    paymentTypeOptions: List<String>,
    paymentAmountInput: MutableState<TextFieldValue>,
    selectedPaymentType: MutableState<String>,
    paymentReferenceInput: MutableState<String>
) {
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Uses the default locale, so a balance of 12.5 shows as "$12.50", or with a comma where
        // the locale uses one.
        Text("Saldo pendiente: $${"%.2f".format(state.balanceAmount)}")
        Spacer(modifier = Modifier.height(8.dp))
        // The focusRequester lets the caller move focus to this amount field.
        OutlinedTextField(
            value = paymentAmountInput.value,
            onValueChange = { paymentAmountInput.value = it },
            label = { Text("Importe a pagar") },
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal),
            singleLine = true,
            modifier = Modifier
                .fillMaxWidth()
                .focusRequester(focusRequester)
        )
        Spacer(modifier = Modifier.height(12.dp))
        // The chosen label is written back into selectedPaymentType, which also decides whether
        // the reference field below is shown.
        AppSpinner(
            label = "Tipo de pago",
            options = paymentTypeOptions,
            selected = selectedPaymentType.value,
            onSelected = { selectedPaymentType.value = it }
        )
        // Cash payments need no reference
        if (selectedPaymentType.value != "Efectivo") {
            Spacer(modifier = Modifier.height(12.dp))
            // Switching to cash hides this field but keeps its text, and the confirm button
            // ignores it for cash.
            OutlinedTextField(
                value = paymentReferenceInput.value,
                onValueChange = { paymentReferenceInput.value = it },
                label = { Text("Referencia de pago") },
                singleLine = true,
                modifier = Modifier.fillMaxWidth()
            )
        }
    }
}

@Composable
private fun PaymentConfirmButton(
    state: SaleState,
    context: Context,
    viewModel: SalesViewModel,
    paymentTypeOptions: List<String>,
    paymentAmountInput: MutableState<TextFieldValue>,
    selectedPaymentType: MutableState<String>,
    paymentReferenceInput: MutableState<String>,
    showPaymentDialog: MutableState<Boolean>
) {
    // Text that doesn't parse becomes 0.0, and the click does nothing. With a balance of 100,
    // "150" shows the toast, while "100" passes because only a larger amount is rejected. A label
    // missing from the options falls back to index 0. A blank or cash reference becomes null.
    Button(onClick = {
        val importe = paymentAmountInput.value.text.toDoubleOrNull() ?: 0.0
        val saldo = state.balanceAmount
        if (importe <= 0) return@Button
        if (importe > saldo) {
            Toast.makeText(context, "El importe no puede ser mayor al saldo pendiente ($${"%.2f".format(saldo)})", Toast.LENGTH_SHORT).show()
            return@Button
        }
        val tipoIdx = paymentTypeOptions.indexOf(selectedPaymentType.value).takeIf { it >= 0 } ?: 0
        val ref = if (selectedPaymentType.value != "Efectivo") paymentReferenceInput.value.trim().takeIf { it.isNotEmpty() } else null
        viewModel.makePayment(importe, tipoIdx, ref) {
            // The dialog closes only when the view model calls back, so it stays open if the
            // callback is never run.
            showPaymentDialog.value = false
        }
    }) { Text("Cobrar") }
}

@Composable
private fun PaymentDismissButton(showPaymentDialog: MutableState<Boolean>) {
    // Only hides the dialog. The typed amount and reference stay in the caller's state.
    TextButton(onClick = { showPaymentDialog.value = false }) { Text("Cancelar") }
}

private fun hideCreditConfirmationDialog(showCreditConfirmationDialog: MutableState<Boolean>) {
    showCreditConfirmationDialog.value = false
}

@Composable
private fun CreditButton(
    viewModel: SalesViewModel,
    context: Context,
    showCreditConfirmationDialog: MutableState<Boolean>
) {
    // The lambda passed to cambiarCredito shows the no-credit-permission toast whenever the view
    // model invokes it. The dialog is closed right after the call in every case.
    Button(
        onClick = {
            viewModel.cambiarCredito {
                Toast.makeText(
                    context,
                    "El cliente no tiene permiso de créditos",
                    Toast.LENGTH_SHORT
                ).show()
            }
            showCreditConfirmationDialog.value = false
        },
        colors = ButtonDefaults.buttonColors(containerColor = MaterialTheme.colorScheme.primary)
    ) { Text("Confirmar") }
}

/** Acciones del TopAppBar: guardar, imprimir y menú. */
@Composable
private fun RowScope.salesTopBarActions(
    viewModel: SalesViewModel,
    state: SaleState,
    context: Context,
    bluetoothPermission: String,
    permissionLauncher: ManagedActivityResultLauncher<String, Boolean>,
    showMotivoDialog: MutableState<Boolean>,
    menuExpanded: MutableState<Boolean>,
    paymentAmountInput: MutableState<TextFieldValue>,
    selectedPaymentType: MutableState<String>,
    paymentReferenceInput: MutableState<String>,
    showPaymentDialog: MutableState<Boolean>,
    showCreditConfirmationDialog: MutableState<Boolean>
) {
    // While a save is running, a spinner replaces the save button, and once the sale is saved no
    // save button is rendered at all.
    if (viewModel.isSaving) {
        CircularProgressIndicator(modifier = Modifier.size(24.dp))
    } else if (!viewModel.isSaved) {
        // A total of exactly 0.0 opens the reason dialog through showMotivoDialog instead of
        // saving, so a total of 0.0 asks for a reason while 10.5 saves at once with an empty
        // completion callback.
        IconButton(onClick = {
            if (state.totalAmount == 0.0) {
                // Mostrar diálogo para ingresar el motivo
                showMotivoDialog.value = true
            } else {
                // Guardar normalmente
                viewModel.saveSale { }
            }
        }, content = { Icon(Icons.Default.Save, contentDescription = "Guardar") })
    }
    if (viewModel.isPrinting) {
        CircularProgressIndicator(modifier = Modifier.size(24.dp))
    } else {
        // With Bluetooth permission granted, printing starts immediately; otherwise only the
        // permission request is launched, and what follows depends on the launcher's callback
        // supplied by the caller.
        IconButton(onClick = {
            if (ContextCompat.checkSelfPermission(context, bluetoothPermission) == PackageManager.PERMISSION_GRANTED) {
                viewModel.onPrintClick()
            } else {
                permissionLauncher.launch(bluetoothPermission)
            }
        }, content = { Icon(Icons.Default.Print, contentDescription = "Imprimir") })
    }
    // The Box anchors the DropdownMenu to the overflow button so the menu opens at its position.
    Box(contentAlignment = Alignment.TopStart) {
        IconButton(onClick = { menuExpanded.value = true }, content = {
            Icon(Icons.Default.MoreVert, contentDescription = "Más opciones")
        })
        DropdownMenu(
            expanded = menuExpanded.value,
            onDismissRequest = { menuExpanded.value = false }
        ) {
            // Mostrar "Saldar" si la venta tiene saldo pendiente
            if (state.balanceAmount > 0) {
                // Prefills the payment dialog with the whole outstanding balance and resets type
                // and reference, so values from an earlier payment do not carry over.
                DropdownMenuItem(text = { Text("Saldar") }, onClick = {
                    openPaymentDialog(state, paymentAmountInput, selectedPaymentType, paymentReferenceInput, showPaymentDialog, menuExpanded)
                })
            }
            if (!state.isCancelada) {
                DropdownMenuItem(text = { Text("Anular venta") }, onClick = {
                    cancelSaleFromMenu(viewModel, menuExpanded)
                })
            }
            if (!state.isCredit) {
                // Only asks for confirmation through a dialog, and only for a client with credit;
                // the sale itself is not changed by this item.
                DropdownMenuItem(text = { Text("Venta a crédito") }, onClick = {
                    requestCreditConfirmation(state, context, showCreditConfirmationDialog, menuExpanded)
                })
            }
            // Always shown and toggles immediately without confirmation, with its label following
            // the sale's current credit state; for a non-credit sale it appears alongside the
            // confirmation item above.
            DropdownMenuItem(text = {
                if (state.isCredit) {
                    Text("Indicar método de pago")
                } else {
                    Text("Cambiar a crédito")
                }
            }, onClick = {
                viewModel.toggleSaleToCredit { menuExpanded.value = false }
            })
            // Each label names the action that undoes the current state.
            DropdownMenuItem(text = { facturarLabel(state) }, onClick = {
                toggleFacturarFromMenu(viewModel, menuExpanded)
            })
            if (!viewModel.isSaved) {
                DropdownMenuItem(text = { pedidoLabel(state) }, onClick = {
                    togglePedidoFromMenu(viewModel, menuExpanded)
                })
            }
        }
    }
}

/*
 * Sales screen: helpers for the overflow menu actions and labels,
 * plus the scaffold content with the client card, the item list and the bottom bar.
 */

fun openPaymentDialog(
    state: SaleState,
    paymentAmountInput: MutableState<TextFieldValue>,
    selectedPaymentType: MutableState<String>,
    paymentReferenceInput: MutableState<String>,
    showPaymentDialog: MutableState<Boolean>,
    menuExpanded: MutableState<Boolean>
) {
    // The amount field is prefilled from the balance: a balance of 12.5 gives "12.5", while a
    // balance of 0.0 or less gives "0.0".
    val saldo = state.balanceAmount
    val defaultAmount = if (saldo > 0.0) saldo.toString() else "0.0"
    // Preselect the whole amount so typing replaces it
    paymentAmountInput.value = TextFieldValue(defaultAmount, TextRange(0, defaultAmount.length))
    // Each opening resets the payment type and clears the reference, so values from an earlier
    // payment are never carried over.
    selectedPaymentType.value = "Efectivo"
    paymentReferenceInput.value = ""
    // The dialog flag and the menu flag are separate states, so the dialog stays open after the
    // menu collapses.
    showPaymentDialog.value = true
    menuExpanded.value = false
}

fun cancelSaleFromMenu(viewModel: SalesViewModel, menuExpanded: MutableState<Boolean>) {
    viewModel.cancelSale()
    menuExpanded.value = false
}

fun requestCreditConfirmation(
    state: SaleState,
    context: Context,
    showCreditConfirmationDialog: MutableState<Boolean>,
    menuExpanded: MutableState<Boolean>
) {
    // A missing client or a null limite_credito counts as 0.0, which shows the toast. A limit of
    // 500.0 opens the confirmation dialog instead.
    if ((state.client?.limite_credito ?: 0.0) > 0.0) {
        showCreditConfirmationDialog.value = true
    } else {
        Toast.makeText(context, "El cliente no tiene permiso de créditos", Toast.LENGTH_SHORT).show()
    }
    // This runs on both branches, so the menu closes even when credit is refused.
    menuExpanded.value = false
}

@Composable
fun facturarLabel(state: SaleState) {
    // Only facturar == 1 counts as invoiced. Any other value, such as 0 or 2, shows "Facturar".
    Text(
        text = if (state.facturar == 1) "Quitar Facturación" else "Facturar"
    )
}

fun toggleFacturarFromMenu(
    viewModel: SalesViewModel,
    menuExpanded: MutableState<Boolean>
) {
    viewModel.toggleFacturar()
    menuExpanded.value = false
}

@Composable
fun pedidoLabel(state: SaleState) {
    Text(
        text = if (state.isPedido) "Quitar Pedido" else "Marcar como Pedido"
    )
}

fun togglePedidoFromMenu(
    viewModel: SalesViewModel,
    menuExpanded: MutableState<Boolean>
) {
    viewModel.togglePedido()
    menuExpanded.value = false
}

@Composable
fun salesContent(
    state: SaleState,
    viewModel: SalesViewModel,
    itemToDelete: MutableState<SaleItem?>,
    onAddItem: () -> Unit,
    cambioAmountInput: MutableState<TextFieldValue>,
    showCambioDialog: MutableState<Boolean>,
    padding: PaddingValues
) {
    // The Column applies the scaffold padding so its content stays clear of the scaffold's bars.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(padding),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // The client card is only shown when a client is set. It turns to the error colors when
        // the sale is cancelled.
        state.client?.let { client ->
            Card(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 12.dp, vertical = 12.dp),
                colors = CardDefaults.cardColors(
                    containerColor = if (state.isCancelada) {
                        MaterialTheme.colorScheme.errorContainer
                    } else {
                        Color(0xFF2E7D32)
                    },
                    contentColor = if (state.isCancelada) {
                        MaterialTheme.colorScheme.onErrorContainer
                    } else {
                        Color.White
                    }
                ),
                elevation = CardDefaults.cardElevation(defaultElevation = 4.dp)
            ) {
                salesCardContent(client = client, viewModel = viewModel, state = state)
            }
        }

        // The list-building lambda is rebuilt whenever state or viewModel changes, so the list
        // redraws from the current items.
        val itemsContent = remember(state, viewModel) {
            { scope: LazyListScope -> scope.salesItems(state, viewModel, itemToDelete) }
        }

        // weight(1f) gives the list all the height left after the card, which keeps the bottom bar
        // pinned to the bottom.
        LazyColumn(
            modifier = Modifier.weight(1f).fillMaxWidth(),
            contentPadding = PaddingValues(bottom = 16.dp),
            content = itemsContent
        )

        // The bar uses the same green and white as the active client card.
        Surface(
            modifier = Modifier.fillMaxWidth(),
            color = Color(0xFF2E7D32),
            contentColor = Color.White,
            tonalElevation = 8.dp,
            shadowElevation = 8.dp
        ) {
            SalesSummaryContent(
                viewModel = viewModel,
                onAddItem = onAddItem,
                state = state,
                cambioAmountInput = cambioAmountInput,
                showCambioDialog = showCambioDialog
            )
        }
    }
}

/**
 * Everything here, including URL building and logging, runs again on each recomposition of the
 * row.
 */
@Composable
fun SaleItemRow(item: SaleItem, serverIp : String) {

    // 1. Construimos la URL completa de la imagen
    val serverContexto : String = if(serverIp.contains("/") ) {
        "http://$serverIp"
    } else {
        "http://$serverIp/sistema"
    }

    val imageUrl = "${serverContexto}/iconos/${item.product.icono}"

    // 2. Logueamos la URL para poder copiarla desde Logcat
    Log.i("-->> VENTA-DETALLES", "Imagen: $imageUrl")

    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(16.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {

        // Coil loads the URL asynchronously, and a failed load shows the ImageNotSupported vector
        // in the same 40dp square, cropped to fill it.
        AsyncImage(
            model = imageUrl,
            contentDescription = item.product.nombre,
            modifier = Modifier.size(40.dp),
            error = rememberVectorPainter(Icons.Default.ImageNotSupported),
            contentScale = ContentScale.Crop
        )

        // The fixed gap keeps the text column from touching the icon.
        Spacer(modifier = Modifier.width(16.dp))

        // Columna para Nombre y Cantidad
        Column(
            modifier = Modifier.weight(1f),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Text(
                text = item.product.nombre,
                style = MaterialTheme.typography.bodyLarge.copy(fontWeight = FontWeight.Bold)
            )

            // Only type codes 1 to 4 get a label; any other value yields null, which hides the
            // badge below.
            val badgeLabel = when (item.tipo) {
                1 -> "VENTA"
                2 -> "CAMBIO"
                3 -> "CORTESIA"
                4 -> "COMPRA"
                else -> null
            }

            // The theme fallback for unknown codes is never drawn, since those codes have no label
            // and no badge.
            val badgeColor = when (item.tipo) {
                1 -> Color(0xFF4CAF50)
                2 -> Color(0xFFFFEB3B)
                3 -> Color(0xFF2196F3)
                4 -> Color(0xFFF44336)
                else -> MaterialTheme.colorScheme.secondaryContainer
            }

            // Elige el color de texto para que sea legible sobre el fondo
            val contentColor = if (item.tipo == 2) Color.Black else Color.White


            Row(
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The "%.2f" format rounds the price to two decimals using the default locale, so
                // quantity 3 and price 12.5 show as "3 x 12.50", or with a comma separator in some
                // locales.
                Text(
                    text = "${item.quantity} x ${String.format("%.2f", item.precio)}",
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    style = MaterialTheme.typography.bodyLarge
                )

                // The badge is added only when a label exists, so rows with unknown types show
                // just the quantity and price.
                if (badgeLabel != null) {
                    Badge (
                        modifier = Modifier.padding(start = 8.dp),
                        containerColor = badgeColor,
                        contentColor = contentColor
                    ) {
                        Text(text = badgeLabel)
                    }
                }
            }
        }

        // Total del ítem, alineado a la derecha por el 'weight' de la columna de la izquierda
        Text(
            text = "${formatWithPattern(item.total)}",
            style = MaterialTheme.typography.titleLarge.copy(
                color = MaterialTheme.colorScheme.primary,
                fontWeight = FontWeight.Black
            ),
            modifier = Modifier.padding(start = 8.dp)
        )
    }
}
