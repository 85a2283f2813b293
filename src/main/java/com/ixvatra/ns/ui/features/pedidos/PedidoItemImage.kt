/*
 * Loads the item's image from imageUrl with Coil, cropped to fill its parent, and shows an
 * image-not-supported icon if loading fails.
 */
package com.ixvatra.ns.ui.features.pedidos

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ImageNotSupported
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.rememberVectorPainter
import androidx.compose.ui.layout.ContentScale
import coil.compose.AsyncImage

@Composable
private fun PedidoItemImage(item: PedidoItem, imageUrl: String) {
    AsyncImage(
        model = imageUrl,
        contentDescription = item.product.nombre,
        modifier = Modifier.fillMaxSize(),
        error = rememberVectorPainter(Icons.Default.ImageNotSupported),
        contentScale = ContentScale.Crop
    )
}
