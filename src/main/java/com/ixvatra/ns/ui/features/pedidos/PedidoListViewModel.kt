/*
 * Backs an order list screen. It reads the app settings once at start and then takes one of two
 * paths. For user type 7 it pulls the order list from the server into an in-memory flow. For other
 * users it reads orders from the local Room DAO and asks the server whether the newest pending
 * order has been loaded. The orders flow switches source whenever the stored user type changes,
 * and filteredOrders narrows it by status, vendor and date range, all held in Compose state.
 * Remote calls read serverIp and sessionToken from appSettings, so they depend on init having
 * loaded the settings first.
 */
package com.ixvatra.ns.ui.features.pedidos

import android.app.Application
import android.util.Log
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.ixvatra.ns.data.local.AppDatabase
import com.ixvatra.ns.data.local.SettingsManager
import com.ixvatra.ns.data.local.entity.PedidoEntity
import com.ixvatra.ns.data.remote.RemoteDataSource
import com.ixvatra.ns.domain.model.AppSettings
import com.ixvatra.ns.util.checkSessionExpired
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

class PedidoListViewModel(application: Application) : AndroidViewModel(application) {
    private val db = AppDatabase.getDatabase(application)
    private val pedidoDao = db.pedidoDao()
    private val settingsManager = SettingsManager(application)
    private val gson = Gson()

    /**
     * Starts as a default AppSettings and is replaced once in init. Every remote call and the DAO
     * query read it, so anything that runs before init assigns it sees the default values.
     */
    var appSettings by mutableStateOf(AppSettings())
        private set

    /**
     * Holds the orders parsed from listar_pedidos. Only fetchServerPedidos writes it, and it is
     * the order source for user type 7.
     */
    private val _serverOrders = MutableStateFlow<List<PedidoEntity>>(emptyList())

