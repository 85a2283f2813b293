/*
 * Holds one sale's client, line items, flags, server ids and stored money fields. Every amount is
 * a getter recomputed on each read, so copying the state with new items updates all totals. Stored
 * fields win over values derived from items. Category counts classify items by substrings of the
 * product name.
 */
package com.ixvatra.ns.domain.model

import com.ixvatra.ns.data.local.entity.ClienteEntity
import com.ixvatra.ns.data.local.entity.VentaEntity

/**
 * Defaults describe an empty cash sale with no client. The nullable stored fields use null rather
 * than zero to mean "unset", which lets the getters fall back.
 */
data class SaleState(
    val client: ClienteEntity? = null,
    val items: List<SaleItem> = emptyList(),
    val venta: VentaEntity? = null,
    val isCredit: Boolean = false,
    val isFacturado: Boolean = false,
    val isPedido: Boolean = false,
    val isCancelada: Boolean = false,
    val folio: Long? = null,
    val id_venta_servidor: Long = 0,
    val pagado: Double? = null,
    val facturar: Int = 0,
    val fecha: String = "",
    val saleTotal: Double = 0.0,
    /** Stored subtotal; null means it was never set (fallback to totalAmount). */
    val subtotalField: Double? = null,
    /** Stored ISR retention; null means it was never set (fallback to computed). */
    val retIsrField: Double? = null,
    val distanceMeters: Double = 0.0
) {
    /** Sum of all line totals from items. */
    val totalAmount: Double get() = items.sumOf { it.total }

    /** Amount paid: stored value, otherwise 0 for credit or the full total. */
    val paidAmount: Double get() = pagado ?: if (isCredit) 0.0 else totalAmount

    /** Whether the assigned client is "persona moral". */
    val isPersonaMoral: Boolean get() = client?.persona_moral == 1

    /** Subtotal before ISR retention. */
    val calculatedSubtotal: Double get() = subtotalField ?: totalAmount

    /** ISR retention amount: stored value if present, otherwise computed 1.25% if persona moral. */
    val calculatedRetIsr: Double get() = retIsrField ?: if (isPersonaMoral) calculatedSubtotal * 0.0125 else 0.0

    /** Final total: subtotal minus ISR retention for persona moral, or saleTotal when a subtotal is stored. */
    val calculatedTotal: Double get() = when {
        // Example: items totaling 100 for a persona moral client with no stored subtotal give a
        // retention of 100 × 0.0125 = 1.25 and a total of 98.75. A stored retIsrField replaces the
        // 1.25.
        isPersonaMoral && subtotalField == null -> calculatedSubtotal - calculatedRetIsr
        // Once a subtotal is stored, saleTotal is returned as stored, even for persona moral, and
        // no retention is subtracted here.
        subtotalField != null -> saleTotal
        else -> totalAmount
    }

    /** Outstanding balance (total minus paid). */
    val balanceAmount: Double get() = calculatedTotal - paidAmount

    /** Sum of quantities for grandes products (capacity "450"). */
    val grandesCount: Double get() = items.filter { it.product.nombre.contains("450") }.sumOf { it.quantity }

    /** Sum of quantities for chicas products (capacity "250"). */
    val chicasCount: Double get() = items.filter { it.product.nombre.contains("250") }.sumOf { it.quantity }

    /**
     * Unlike the capacity counts, this match ignores case. A name matching several substrings is
     * counted in each category.
     */
    val bolisCount: Double get() = items.filter { it.product.nombre.contains("bolis", ignoreCase = true) }.sumOf { it.quantity }

    /** Sum of quantities for aguas products (capacity "500"). */
    val aguasCount: Double get() = items.filter { it.product.nombre.contains("500") }.sumOf { it.quantity }
}
