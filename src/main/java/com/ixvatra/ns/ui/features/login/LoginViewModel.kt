/*
 * Runs the login screen: it holds Compose state for the credentials, the loading and error flags
 * and a step log, and login() drives the whole sequence. First it deletes tracking rows older than
 * ten days, then it posts the SHA-256 of the password to the server. A valid JSON reply replaces
 * the local config, price, price-list, company-type, comodato and route tables, then stores the
 * session in SettingsManager. After that a strict chain runs: clients, then catalog, then, only
 * when the saved idCierre is positive, inventory and then receivables. Each step starts the next
 * one only from its success branch and reads serverIp, sessionToken and routeId fresh from
 * settingsFlow, so the session must be saved before any sync starts.
 */
package com.ixvatra.ns.ui.features.login

import android.app.Application
import android.util.Log
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.ixvatra.ns.data.local.AppDatabase
import com.ixvatra.ns.data.local.SettingsManager
import com.ixvatra.ns.data.local.entity.ComodatoEntity
import com.ixvatra.ns.data.local.entity.ConfigEntity
import com.ixvatra.ns.data.local.entity.ListaPrecioEntity
import com.ixvatra.ns.data.local.entity.PrecioEntity
import com.ixvatra.ns.data.local.entity.RutaEntity
import com.ixvatra.ns.data.local.entity.TipoEmpresaEntity
import com.ixvatra.ns.data.remote.RemoteDataSource
import com.ixvatra.ns.data.repository.ClientRepository
import com.ixvatra.ns.data.repository.ConceptoRepository
import com.ixvatra.ns.data.repository.CxcRepository
import com.ixvatra.ns.domain.model.AppSettings
import com.ixvatra.ns.util.SecurityUtils
import com.ixvatra.ns.util.checkSessionExpired
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

/**
 * ViewModel para la pantalla de Login.
 * Gestiona el proceso de autenticación, la limpieza de registros de rastreo antiguos y la sincronización inicial.
 */
class LoginViewModel(application: Application) : AndroidViewModel(application) {
    /**
     * Single database handle shared by the three repositories and by every process* method, so all
     * local writes go through the same AppDatabase instance.
     */
    private val db = AppDatabase.getDatabase(application)
    /**
     * Holds serverIp, sessionToken, routeId and idCierre. The sync steps re-read it with first()
     * instead of caching values, so they see what saveUserSession just stored.
     */
    private val settingsManager = SettingsManager(application)
    private val clientRepository = ClientRepository(db.clienteDao(), db.clienteRutaDao())
    private val conceptoRepository = ConceptoRepository(db.conceptoDao(), db.ventaDao())
    private val cxcRepository = CxcRepository(db.cxcDao(), db.conceptoDao(), db.cxcPagoDao())
    /**
     * Used only to turn the raw login reply into a JsonObject; every process* method then walks
     * that tree by hand.
     */
    private val gson = Gson()

    /** Nombre de usuario ingresado */
    var username by mutableStateOf("")
        /**
         * The UI reads these values but can only change them through onUsernameChange and
         * onPasswordChange, which also clear any stale error.
         */
        private set

    /** Contraseña ingresada */
    var password by mutableStateOf("")
        private set

    /** Bandera de carga activa */
    var isLoading by mutableStateOf(false)
        private set

    /** Mensaje de error de autenticación */
    var loginError by mutableStateOf<String?>(null)
        private set

    /** Mensaje para mostrar en el diálogo del servidor */
    var serverDialogMessage by mutableStateOf<String?>(null)
        private set

    /** Bandera de login exitoso */
    var isLoginSuccessful by mutableStateOf(false)
        /**
         * Set to true in two places: after the catalog when idCierre is zero or less, or after
         * receivables finish. A reset to false happens at the start of login and when the
         * inventory step succeeds.
         */
        private set

    /** Log de pasos durante el login */
    val loginLogs = mutableStateListOf<String>()

