/*
 * Undoes the inventory effect of one sale item, using the same type rules as the list-based
 * restore.
 */
package com.ixvatra.ns.ui.features.sales

import com.ixvatra.ns.domain.model.SaleItem

private suspend fun SalesViewModel.restoreItemInventory(item: SaleItem) {
    // A tipo other than 1, 3 or 4 makes no repository call.
    when (item.tipo) {
        1, 3 -> conceptRepository.increaseInventory(item.product.id_concepto, item.quantity)
        4 -> conceptRepository.decreaseInventory(item.product.id_concepto, item.quantity)
    }
}
