/*
 * Renders the body of a sale's client card and the list of sale items inside a lazy list. The card
 * body takes the name and address from the client record. It takes the distance, the invoicing and
 * cancellation flags and the server sale id from the sale state, and asks the view model whether
 * the CXC id line applies. The item list emits one SaleItemCard per entry in the sale state. On
 * delete it only writes the chosen item into the caller's MutableState, leaving the removal to
 * whoever observes that state.
 */
package com.ixvatra.ns.ui.features.sales

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Warning
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.ixvatra.ns.R
import com.ixvatra.ns.data.local.entity.ClienteEntity
import com.ixvatra.ns.domain.model.SaleState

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
            if (state.isCancelada()) {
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
        if (viewModel.isCxcSale()) {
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
    itemToDelete: MutableState<Any?>
) {
    // Each delete callback captures its own item and stores it as Any? in the shared state; the
    // item list itself is not changed here.
    items(state.items) { item ->
        SaleItemCard(
            item = item,
            viewModel = viewModel,
            onDelete = { itemToDelete.value = item }
        )
    }
}
