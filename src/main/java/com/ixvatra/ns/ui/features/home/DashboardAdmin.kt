/*
 * The administrator's home panel: one DashboardItem tile per warehouse feature, three to a row.
 */
package com.ixvatra.ns.ui.features.home

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AttachMoney
import androidx.compose.material.icons.filled.Input
import androidx.compose.material.icons.filled.Inventory
import androidx.compose.material.icons.filled.LocalShipping
import androidx.compose.material.icons.filled.Output
import androidx.compose.material.icons.filled.ShoppingCart
import androidx.compose.material.icons.filled.SwapHoriz
import androidx.compose.material.icons.filled.Sync
import androidx.compose.material.icons.filled.Upload
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

@Composable
fun DashboardAdmin(
    onNavigateToPedido: () -> Unit,
    onNavigateToInventory: () -> Unit,
    onNavigateToCargar: () -> Unit,
    onNavigateToLiquidaciones: () -> Unit,
    onNavigateToCamellones: () -> Unit,
    onNavigateToEntradas: () -> Unit,
    onNavigateToSalidas: () -> Unit,
    onNavigateToTraspasos: () -> Unit,
    onNavigateToSync: () -> Unit
) {
    val items = listOf(
        DashboardItem("Pedido", Icons.Default.ShoppingCart, onNavigateToPedido),
        DashboardItem("Inventario", Icons.Default.Inventory, onNavigateToInventory),
        DashboardItem("Cargar", Icons.Default.Upload, onNavigateToCargar),
        DashboardItem("Liquidaciones", Icons.Default.AttachMoney, onNavigateToLiquidaciones),
        DashboardItem("Camellones", Icons.Default.LocalShipping, onNavigateToCamellones),
        DashboardItem("Entradas", Icons.Default.Input, onNavigateToEntradas),
        DashboardItem("Salidas", Icons.Default.Output, onNavigateToSalidas),
        DashboardItem("Traspasos", Icons.Default.SwapHoriz, onNavigateToTraspasos),
        DashboardItem("Sync", Icons.Default.Sync, onNavigateToSync, Color(0xFF2E7D32))
    )
    Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
        items.chunked(3).forEach { row ->
            Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                row.forEach { item ->
                    Card(
                        onClick = item.onClick,
                        modifier = Modifier.weight(1f),
                        colors = CardDefaults.cardColors(containerColor = item.color, contentColor = Color.White)
                    ) {
                        Column(
                            Modifier.fillMaxWidth().padding(vertical = 12.dp),
                            horizontalAlignment = Alignment.CenterHorizontally
                        ) {
                            Icon(item.icon, contentDescription = item.title, modifier = Modifier.size(32.dp))
                            Spacer(Modifier.height(4.dp))
                            Text(item.title, style = MaterialTheme.typography.labelMedium, textAlign = TextAlign.Center)
                        }
                    }
                }
            }
        }
    }
}
