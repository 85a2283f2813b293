/*
 * Downloads the route's accounts receivable (sincronizar / cxc_x_ruta, d = routeId) and replaces
 * the local cxc_ventas and cxc_venta_detalles with them. The reply holds the receivables under
 * "lista", each as a CxCEntity with its lines under "detalles"; a line takes its icon from the
 * local catalogue when the concept is known. Like the other repositories it returns a Result
 * instead of throwing.
 */
package com.ixvatra.ns.data.repository

import android.util.Log
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.ixvatra.ns.data.local.dao.ConceptoDao
import com.ixvatra.ns.data.local.dao.CxCDao
import com.ixvatra.ns.data.local.dao.CxcPagoDao
import com.ixvatra.ns.data.local.entity.CxCEntity
import com.ixvatra.ns.data.local.entity.CxcCDetallesEntity
import com.ixvatra.ns.data.remote.RemoteDataSource
import com.ixvatra.ns.util.checkSessionExpired

class CxcRepository(
    private val cxcDao: CxCDao,
    private val conceptoDao: ConceptoDao,
    private val cxcPagoDao: CxcPagoDao
) {
    private val gson = Gson()

    suspend fun syncCxC(serverIp: String, token: String, routeId: Int): Result<Unit> {
        return try {
            val responseJson = RemoteDataSource.execute(serverIp, token, "sincronizar", "cxc_x_ruta", routeId).getOrThrow()

            if (checkSessionExpired(responseJson, null)) {
                val json = gson.fromJson(responseJson, JsonObject::class.java)
                val errMsg = json?.get("mens")?.asString ?: "Sesión expirada"
                return Result.failure(Exception(errMsg))
            }

            val lista = gson.fromJson(responseJson, JsonObject::class.java).getAsJsonArray("lista") ?: JsonArray()
            cxcDao.deleteAllDetalles()
            cxcDao.deleteAllVentas()
            for (element in lista) {
                val obj = element.asJsonObject
                cxcDao.insertVenta(gson.fromJson(obj, CxCEntity::class.java))
                val detalles = (obj.getAsJsonArray("detalles") ?: JsonArray()).map {
                    val detalle = gson.fromJson(it, CxcCDetallesEntity::class.java)
                    detalle.copy(icono = conceptoDao.getById(detalle.id_concepto)?.icono ?: detalle.icono)
                }
                if (detalles.isNotEmpty()) cxcDao.insertDetalles(detalles)
            }
            Log.i("homer-repo", "CXC guardadas exitosamente: ${lista.size()} cuentas.")
            Result.success(Unit)
        } catch (e: Exception) {
            Log.e("homer-repo", "Error en syncCxC: ${e.message}")
            Result.failure(e)
        }
    }
}
