/*
 * Holds one dashboard tile's label, icon, click action and color, which has a fixed default.
 */
package com.ixvatra.ns.ui.features.home

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector

data class DashboardItem(
    val title: String,
    val icon: ImageVector,
    val onClick: () -> Unit,
    val color: Color = Color(0xFF1B5E20) // Default color
)