    /**
     * Clearing loginError on every keystroke hides a previous failure message as soon as the user
     * edits the field.
     */
    fun onUsernameChange(value: String) {
        username = value
        loginError = null
    }

    fun onPasswordChange(value: String) {
        password = value
        loginError = null
    }

    /**
     * Only syncCxC ever sets the message, so the dialog can appear only after the full chain
     * including receivables has succeeded.
     */
    fun dismissServerDialog() {
        serverDialogMessage = null
    }

    /**
     * Realiza el login:
     * 1. Limpia registros de rastreo antiguos (> 10 días).
     * 2. Autentica enviando la contraseña como hash SHA-256.
     * 3. Procesa y guarda toda la información inicial.
     * 4. Sincroniza clientes, catálogo de productos y, si aplica, inventario y cuentas por cobrar.
     */
    fun login() {
        // The check runs before any coroutine starts, so nothing is deleted or sent for input such
        // as "" or "   ", which isBlank treats as empty.
        if (username.isBlank() || password.isBlank()) {
            loginError = "Por favor, ingrese usuario y contraseña"
            return
        }

        // Work runs in viewModelScope, which uses the main dispatcher. Compose state can therefore
        // be written directly, and the work is cancelled when the ViewModel is cleared.
        viewModelScope.launch {
            try {
                // 1. Mantenimiento: Limpiar rastreo antiguo (solo registros > 10 días)
                try {
                    // The threshold is the current time minus ten days, formatted in the same
                    // yyyy-MM-dd HH:mm:ss pattern. The DAO receives this string and is responsible
                    // for comparing it with the stored rows.
                    val cal = Calendar.getInstance()
                    cal.add(Calendar.DAY_OF_YEAR, -10)
                    val threshold = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(cal.time)
                    // This block has its own try, so a failure of the cleanup is only logged and
                    // authentication still goes ahead.
                    db.rastreoDao().deleteOlderThan(threshold)
                    Log.i("LoginVM", "Registros de rastreo antiguos eliminados correctamente.")
                } catch (e: Exception) {
                    // Log silencioso para no interrumpir el flujo de login por errores de DB de rastreo
                    Log.e("LoginVM", "Error al limpiar rastreo antiguo: ${e.message}")
                }

                // 2. Proceso de Login
                isLoading = true
                // Resetting the flag and clearing the log first means a retry starts from a clean
                // state and does not show steps from the previous attempt.
                isLoginSuccessful = false
                loginLogs.clear()
                addLog("--->  Iniciando comunicación con el servidor...")
                
                // first() takes a single snapshot of the stored settings. Only serverIp is needed
                // here, because no session exists yet.
                val currentSettings = settingsManager.settingsFlow.first()
                val serverIp = currentSettings.serverIp

                // La contraseña se envía como hash SHA-256
                val hashedClave = SecurityUtils.sha256(password)
                // The server expects the keys nombre_usr and clave_usr. The session token sent
                // with this call is the literal "0", since a real token only arrives in this
                // reply.
                val loginData = mapOf("nombre_usr" to username, "clave_usr" to hashedClave)
                
                // Enviamos los datos JSON al servidor
                val result = RemoteDataSource.execute(
                    serverIp = serverIp,
                    token = "0",
                    command = "sincronizar",
                    function = "login",
                    data = loginData
                )

                // Because onSuccess is inline, the suspend function handleLoginSuccess can be
                // called inside it. The rest of the sequence, up to and including receivables,
                // therefore runs inside this branch.
                result.onSuccess { response ->
                    handleLoginSuccess(response, username)
                }.onFailure { error ->
                    Log.e("homer-LOGIN_RES", "Error en la petición: ${error.message}")
                    // Covers network or server failures returned as a failed Result. No table is
                    // touched on this path.
                    loginError = "Error de conexión: ${error.message}"
                    addLog("Fallo de red: ${error.message}")
                }
                
            } catch (e: Exception) {
                // Catches exceptions thrown while handling the reply, for example a config, price
                // or route item that is not a JSON object. The sync steps catch their own errors,
                // so their failures never reach this block.
                Log.e("homer-LOGIN_ERR", "Excepción: ${e.message}")
                loginError = "Error inesperado: ${e.message}"
                addLog("Excepción: ${e.message}")
            } finally {
                isLoading = false
            }
        }
    }

