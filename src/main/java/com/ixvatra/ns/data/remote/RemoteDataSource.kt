package com.ixvatra.ns.data.remote

import android.os.Handler
import android.os.Looper
import android.util.Log
import android.widget.Toast
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.ixvatra.ns.data.local.SettingsManager
import com.ixvatra.ns.util.AppLogger
import com.ixvatra.ns.util.NetworkUtils
import com.ixvatra.ns.util.SecurityUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.withContext

/**
 * Utilidades de comunicación remota.
 */
object RemoteDataSource {

    private val gson = Gson()

    /**
     * Verifica el estado del servidor.
     * Retorna true si ok == 1 o si se obtiene una IP foránea, false en cualquier otro caso.
     */
    suspend fun chk_server(serverIp: String): Boolean {
        Log.i("homer-CHK_SERVER", "Iniciando chk_server para IP: $serverIp")
        val ctx = NetworkModule.getAppContext() // Verificar conexión a internet real
        AppLogger.log(NetworkModule.getAppContext()!!,"Iniciando chk_server para IP: $serverIp")
        if (ctx != null && !NetworkUtils.isInternetAvailable(ctx)) {
            val failureReason = "Sin conexión a internet (Wi-Fi y Datos apagados)"
            Log.e("homer-CHK_SERVER", failureReason)
            showUserMessage("Error de conexión: $failureReason")
            return false
        }
        if (serverIp.isBlank()) {
            val failureReason = "IP del servidor no configurada"
            Log.e("homer-CHK_SERVER", failureReason)
            showUserMessage("Error de conexión: $failureReason")
            return false
        }

        return try {
            val apiService = NetworkModule.getApiService(serverIp)
            val response = try {
                apiService.checkServer()
            } catch (e: Exception) {
                // Si hay un error de red (IP inalcanzable, DNS fallido, timeout de red, etc.)
                // Capturamos la excepción y la reemplazamos por nuestra respuesta controlada.
                val failureReason = e.message ?: "Servidor inalcanzable / Sin red"
                Log.e("homer-CHK_SERVER", "Excepción de red: $failureReason  \nCambiaremos a IP foranea" , e)

                // ---------------------------------
                // FALLBACK A EXTERNAL IP
                // ---------------------------------
                return try {
                    val externalRes = NetworkModule.ipService.getServerIp()

                    if (externalRes.isSuccessful) {
                        var newIp = externalRes.body()?.string()?.trim()

                        if (newIp.isNullOrEmpty()) return false

                        newIp += "/sistema"

                        Log.i("homer-IP_FETCH", "Nueva IP detectada: $newIp")

                        // Guardar en SettingsManager
                        val settingsManager = SettingsManager(NetworkModule.getAppContext()!!)
                        val current = settingsManager.settingsFlow.first()

                        val updated = current.copy(serverIp = newIp)
                        settingsManager.saveSettings(updated)

                        // Retornar true porque SI encontramos una IP válida
                        return true
                    }

                    return false

                } catch (ex: Exception) {
                    Log.e("IP_FETCH", "Error obteniendo IP foranea: ${ex.message}")
                    return false
                }
            }

            if (response.isSuccessful) {
                val json = try {
                    gson.fromJson(response.body()?.string() ?: "", JsonObject::class.java)
                } catch (e: Exception) {
                    val failureReason = "Respuesta del servidor inválida (JSON mal formado)"
                    Log.e("homer-CHK_SERVER", failureReason, e)
                    showUserMessage("Error de servidor: $failureReason")
                    return false
                }
                val ok = json?.get("ok")?.asInt ?: 0
                if (ok == 1) {
                    true
                } else {
                    val failureReason = json?.get("mens")?.asString ?: "El servidor indicó estado inactivo (ok != 1)"
                    Log.e("homer-CHK_SERVER", failureReason)
                    showUserMessage("Servidor no disponible: $failureReason")
                    false
                }
            } else {
                val failureReason = "Error HTTP ${response.code()}"
                Log.e("homer-CHK_SERVER", failureReason)
                showUserMessage("Error de conexión: $failureReason")
                false
            }
        } catch (e: Exception) {
            val failureReason = e.message ?: "Error desconocido"
            Log.e("homer-CHK_SERVER", "Excepción en chk_server: $failureReason", e)
            showUserMessage("Error al conectar: $failureReason")
            false
        }
    }

