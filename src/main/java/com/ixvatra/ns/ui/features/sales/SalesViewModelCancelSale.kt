/*
 * Undoes the inventory effect of a list of sale items, making at most one repository call per
 * item, in list order.
 */
package com.ixvatra.ns.ui.features.sales

import com.ixvatra.ns.domain.model.SaleItem

private suspend fun SalesViewModel.restoreInventory(itemsToRestore: List<SaleItem>) {
    itemsToRestore.forEach { saleItem ->
        when (saleItem.tipo) {
            // Types 1 and 3 get their quantity added back, type 4 has it taken away, and any other
            // type leaves inventory untouched.
            1, 3 -> conceptRepository.increaseInventory(saleItem.product.id_concepto, saleItem.quantity)
            4 -> conceptRepository.decreaseInventory(saleItem.product.id_concepto, saleItem.quantity)
        }
    }
}
