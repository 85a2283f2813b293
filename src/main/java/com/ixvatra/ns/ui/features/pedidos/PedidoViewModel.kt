/*
 * Holds the order being built or edited on a Compose screen, stored in the local Room tables and
 * synced through RemoteDataSource. An init collector keeps appSettings current, and every load,
 * save and send method reads it, so calls made before the first settings emission see the
 * AppSettings() defaults. loadLatestPedidoIfPending and loadOrderDetails replace the whole state,
 * while the item and date methods swap in modified copies of it. savePedido writes the state to
 * the local tables; sendPedidoToServer does the same, then posts the stored rows and records the
 * id_pedido and cargado the server returns.
 */
package com.ixvatra.ns.ui.features.pedidos

import android.app.Application
import android.util.Log
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.ixvatra.ns.data.local.AppDatabase
import com.ixvatra.ns.data.local.SettingsManager
import com.ixvatra.ns.data.local.entity.ConceptoEntity
import com.ixvatra.ns.data.local.entity.PedidoDetalleEntity
import com.ixvatra.ns.data.local.entity.PedidoEntity
import com.ixvatra.ns.data.remote.RemoteDataSource
import com.ixvatra.ns.data.repository.ConceptoRepository
import com.ixvatra.ns.domain.model.AppSettings
import com.ixvatra.ns.util.checkSessionExpired
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

/**
 * PedidoViewModel: Gestiona el estado y la lógica de creación y edición de pedidos.
 *
 * Nomenclaturas utilizadas:
 * - idp: Identificador interno (ID de Room) del pedido.
 * - id_pedido: Identificador del pedido en el servidor central.
 */
class PedidoViewModel(application: Application) : AndroidViewModel(application) {

    private val db = AppDatabase.getDatabase(application)
    private val conceptRepository = ConceptoRepository(db.conceptoDao())
    private val settingsManager = SettingsManager(application)
    private val pedidoDao = db.pedidoDao()
    /**
     * One Gson instance, reused to parse responses in loadOrderDetails and sendPedidoToServer.
     */
    private val gson = Gson()

    /**
     * Estado del pedido actual en memoria
     */
    var state by mutableStateOf(PedidoState())
        /**
         * Every change assigns a new PedidoState copy instead of mutating the old one, so Compose
         * readers observe each update.
         */
        private set

    /**
     * Consulta de búsqueda de productos
     */
    var itemSearchQuery by mutableStateOf("")
        /**
         * Only stored here: onSearchQueryChange is its single writer, and nothing in this class
         * filters by it.
         */
        private set

    /**
     * True only while savePedido's coroutine runs; its finally block clears it even when the write
     * throws.
     */
    var isSaving by mutableStateOf(false)
        private set

    /**
     * Shared by loadOrderDetails and sendPedidoToServer, and cleared in their finally blocks,
     * including on early return.
     */
    var isSyncing by mutableStateOf(false)
        private set

    var appSettings by mutableStateOf(AppSettings())
        /**
         * Overwritten by each settings emission collected in init, so any value assigned from
         * elsewhere lasts only until the next emission.
         */
        internal set

    /**
     * Raised when an order has no load date; onDatePickerShown lowers it again.
     */
    /** The server address the product icons are loaded from. */
    val serverIpValue: String get() = appSettings.serverIp

    var shouldShowDatePicker by mutableStateOf(false)
        private set