    /**
     * distinctUntilChanged keeps settings emissions with an unchanged userType and userId from
     * restarting the inner source. flatMapLatest cancels the previous source when either changes.
     * WhileSubscribed(5000) keeps the upstream alive for five seconds after the last collector
     * leaves, so a quick recomposition or rotation does not restart it.
     */
    @OptIn(ExperimentalCoroutinesApi::class)
    val orders = settingsManager.settingsFlow
        .map { it.userType to it.userId }
        .distinctUntilChanged()
        .flatMapLatest { (userType, userId) ->
            if (userType == 7) {
                _serverOrders
            } else {
                // The user id comes with the same settings emission, so the query never runs for
                // the default user before appSettings is loaded.
                pedidoDao.getAll(userId)
            }
        }
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptyList())

    /**
     * Replaced as a whole by fetchVendors. It stays empty if that call fails or the session has
     * expired.
     */
    var vendors by mutableStateOf<List<VendorItem>>(emptyList())
        private set

    var selectedVendor by mutableStateOf("Todos los vendedores")
        private set

    var selectedStatus by mutableStateOf("Todos")
        private set

    fun onSelectedStatusChange(status: String) {
        selectedStatus = status
    }

    var startDateQuery by mutableStateOf("")
        private set

    var endDateQuery by mutableStateOf("")
        private set

    fun onSelectedVendorChange(vendor: String) {
        selectedVendor = vendor
    }

    // Filtros de estado, vendedor y fecha
    val filteredOrders = combine(
        orders,
        snapshotFlow { selectedStatus },
        snapshotFlow { startDateQuery },
        snapshotFlow { endDateQuery },
        snapshotFlow { selectedVendor }
    ) { list, status, start, end, vendor ->
        list.filter { pedido ->
            val matchStatus = when (status) {
                "Pendiente" -> pedido.cargado == 0
                "Cargado" -> pedido.cargado > 0
                else -> true // "Todos"
            }
            // Vendors are matched by display name, not by id.
            val matchVendor = if (vendor == "Todos los vendedores") {
                true
            } else {
                // Case is ignored, so a selection of "juan" keeps orders whose nombre_vendedor is
                // "JUAN".
                pedido.nombre_vendedor.equals(vendor, ignoreCase = true)
            }
            
            // Extraer la parte de la fecha antes del primer espacio
            val pedidoDateOnly = pedido.fecha.split(" ").firstOrNull() ?: ""
            
            // Each bound is compared as a plain string against the part of fecha before the first
            // space, and both bounds are inclusive. This orders correctly only when both sides use
            // the same fixed-width, most-significant-first format. A blank bound means no limit on
            // that side.
            var isAfterStart = true
            if (start.isNotBlank()) {
                if (pedidoDateOnly < start) isAfterStart = false
            }
            var isBeforeEnd = true
            if (end.isNotBlank()) {
                if (pedidoDateOnly > end) isBeforeEnd = false
            }
            
            // An order is kept only when all four checks pass, so an empty status, vendor and date
            // selection returns the whole list.
            matchStatus && matchVendor && isAfterStart && isBeforeEnd
        }
    }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptyList())

    fun onStartDateChange(date: String) {
        startDateQuery = date
    }

    fun onEndDateChange(date: String) {
        endDateQuery = date
    }

    /**
     * Each assignment makes its snapshotFlow emit, and combine then recomputes filteredOrders
     * against the no-filter values.
     */
    fun clearFilters() {
        selectedStatus = "Todos"
        selectedVendor = "Todos los vendedores"
        startDateQuery = ""
        endDateQuery = ""
    }

    /**
     * Set by both fetchServerPedidos and checkLatestPedidoStatus and cleared in their finally
     * blocks. fetchVendors does not touch it.
     */
    var isLoading by mutableStateOf(false)
        private set

    var errorMessage by mutableStateOf<String?>(null)
       private set

    /**
     * Settings must be read before any remote call, because fetchVendors and both order paths read
     * serverIp, sessionToken and userId from appSettings. fetchVendors launches its own coroutine,
     * so the order branch starts without waiting for vendors.
     */
    init {
        viewModelScope.launch {
            appSettings = settingsManager.settingsFlow.first()
            // Cargar vendedores
            fetchVendors()
            
            if (appSettings.userType == 7) {
                fetchServerPedidos()
            } else {
                checkLatestPedidoStatus()
            }
        }
    }

    /**
     * Requests the vendedores table with an empty payload and turns the reply into VendorItem
     * entries for the vendor filter. Network failures are only logged, leaving the previous list
     * in place.
     */
    fun fetchVendors() {
        viewModelScope.launch {
            try {
                val action = "sincronizar"
                val table = "vendedores"
                val data = ""
                
                val result = RemoteDataSource.execute(
                    appSettings.serverIp, appSettings.sessionToken, action, table, data
                )
                
                if (result.isSuccess) {
                    val responseStr = result.getOrThrow()
                    // When checkSessionExpired reports an expired session, vendors is left
                    // unchanged.
                    if (!checkSessionExpired(responseStr, getApplication())) {
                        val list = mutableListOf<VendorItem>()
                        try {
                            val cleanResponse = responseStr.trim()
                            val jsonElement = JsonParser.parseString(cleanResponse)
                            
                            // Accepts either a bare JSON array or an object holding the array
                            // under "lista" or, failing that, "vendedores". Any other shape yields
                            // no items.
                            val jsonArr = when {
                                jsonElement.isJsonArray -> jsonElement.asJsonArray
                                jsonElement.isJsonObject -> {
                                    jsonElement.asJsonObject.getAsJsonArray("lista")
                                        ?: jsonElement.asJsonObject.getAsJsonArray("vendedores")
                                }
                                else -> null
                            }
                            
                            if (jsonArr != null) {
                                for (elem in jsonArr) {
                                    val obj = elem.asJsonObject
                                    // The id comes from id_usr, falls back to id_vendedor, then to
                                    // 0. A non-numeric value throws and is caught by the inner
                                    // catch.
                                    val id = obj.get("id_usr")?.asInt ?: obj.get("id_vendedor")?.asInt ?: 0
                                    val nombre = obj.get("nombre")?.asString ?: "Sin nombre"
                                    list.add(VendorItem(id, nombre))
                                }
                            }
                        } catch (e: Exception) {
                            // An element that fails mid-loop stops parsing. The entries added
                            // before it are still assigned to vendors below.
                            Log.e("PedidoListVM", "Error parsing vendors: ${e.message}")
                        }
                        vendors = list
                    }
                }
            } catch (e: Exception) {
                Log.e("PedidoListVM", "Error fetching vendors: ${e.message}")
            }
        }
    }

    /**
     * Loads the full order list for user type 7 through listar_pedidos and publishes it to
     * _serverOrders, which orders then emits. isLoading stays true for the whole request.
     */
    fun fetchServerPedidos() {
        Log.i("PedidoListVM", "Cargando pedidos del servidor con ver_pedidos (userType == 7)")
        viewModelScope.launch {
            isLoading = true
            try {
                val result = RemoteDataSource.execute(
                    appSettings.serverIp,
                    appSettings.sessionToken,
                    "sincronizar",
                    "listar_pedidos",
                    ""
                )
                if (result.isSuccess) {
                    val resStr = result.getOrThrow()
                    Log.i("PedidoListVM", "Respuesta ver_pedidos: $resStr")
                    if (!checkSessionExpired(resStr, getApplication())) {
                        // Malformed JSON becomes null, so _serverOrders keeps its previous
                        // contents.
                        val jsonObj = try { gson.fromJson(resStr, JsonObject::class.java) } catch (e: Exception) {
                            Log.e("PedidoListVM", "Error parsing ver_pedidos json: ${e.message}")
                            null
                        }
                        val jsonArr = jsonObj?.getAsJsonArray("lista")
                        if (jsonArr != null) {
                            // These helpers return an empty string or 0 when a key is missing or
                            // JSON null. Rows with absent fields still become entities, while a
                            // value of the wrong type throws into the outer catch.
                            fun jsonString(obj: JsonObject, key: String): String {
                                return if (obj.has(key) && !obj.get(key).isJsonNull) obj.get(key).asString else ""
                            }
                            fun jsonInt(obj: JsonObject, key: String): Int {
                                return if (obj.has(key) && !obj.get(key).isJsonNull) obj.get(key).asInt else 0
                            }

                            val parsedList = jsonArr.map { item ->
                                val obj = item.asJsonObject
                                PedidoEntity(
                                    // The server's idp is the creating device's key; here the order has no local row
                                    idp = 0,
                                    id_pedido = jsonInt(obj, "id_pedido"),
                                    fecha = jsonString(obj, "fecha"),
                                    fecha_carga = jsonString(obj, "fecha_carga"),
                                    id_vendedor = jsonInt(obj, "id_vendedor"),
                                    nombre_vendedor = jsonString(obj, "nombre_vendedor"),
                                    id_ruta = jsonInt(obj, "id_ruta"),
                                    dia_semana_carga = jsonInt(obj, "dia_semana_carga"),
                                    cargado = jsonInt(obj, "cargado"),
                                    fecha_envio = jsonString(obj, "fecha_envio")
                                )
                            }
                            // Replaces the whole list rather than merging, so orders missing from
                            // this reply disappear from the screen.
                            _serverOrders.value = parsedList
                            Log.i("PedidoListVM", "Pedidos del servidor cargados exitosamente: ${parsedList.size}")
                        }
                    }
                }
                // Only a failed Result carries an exception here; a successful one gives null and
                // shows nothing.
                result.exceptionOrNull()?.let { e ->
                    Log.e("PedidoListVM", "Error en ver_pedidos: ${e.message}", e)
                    errorMessage = "Error de red: ${e.message}"
                }
            } catch (e: Exception) {
                Log.e("PedidoListVM", "Excepción en fetchServerPedidos: ${e.message}", e)
                errorMessage = "Excepción: ${e.message}"
            } finally {
                isLoading = false
            }
        }
    }

    /**
     * For non-type-7 users, takes the newest local order for the user. If it is still pending and
     * has a server id, it asks checar_ultimo_pedido for its state and writes a loaded status back
     * to Room. The DAO flow behind orders then shows the change.
     */
    fun checkLatestPedidoStatus() {
        Log.i("PedidoListVM", "DENTRO DEL CHECK - appSettings serverIp: '${appSettings.serverIp}', token length: ${appSettings.sessionToken.length}")
        viewModelScope.launch {
            isLoading = true
            try {
                val latest = pedidoDao.getLatestPedido(appSettings.userId)
                Log.i("PedidoListVM", "Último pedido obtenido: $latest (idp=${latest?.idp}, id_pedido=${latest?.id_pedido}, cargado=${latest?.cargado})")
                // The check runs only for an order with cargado equal to 0 and a positive
                // id_pedido. A zero id means there is no server-side order to query.
                if (latest != null && latest.cargado == 0 && latest.id_pedido > 0) {
                    Log.i("PedidoListVM", "Ejecutando RemoteDataSource.execute para checar_ultimo_pedido con id_pedido=${latest.id_pedido}")
                    val result = RemoteDataSource.execute(
                        appSettings.serverIp, 
                        appSettings.sessionToken, 
                        "sincronizar", 
                        "checar_ultimo_pedido", 
                        latest.id_pedido
                    )
                    if (result.isSuccess) {
                        val resStr = result.getOrThrow()
                        Log.i("PedidoListVM", "YA RESPONDIÓ EL SERVIDOR: $resStr")
                        if (!checkSessionExpired(resStr, getApplication())) {
                            val jsonObj = try { gson.fromJson(resStr, JsonObject::class.java) } catch (e: Exception) {
                                Log.e("PedidoListVM", "Error parsing json: ${e.message}")
                                null
                            }
                            // A missing cargado key or an unparsable reply gives 0, which leaves
                            // the local row untouched.
                            val serverCargado = jsonObj?.get("cargado")?.asInt ?: 0
                            Log.i("PedidoListVM", "serverCargado: $serverCargado")
                            // The server's cargado value is stored as received, so any positive
                            // number counts as loaded.
                            if (serverCargado > 0) {
                                // Si el servidor lo marca como cargado, actualizamos en Room
                                pedidoDao.updateCargadoStatus(latest.idp, serverCargado)
                                Log.i("PedidoListVM", "Pedido ${latest.idp} actualizado a cargado = 1 por el servidor")
                            }
                        }
                    }
                    result.exceptionOrNull()?.let { e ->
                        Log.e("PedidoListVM", "Error checar_ultimo_pedido: ${e.message}", e)
                    }
                } else {
                    Log.i("PedidoListVM", "No se cumple condición para checar_ultimo_pedido (latest!=null: ${latest != null}, cargado==0: ${latest?.cargado == 0}, id_pedido>0: ${latest?.let { it.id_pedido > 0 }})")
                }
            } catch (e: Exception) {
                Log.e("PedidoListVM", "Excepción en checkLatestPedidoStatus: ${e.message}", e)
            } finally {
                isLoading = false
            }
        }
    }

    /**
     * Branches on the userType captured in appSettings at init, not on the live settings flow.
     */
    fun refresh() {
        if (appSettings.userType == 7) {
            fetchServerPedidos()
        } else {
            checkLatestPedidoStatus()
        }
    }
}
