/*
 * Pairs a numeric id_usr with a nombre; data class equality compares both fields.
 */
package com.ixvatra.ns.ui.features.pedidos

data class VendorItem(
    val id_usr: Int,
    val nombre: String
)
