/*
 * Looks up a scanned QR code in the local client table and reports the outcome as one-shot events:
 * the client's id on one flow, an error message on the other.
 */
package com.ixvatra.ns.ui.features.scanner

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.ixvatra.ns.data.local.AppDatabase
import com.ixvatra.ns.data.local.dao.ClienteDao
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.launch

class ScannerViewModel(application: Application) : AndroidViewModel(application) {

    private val db = AppDatabase.getDatabase(application)
    private val clientDao = db.clienteDao()

    /**
     * With no replay or buffer, emit suspends until every current collector takes the value, and a
     * value emitted while nobody collects is lost.
     */
    private val mutableOnClientFound = MutableSharedFlow<Int>() // Emitirá el ID del cliente si se encuentra
    val onClientFound: SharedFlow<Int> = mutableOnClientFound.asSharedFlow()

    private val mutableOnError = MutableSharedFlow<String>()
    val onError: SharedFlow<String> = mutableOnError.asSharedFlow()

    fun onQrScanned(code: String) {
        // Each scan runs in its own coroutine, so the results of rapid scans may arrive out of
        // order.
        viewModelScope.launch {
            val client = clientDao.getClientByQr(code)
            if (client != null) {
                mutableOnClientFound.emit(client.idc) // Cliente encontrado, pasar idc
            } else {
                mutableOnError.emit("Cliente no encontrado para el código: $code") // Error si no se encuentra
            }
        }
    }
}
