/*
 * Renders one sale line item as a horizontal row: a product icon fetched over HTTP, the product
 * name, the quantity times the unit price with a colored badge for the item type, and the
 * formatted line total at the right end. Data flows one way from the SaleItem and the server
 * address into child composables, with no state kept between recompositions.
 */
package com.ixvatra.ns.ui.features.sales

import android.util.Log
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ImageNotSupported
import androidx.compose.material3.Badge
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.rememberVectorPainter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import com.ixvatra.ns.domain.model.SaleItem
import com.ixvatra.ns.util.formatWithPattern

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
