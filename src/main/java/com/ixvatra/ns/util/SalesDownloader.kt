/*
 * Parses a server JSON response of sales and stores each new sale and its detail rows in the local
 * Room database through the VentaDao obtained from AppDatabase. Each sale header is inserted
 * first, and the local id that insert returns is copied into every detail row, so details must be
 * inserted after their sale. A sale whose positive server id already exists locally is skipped
 * along with its details. Processing stops at the first exception, which is logged rather than
 * thrown.
 */
package com.ixvatra.ns.util

import android.content.Context
import android.util.Log
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.ixvatra.ns.data.local.AppDatabase
import com.ixvatra.ns.data.local.dao.VentaDao
import com.ixvatra.ns.data.local.entity.VentaDetallesEntity
import com.ixvatra.ns.data.local.entity.VentaEntity

/**
 * Saves downloaded sales data (headers + detalles) into the local Room database,
 * avoiding duplicates based on [VentaEntity.id_venta].
 */
class SalesDownloader(private val context: Context) {

    private val db = AppDatabase.getDatabase(context)
    private val ventaDao = db.ventaDao()
    private val gson = Gson()

    /**
     * Parse the JSON response and save all sales + details to Room.
     *
     * Sales are read from the "lista" array (or "ventas" if absent); each sale may carry
     * its details under "detalles" (or "lista" if absent).
     *
     * @param responseJson Raw JSON string returned by the server
     * @return Number of new (inserted) sales; duplicates are silently skipped
     */
    suspend fun downloadAndSaveSales(responseJson: String): Int {
        var insertedCount = 0
        try {
            // Gson returns null for an empty string, which ends the call with 0 before any insert.
            val rootObject = gson.fromJson(responseJson, JsonObject::class.java) ?: return 0

            // Sales are under "lista"; fall back to "ventas"
            val ventasArray: JsonArray = rootObject.getAsJsonArray("lista")
                ?: rootObject.getAsJsonArray("ventas")
                ?: JsonArray()

            for (element in ventasArray) {
                val ventaObj = element.asJsonObject

                // 1) Deserialize the sale header
                val ventaEntity = gson.fromJson(ventaObj, VentaEntity::class.java)
                // Only a positive serverId is looked up, so a sale with id 0 or below is inserted
                // every time it arrives.
                val serverId = ventaEntity.id_venta

                // 2) Skip if this server sale already exists locally
                if (serverId > 0) {
                    val existing = ventaDao.getByServerId(serverId)
                    if (existing != null) {
                        continue // duplicate → skip
                    }
                }

                // 3) Insert sale with id_sync reset; the returned local id links the details
                val newVenta = ventaEntity.copy(id_ventam = 0)
                // The row id returned here becomes id_sync_venta on each detail below.
                val localSaleId = ventaDao.insertVenta(newVenta)

                // 4) Deserialize + insert details attached to this sale.
                //    Detalles may be under key "detalles" or "lista".
                val detallesArray = ventaObj.getAsJsonArray("detalles")
                    ?: ventaObj.getAsJsonArray("lista")
                if (detallesArray != null && detallesArray.size() > 0) {
                    val detalles = mutableListOf<VentaDetallesEntity>()
                    for (dElement in detallesArray) {
                        val dObj = dElement.asJsonObject
                        // A detail without its own id_venta, for example 0 inside sale 57, is
                        // given 57; its id_sync is reset to 0 like the header's.
                        val detalle = gson.fromJson(dObj, VentaDetallesEntity::class.java)
                        // Re-link: server FK → local id_sync
                        detalles.add(
                            detalle.copy(
                                id_detalle_m = 0,
                                id_venta = if (detalle.id_venta > 0) detalle.id_venta else serverId,
                                id_ventam = localSaleId
                            )
                        )
                    }
                    if (detalles.isNotEmpty()) {
                        ventaDao.insertDetalles(detalles)
                    }
                }

                // Counted even when the sale carried no details.
                insertedCount++
            }
        } catch (e: Exception) {
            // Sales saved before the failure stay saved, and the returned count still covers them.
            Log.e("SalesDownloader", "Error al procesar ventas descargadas: ${e.message}", e)
        }
        return insertedCount
    }
}
