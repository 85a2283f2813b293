/*
 * Shows a searchable five-column grid of products and lets the user pick one and enter a quantity
 * to add to the order. PedidoItemSelectionScreen reads the product list and search text from
 * PedidoViewModel, filters them locally and draws each match with PedidoProductGridItem. Tapping a
 * card stores that product, resets the quantity text to "1" and opens a dialog. Confirming the
 * dialog parses the quantity and hands it to viewModel.addItem. The dialog state lives in
 * remembered locals, so it is lost when the screen leaves the composition.
 */
package com.ixvatra.ns.ui.features.pedidos

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.ImageNotSupported
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.vector.rememberVectorPainter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import com.ixvatra.ns.data.local.entity.ConceptoEntity

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun PedidoItemSelectionScreen(
    onBack: () -> Unit,
    viewModel: PedidoViewModel
) {
    // collectAsState recomposes the screen whenever the product flow emits, which also reruns the
    // filter below.
    val products by viewModel.availableProducts.collectAsState()
    val searchQuery = viewModel.itemSearchQuery
    
    // The dialog shows only while this flag is true and a product is selected. Dismissing it
    // clears only the flag; selectedProduct stays set until the next tap overwrites it.
    var showQuantityDialog by remember { mutableStateOf(false) }
    var selectedProduct by remember { mutableStateOf<ConceptoEntity?>(null) }
    // Held as a TextFieldValue so the cursor and selection survive edits. Every card tap resets it
    // to "1".
    var quantityInput by remember { mutableStateOf(TextFieldValue("1")) }
    // Shared by the LaunchedEffect and the quantity field, so the field takes focus as soon as the
    // dialog appears.
    val focusRequester = remember { FocusRequester() }

    // Case-insensitive match on name or code. A null code never matches, and an empty query
    // matches every product because contains("") is true. The filter is recomputed on every
    // recomposition.
    val filteredProducts = products.filter {
        it.nombre.contains(searchQuery, ignoreCase = true) ||
        it.codigo?.contains(searchQuery, ignoreCase = true) == true
    }

    // The selectedProduct!! uses inside the dialog rely on this null check.
    if (showQuantityDialog && selectedProduct != null) {
        // Keyed on Unit, so it runs once each time the dialog enters the composition, that is,
        // once per opening.
        LaunchedEffect(Unit) {
            focusRequester.requestFocus()
        }
        // Confirm parses the field and falls back to 1.0 when it is empty: "" gives 1.0 and "2.5"
        // gives 2.5. A typed "0" is passed on as 0.0. The dialog then closes.
        AlertDialog(
            onDismissRequest = { showQuantityDialog = false },
            confirmButton = {
                Button(onClick = {
                    val qty = quantityInput.text.toDoubleOrNull() ?: 1.0
                    viewModel.addItem(selectedProduct!!, qty)
                    // Reset dialog state
                    showQuantityDialog = false
                }) {
                    Text("OK")
                }
            },
            dismissButton = {
                TextButton(onClick = { showQuantityDialog = false }) {
                    Text("Cancelar")
                }
            },
            title = { Text("Cantidad") },
            text = {
                Column {
                    Text(
                        text = selectedProduct!!.nombre,
                        style = MaterialTheme.typography.titleMedium,
                        modifier = Modifier.padding(bottom = 8.dp)
                    )
                    // An edit is kept only if the text is empty or parses as a Double. For
                    // example, "1.5" is accepted, while "1.5.2" or "abc" is dropped and the
                    // previous value stays.
                    OutlinedTextField(
                        value = quantityInput,
                        onValueChange = { inputVal ->
                            // Allow decimals
                            if (inputVal.text.isEmpty() || inputVal.text.toDoubleOrNull() != null) {
                                quantityInput = inputVal
                            }
                        },
                        label = { Text("Cantidad") },
                        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal),
                        modifier = Modifier
                            .fillMaxWidth()
                            .focusRequester(focusRequester)
                    )
                }
            }
        )
    }

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text("PRODUCTOS") },
                navigationIcon = {
                    IconButton(onClick = onBack) {
                        Icon(Icons.AutoMirrored.Filled.ArrowBack, "Atrás")
                    }
                }
            )
        }
    ) { paddingValues ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(paddingValues)
                .padding(horizontal = 8.dp)
        ) {
            // Every keystroke goes to the view model, and the filter above reads the text back
            // through itemSearchQuery.
            OutlinedTextField(
                value = searchQuery,
                onValueChange = { viewModel.onSearchQueryChange(it) },
                label = { Text("CODIGO/NOMBRE") },
                leadingIcon = { Icon(Icons.Default.Search, null) },
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(bottom = 8.dp)
            )

            // Always five columns, whatever the screen width.
            LazyVerticalGrid(
                columns = GridCells.Fixed(5),
                contentPadding = PaddingValues(bottom = 16.dp),
                modifier = Modifier.fillMaxSize(),
                horizontalArrangement = Arrangement.spacedBy(4.dp),
                verticalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                // The quantity is reset to "1" before the dialog opens, so a previous entry never
                // carries over to another product.
                items(filteredProducts) { product ->
                    PedidoProductGridItem(
                        product = product,
                        serverIp = viewModel.serverIpValue,
                        onClick = {
                            selectedProduct = product
                            quantityInput = TextFieldValue("1")
                            showQuantityDialog = true
                        }
                    )
                }
            }
        }
    }
}

/**
 * Builds an icon URL from serverIp and the product's icono, then shows the image above the product
 * name in a clickable card.
 */
@Composable
fun PedidoProductGridItem(
    product: ConceptoEntity,
    serverIp: String,
    onClick: () -> Unit
) {
    val baseUrl = if (serverIp.contains("/")) "http://$serverIp" else "http://$serverIp/sistema"
    val imageUrl = "$baseUrl/iconos/${product.icono}"

    Card(
        onClick = onClick,
        modifier = Modifier.fillMaxWidth(),
        colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surface)
    ) {
        Column(
            modifier = Modifier.padding(4.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // Coil loads the image asynchronously and draws the ImageNotSupported vector if the
            // load fails.
            AsyncImage(
                model = imageUrl,
                contentDescription = product.nombre,
                modifier = Modifier.size(50.dp),
                contentScale = ContentScale.Crop,
                error = rememberVectorPainter(Icons.Default.ImageNotSupported)
            )
            // The minimum height and the two-line cap keep the cards in a row close to the same
            // height.
            Text(
                text = product.nombre,
                style = MaterialTheme.typography.labelSmall,
                textAlign = TextAlign.Center,
                maxLines = 2,
                overflow = TextOverflow.Ellipsis,
                modifier = Modifier.heightIn(min = 48.dp)
            )
        }
    }
}