    /**
     * Starts as an empty list; the upstream query is kept for 5 seconds after the last collector
     * leaves, so a brief resubscription does not restart it.
     */
    val availableProducts: StateFlow<List<ConceptoEntity>> = conceptRepository.getAllConceptsListed()
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptyList())

    /**
     * This collector runs for the whole life of viewModelScope and is the only thing that feeds
     * appSettings from storage.
     */
    init {
        viewModelScope.launch {
            settingsManager.settingsFlow.collect(AppSettingsCollector(this@PedidoViewModel))
        }
    }

    /**
     * Carga el último pedido pendiente desde la base local.
     * Si no hay uno pendiente, arma un pedido nuevo con todos los conceptos.
     */
    fun loadLatestPedidoIfPending() {
        viewModelScope.launch {
            // The lookup uses the current userId, which is the default value if settings have not
            // arrived yet.
            val latest = pedidoDao.getLatestPedido(appSettings.userId)
            Log.i("jdoe-PEDIDO_SYNC", "Último pedido cargado: $latest")

            // Only a latest order with cargado 0 is resumed; no order at all, or one with cargado
            // 2 for example, starts a fresh order instead.
            val newState = if (latest == null || latest.cargado > 0) {
                // first() takes one snapshot of the concepts rather than observing later changes.
                val allConcepts = db.conceptoDao().getAllConceptsPedido().first()
                val items = allConcepts.map { 
                    // Every concept is preloaded with its factor_unidad as quantity, e.g. factor
                    // 12 gives 12.0; savePedido later keeps only lines above zero.
                    PedidoItem(product = it, quantity = it.factor_unidad)
                }

                // Blank fechaCarga triggers the date picker below; the seller name carries over
                // from the previous order when it is not blank, otherwise it comes from settings.
                PedidoState(
                    idp = null,
                    id_pedido = 0,
                    fecha = "",
                    fechaEnvio = "",
                    fechaCarga = "",
                    diaSemanaCarga = 1,
                    vendedor = if (latest != null && latest.nombre_vendedor.isNotBlank()) latest.nombre_vendedor else appSettings.fullName,
                    cargado = 0,
                    isSaved = false,
                    items = items
                )
            } else {
                val localDetalles = pedidoDao.getDetallesByPedido(latest.idp)

                // A detail whose concept is not in the local table still appears, through a
                // placeholder ConceptoEntity built from the detail's own id, name, factor_unidad
                // and orden.
                PedidoState(
                    idp = latest.idp,
                    id_pedido = latest.id_pedido,
                    items = localDetalles.map { detalle ->
                        val concepto = db.conceptoDao().getById(detalle.id_concepto) 
                            ?: ConceptoEntity(detalle.id_concepto, 0, 0, 1, "item.png", 0.0, 0.0, 0.0, detalle.concepto, null, 0.0, 0.0, "0000", "", 1, 1, 0, "1", detalle.factor_unidad, "1", 0, 0, 0, detalle.orden, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0)
                        
                        PedidoItem(
                            product = concepto,
                            quantity = detalle.cantidad
                        )
                    },
                    fecha = latest.fecha,
                    fechaEnvio = latest.fecha_envio,
                    fechaCarga = latest.fecha_carga,
                    diaSemanaCarga = latest.dia_semana_carga,
                    vendedor = latest.nombre_vendedor.ifBlank { appSettings.fullName },
                    cargado = latest.cargado,
                    isSaved = true
                )
            }
            state = newState
            // A resumed order with a blank fecha_carga also opens the picker, not just a new one.
            if (newState.fechaCarga.isEmpty()) shouldShowDatePicker = true
            Log.i("loadLatestPedidoIfPending", "cargado: ${newState.cargado}")
        }
    }

    /**
     * Duplica el pedido actual como uno nuevo
     */
    fun duplicatePedido() {
        // Items and seller are kept while idp and id_pedido are cleared, so the next save passes 0
        // as idp to insertPedido instead of the old row's idp.
        val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
        val now = sdf.format(Date())

        // fecha generada se reinicia para un nuevo pedido, cargado = 0.
        state = state.copy(
            idp = null,
            id_pedido = 0,
            fecha = now,
            fechaEnvio = "",
            fechaCarga = "",
            cargado = 0,
            isSaved = false
        )

        // Automáticamente mostrar el selector de fecha si se debe requerir al iniciar el pedido
        shouldShowDatePicker = true
    }

    /**
     * Clearing the flag keeps the picker from reopening when the screen recomposes.
     */
    fun onDatePickerShown() {
        shouldShowDatePicker = false
    }

    fun onSearchQueryChange(query: String) {
        itemSearchQuery = query
    }

    /**
     * Establece la fecha de carga manualmente ingresada por el vendedor.
     */
    fun onFechaCargaChange(fecha: String, diaSemana: Int) {
        // The date and weekday are stored exactly as given; nothing here checks that they agree.
        state = state.copy(
            fechaCarga = fecha,
            diaSemanaCarga = diaSemana
        )
    }

    /**
     * Agrega o actualiza un producto al pedido.
     */
    fun addItem(product: ConceptoEntity, quantity: Double) {
        // Lines are matched by id_concepto, so adding through here keeps at most one line per
        // concept.
        val existingItem = state.items.find { 
            it.product.id_concepto == product.id_concepto 
        }

        val updatedItems = if (existingItem != null) {
            state.items.map { 
                if (it.product.id_concepto == product.id_concepto) {
                    // Quantities accumulate: an existing 12.0 plus 6.0 becomes 18.0.
                    it.copy(quantity = it.quantity + quantity)
                } else it
            }
        } else {
            // A new concept is appended, so items stay in the order they were added.
            state.items + PedidoItem(product, quantity)
        }

        state = state.copy(items = updatedItems)
    }

    /**
     * Actualiza la cantidad del ítem directamente según id_concepto.
     */
    fun updateItemQuantity(product: ConceptoEntity, quantity: Double) {
        // A concept that is not already in the list is not added here; setting 0 keeps the line,
        // but save and send skip it.
        val updatedItems = state.items.map {
            if (it.product.id_concepto == product.id_concepto) {
                it.copy(quantity = quantity)
            } else it
        }
        state = state.copy(items = updatedItems)
    }

    /**
     * Elimina un ítem del estado basándose en id_concepto.
     */
    fun removeItem(item: PedidoItem) {
        // Drops every line with the same id_concepto, not just the instance passed in.
        val updatedItems = state.items.filter {
            it.product.id_concepto != item.product.id_concepto
        }
        state = state.copy(items = updatedItems)
    }

    /**
     * Carga los detalles de un pedido desde el valor obtenido de la lista general y del servidor si se necesita.
     */
    fun loadOrderDetails(order: PedidoEntity) {
        viewModelScope.launch {
            isSyncing = true
            try {
                // Valores iniciales de la entidad local
                var currentFecha = order.fecha
                // Values start from the list entity and are overridden below only by fields the
                // server actually returns.
                var currentFechaCarga = order.fecha_carga
                var currentFechaEnvio = order.fecha_envio
                var currentDiaSemana = order.dia_semana_carga
                var currentServerIdPedido = order.id_pedido
                var currentIdp = order.idp
                var currentCargado = order.cargado
                var currentVendedor = order.nombre_vendedor
                var itemsList = mutableListOf<PedidoItem>()

                // Definir qué función usar según el tipo de usuario
                val funcName = if (appSettings.userType == 7) "cargar_pedido_id" else "obtener_detalles_pedido_carga"
                // User type 7 sends the bare id, while others send a map, e.g. id 45 becomes 45
                // versus {"id_pedido": 45}.
                val payload: Any = if (appSettings.userType == 7) order.id_pedido else mapOf("id_pedido" to order.id_pedido)

                // Primero intentamos cargar los detalles localmente
                val localDetalles = if (appSettings.userType == 7) emptyList() else pedidoDao.getDetallesByPedido(order.idp)
                
                // User type 7 always skips local details, so those users always go to the server.
                var result: Result<String>? = null
                
                // The server is asked only when there are no local details and the order has a
                // server id above 0 or the user is type 7; otherwise, for a local-only order
                // without details, items stay empty.
                if (localDetalles.isEmpty()) {
                    if (order.id_pedido > 0 || appSettings.userType == 7) {
                        result = RemoteDataSource.execute(
                            appSettings.serverIp,
                            appSettings.sessionToken,
                            "sincronizar",
                            funcName,
                            payload
                        )
                    }
                } else {
                    // When local details exist they are used as they are, and no network call is
                    // made.
                    localDetalles.forEach { detalle ->
                        val productoLocal = db.conceptoDao().getById(detalle.id_concepto) 
                            ?: ConceptoEntity(detalle.id_concepto, 0, 0, 1, "item.png", 0.0, 0.0, 0.0, detalle.concepto, null, 0.0, 0.0, "0000", "", 1, 1, 0, "1", detalle.factor_unidad, "1", 0, 0, 0, detalle.orden, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0)
                        itemsList.add(PedidoItem(productoLocal, detalle.cantidad))
                    }
                }
                
                // A failed call, or no call at all, leaves itemsList as built above and the header
                // fields taken from the entity.
                if (result != null && result.isSuccess) {
                    val response = result.getOrNull()!!
                    // When checkSessionExpired reports an expired session, the response body is
                    // ignored entirely.
                    if (!checkSessionExpired(response, getApplication())) {
                        val jsonObj = gson.fromJson(response, JsonObject::class.java)
                        // The "generales" block is optional; each missing key falls back to the
                        // entity's own value.
                        val datosGenerales = jsonObj?.getAsJsonObject("generales")
                        if (datosGenerales != null) {
                            // idp stays the local row's: the server's generales carry the idp of
                            // the device that created the order, a key of another database.
                            currentServerIdPedido = datosGenerales.get("id_pedido")?.asInt ?: order.id_pedido
                            currentFecha = datosGenerales.get("fecha")?.asString ?: order.fecha
                            currentFechaCarga = datosGenerales.get("fecha_carga")?.asString ?: order.fecha_carga
                            currentFechaEnvio = datosGenerales.get("fecha_envio")?.asString ?: order.fecha_envio
                            currentDiaSemana = datosGenerales.get("dia_semana_carga")?.asInt ?: order.dia_semana_carga
                            currentCargado = datosGenerales.get("cargado")?.asInt ?: order.cargado
                            currentVendedor = datosGenerales.get("nombre_vendedor")?.asString ?: order.nombre_vendedor
                        }
                        
                        // Lines may come under "lista" or "detalles"; if neither is present, no
                        // lines are added.
                        val rawLista = jsonObj?.getAsJsonArray("lista") ?: jsonObj?.getAsJsonArray("detalles")
                        rawLista?.forEach { element ->
                            val q = element.asJsonObject
                            // Missing fields default to id 0, quantity 0.0, name "Sin concepto",
                            // factor 1.0 and orden "00000".
                            val idConc = q.get("id_concepto")?.asInt ?: 0
                            val qty = q.get("cantidad")?.asDouble ?: 0.0
                            val conc = q.get("concepto")?.asString ?: "Sin concepto"
                            val factor = q.get("factor_unidad")?.asDouble ?: 1.0
                            val orden = q.get("orden")?.asString ?: "00000"
                            
                            // The same placeholder fallback as for local details, here filled from
                            // the server's name, factor and orden.
                            val productLocal = db.conceptoDao().getById(idConc) 
                                ?: ConceptoEntity(idConc, 0, 0, 1, "item.png", 0.0, 0.0, 0.0, conc, null, 0.0, 0.0, "0000", "", 1, 1, 0, "1", factor, "1", 0, 0, 0, orden, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0)
                            
                            itemsList.add(PedidoItem(productLocal, qty))
                        }
                    }
                }

                // Orders opened through this path are always editable, whatever their cargado
                // value.
                val isSaved = true

                // State is replaced even when nothing was loaded, which leaves an order with empty
                // items.
                state = PedidoState(
                    idp = currentIdp,
                    id_pedido = currentServerIdPedido,
                    items = itemsList,
                    fecha = currentFecha,
                    fechaEnvio = currentFechaEnvio,
                    fechaCarga = currentFechaCarga,
                    diaSemanaCarga = currentDiaSemana,
                    vendedor = currentVendedor,
                    cargado = currentCargado,
                    isSaved = isSaved
                )

            } catch (e: Exception) {
                // On an exception the previous state is kept untouched.
                Log.e("PedidoVM", "Error al cargar detalles: ${e.message}")
            } finally {
                isSyncing = false
            }
        }
    }

    /**
     * Returns without launching and without calling onSuccess unless at least one quantity is
     * above zero and fechaCarga is not blank.
     */
    fun savePedido(onSuccess: () -> Unit) {
        val itemsWithQty = state.items.filter { it.quantity > 0 }
        if (itemsWithQty.isEmpty() || state.fechaCarga.isBlank()) return

        viewModelScope.launch {
            isSaving = true
            try {
                val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
                val now = sdf.format(Date())
                // An existing fecha is kept; a blank one is replaced by the current time.
                val existingFecha = if (state.fecha.isNullOrBlank()) now else state.fecha!!
                val currentIdp = state.idp ?: 0
                // The row is always written with cargado 0 and an empty fecha_envio, and the
                // seller name comes from settings rather than from state.nombreVendedor.
                val newPedido = PedidoEntity(
                    idp = currentIdp,
                    id_pedido = state.id_pedido,
                    fecha = existingFecha,
                    fecha_carga = state.fechaCarga,
                    id_vendedor = appSettings.userId,
                    nombre_vendedor = appSettings.fullName,
                    id_ruta = appSettings.routeId,
                    dia_semana_carga = state.diaSemanaCarga,
                    cargado = 0,
                    fecha_envio = ""
                )

                // The value returned by the insert is taken as the order's idp and becomes the
                // parent key of the details.
                val savedIdp = pedidoDao.insertPedido(newPedido).toInt()

                val detallesList = itemsWithQty.map { p ->
                    PedidoDetalleEntity(
                        idp = savedIdp,
                        id_concepto = p.product.id_concepto,
                        concepto = p.product.nombre,
                        cantidad = p.quantity,
                        factor_unidad = p.product.factor_unidad,
                        orden = p.product.orden
                    )
                }
                
                // Old details are deleted before the insert, so an order edited from 5 lines to 3
                // ends up with exactly 3.
                pedidoDao.deletePedidoDetalles(savedIdp)
                pedidoDao.insertDetalles(detallesList)

                // The state takes the saved idp, so later saves target the same row.
                state = state.copy(idp = savedIdp, isSaved = true)
                onSuccess()
            } catch (e: Exception) {
                Log.e("PedidoVM", "Error al guardar localmente: ${e.message}")
            } finally {
                isSaving = false
            }
        }
    }

    /**
     * Uses the same guards as savePedido; on rejection the order is neither saved nor sent.
     */
    fun sendPedidoToServer(onSuccess: () -> Unit) {
        val itemsWithQty = state.items.filter { it.quantity > 0 }
        if (itemsWithQty.isEmpty() || state.fechaCarga.isBlank()) return

        viewModelScope.launch {
            isSyncing = true
            try {
                // 1. Guardar en la base de datos local
                val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
                val now = sdf.format(Date())
                val existingFecha = if (state.fecha.isNullOrBlank()) now else state.fecha!!
                
                val pedidoToSave = PedidoEntity(
                    idp = state.idp ?: 0,
                    id_pedido = state.id_pedido,
                    fecha = existingFecha,
                    fecha_carga = state.fechaCarga,
                    id_vendedor = appSettings.userId,
                    nombre_vendedor = appSettings.fullName,
                    id_ruta = appSettings.routeId,
                    dia_semana_carga = state.diaSemanaCarga,
                    cargado = 0, // Estado inicial antes del envío
                    fecha_envio = ""
                )

                // This local write always happens first, so the order persists even if the network
                // call fails.
                val savedIdp = pedidoDao.insertPedido(pedidoToSave).toInt()

                val detallesToSave = itemsWithQty.map { item ->
                    PedidoDetalleEntity(
                        idp = savedIdp,
                        id_concepto = item.product.id_concepto,
                        concepto = item.product.nombre,
                        cantidad = item.quantity,
                        factor_unidad = item.product.factor_unidad,
                        orden = item.product.orden
                    )
                }
                
                // Limpiar e insertar detalles para mantener consistencia exacta con la UI actual
                pedidoDao.deletePedidoDetalles(savedIdp)
                pedidoDao.insertDetalles(detallesToSave)
                
                // idp is updated only for an order that had none; isSaved is set only in that
                // case.
                if (state.idp == null) {
                    state = state.copy(idp = savedIdp, isSaved = true)
                }

                // 2. Recuperar el pedido y los detalles de la base de datos local
                // para enviarlos íntegramente al servidor.
                val pedido = pedidoDao.getById(savedIdp)
                // The rows are read back so the payload matches exactly what was stored.
                val detalles = pedidoDao.getDetallesByPedido(savedIdp)

                // An early return here skips the send and onSuccess, while finally still clears
                // isSyncing.
                if (pedido == null) {
                    Log.e("jdoe-PEDIDO_SYNC", "Error: No se pudo recuperar el pedido de la DB")
                    return@launch
                }

                // fecha_envio is sent as the current time, while the stored row keeps "" until the
                // server accepts the order.
                val dataPayload = mapOf(
                    "generales" to mapOf(
                        "idp" to pedido.idp,
                        "id_pedido" to pedido.id_pedido,
                        "fecha" to pedido.fecha,
                        "fecha_carga" to pedido.fecha_carga,
                        "fecha_envio" to now,
                        "id_vendedor" to pedido.id_vendedor,
                        "nombre_vendedor" to pedido.nombre_vendedor,
                        "id_ruta" to pedido.id_ruta,
                        "dia_semana_carga" to pedido.dia_semana_carga
                    ),
                    "detalles" to detalles.map { d ->
                        mapOf(
                            "id_concepto" to d.id_concepto,
                            "concepto" to d.concepto,
                            "cantidad" to d.cantidad,
                            "factor_unidad" to d.factor_unidad,
                            "orden" to d.orden
                        )
                    }
                )

                Log.i("jdoe-PEDIDO_SYNC", " --->>>> Enviando pedido desde DB: $dataPayload")

                val result = RemoteDataSource.execute(
                    appSettings.serverIp,
                    appSettings.sessionToken,
                    "sincronizar",
                    "guardar_pedido_carga",
                    dataPayload
                )

                if (result.isSuccess) {
                    val response = result.getOrNull()!!
                    Log.i("jdoe-PEDIDO_SYNC", "Respuesta servidor: $response")
                    if (!checkSessionExpired(response, getApplication())) {
                        
                        // Intentar parsear la respuesta para capturar el 'cargado' real del servidor.
                        // Si la respuesta no es un JSON válido, cargado queda en 0 e id_pedido conserva el suyo
                        val jsonObj = try {
                            // An unparseable body becomes null, which makes cargado 0 and keeps
                            // the order's id_pedido.
                            gson.fromJson(response, JsonObject::class.java)
                        } catch (e: Exception) {
                            null
                        }
                        // Non-primitive or missing values become 0, e.g.
                        // {"cargado":1,"id_pedido":88} gives 1 and 88.
                        val serverCargado = jsonObj?.get("cargado")?.let { if (it.isJsonPrimitive) it.asInt else 0 } ?: 0
                        // A reply without an id keeps the id the order already had.
                        val serverIdPedido = (jsonObj?.get("id_pedido")?.let { if (it.isJsonPrimitive) it.asInt else 0 } ?: 0).takeIf { it > 0 } ?: pedido.id_pedido
                        
                        // The order counts as accepted when the text contains "exito" in any case,
                        // or its "ok" is 1; otherwise nothing more is stored and onSuccess is not
                        // called.
                        if (response.contains("exito", ignoreCase = true) || jsonObj?.get("ok")?.asString == "1") {
                            Log.i("jdoe-PEDIDO_SYNC", "-->> serverIdPedido: $serverIdPedido")

                            // Actualizamos el pedido localmente con el cargado real del servidor
                            // y con el id_pedido oficial que devolvió el servidor
                            val updatedPedido = pedido.copy(
                                id_pedido = serverIdPedido, 
                                cargado = serverCargado,
                                fecha_envio = now
                            )
                            // The row is rewritten under the same idp with the server's id_pedido
                            // and cargado (0 if absent), and the send time.
                            pedidoDao.insertPedido(updatedPedido)
                            Log.i("jdoe-PEDIDO_SYNC", "-->> Pedido sincronizado y actualizado localmente")
                            
                            // DESPUÉS: Actualizar el estado visual
                            state = state.copy(
                                id_pedido = serverIdPedido
                            )
                            // Only id_pedido is copied into state; the state's cargado and
                            // fechaEnvio keep their earlier values.
                            onSuccess()
                        }
                    }
                } else {
                    // A failed call leaves the local row with cargado 0 and an empty fecha_envio.
                    Log.e("jdoe-PEDIDO_SYNC", "Error enviando pedido: ${result.exceptionOrNull()?.message}")
                }
            } catch (e: Exception) {
                // Any exception, local or remote, ends up here, and onSuccess is not called.
                Log.e("jdoe-PEDIDO_SYNC", "Excepción: ${e.message}")
            } finally {
                // Clearing the flag here covers success, failure and the early return above.
                isSyncing = false
            }
        }
    }
}
