/*
 * Picks what the sales screen loads based on the folio argument.
 */
package com.ixvatra.ns.ui

import com.ixvatra.ns.ui.features.sales.SalesViewModel

fun loadSaleOrClient(
    folioArg: Long,
    salesViewModel: SalesViewModel,
    isCxc: Boolean,
    idc: Int
) {
    // A folio of 42 calls loadSale(42, isCxc). A folio of zero or less loads client idc instead.
    if (folioArg > 0) {
        salesViewModel.loadSale(folioArg, isCxc)
    } else {
        salesViewModel.loadClient(idc)
    }
}
