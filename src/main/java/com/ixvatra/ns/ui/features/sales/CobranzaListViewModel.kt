/*
 * Turns each recorded payment joined with its sale into a VentaEntity row, so payments can be
 * shown in a sales list, with the payment method and reference written into the domicilio text.
 * The DAO flow is mapped to rows, narrowed by clientQuery, and held as a StateFlow in
 * viewModelScope that starts empty.
 */
package com.ixvatra.ns.ui.features.sales

import android.app.Application
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.ixvatra.ns.data.local.AppDatabase
import com.ixvatra.ns.data.local.entity.CxcPagoWithVentaView
import com.ixvatra.ns.data.local.entity.VentaEntity
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn

class CobranzaListViewModel(application: Application) : AndroidViewModel(application) {

    private val db = AppDatabase.getDatabase(application)
    private val cxcPagoDao = db.cxcPagoDao()

    var clientQuery by mutableStateOf("")
        private set

    /**
     * The upstream query stays active only while collected and for 5000 ms after the last
     * collector leaves, so a quick screen recreation does not restart it.
     */
    val salesFlow: StateFlow<List<VentaEntity>> = cxcPagoDao
        .getAllPagosWithVenta()
        .combine(snapshotFlow { clientQuery }) { list: List<CxcPagoWithVentaView>, _ ->
            val sales = list.map { cxc: CxcPagoWithVentaView ->
                val tipoLabel = when (cxc.tipo) {
                    1 -> "Transferencia"
                    2 -> "Depósito"
                    3 -> "Cheque"
                    4 -> "Tarjeta"
                    else -> "Efectivo"
                }
                // A null or blank reference adds nothing; for example, domicilio "Centro 5" with
                // tipo 3 and referencia "881" becomes "Centro 5 [Abono: Cheque | Ref: 881]".
                val refNote = if (!cxc.referencia.isNullOrBlank()) " | Ref: ${cxc.referencia}" else ""

                // id comes from the payment's idp, so each payment is its own row; total,
                // saldo_tot and total_venta all hold the paid amount.
                VentaEntity(
                    id_ventam = cxc.idp,
                    id_venta = cxc.id_venta,
                    id_liquida = cxc.id_liquida.toLong(),
                    id_cliente = cxc.id_cliente,
                    id_alm = cxc.id_alm,
                    fecha = cxc.pago_fecha,
                    nombre = cxc.nombre,
                    domicilio = "${cxc.domicilio} [Abono: $tipoLabel$refNote]",
                    colonia = cxc.colonia,
                    municipio = cxc.municipio,
                    estado = cxc.estado,
                    total = cxc.monto,
                    pagado = cxc.monto,
                    descuento = 0.0
                )
            }

            // clientQuery is read when each new DAO list is mapped; a blank query keeps every row.
            if (clientQuery.isNotBlank()) {
                sales.filter { it.nombre.contains(clientQuery, ignoreCase = true) }
            } else {
                sales
            }
        }
        .stateIn(
            scope = viewModelScope,
            started = SharingStarted.WhileSubscribed(5000),
            initialValue = emptyList()
        )

    fun onClientQueryChange(query: String) {
        clientQuery = query
    }
}
