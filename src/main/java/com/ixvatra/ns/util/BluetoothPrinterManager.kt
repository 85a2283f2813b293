/*
 * Prints tickets on the route's paired Bluetooth printer (ESC/POS over the serial-port profile):
 * the sale ticket (header and footer from config ticket-head and ticket-pie, client, lines and
 * totals) and the payment ticket of a receivable. Each print opens a socket to the printer's
 * address, writes the text and closes; it reports false when the printer cannot be reached.
 */
package com.ixvatra.ns.util

import android.annotation.SuppressLint
import android.bluetooth.BluetoothManager
import android.content.Context
import android.util.Log
import com.ixvatra.ns.domain.model.AppSettings
import com.ixvatra.ns.domain.model.SaleState
import java.util.UUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Builds each ticket as plain text, line by line, and hands it to one shared send routine that
 * does the Bluetooth work off the main thread. printTicket reads its figures from a SaleState and
 * the seller's AppSettings, while printPaymentTicket takes its figures as separate arguments. The
 * caller reads the header and footer beforehand and passes them in; either one is skipped when it
 * is null. Both print methods return send's result, so callers learn only whether the bytes
 * reached the printer.
 */
class BluetoothPrinterManager {

    suspend fun printTicket(
        context: Context,
        deviceAddress: String,
        saleState: SaleState,
        settings: AppSettings,
        cabecera: String?,
        pie: String?,
        isSaved: Boolean
    ): Boolean {
        val text = buildString {
            cabecera?.let { appendLine(it) }
            appendLine(LINE)
            // The title checks isPedido before isCredit, so an order that is also on credit still
            // prints as PEDIDO.
            appendLine(if (saleState.isPedido) "PEDIDO" else if (saleState.isCredit) "VENTA A CREDITO" else "VENTA DE CONTADO")
            // An unsaved sale can still be printed, and this banner marks the paper copy as having
            // no stored record.
            if (!isSaved) appendLine("*** VENTA NO GUARDADA ***")
            saleState.folio?.let { appendLine("Folio: $it") }
            // Uses the stored sale's date when a sale is loaded, and otherwise the date held in
            // the sale state.
            appendLine("Fecha: ${saleState.venta?.fecha ?: saleState.fecha}")
            appendLine("Cliente: ${saleState.client?.nombre ?: ""}")
            appendLine("Vendedor: ${settings.fullName}  ${settings.routeName}")
            if (saleState.isCancelada) appendLine("*** CANCELADA ***")
            appendLine(LINE)
            saleState.items.forEach { item ->
                appendLine(item.product.nombre)
                // Each item prints as quantity x price = total. A tipo other than 1 gets its label
                // appended, so tipo 3 ends the line with " CORTESIA", while a tipo missing from
                // TIPOS adds only a trailing space.
                appendLine("  ${item.quantity.formatWithPattern("#,##0.##")} x ${item.precio.formatWithPattern()} = ${item.total.formatWithPattern()}" +
                    if (item.tipo == 1) "" else " " + (TIPOS[item.tipo] ?: ""))
            }
            appendLine(LINE)
            // The ISR withholding line appears only when the computed amount is greater than zero.
            if (saleState.calculatedRetIsr > 0) appendLine("Ret. ISR: ${saleState.calculatedRetIsr.formatWithPattern()}")
            appendLine("TOTAL: ${saleState.calculatedTotal.formatWithPattern()}")
            appendLine("Pagado: ${saleState.paidAmount.formatWithPattern()}")
            appendLine("Saldo: ${saleState.balanceAmount.formatWithPattern()}")
            pie?.let { appendLine(it) }
        }
        return send(context, deviceAddress, text)
    }

    suspend fun printPaymentTicket(
        context: Context,
        deviceAddress: String,
        settings: AppSettings,
        clientName: String,
        clientAddress: String,
        folio: Long,
        fechaVenta: String,
        saleTotal: Double,
        paymentAmount: Double,
        remainingBalance: Double,
        cabecera: String?,
        pie: String?
    ): Boolean {
        val text = buildString {
            cabecera?.let { appendLine(it) }
            appendLine(LINE)
            appendLine("COMPROBANTE DE PAGO")
            appendLine("Cliente: $clientName")
            appendLine(clientAddress)
            appendLine("Venta: $folio del $fechaVenta")
            appendLine("Cobrador: ${settings.fullName}  ${settings.routeName}")
            appendLine(LINE)
            appendLine("Total de la venta: ${saleTotal.formatWithPattern()}")
            appendLine("PAGO: ${paymentAmount.formatWithPattern()}")
            appendLine("Saldo restante: ${remainingBalance.formatWithPattern()}")
            pie?.let { appendLine(it) }
        }
        return send(context, deviceAddress, text)
    }

    @SuppressLint("MissingPermission")
    private suspend fun send(context: Context, deviceAddress: String, text: String): Boolean = withContext(Dispatchers.IO) {
        try {
            // With no Bluetooth service or adapter there is nothing to connect to, so it returns
            // false before trying.
            val adapter = context.getSystemService(BluetoothManager::class.java)?.adapter ?: return@withContext false
            // use closes the socket after writing or when an exception is thrown, so each print
            // holds the connection only for its own text.
            adapter.getRemoteDevice(deviceAddress).createRfcommSocketToServiceRecord(SPP_UUID).use { socket ->
                socket.connect()
                socket.outputStream.apply {
                    write(INIT)
                    // The text is encoded as ISO-8859-1 so accented Spanish letters go out as
                    // single bytes. The encoder replaces any character outside that set.
                    write(text.toByteArray(Charsets.ISO_8859_1))
                    write("\n\n\n".toByteArray())
                    flush()
                }
            }
            true
        } catch (e: Exception) {
            Log.e("Printer", "No se pudo imprimir en $deviceAddress: ${e.message}")
            false
        }
    }

    private companion object {
        /**
         * This is the well-known serial port profile UUID, which the RFCOMM socket uses to find
         * the printer's serial service.
         */
        val SPP_UUID: UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB")
        /**
         * These bytes are written ahead of every ticket, before the text itself.
         */
        val INIT = byteArrayOf(0x1B, 0x40)
        const val LINE = "--------------------------------"
        /**
         * Labels for item tipo values. Tipo 1 has no entry because its lines print without a
         * label.
         */
        val TIPOS = mapOf(2 to "CAMBIO", 3 to "CORTESIA", 4 to "COMPRA")
    }
}
