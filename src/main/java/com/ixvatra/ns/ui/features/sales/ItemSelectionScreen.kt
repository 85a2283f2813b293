/*
 * Picks products for the sale: search by name or code, then tap a product to give its quantity
 * and how it goes on the sale (VENTA, CAMBIO, CORTESIA or COMPRA). The catalogue is a list or a
 * grid of the configured products per row, with each product's icon from the server. Without
 * "sell without inventory" (and when not selling from the catalogue), a sale or courtesy larger
 * than the stock on hand is refused.
 */
package com.ixvatra.ns.ui.features.sales

import android.widget.Toast
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ImageNotSupported
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FilterChip
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.rememberVectorPainter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import coil.compose.AsyncImage
import com.ixvatra.ns.data.local.entity.ConceptoEntity
import com.ixvatra.ns.domain.model.CatalogLayout
import com.ixvatra.ns.util.formatWithPattern

/**
 * Pairs each movement type id with its chip label. The id picked here is what addItem receives,
 * and ids 1 (VENTA) and 3 (CORTESIA) are the only ones the dialog's stock check treats as taking
 * goods out.
 */
private val TIPOS = listOf(1 to "VENTA", 2 to "CAMBIO", 3 to "CORTESIA", 4 to "COMPRA")

/**
 * The dialog's state (selected product, quantity text and type) is held with remember in this
 * composable rather than in the view model. Only viewModel.addItem receives the final choice, and
 * only after the checks in the confirm button pass.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ItemSelectionScreen(
    onBack: () -> Unit,
    viewModel: SalesViewModel = viewModel()
) {
    val context = LocalContext.current
    val products by viewModel.availableProducts.collectAsState()
    val query = viewModel.itemSearchQuery
    // Runs again on every recomposition and matches the query anywhere in the name or the code,
    // ignoring case. A product whose codigo is null can match only by name, because the null-safe
    // call yields null and null is not == true.
    val filtered = products.filter {
        it.nombre.contains(query, ignoreCase = true) || it.codigo?.contains(query, ignoreCase = true) == true
    }
    val baseUrl = if (viewModel.serverIp.contains("/")) "http://${viewModel.serverIp}" else "http://${viewModel.serverIp}/sistema"
    // Non-null while the quantity dialog is open. Setting it back to null closes the dialog, which
    // dismissing, Cancelar and a successful AGREGAR all do.
    var selected by remember { mutableStateOf<ConceptoEntity?>(null) }
    // Kept as raw text so that partial decimal input such as "1." can be typed. It is parsed only
    // when AGREGAR is pressed, and anything that does not parse counts as 0.
    var quantityText by remember { mutableStateOf("1") }
    var tipo by remember { mutableIntStateOf(1) }

    selected?.let { product ->
        AlertDialog(
            onDismissRequest = { selected = null },
            title = { Text(product.nombre) },
            text = {
                Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                    // Shows the same disponible value that the confirm button compares the
                    // quantity against.
                    Text("Disponible: ${product.disponible.formatWithPattern()}")
                    OutlinedTextField(
                        value = quantityText,
                        onValueChange = { quantityText = it },
                        label = { Text("Cantidad") },
                        singleLine = true,
                        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal)
                    )
                    // The chip whose id equals tipo is drawn selected, and tapping another chip
                    // replaces tipo, so exactly one movement type is chosen at a time.
                    Row(horizontalArrangement = Arrangement.spacedBy(4.dp)) {
                        TIPOS.forEach { (id, label) ->
                            FilterChip(selected = tipo == id, onClick = { tipo = id }, label = { Text(label, style = MaterialTheme.typography.labelSmall) })
                        }
                    }
                }
            },
            confirmButton = {
                Button(onClick = {
                    val quantity = quantityText.toDoubleOrNull() ?: 0.0
                    val movesStock = tipo == 1 || tipo == 3
                    val settings = viewModel.appSettings
                    if (quantity <= 0.0) return@Button
                    if (movesStock && !settings.sellWithoutInventory && !viewModel.venderCatalogo && quantity > product.disponible) {
                        // Reached only when the type takes stock out, neither "sell without
                        // inventory" nor catalogue selling is on, and the quantity exceeds
                        // disponible. With disponible 5 and quantity 6, VENTA is refused here,
                        // while the same 6 as CAMBIO or COMPRA is added. A quantity of zero or
                        // less, or text that does not parse, was already turned away above without
                        // a toast.
                        Toast.makeText(context, "Inventario insuficiente de ${product.nombre}", Toast.LENGTH_SHORT).show()
                        // Leaves the dialog open with the typed values so that the quantity or the
                        // type can be corrected.
                        return@Button
                    }
                    viewModel.addItem(product, quantity, tipo)
                    selected = null
                }) { Text("AGREGAR") }
            },
            dismissButton = { TextButton(onClick = { selected = null }) { Text("Cancelar") } }
        )
    }

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text("Productos") },
                navigationIcon = { IconButton(onClick = onBack) { Text("←") } }
            )
        }
    ) { innerPadding ->
        Column(Modifier.fillMaxSize().padding(innerPadding).padding(horizontal = 8.dp)) {
            // The search text lives in the view model, so the filter above reads the new value
            // back on the next recomposition.
            OutlinedTextField(
                value = query,
                onValueChange = viewModel::onSearchQueryChange,
                label = { Text("Buscar producto") },
                singleLine = true,
                modifier = Modifier.fillMaxWidth()
            )
            // VERTICAL always gives one column. Any other layout uses pxr, with values below 1
            // raised to 1. For example, pxr 3 gives three columns, and pxr 0 gives one column,
            // which also switches the cards to the row style below.
            val columns = if (viewModel.catalogLayout == CatalogLayout.VERTICAL) 1 else viewModel.pxr.coerceAtLeast(1)
            LazyVerticalGrid(
                columns = GridCells.Fixed(columns),
                contentPadding = PaddingValues(vertical = 8.dp),
                horizontalArrangement = Arrangement.spacedBy(4.dp),
                verticalArrangement = Arrangement.spacedBy(4.dp)
            ) {
                // Items are keyed by id_concepto, so these ids must be unique within the filtered
                // list. Tapping a card resets the quantity to "1" and the type to VENTA, so values
                // from the previous product's dialog do not carry over.
                items(filtered, key = { it.id_concepto }) { product ->
                    Card(onClick = {
                        selected = product
                        quantityText = "1"
                        tipo = 1
                    }) {
                        // Wrapped in a composable lambda so that both card styles draw the same 48
                        // dp icon. If the load fails, the "image not supported" vector is shown
                        // instead.
                        val image = @Composable {
                            AsyncImage(
                                model = "$baseUrl/iconos/${product.icono}",
                                contentDescription = product.nombre,
                                modifier = Modifier.size(48.dp),
                                error = rememberVectorPainter(Icons.Default.ImageNotSupported),
                                contentScale = ContentScale.Crop
                            )
                        }
                        // A single column shows icon, name, price and stock in one row. Several
                        // columns show only the icon and a centred name of at most two lines, with
                        // no price or stock.
                        if (columns == 1) {
                            Row(Modifier.padding(8.dp), verticalAlignment = Alignment.CenterVertically) {
                                image()
                                Text(product.nombre, Modifier.weight(1f).padding(horizontal = 8.dp))
                                // The price uses formatWithPattern's default pattern, while the
                                // stock uses the explicit "#,##0.##" pattern.
                                Text("${product.precio.formatWithPattern()} · ${product.disponible.formatWithPattern("#,##0.##")}")
                            }
                        } else {
                            Column(Modifier.fillMaxWidth().padding(4.dp), horizontalAlignment = Alignment.CenterHorizontally) {
                                image()
                                Text(product.nombre, style = MaterialTheme.typography.labelSmall, textAlign = TextAlign.Center, maxLines = 2)
                            }
                        }
                    }
                }
            }
        }
    }
}