    /**
     * Procesa la respuesta del servidor, guarda la información recibida y sincroniza datos.
     */
    private suspend fun handleLoginSuccess(response: String, originalUsername: String) {
        // The full reply is written to Logcat, which helps when tracing which keys the server
        // actually sent.
        Log.i("homer-LOGIN_RES", "Resultado Procesado: $response")
        
        // Primero verificamos si hay una sesión expirada antes de cualquier otra cosa
        if (checkSessionExpired(response, getApplication<Application>())) {
            // The expiry check runs before the error-word test, so an expired-session reply shows
            // "Sesión expirada" rather than the credentials message.
            loginError = "Sesión expirada"
            return
        }

        // The test is a case-insensitive substring search over the raw text. Any reply containing
        // "error" or "ERROR" anywhere, in a key or in a value, is treated as invalid credentials
        // and nothing is stored.
        if (response.contains("error", ignoreCase = true)) {
            val errorMsg = "Error de autenticación: Credenciales inválidas"
            loginError = errorMsg
            addLog("Error: Credenciales inválidas.")
            return
        }

        // Un JSON no válido se trata igual que una respuesta vacía
        val jsonObject = try {
            // Gson returns null for empty input and throws on malformed or non-object JSON. Both
            // cases end up in the same format-error message below.
            gson.fromJson(response, JsonObject::class.java)
        } catch (e: Exception) {
            null
        }
        if (jsonObject == null) {
            val errorMsg = "Error al procesar los datos del servidor"
            loginError = errorMsg
            addLog("Error en el formato de datos.")
            return
        }

        addLog("Respuesta recibida. Procesando datos...")
        // Each process method rewrites its table only when its list came out non-empty, so a
        // missing or empty key leaves the previous local data in place. They run before
        // saveUserSession, so a throw here also prevents the session from being saved.
        processConfig(jsonObject)
        processPrecios(jsonObject)
        processListaPrecios(jsonObject)
        processTiposEmpresa(jsonObject)
        processComodato(jsonObject)
        processRutas(jsonObject)

        // Lógica de sincronización inicial / arranque
        val tValue = jsonObject.get("t")?.asString ?: "0"
        // A missing "t" key defaults to "0" and means offline. Any other value, such as "1" or
        // "abc", marks the session as online.
        val isOnline = tValue != "0"
        // This must complete before syncRemoteClients, because that step and the ones after it
        // read sessionToken and routeId from settings rather than from this JSON.
        saveUserSession(jsonObject, isOnline, originalUsername)
        
        // Ahora sincronizamos los clientes desde el servidor (remoto)
        syncRemoteClients()
    }

    /**
     * Descarga el catálogo de productos. Si hay un cierre abierto continúa con el inventario;
     * si no, marca el login como exitoso.
     */
    private suspend fun syncCatalog() {
        // The third link in the chain, started from syncRemoteClients. Errors here are logged only
        // and leave isLoginSuccessful false, so the user stays on this screen.
        try {
            addLog("--->  Descargando catálogo de productos...")
            val settings = settingsManager.settingsFlow.first()
            val result = conceptoRepository.syncCatalog(settings.serverIp, settings.sessionToken)

            result.onSuccess {
                // Settings are read again to get the idCierre stored at login. For example,
                // idCierre 0 finishes the login here, while 57 goes on to download the route
                // inventory.
                val userSettings = settingsManager.settingsFlow.first()
                if (userSettings.idCierre <= 0) {
                    isLoginSuccessful = true
                }else{
                    syncInventory()
                }
            }.onFailure { error ->
                Log.e("homer-SYNC_CAT", "Error: ${error.message}")
                addLog("Aviso: Error al sincronizar catálogo.")
            }
        } catch (e: Exception) {
            Log.e("homer-SYNC_CAT", "Excepción: ${e.message}")
            addLog("Aviso: Fallo en la descarga del catálogo.")
        }
    }

