/*
 * Shows and edits one order: a header with the seller and load date, a scrollable list of its
 * items, and a bottom bar with totals. Everything is drawn from viewModel.state, and every change
 * goes back through view model calls: date change, item removal, quantity update, save, send and
 * duplicate. Dialog visibility and the quantity being typed are local remembered state, so the
 * view model never holds UI flags for them. When state.cargado is not 0, the toolbar actions
 * disappear, long-press delete is disabled and the floating button duplicates the order instead of
 * adding items.
 */
package com.ixvatra.ns.ui.features.pedidos

import androidx.compose.ui.text.TextRange
import androidx.compose.runtime.MutableState
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.clickable
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.CalendarToday
import androidx.compose.material.icons.filled.CloudUpload
import androidx.compose.material.icons.filled.ContentCopy
import androidx.compose.material.icons.filled.Save
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.DatePicker
import androidx.compose.material3.DatePickerDialog
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FabPosition
import androidx.compose.material3.FloatingActionButton
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.rememberDatePickerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.dp
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import kotlinx.coroutines.launch

/**
 * onBack is wired to the top bar arrow, and onAddItem is only invoked by the floating button while
 * the order is editable (cargado == 0); all other actions go to viewModel.
 */
@OptIn(ExperimentalMaterial3Api::class, ExperimentalFoundationApi::class)
@Composable
fun PedidoScreen(onBack: () -> Unit, onAddItem: () -> Unit, viewModel: PedidoViewModel) {
    // Read once per recomposition; the dialogs, toolbar, list and totals below all draw from this
    // value.
    val state = viewModel.state
    // Needed because showSnackbar is a suspend function, while the save, send and duplicate
    // callbacks are plain lambdas that can only launch it.
    val scope = rememberCoroutineScope()
    val snackbarHostState = remember { SnackbarHostState() }
    // Opened either by tapping the date in the header or by the view model's shouldShowDatePicker
    // request handled just below.
    var showDatePicker by remember { mutableStateOf(false) }
    // Remembered at screen level, so the last picked date stays selected when the dialog is
    // reopened.
    val datePickerState = rememberDatePickerState()
    // A non-null value is what shows the delete confirmation for that item; setting it back to
    // null closes the dialog.
    val itemToDeleteHolder = remember { mutableStateOf<PedidoItem?>(null) }
    var itemToDelete by itemToDeleteHolder
    // A non-null value opens the quantity dialog; editQuantity holds the typed text and is
    // pre-filled when a row is tapped.
    val itemToEditHolder = remember { mutableStateOf<PedidoItem?>(null) }
    var itemToEdit by itemToEditHolder
    val editQuantityHolder = remember { mutableStateOf(TextFieldValue("")) }
    var editQuantity by editQuantityHolder

    // Re-runs whenever the flag changes, because the view model cannot open the dialog itself when
    // its visibility is local state; after opening it, the effect calls onDatePickerShown.
    LaunchedEffect(viewModel.shouldShowDatePicker) {
        if (viewModel.shouldShowDatePicker) {
            showDatePicker = true
            viewModel.onDatePickerShown()
        }
    }

    // If confirm is pressed with no date selected, the let block is skipped and the dialog just
    // closes without touching the order.
    if (showDatePicker) {
        DatePickerDialog(
            onDismissRequest = { showDatePicker = false },
            confirmButton = {
                TextButton(onClick = {
                    datePickerState.selectedDateMillis?.let { dateMillis ->
                        // Calcular día de la semana (1=Lunes, 7=Domingo)
                        val sdf = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).apply { timeZone = TimeZone.getTimeZone("UTC") }
                        // The Material3 picker reports the selected day as UTC midnight millis, so
                        // both the formatter and the calendar use UTC; with a local zone west of
                        // UTC the date and weekday would fall on the previous day.
                        val calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC")).apply { timeInMillis = dateMillis }
                        val javaDow = calendar.get(Calendar.DAY_OF_WEEK)
                        // Converts Java's Sunday-first numbering to Monday-first: SUNDAY (1)
                        // becomes 7, MONDAY (2) becomes 1 and SATURDAY (7) becomes 6.
                        val dayOfWeek = if (javaDow == Calendar.SUNDAY) 7 else javaDow - 1

                        // The view model receives the yyyy-MM-dd text together with the 1–7
                        // weekday, so it never needs to parse the string again.
                        viewModel.onFechaCargaChange(sdf.format(Date(dateMillis)), dayOfWeek)
                    }
                    showDatePicker = false
                }) { Text("ACEPTAR") }
            },
            dismissButton = { TextButton(onClick = { showDatePicker = false }) { Text("CANCELAR") } }
        ) {
            DatePicker(state = datePickerState)
        }
    }

    // The !! uses inside this block rely on it only being composed while itemToDelete is non-null;
    // confirming removes the item first and then clears the field, which closes the dialog.
    if (itemToDelete != null) {
        AlertDialog(
            onDismissRequest = { itemToDelete = null },
            confirmButton = {
                Button(
                    onClick = {
                        viewModel.removeItem(itemToDelete!!)
                        itemToDelete = null
                    },
                    colors = ButtonDefaults.buttonColors(containerColor = MaterialTheme.colorScheme.error)
                ) { Text("QUITAR") }
            },
            dismissButton = { TextButton(onClick = { itemToDelete = null }) { Text("CANCELAR") } },
            title = { Text("Quitar producto") },
            text = { Text("¿Deseas quitar '${itemToDelete!!.product.nombre}' del pedido?") }
        )
    }

    // The FocusRequester is remembered inside this branch, so each opening of the dialog gets a
    // fresh one, and LaunchedEffect(Unit) runs once per opening to put the cursor in the field.
    if (itemToEdit != null) {
        val focusRequester = remember { FocusRequester() }
        LaunchedEffect(Unit) {
            focusRequester.requestFocus()
        }

        AlertDialog(
            onDismissRequest = { itemToEdit = null },
            confirmButton = {
                Button(onClick = {
                    val newQty = editQuantity.text.toDoubleOrNull()
                    if (newQty != null && newQty > 0) {
                        // Reached only when the text parses to a number greater than zero. For
                        // example "2.5" is accepted, while "0", "-1", "abc" or blank leave the
                        // dialog open with no message. The update is keyed by product, not by list
                        // position.
                        viewModel.updateItemQuantity(itemToEdit!!.product, newQty)
                        itemToEdit = null
                    }
                }) { Text("ACEPTAR") }
            },
            dismissButton = { TextButton(onClick = { itemToEdit = null }) { Text("CANCELAR") } },
            title = { Text("Cantidad") },
            text = {
                Column {
                    Text("Producto: ${itemToEdit!!.product.nombre}", style = MaterialTheme.typography.bodyMedium)
                    Spacer(Modifier.height(8.dp))
                    // Decimal keyboard and single line; the typed value is kept as TextFieldValue
                    // so the cursor position survives recomposition.
                    OutlinedTextField(
                        value = editQuantity,
                        onValueChange = { editQuantity = it },
                        modifier = Modifier
                            .fillMaxWidth()
                            .focusRequester(focusRequester), // Autofocus
                        label = { Text("Cantidad") },
                        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal),
                        singleLine = true
                    )
                }
            }
        )
    }

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text("Pedido de carga") },
                navigationIcon = { IconButton(onBack) { Icon(Icons.Default.ArrowBack, "Volver") } },
                actions = {
                    if (state.cargado == 0) {
                        // Send appears only once the order has been saved, and is enabled only
                        // with a load date and at least one item; the tint repeats the same
                        // condition, dimmed to 38% alpha when disabled.
                        if (state.isSaved) {
                            // A spinner replaces the send button while a sync is running, so it
                            // cannot be pressed twice.
                            if (viewModel.isSyncing)
                                CircularProgressIndicator(modifier = Modifier.size(24.dp))
                            else
                                IconButton(
                                    onClick = {
                                        viewModel.sendPedidoToServer {
                                            // The snackbar is launched only from the callback
                                            // passed to sendPedidoToServer, not immediately on
                                            // click.
                                            scope.launch { showSentSnackbar(snackbarHostState) }
                                        }
                                    },
                                    enabled = state.fechaCarga.isNotBlank() && state.items.isNotEmpty()
                                ) {
                                    Icon(
                                        Icons.Default.CloudUpload, "Enviar al Servidor",
                                        tint = if (state.fechaCarga.isNotBlank() && state.items.isNotEmpty()) MaterialTheme.colorScheme.primary else LocalContentColor.current.copy(
                                            alpha = 0.38f
                                        )
                                    )
                                }
                        }
                        // Save is offered for any editable order, saved or not, and needs only a
                        // load date; an order with no items can still be saved.
                        if (viewModel.isSaving)
                            CircularProgressIndicator(
                                modifier = Modifier.size(24.dp)
                            )
                        else {
                            IconButton(
                                onClick = {
                                    viewModel.savePedido {
                                        // Like the send flow, the confirmation snackbar waits for
                                        // savePedido to invoke its callback.
                                        scope.launch { showSavedLocallySnackbar(snackbarHostState) }
                                    }
                                },
                                enabled = state.fechaCarga.isNotBlank()
                            ) {
                                Icon(
                                    Icons.Default.Save, "Guardar Pedido",
                                    tint = if (state.fechaCarga.isNotBlank()) LocalContentColor.current else LocalContentColor.current.copy(
                                        alpha = 0.38f
                                    )
                                )
                            }
                        }
                    }
                }
            )
        },
        snackbarHost = { SnackbarHost(snackbarHostState) },
        floatingActionButtonPosition = FabPosition.Start,
        floatingActionButton = {
            if (state.cargado == 0) {
                // While editable, the button (placed at the start edge) hands off to the add-item
                // flow supplied by the caller.
                FloatingActionButton(
                    onClick = onAddItem
                ) { Icon(Icons.Default.Add, "Agregar producto") }
            } else {
                // For a loaded order the button duplicates it instead; this snackbar is shown
                // right away and does not wait for any callback.
                FloatingActionButton(
                    onClick = { 
                        viewModel.duplicatePedido()
                        scope.launch { showDuplicateSnackbar(snackbarHostState) }
                    },
                    containerColor = MaterialTheme.colorScheme.primary,
                    contentColor = Color.White
                ) { Icon(Icons.Default.ContentCopy, "Duplicar pedido") }
            }
        }
    ) { padding ->
        Column(modifier = Modifier
            .fillMaxSize()
            .padding(padding)) {
            // Cabecera
            Card(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(12.dp),
                colors = CardDefaults.cardColors(containerColor = Color(0xFF2E7D32), contentColor = Color.White)
            ) {
                // Both the date text and the calendar icon set the same local flag, so either one
                // opens the picker.
                Column(modifier = Modifier.padding(16.dp)) {
                    Text(
                        "Vendedor: ${state.vendedor}",
                        style = MaterialTheme.typography.titleMedium,
                        fontWeight = FontWeight.Bold
                    )
                    Spacer(modifier = Modifier.height(8.dp))
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.SpaceBetween,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Column {
                            Text("Fecha de Carga:", style = MaterialTheme.typography.labelMedium)
                            // An empty fechaCarga shows the prompt text instead, and the save and
                            // send buttons stay disabled until a date is chosen.
                            Text(
                                text = state.fechaCarga.ifEmpty { "Presiona para seleccionar" },
                                style = MaterialTheme.typography.bodyLarge,
                                modifier = Modifier.clickable { showDatePicker = true })
                        }
                        Icon(
                            Icons.Default.CalendarToday, null,
                            modifier = Modifier.clickable { showDatePicker = true })
                    }
                }
            }

            // weight(1f) gives the list all the height between the header card and the totals bar,
            // so only the list scrolls and the totals stay visible.
            LazyColumn(
                modifier = Modifier
                    .weight(1f)
                    .fillMaxWidth(),
                contentPadding = PaddingValues(bottom = 8.dp)
            ) {
                // Tapping pre-fills the dialog through EditItemAction, so 3.0 appears as "3".
                // Long-press checks viewModel.state.cargado at click time, so loaded orders cannot
                // start a delete.
                items(state.items) { item ->
                    Card(modifier = Modifier
                        .fillMaxWidth()
                        .combinedClickable(onClick = EditItemAction(item, itemToEditHolder, editQuantityHolder),
                        onLongClick = { if (viewModel.state.cargado == 0) DeleteItemAction(item, itemToDeleteHolder)() })
                        .padding(vertical = 4.dp, horizontal = 8.dp),
                        elevation = CardDefaults.cardElevation(defaultElevation = 2.dp)) {
                        Row(modifier = Modifier
                            .padding(8.dp)
                            .fillMaxWidth(),
                            verticalAlignment = Alignment.CenterVertically) {
                            Column(modifier = Modifier.weight(1f)) {
                                Text(item.product.nombre, fontWeight = FontWeight.Bold, style = MaterialTheme.typography.bodySmall)
                                // toInt() truncates toward zero, so a quantity of 2.5 is shown
                                // here as 2 even though the full value is kept.
                                Text("${item.quantity.toInt()}", style = MaterialTheme.typography.titleSmall)
                            }
                        }
                    }
                }
            }

            // Barra inferior con estadísticas
            Surface(
                modifier = Modifier.fillMaxWidth(),
                color = Color(0xFF2E7D32), // Dark background matching header
                tonalElevation = 8.dp
            ) {
                // navigationBarsPadding keeps the totals above the system navigation bar when the
                // content draws edge to edge.
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 16.dp, vertical = 8.dp)
                        .navigationBarsPadding(),
                    horizontalAlignment = Alignment.End,
                    verticalArrangement = Arrangement.spacedBy(2.dp)
                ) {
                    // Counts only lines with a positive quantity; for quantities 3.0, 0.0 and 1.5
                    // it shows 2.
                    val totalProducts = state.items.count { it.quantity > 0 }
                    Text(
                        text = "Total productos: $totalProducts",
                        style = MaterialTheme.typography.titleLarge, fontWeight = FontWeight.Bold,
                        color = Color.White
                    )
                    // Sums the raw Double quantities without truncating, so the same three lines
                    // give 4.5, printed in Double form such as "4.5" or "4.0", unlike the whole
                    // numbers shown on each row.
                    val totalUnits = state.items.sumOf { item ->
                        item.quantity
                    }
                    Text(
                        "Unidades: $totalUnits",
                        style = MaterialTheme.typography.titleLarge, fontWeight = FontWeight.Bold,
                        color = Color.White
                    )
                }
            }

        }
    }
}

