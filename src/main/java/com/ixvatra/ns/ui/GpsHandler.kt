/*
 * Checks once that the device's location service is on, since client capture and sales record
 * positions. When it is off, a dialog offers to open the location settings; the content is shown
 * either way.
 */
package com.ixvatra.ns.ui

import android.content.Intent
import android.location.LocationManager
import android.provider.Settings
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.LocalContext
import androidx.core.location.LocationManagerCompat

@Composable
fun GpsHandler(content: @Composable () -> Unit) {
    val context = LocalContext.current
    var showDialog by remember {
        val locationManager = context.getSystemService(LocationManager::class.java)
        mutableStateOf(locationManager != null && !LocationManagerCompat.isLocationEnabled(locationManager))
    }
    if (showDialog) {
        AlertDialog(
            onDismissRequest = { showDialog = false },
            title = { Text("Ubicación desactivada") },
            text = { Text("Active la ubicación para registrar la posición de clientes y ventas.") },
            confirmButton = {
                TextButton(onClick = {
                    showDialog = false
                    context.startActivity(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS))
                }) { Text("ACTIVAR") }
            },
            dismissButton = {
                TextButton(onClick = { showDialog = false }) { Text("AHORA NO") }
            }
        )
    }
    content()
}