    /**
     * Descarga el inventario de productos de la ruta y continúa con las cuentas por cobrar.
     */
    private suspend fun syncInventory(){
        try {
            addLog("--->  Descargando inventario de productos...")
            val settings = settingsManager.settingsFlow.first()
            val result = conceptoRepository.syncInventory(settings.serverIp, settings.sessionToken, settings.routeId)

            result.onSuccess {
                addLog("Inventario actualizado correctamente.")
                // The flag stays false while receivables download. Only syncCxC can then turn it
                // true, which keeps the screen from treating the login as finished mid-chain.
                isLoginSuccessful = false
                syncCxC()
            }.onFailure { error ->
                Log.e("homer-SYNC_INV", "Error: ${error.message}")
                addLog("->> Aviso: Error al sincronizar inventario. <<--")
            }
        } catch (e: Exception) {
            Log.e("homer-SYNC_INV", "Excepción: ${e.message}")
            addLog("-->>  Aviso: Fallo en la descarga de inventario.  <<--")
        }
    }

    private suspend fun syncCxC(){
        try {
            addLog("--->  Sincronizando cuentas por cobrar...")
            val settings = settingsManager.settingsFlow.first()
            // Receivables are requested for the routeId saved by saveUserSession, with the same
            // server and token as the earlier steps.
            val result = cxcRepository.syncCxC(settings.serverIp, settings.sessionToken, settings.routeId)
            result.onSuccess {
                addLog("Cuentas por cobrar descargadas correctamente.")
                isLoginSuccessful = true
                // Success sets both the flag and the dialog text, so the UI can confirm the
                // complete download.
                serverDialogMessage = "¡Descarga completada con éxito!"
            }.onFailure { error ->
                Log.e("homer-SYNC_INV", "Error: ${error.message}")
                addLog("->> Aviso: Error al sincronizar inventario. <<--")
            }
        } catch (e: Exception) {
            Log.e("homer-SYNC_INV", "Excepción: ${e.message}")
            addLog("-->>  Aviso: Fallo en la descarga de inventario.  <<--")
        }
    }

    /**
     * Sincroniza el catálogo de clientes y rutas de visita desde el servidor.
     */
    private suspend fun syncRemoteClients() {
        try {
            addLog("Sincronizando listado de clientes y rutas de visita...")
            val settings = settingsManager.settingsFlow.first()
            // Clients are the first download. Only their success starts syncCatalog, so a failure
            // here skips catalog, inventory and receivables.
            val result = clientRepository.syncClients(settings.serverIp, settings.sessionToken, settings.routeId)
            
            result.onSuccess {
                addLog("Clientes actualizados correctamente.")
                
                // Una vez que tenemos clientes, sincronizamos el catálogo de productos
                syncCatalog() 
            }.onFailure { error ->
                Log.e("homer-SYNC_CLIENTS", "Error: ${error.message}")
                addLog(" -->> Aviso: Error al sincronizar clientes. Intente manualmente. <<--")
            }
        } catch (e: Exception) {
            Log.e("homer-SYNC_CLIENTS", "Excepción: ${e.message}")
            addLog(" -->> Aviso: Fallo en la descarga de clientes. <<--")
        }
    }

