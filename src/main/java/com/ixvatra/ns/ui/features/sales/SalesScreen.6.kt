/*
 * Private composables for the sales UI: a bold badge label for a row, and two wrappers that pass
 * their arguments unchanged to SaleItemRow and SalesScreen.
 */
package com.ixvatra.ns.ui.features.sales

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import com.ixvatra.ns.domain.model.SaleItem

// Bold small label shown inside the sale type badge of a sale item row.
@Composable
private fun RowScope.SaleItemRowBadgeLabel(typeLabel: String) {
    // Copying labelSmall changes only the weight and keeps the theme's size and spacing.
    Text(
        text       = typeLabel,
        style      = MaterialTheme.typography.labelSmall.copy(fontWeight = FontWeight.Bold),
    )
}

@Composable
private fun SaleItemRowRecompose(item: SaleItem, serverIp: String) {
    // Passes item and serverIp straight through to SaleItemRow.
    SaleItemRow(item, serverIp)
}

@Composable
private fun SalesScreenRecompose(
    idc: Int,
    folio: Long?,
    isCxc: Boolean,
    onBack: () -> Unit,
    onAddItem: () -> Unit,
    viewModel: SalesViewModel,
) {
    // Passes every argument to SalesScreen in the same order, including a null folio.
    SalesScreen(idc, folio, isCxc, onBack, onAddItem, viewModel)
}
