/*
 * Reads a QR code with the camera through the zxing scanner activity. In search mode the code is
 * looked up among the clients and a found client opens its sale; in capture mode the text goes
 * back to the screen that asked for it.
 */
package com.ixvatra.ns.ui.features.scanner

import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.journeyapps.barcodescanner.ScanContract
import com.journeyapps.barcodescanner.ScanOptions

/**
 * The scanner opens as soon as the screen is composed and again from the button. When onScanResult
 * is given, the raw text goes straight to it and the view model is not called for that scan. When
 * it is null, the text goes to viewModel.onQrScanned, and the outcome comes back through the two
 * collectors below.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ScannerScreen(
    onBack: () -> Unit,
    onClientScanned: (Int) -> Unit,
    onScanResult: ((String) -> Unit)?,
    viewModel: ScannerViewModel = viewModel()
) {
    var error by remember { mutableStateOf<String?>(null) }
    // A null result.contents (a cancelled scan) ends the callback with nothing done, leaving the
    // error cleared and the button available to try again.
    val launcher = rememberLauncherForActivityResult(ScanContract()) { result ->
        val code = result.contents ?: return@rememberLauncherForActivityResult
        if (onScanResult != null) onScanResult(code) else viewModel.onQrScanned(code)
    }
    // Clears the previous error before every launch, so that only an error from the latest scan is
    // shown.
    val scan = {
        error = null
        launcher.launch(ScanOptions().setDesiredBarcodeFormats(ScanOptions.QR_CODE).setPrompt("Enfoque el código QR").setBeepEnabled(true))
    }
    // Keyed on Unit, so the scanner opens once each time the screen enters composition and not on
    // recomposition.
    LaunchedEffect(Unit) {
        scan()
    }
    // Keyed on the view model, so these collectors start once and run for as long as the screen
    // stays composed. Each found client id is handed to onClientScanned.
    LaunchedEffect(viewModel) {
        viewModel.onClientFound.collect(onClientScanned)
    }
    LaunchedEffect(viewModel) {
        viewModel.onError.collect { error = it }
    }

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text("Escanear") },
                navigationIcon = { IconButton(onClick = onBack) { Text("←") } }
            )
        }
    ) { innerPadding ->
        Column(
            Modifier.fillMaxSize().padding(innerPadding).padding(24.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp, Alignment.CenterVertically),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // The error text from the view model sits above the button, so the user can read it
            // and scan again.
            error?.let { Text(it, color = MaterialTheme.colorScheme.error) }
            Button(onClick = scan, modifier = Modifier.fillMaxWidth()) { Text("ESCANEAR QR") }
        }
    }
}