    /**
     * The server may send config as an array of objects or as an object whose values are objects.
     * Keys of the object form are ignored, so {"a":{"id_dato":3,...}} and [{"id_dato":3,...}] give
     * the same row.
     */
    private suspend fun processConfig(json: JsonObject) {
        val configJson = json.get("config")
        if (configJson != null && (configJson.isJsonArray || configJson.isJsonObject)) {
            addLog("Sincronizando tabla de configuración...")
            val configList = mutableListOf<ConfigEntity>()

            if (configJson.isJsonArray) {
                for (item in configJson.asJsonArray) {
                    val obj = item.asJsonObject
                    configList.add(
                        ConfigEntity(
                            id_dato = obj.get("id_dato")?.asInt ?: 0,
                            nombre = obj.get("nombre")?.asString ?: "",
                            valor = obj.get("valor")?.asString ?: ""
                        )
                    )
                }
            } else if (configJson.isJsonObject) {
                for (entry in configJson.asJsonObject.entrySet()) {
                    val obj = entry.value.asJsonObject
                    configList.add(
                        ConfigEntity(
                            id_dato = obj.get("id_dato")?.asInt ?: 0,
                            nombre = obj.get("nombre")?.asString ?: "",
                            valor = obj.get("valor")?.asString ?: ""
                        )
                    )
                }
            }

            // Old rows are deleted and new ones inserted as two separate DAO calls. An empty list,
            // as from [] or {}, keeps the existing table.
            if (configList.isNotEmpty()) {
                val dao = db.configDao()
                dao.deleteAll()
                dao.insertAll(configList)
            }
        }
    }

    /**
     * Follows the same array-or-object rule as config. A row missing precio gets 0.0, and one
     * missing id_lista or id_concepto gets 0.
     */
    private suspend fun processPrecios(json: JsonObject) {
        val preciosJson = json.get("precios")
        if (preciosJson != null && (preciosJson.isJsonArray || preciosJson.isJsonObject)) {
            addLog("Sincronizando tabla de precios...")
            val preciosList = mutableListOf<PrecioEntity>()

            if (preciosJson.isJsonArray) {
                for (item in preciosJson.asJsonArray) {
                    val obj = item.asJsonObject
                    preciosList.add(
                        PrecioEntity(
                            id_lista = obj.get("id_lista")?.asInt ?: 0,
                            id_concepto = obj.get("id_concepto")?.asInt ?: 0,
                            precio = obj.get("precio")?.asDouble ?: 0.0
                        )
                    )
                }
            } else if (preciosJson.isJsonObject) {
                for (entry in preciosJson.asJsonObject.entrySet()) {
                    val obj = entry.value.asJsonObject
                    preciosList.add(
                        PrecioEntity(
                            id_lista = obj.get("id_lista")?.asInt ?: 0,
                            id_concepto = obj.get("id_concepto")?.asInt ?: 0,
                            precio = obj.get("precio")?.asDouble ?: 0.0
                        )
                    )
                }
            }

            // Same replace-only-when-non-empty rule: all stored prices are dropped and replaced by
            // this batch.
            if (preciosList.isNotEmpty()) {
                val dao = db.precioDao()
                dao.deleteAll()
                dao.insertAll(preciosList)
            }
        }
    }

    /**
     * Only the array form is read. An object passes the outer check but yields an empty list, so
     * the table is left unchanged.
     */
    private suspend fun processListaPrecios(json: JsonObject) {
        val listaPreciosJson = json.get("listas")
        if (listaPreciosJson != null && (listaPreciosJson.isJsonArray || listaPreciosJson.isJsonObject)) {
            addLog("Sincronizando listas de precios...")
            val listaPreciosList = mutableListOf<ListaPrecioEntity>()

            if (listaPreciosJson.isJsonArray) {
                for (item in listaPreciosJson.asJsonArray) {
                    val obj = item.asJsonObject
                    listaPreciosList.add(
                        ListaPrecioEntity(
                            id_lista = obj.get("id_lista")?.asInt ?: 0,
                            nombre = obj.get("nombre")?.asString ?: "",
                            descripcion = obj.get("decripcion")?.asString ?: "",
                            ruta_foranea = obj.get("ruta_foranea")?.asInt ?: 0
                        )
                    )
                }
            }

            // The local price lists are replaced only when at least one list arrived in array
            // form.
            if (listaPreciosList.isNotEmpty()) {
                val dao = db.listaPrecioDao()
                dao.deleteAll()
                dao.insertAll(listaPreciosList)
            }
        }
    }

