package com.ixvatra.ns.ui.features.sales

import android.app.Application
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.ixvatra.ns.data.local.AppDatabase
import com.ixvatra.ns.data.local.entity.CxCEntity
import com.ixvatra.ns.data.local.entity.VentaEntity
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn

/**
 * Turns the DAO's receivables into VentaEntity rows for the screen and narrows them by a
 * client-name query held as Compose state.
 */
class CxCListViewModel(application: Application) : AndroidViewModel(application) {

    private val db = AppDatabase.getDatabase(application)
    /**
     * Its getAllVentas flow feeds salesFlow, where a row passes only when total exceeds pagado and
     * cancelada is 0: total 100 with pagado 40 stays, while pagado 100 is dropped.
     */
    private val cxcDao = db.cxcDao()

    // Estado de la búsqueda de cliente
    var clientQuery by mutableStateOf("")
        /**
         * Only onClientQueryChange writes the query.
         */
        private set

    // Cuentas por cobrar convertidas a VentaEntity, solo las pendientes y no canceladas
    val salesFlow: StateFlow<List<VentaEntity>> = cxcDao.getAllVentas()
        .combine(snapshotFlow { clientQuery }) { cxcList, _ ->
            // 1️⃣ Conversión CxC -> VentaEntity
            val list = cxcList.map { it.toVentaEntity() }
                .filter { it.total > it.pagado && it.cancelada == 0L }

            // 2️⃣ Filtrado por búsqueda
            if (clientQuery.isNotBlank()) {
                // Case-insensitive substring match on nombre, so "ana" keeps "Juana Pérez" and
                // "ANA Ruiz". The query is read when each DAO emission is mapped, after the
                // pending filter has run.
                list.filter { it.nombre.contains(clientQuery, ignoreCase = true) }
            } else {
                // A blank query such as "" or "   " keeps every pending row.
                list
            }
        }
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptyList())

    /**
     * Copies each CxCEntity field into the VentaEntity field of the same name, except that modif
     * goes to modif_bool. Archivada and deleted are always 0, and the first two positional
     * arguments are id_venta and 0.
     */
    private fun CxCEntity.toVentaEntity(): VentaEntity =
        VentaEntity(
            id_venta,
            0,
            id_venta = id_venta,
            id_liquida = id_liquida,
            id_entrega = id_entrega,
            id_cliente = id_cliente,
            id_lista = id_lista,
            id_alm = id_alm,
            id_vendedor = id_vendedor,
            fecha = fecha,
            fecha_vencimiento = fecha_vencimiento,
            fecha_pagado = fecha_pagado,
            fecha_entrega = fecha_entrega,
            fecha_entregado = fecha_entregado,
            nombre = nombre,
            domicilio = domicilio,
            colonia = colonia,
            municipio = municipio,
            estado = estado,
            cp = cp,
            subtotal = subtotal,
            iva = iva,
            ieps = ieps,
            ret_iva = ret_iva,
            ret_isr = ret_isr,
            total = total,
            descuento = descuento,
            es_pedido = es_pedido,
            pedido_entregado = pedido_entregado,
            consignacion = consignacion,
            pagado = pagado,
            posicion = posicion,
            facturar = facturar,
            facturado = facturado,
            notas = notas,
            cancelada = cancelada,
            lat = lat,
            lon = lon,
            credito = credito,
            id_salida = id_salida,
            distancia = distancia,
            modif = modif
        )

    /**
     * Sets the query that the name filter in salesFlow uses the next time a DAO list is mapped.
     */
    fun onClientQueryChange(query: String) {
        clientQuery = query
    }
}
