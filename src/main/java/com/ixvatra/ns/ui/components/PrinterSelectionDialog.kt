/*
 * Lets the user pick the ticket printer among the phone's paired Bluetooth devices.
 */
package com.ixvatra.ns.ui.components

import android.annotation.SuppressLint
import android.bluetooth.BluetoothDevice
import androidx.compose.foundation.layout.Column
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable

/**
 * The dialog never closes itself. The caller hides it from `onPrinterSelected` or `onDismiss`, and
 * CANCELAR and tapping outside both call `onDismiss`.
 */
@SuppressLint("MissingPermission")
@Composable
fun PrinterSelectionDialog(
    printers: List<BluetoothDevice>,
    onPrinterSelected: (BluetoothDevice) -> Unit,
    onDismiss: () -> Unit
) {
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text("Seleccione la impresora") },
        text = {
            Column {
                // With no paired devices, the message and CANCELAR are all that show.
                if (printers.isEmpty()) Text("No hay impresoras vinculadas.")
                // A device with a null name is listed by its address.
                printers.forEach { device ->
                    TextButton(onClick = { onPrinterSelected(device) }) { Text(device.name ?: device.address) }
                }
            }
        },
        confirmButton = { TextButton(onClick = onDismiss) { Text("CANCELAR") } }
    )
}