    /**
     * Company types are read only from an array. Other shapes or an empty array leave the stored
     * types as they are.
     */
    private suspend fun processTiposEmpresa(json: JsonObject) {
        val listaTipoEmpresaJSON = json.get("tipos_empresa")
        if (listaTipoEmpresaJSON != null && (listaTipoEmpresaJSON.isJsonArray || listaTipoEmpresaJSON.isJsonObject)) {
            addLog("Sincronizando tipo de clientes...")
            val listaTiposEmpresa = mutableListOf<TipoEmpresaEntity>()

            if (listaTipoEmpresaJSON.isJsonArray) {
                for (item in listaTipoEmpresaJSON.asJsonArray) {
                    val obj = item.asJsonObject
                    listaTiposEmpresa.add(
                        TipoEmpresaEntity(
                            id_tipo = obj.get("id_tipo")?.asInt ?: 0,
                            nombre = obj.get("nombre")?.asString ?: ""
                        )
                    )
                }
            }

            if (listaTiposEmpresa.isNotEmpty()) {
                val dao = db.tipoEmpresaDao()
                dao.deleteAll()
                dao.insertAll(listaTiposEmpresa)
            }
        }
    }

    /**
     * Comodatos are read only from an array. Each item keeps its id, nombre and descripcion, with
     * 0 and "" as defaults.
     */
    private suspend fun processComodato(json: JsonObject){
        val listaComodatosJSON = json.get("comodatos")
        if (listaComodatosJSON != null && (listaComodatosJSON.isJsonArray || listaComodatosJSON.isJsonObject)) {
            addLog("Sincronizando tipo de clientes...")
            val listaComodatos = mutableListOf<ComodatoEntity>()

            if (listaComodatosJSON.isJsonArray) {
                for (item in listaComodatosJSON.asJsonArray) {
                    val obj = item.asJsonObject
                    listaComodatos.add(
                        ComodatoEntity(
                            id_comodato = obj.get("id_comodato")?.asInt ?: 0,
                            nombre = obj.get("nombre")?.asString ?: "",
                            descripcion = obj.get("descripcion")?.asString ?: ""
                        )
                    )
                }
            }

            // The comodato table is cleared and refilled only when the array produced rows.
            if (listaComodatos.isNotEmpty()) {
                val dao = db.comodatoDao()
                dao.deleteAll()
                dao.insertAll(listaComodatos)
            }
        }
    }

    /**
     * Routes accept both shapes. Both branches go through mapRuta, so defaults stay consistent
     * whichever shape arrives.
     */
    private suspend fun processRutas(json: JsonObject) {
        val rutasJson = json.get("rutas")
        if (rutasJson != null && (rutasJson.isJsonArray || rutasJson.isJsonObject)) {
            addLog("Sincronizando catálogo de rutas...")
            val rutaList = mutableListOf<RutaEntity>()

            val rutasToProcess = if (rutasJson.isJsonArray) rutasJson.asJsonArray else null
            
            if (rutasToProcess != null) {
                rutasToProcess.forEach { item ->
                    val obj = item.asJsonObject
                    rutaList.add(mapRuta(obj))
                }
            } else if (rutasJson.isJsonObject) {
                rutasJson.asJsonObject.entrySet().forEach { entry ->
                    val obj = entry.value.asJsonObject
                    rutaList.add(mapRuta(obj))
                }
            }

            // Routes are replaced wholesale. An empty array or object keeps the previous route
            // catalog.
            if (rutaList.isNotEmpty()) {
                val dao = db.rutaDao()
                dao.deleteAll()
                dao.insertAll(rutaList)
            }
        }
    }