internal suspend fun showSentSnackbar(snackbarHostState: SnackbarHostState) {
    snackbarHostState.showSnackbar("Pedido enviado al servidor con éxito")
}

internal suspend fun showSavedLocallySnackbar(snackbarHostState: SnackbarHostState) {
    snackbarHostState.showSnackbar("Pedido guardado localmente")
}

internal suspend fun showDuplicateSnackbar(snackbarHostState: SnackbarHostState) {
    snackbarHostState.showSnackbar("Pedido duplicado. Selecciona una nueva fecha de carga y guarda.")
}

private class DeleteItemAction(
    private val item: PedidoItem,
    private val itemToDelete: MutableState<PedidoItem?>
) : () -> Unit {
    override fun invoke() {
        itemToDelete.value = item
    }
}

private class EditItemAction(
    private val item: PedidoItem,
    private val itemToEdit: MutableState<PedidoItem?>,
    private val editQuantity: MutableState<TextFieldValue>
) : () -> Unit {
    override fun invoke() {
        itemToEdit.value = item
        val quantity = item.quantity
        // Whole quantities are shown without decimals; the text is fully selected for editing
        val text = if (quantity % 1.0 == 0.0) quantity.toInt().toString() else quantity.toString()
        editQuantity.value = TextFieldValue(text, TextRange(0, text.length))
    }
}