    /**
     * Utilidad interna para mostrar un Toast de error en el hilo principal.
     */
    private fun showUserMessage(message: String) {
        NetworkModule.getAppContext()?.let { ctx ->
            Handler(Looper.getMainLooper()).post {
                Toast.makeText(ctx, message, Toast.LENGTH_LONG).show()
            }
        }
    }

    /**
     * Ejecuta una petición remota al servidor (apins.php).
     * - Antes de enviar, verifica el servidor con [chk_server], salvo con skipCheck.
     * - La URL completa se construye como: http://IP/apins.php
     * - El payload se serializa como JSON y se codifica en Base64
     *   antes de enviarlo al servidor.
     *
     * @param serverIp  IP del servidor
     * @param token     Token de autenticación
     * @param command   Valor para el campo "c"
     * @param function  Valor para el campo "f"
     * @param data      Objeto que se serializará en el campo "d"
     * @param extraParams Parámetros adicionales que se fusionan al objeto raíz del JSON
     */
    suspend fun execute(
        serverIp: String,
        token: String,
        command: String,
        function: String,
        data: Any?,
        extraParams: Map<String, Any> = emptyMap(),
        skipCheck: Boolean = false
    ): Result<String> = withContext(Dispatchers.IO) {
        val ctx = NetworkModule.getAppContext()
        try {
            val settingsManager = SettingsManager(ctx!!)
            val storedIp = settingsManager.settingsFlow.first().serverIp
            val haConexion = skipCheck || chk_server(serverIp)
            AppLogger.log(ctx,"isConnected ${haConexion}")
            if (!haConexion) {
                Log.e("homer-REMOTE_ERR", "No tiene internet")
                return@withContext Result.failure(Exception("usuario desconectado"))
            }
            // When the check fell back to the config server's address, it stored that address;
            // the request then goes there instead of to the one that did not answer.
            val fallbackIp = settingsManager.settingsFlow.first().serverIp
            val targetIp = if (fallbackIp != storedIp) fallbackIp else serverIp

            // Serializar el JSON con la estructura esperada por el servidor:
            // { "c": command, "f": function, "t": token, "d": data, ...extraParams... }
            val jsonBuilder = mutableMapOf<String, Any?>(
                "c" to command,
                "f" to function,
                "t" to token,
                "d" to data
            )
            // Los campos extra se fusionan al objeto raíz del JSON
            jsonBuilder.putAll(extraParams)
            val jsonPayload = gson.toJson(jsonBuilder)
            val base64Payload = SecurityUtils.toBase64(jsonPayload)
            // Copia del JSON sin el token, solo para los logs
            val loggedPayload = gson.toJson(jsonBuilder + ("t" to "***"))

            // --- LOG DE LA URL COMPLETA ---
            val fullUrl = "http://$targetIp/apins.php"
            Log.i("homer-REMOTE_REQ", "URL: $fullUrl")
            Log.i("homer-REMOTE_REQ", "Command: $command, Function: $function")
            Log.i("homer-REMOTE_REQ", "JSON: $loggedPayload")
            AppLogger.log(ctx,"$fullUrl $command $function <br> $loggedPayload")

            val apiService = NetworkModule.getApiService(targetIp)
            val response = apiService.executeRequest(base64Payload)

            if (response.isSuccessful) {
                val responseBody = response.body()?.string() ?: ""
                Log.i("homer-REMOTE_RES", "Respuesta: $responseBody")
                Result.success(responseBody)
            } else {
                Log.e("homer-REMOTE_ERR", "Error HTTP: ${response.code()}")
                AppLogger.log(ctx,"Error HTTP: ${response.code()}")
                Result.failure(Exception("Error del servidor: ${response.code()}"))
            }
        } catch (e: Exception) {
            Log.e("homer-REMOTE_ERR", "Fallo en la comunicación: ${e.message}")
            AppLogger.log(ctx!!,"Fallo en la comunicación: ${e.message}")
            Result.failure(e)
        }
    }
}