    /**
     * Every field falls back to a default when its key is missing: 0 for numbers, "" for text,
     * "0,0" for pos and "0.00" for salarioDiario. descripcion is the one exception: an explicit
     * JSON null is kept as null instead of failing in asString.
     */
    private fun mapRuta(obj: JsonObject) = RutaEntity(
        id_alm = obj.get("id_alm")?.asInt ?: 0,
        sistema = obj.get("sistema")?.asInt ?: 0,
        nombre = obj.get("nombre")?.asString ?: "",
        domicilio = obj.get("domicilio")?.asString ?: "",
        tipo = obj.get("tipo")?.asInt ?: 0,
        descripcion = obj.get("descripcion")?.let { if (it.isJsonNull) null else it.asString },
        marcador = obj.get("marcador")?.asString ?: "",
        pos = obj.get("pos")?.asString ?: "0,0",
        id_sucursal = obj.get("id_sucursal")?.asInt ?: 0,
        rfc = obj.get("rfc")?.asString ?: "",
        tiene_ayudante = obj.get("tiene_ayudante")?.asInt ?: 0,
        salario_diario = obj.get("salario_diario")?.asString ?: "0.00",
        comision = obj.get("comision")?.asInt ?: 0,
        comision_ayudante = obj.get("comision_ayudante")?.asInt ?: 0,
        orden = obj.get("orden")?.asInt ?: 0,
        vende = obj.get("vende")?.asInt ?: 0,
        id_lista = obj.get("id_lista")?.asInt ?: 0,
        tipo_ruta = obj.get("tipo_ruta")?.asInt ?: 0
    )

    /**
     * copy() keeps settings not listed here, such as serverIp, and overwrites the session fields.
     * The "ids" key feeds both sessionToken (default "") and loginIds (default "0"), and id_cierre
     * feeds both idLiquida and idCierre. The userName falls back to what the user typed.
     */
    private suspend fun saveUserSession(json: JsonObject, isOnline: Boolean, originalUsername: String):Int {
        addLog("Guardando perfil de usuario y sesión...")
        addLog("LIQUIDACION: ${json.get("id_cierre")}  status: ${json.get("status_liquida")?.asInt}")
        Log.i("homer-LOGIN", "LIQUIDACION: ${json.get("id_cierre")}")
        val currentSettings = settingsManager.settingsFlow.first()
        settingsManager.saveSettings(
            currentSettings.copy(
                sessionToken = json.get("ids")?.asString ?: "",
                userName = json.get("nombre_usr")?.asString ?: originalUsername,
                userType = json.get("tipo")?.asInt ?: 0,
                routeType = json.get("tipo_ruta")?.asInt ?: 0,
                routeName = json.get("nombre_ruta")?.asString ?: "",
                userId = json.get("id_usr")?.asInt ?: 0,
                routeId = json.get("ruta")?.asInt ?: 0,
                fullName = json.get("nombre")?.asString ?: "",
                cellphone = json.get("celular")?.asString ?: "",
                isSuperUser = json.get("su")?.asInt ?: 0,
                idLiquida = json.get("id_cierre")?.takeUnless { it.isJsonNull }?.asInt ?: 0,
                idCierre = json.get("id_cierre")?.takeUnless { it.isJsonNull }?.asInt ?: 0,
                liquidStatus = json.get("status_liquida")?.asInt ?: 0,
                serverMessage = json.get("mens")?.asString ?: "",
                serverStatus = json.get("status")?.asInt ?: 0,
                loginIds = json.get("ids")?.asString ?: "0",
                isLoggedIn = true,
                isSystemOnline = isOnline
            )
        )
        // Returns status_liquida, or 0 when it is absent. The caller in handleLoginSuccess does
        // not use the returned value.
        return json.get("status_liquida")?.asInt?:0
    }

    /**
     * Appends to a snapshot state list, so every step shows up in the UI log as soon as it is
     * added.
     */
    private fun addLog(message: String) {
        loginLogs.add(message)
    }
}
