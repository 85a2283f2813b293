/*
 * Drives one sale screen: it loads or starts a sale for a client, edits its item lines, saves it
 * with its detail rows, records payments and prints tickets. A sale is either a retail sale or a
 * CxC sale, and isCxcSale picks which DAOs its loads and payments use. Adding, removing and
 * cancelling items also adjusts inventory through ConceptoRepository, unless venderCatalogo is
 * set. Settings come from SettingsManager's flow, which is mirrored into Compose state. saleState
 * holds the live sale, and isSaved tells the edit methods whether changes only live in memory or
 * must also be written to the database.
 */
package com.ixvatra.ns.ui.features.sales

import android.annotation.SuppressLint
import android.app.Application
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.util.Log
import android.widget.Toast
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.Priority
import com.ixvatra.ns.data.local.AppDatabase
import com.ixvatra.ns.data.local.SettingsManager
import com.ixvatra.ns.data.local.entity.ClienteEntity
import com.ixvatra.ns.data.local.entity.ConceptoEntity
import com.ixvatra.ns.data.local.entity.CxcPagoEntity
import com.ixvatra.ns.data.local.entity.VentaDetallesEntity
import com.ixvatra.ns.data.local.entity.VentaEntity
import com.ixvatra.ns.data.local.entity.VentaPagoEntity
import com.ixvatra.ns.data.repository.ClientRepository
import com.ixvatra.ns.data.repository.ConceptoRepository
import com.ixvatra.ns.domain.model.AppSettings
import com.ixvatra.ns.domain.model.CatalogLayout
import com.ixvatra.ns.domain.model.SaleItem
import com.ixvatra.ns.domain.model.SaleState
import com.ixvatra.ns.util.BluetoothPrinterManager
import com.ixvatra.ns.util.calculateDistanceMeters
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

class SalesViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * All DAOs and repositories below come from this one database instance, so every read and
     * write in the view model goes to the same store.
     */
    private val db = AppDatabase.getDatabase(application)
    private val clientRepository = ClientRepository(db.clienteDao(), db.clienteRutaDao())
    internal val conceptRepository = ConceptoRepository(db.conceptoDao())
    private val ventaDao = db.ventaDao()
    private val cxcDao = db.cxcDao()
    private val ventaPagoDao = db.ventaPagoDao()
    private val cxcPagoDao = db.cxcPagoDao()
    private val settingsManager = SettingsManager(application)
    /**
     * When true, addItem, removeItem and cancelSale leave inventory untouched. It is a plain field
     * rather than Compose state, so changing it does not recompose the UI.
     */
    var venderCatalogo = false
    /**
     * Set only by loadSale. It is true when the caller asks for CxC or when the folio exists in
     * the CxC table. makePayment reads it to choose between the CxC and the retail payment tables.
     */
    var isCxcSale by mutableStateOf(false)
        private set
    private val printerManager = BluetoothPrinterManager()
    private val fusedLocationClient: FusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(application)

    var appSettings by mutableStateOf(AppSettings())
        internal set
    
    /**
     * Starts as VERTICAL and is replaced by settings.productCatalogLayout once the settings
     * collector in init emits.
     */
    var catalogLayout by mutableStateOf(CatalogLayout.VERTICAL)
        internal set
    /**
     * Copied from settings.decimals by the init collector. It keeps the value 5 until the first
     * settings emission.
     */
    var pxr = 5

    /**
     * Single immutable snapshot of the sale. Every edit replaces it through copy() so Compose sees
     * the new object and recomposes.
     */
    var saleState by mutableStateOf(SaleState())
        private set

    var itemSearchQuery by mutableStateOf("")
        private set

    /**
     * Maps settings down to venderCatalogo and drops repeats, so the product query runs again only
     * when that flag actually changes: selling from the catalogue offers every listed concept,
     * otherwise only those loaded on the route. conceptsFor cancels the previous query when a new
     * one starts. WhileSubscribed(5000) keeps the upstream alive for 5 seconds after the last
     * collector leaves, and the list is empty until the first result arrives.
     */
    val availableProducts: StateFlow<List<ConceptoEntity>> = conceptsFor(
        VenderCatalogoFlow(settingsManager.settingsFlow).distinctUntilChanged()
    )
        .stateIn(
            viewModelScope, 
            SharingStarted.WhileSubscribed(5000), 
            emptyList()
        )

    /**
     * Set when no printer address is saved, or when a print attempt reports failure. It is cleared
     * by selectPrinter or closePrinterDialog.
     */
    var showPrinterDialog by mutableStateOf(false)
        private set
    var isPrinting by mutableStateOf(false)
        private set
    var isSaving by mutableStateOf(false)
        private set
    /**
     * Marks the current saleState as stored in the database. removeItem refuses to edit while it
     * is set. cambiarCredito and toggleFacturar also write to the database only when it is set,
     * and cancelSale switches from discarding the sale to toggling its cancelled flag.
     */
    var isSaved by mutableStateOf(false)
        private set
        
    var serverIp by mutableStateOf("203.0.113.15")
        internal set

    /**
     * Collects settings for the whole life of viewModelScope. appSettings, serverIp, pxr,
     * catalogLayout and venderCatalogo therefore always reflect the latest stored settings.
     */
    init {
        viewModelScope.launch {
            settingsManager.settingsFlow.collect(AppSettingsCollector(this@SalesViewModel))
        }
    }

    /**
     * Starts a fresh sale when the client differs from the current one, or when the current sale
     * is already saved. In that case it resets the flags and begins a GPS capture. If the same
     * unsaved client is opened again, it keeps the items and refreshes only the client, facturar
     * and venta. facturar defaults to the client's requiere_factura, or 0 when the client is not
     * found.
     */
    fun loadClient(idc: Int) {
        viewModelScope.launch {
            val client = db.clienteDao().getByIdc(idc)
            val defaultFacturar = client?.requiere_factura ?: 0
            if (saleState.client?.idc != idc || isSaved) {
                saleState = SaleState(client = client, venta = null, facturar = defaultFacturar)
                isSaving = false
                isPrinting = false
                isSaved = false
                startLocationCapture()
            } else {
                saleState = saleState.copy(client = client, venta = null, facturar = defaultFacturar)
            }
        }
    }

    /**
     * A value of 0.0 means no fix yet. startLocationCapture resets both fields, and performSave
     * treats any zero coordinate as missing when computing distance.
     */
    private var capturedLat: Double = 0.0
    private var capturedLon: Double = 0.0

    /**
     * Clears the previous fix first, so a sale can never reuse coordinates from an earlier client.
     * The request is asynchronous: the success listener may run after the user has already begun
     * adding items, or it may never deliver a location.
     */
    private fun startLocationCapture() {
        capturedLat = 0.0
        capturedLon = 0.0
        try {
            fusedLocationClient.getCurrentLocation(
                Priority.PRIORITY_HIGH_ACCURACY,
                null
            ).addOnSuccessListener { location ->
                if (location != null) {
                    capturedLat = location.latitude
                    capturedLon = location.longitude
                    // Distance is 0.0 when there is no client or when either client coordinate is
                    // 0.0. Otherwise it is measured from the fresh fix to the stored client
                    // position.
                    val dist = saleState.client?.let {
                        if (it.lat != 0.0 && it.lon != 0.0) 
                            calculateDistanceMeters(capturedLat, capturedLon, it.lat, it.lon).toDouble()
                        else 0.0
                    } ?: 0.0
                    // Updates only distanceMeters on the current state, so items added before the
                    // fix arrived are kept.
                    saleState = saleState.copy(distanceMeters = dist)
                    Log.i("SalesVM", "GPS capturado preventivamente: $capturedLat, $capturedLon, Distancia: $dist m")
                }
            }
        } catch (e: Exception) {
            // Failures are logged only. Coordinates stay at 0.0, and performSave then falls back
            // to saleState.distanceMeters.
            Log.e("SalesVM", "Error al iniciar captura GPS: ${e.message}")
        }
    }

    /**
     * The CxC table is checked first, even when isCxc is false, so a folio found there is always
     * loaded as a CxC sale. Either branch rebuilds saleState from the stored header and detail
     * rows and marks it saved. If no header is found, the state is left unchanged.
     */
    fun loadSale(folio: Long, isCxc: Boolean = false) {
        viewModelScope.launch {
            val cxcVenta = cxcDao.getVentaById(folio)
            isCxcSale = isCxc || cxcVenta != null

            if (!isCxcSale) {
                val venta = ventaDao.getVentaById(folio)
                val detalles = ventaDao.getDetallesByVenta(folio)
                
                if (venta != null) {
                    // Si el cliente no existe localmente se arma uno con los datos de la venta
                    val client = db.clienteDao().getClientByIdCliente(venta.id_cliente) ?: db.clienteDao().getByIdc(venta.id_cliente) ?: ClienteEntity(
                        0, venta.id_cliente, venta.nombre, venta.domicilio, venta.colonia, venta.municipio ?: "",
                        "", venta.estado ?: "", venta.cp, "", "", "", venta.notas, 1, venta.id_alm, venta.id_vendedor,
                        0, venta.id_lista, 0, 0, 0.0, "", venta.posicion, 0, 0, 0, 0, 0, 0, 0, venta.facturar, 0,
                        venta.lat, venta.lon, venta.posicion, "", "", 0, 1, 0, venta.fecha, 0
                    )

                    // Each detail row is turned back into a SaleItem. The product is rebuilt from
                    // the row's stored fields instead of being read from the catalog, so the
                    // line's price, cost and name are kept as they were sold.
                    val retailItems = detalles.map { 
                        SaleItem(
                            product = ConceptoEntity(it.id_concepto, 0, 0, 1, it.icono, it.precio, 0.0, it.costo, it.concepto, null, it.iva, 0.0, it.nocta, "", 1, 1, 0, "", 1.0, "", 0, 0, 0, "", 0.0, 0.0, 0.0, 0.0, 0.0, 0.0),
                            quantity = it.cantidad,
                            precio = it.precio,
                            tipo = it.tipo
                        )
                    }
                    // The retail folio is venta.id_ventam. The CxC branch uses id_venta for both
                    // folio and idVenta.
                    saleState = SaleState(
                        client = client,
                        items = retailItems,
                        venta = venta,
                        isCredit = venta.credito == 1,
                        isFacturado = venta.facturado == 1,
                        isPedido = venta.es_pedido == 1,
                        isCancelada = venta.cancelada > 0,
                        folio = venta.id_ventam,
                        id_venta_servidor = venta.id_venta,
                        pagado = venta.pagado,
                        facturar = venta.facturar,
                        fecha = venta.fecha ?: "",
                        saleTotal = venta.total,
                        subtotalField = venta.subtotal,
                        retIsrField = venta.ret_isr,
                        distanceMeters = venta.distancia
                    )
                    isSaving = false
                    isPrinting = false
                    isSaved = true
                }
            } else {
                // Cargar como Venta CXC
                val ventaCxc = cxcVenta ?: cxcDao.getVentaById(folio)
                val detallesCxc = cxcDao.getDetallesByVenta(folio)
                if (ventaCxc != null) {
                    val client = db.clienteDao().getClientByIdCliente(ventaCxc.id_cliente) ?: db.clienteDao().getByIdc(ventaCxc.id_cliente) ?: ClienteEntity(
                        0, ventaCxc.id_cliente, ventaCxc.nombre, ventaCxc.domicilio, ventaCxc.colonia, ventaCxc.municipio ?: "",
                        "", ventaCxc.estado ?: "", ventaCxc.cp, "", "", "", ventaCxc.notas, 1, ventaCxc.id_alm, ventaCxc.id_vendedor,
                        0, ventaCxc.id_lista, 0, 0, 0.0, "", ventaCxc.posicion, 0, 0, 0, 0, 0, 0, 0, ventaCxc.facturar, 0,
                        ventaCxc.lat, ventaCxc.lon, ventaCxc.posicion, "", "", 0, 1, 0, ventaCxc.fecha, 0
                    )
                    val cxcItems = detallesCxc.map { 
                        SaleItem(
                            product = ConceptoEntity(it.id_concepto, 0, 0, 1, it.icono, it.precio, 0.0, it.costo, it.concepto, null, it.iva, 0.0, it.nocta, "", 1, 1, 0, "", 1.0, "", 0, 0, 0, "", 0.0, 0.0, 0.0, 0.0, 0.0, 0.0),
                            quantity = it.cantidad,
                            precio = it.precio,
                            tipo = it.tipo
                        )
                    }
                    saleState = SaleState(
                        client = client,
                        items = cxcItems,
                        venta = ventaCxc.toVentaEntity(),
                        isCredit = ventaCxc.credito == 1,
                        isFacturado = ventaCxc.facturado == 1,
                        isPedido = ventaCxc.es_pedido == 1,
                        isCancelada = ventaCxc.cancelada > 0,
                        folio = ventaCxc.id_venta,
                        id_venta_servidor = ventaCxc.id_venta,
                        pagado = ventaCxc.pagado,
                        facturar = ventaCxc.facturar,
                        fecha = ventaCxc.fecha ?: "",
                        saleTotal = ventaCxc.total,
                        subtotalField = ventaCxc.subtotal,
                        retIsrField = ventaCxc.ret_isr,
                        distanceMeters = ventaCxc.distancia
                    )
                    isSaving = false
                    isPrinting = false
                    isSaved = true
                }
            }
        }
    }

    /**
     * Rejects non-positive amounts, sales without a folio, and amounts above balanceAmount.
     * Example: with a total of 300 and 100 already paid, a payment of 50 gives newPagado 150, and
     * the payment ticket shows a remaining balance of 150.
     */
    fun makePayment(amount: Double, tipo: Int = 0 , referencia: String? = null,onSuccess: () -> Unit) {
        if (amount <= 0 || saleState.folio == null || amount > saleState.balanceAmount) return

        viewModelScope.launch {
            try {
                // Timestamp format matches the one performSave writes into new sales.
                val now = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(Date())
                val folioLong = saleState.folio!!

                val newPagado = saleState.paidAmount + amount
                if (isCxcSale) {
                    Log.i("PAGAR", " PAGANDO CxC ${amount}")
                    val pago = CxcPagoEntity(
                        0L, 0L, 0, folioLong, now, amount, referencia,
                        appSettings.routeId, appSettings.idCierre, tipo, 0
                    )
                    Log.i("PAGAR CXC",pago.toString())
                    // The payment row is inserted before the header's pagado is updated. Only this
                    // CxC branch prints a payment ticket.
                    cxcPagoDao.insertPago(pago)
                    cxcDao.updatePagado(folioLong, newPagado)
                    printPaymentTicket(amount, saleState.totalAmount - newPagado)
                } else {
                    Log.i("PAGAR", " PAGANDO VENTA ${amount}")
                    val pago = VentaPagoEntity(
                        0L, 0L, 0, folioLong, now, amount, referencia,
                        appSettings.routeId, appSettings.idCierre, tipo, 0
                    )
                    ventaPagoDao.insertPago(pago)
                    // Re-reads the header so updateVentaCredit can be passed the stored credito
                    // flag unchanged while pagado is updated.
                    val ventaActual = ventaDao.getVentaById(folioLong)
                    if (ventaActual != null) {
                        ventaDao.updateVentaCredit(folioLong, ventaActual.credito, newPagado)
                    }
                }
                
                // Reloads the sale so paidAmount and balanceAmount reflect the new payment.
                // loadSale launches its own coroutine, so onSuccess can run before that reload has
                // finished.
                loadSale(folioLong, isCxcSale) 
                onSuccess()
            } catch (e: Exception) {
                Log.e("SalesVM", "Error making payment: ${e.message}")
            }
        }
    }

    fun onSearchQueryChange(query: String) {
        itemSearchQuery = query
    }

    /**
     * The price comes from the client's price list when id_lista is positive, and falls back to
     * product.precio when the list has no entry. A line with the same id_concepto and tipo is
     * merged instead of duplicated: adding 1 to an existing quantity of 2 gives 3, and the line
     * takes the newly looked-up price.
     */
    fun addItem(product: ConceptoEntity, quantity: Double = 1.0, tipo: Int = 1) {
        viewModelScope.launch {
            val idLista = saleState.client?.id_lista ?: 0
            
            val price = if (idLista > 0) {
                db.precioDao().getPrecio(idLista, product.id_concepto) ?: product.precio
            } else {
                product.precio
            }
            
            Log.i("ADD ITEM", "precio: ${price}")
            var currentItems = saleState.items
            val existingItem = currentItems.find { 
                it.product.id_concepto == product.id_concepto && it.tipo == tipo 
            }

            currentItems = if (existingItem != null) {
                currentItems.map {
                    if (it.product.id_concepto == product.id_concepto && it.tipo == tipo) {
                        it.copy(quantity = it.quantity + quantity, precio = price)
                    } else it
                }
            } else {
                // New lines with tipo above 1 get a price of 0.0. Only tipo 1 lines carry a
                // subtotal later in performSave.
                val finalPrice = if (tipo > 1) 0.0 else price
                currentItems + SaleItem(product, quantity, finalPrice, tipo)
            }
            
            saleState = saleState.copy(items = currentItems)

            // Lógica de inventario: restar solo si NO es venta de catálogo
            if (!venderCatalogo) {
                when (tipo) {
                    1, 3 -> conceptRepository.decreaseInventory(product.id_concepto, quantity)
                    4 -> conceptRepository.increaseInventory(product.id_concepto, quantity)
                }
            }
        }
    }

     /**
      * Removes every line matching both id_concepto and tipo, which is the same key addItem merges
      * on, so one call removes the whole merged quantity.
      */
     fun removeItem(item: SaleItem) {
        if (isSaved) return

         saleState = saleState.copy(items = saleState.items.filter { 
             it.product.id_concepto != item.product.id_concepto || it.tipo != item.tipo
         })

         // Lógica para devolver inventario: solo si NO es venta de catálogo
         if (!venderCatalogo) {
             viewModelScope.launch {
                 when (item.tipo) {
                     1, 3 -> conceptRepository.increaseInventory(item.product.id_concepto, item.quantity)
                     4 -> conceptRepository.decreaseInventory(item.product.id_concepto, item.quantity)
                 }
             }
         }
     }

    /**
     * Credit is allowed only when the client's limite_credito is positive. A missing client counts
     * as 0.0 and triggers the callback. Switching to credit resets pagado to 0.0 both in memory
     * and, for a saved sale that is not a receivable, in the database.
     */
    fun cambiarCredito(onNoCreditPermission: () -> Unit = {}){
        val limiteCredito = saleState.client?.limite_credito ?: 0.0
        Log.i("CREDITOS", "Limite de credito: $limiteCredito")
        if (limiteCredito <= 0.0) {
            onNoCreditPermission()
            return
        }
        saleState = saleState.copy(isCredit = true, pagado = 0.0)

         // A receivable's folio is its id in cxc_ventas, not a row of ventas
         if (isSaved && saleState.folio != null && !isCxcSale) {
             viewModelScope.launch {
                 ventaDao.updateVentaCredit(saleState.folio!!, 1, 0.0)
             }
         }
    }

    /**
     * A cash sale goes to credit through cambiarCredito; a credit sale goes back to cash, paid in
     * full, in memory and, for a saved sale that is not a receivable, in the database.
     */
    fun toggleSaleToCredit(onDone: () -> Unit) {
        if (!saleState.isCredit) {
            cambiarCredito {
                Toast.makeText(getApplication(), "El cliente no tiene permiso de créditos", Toast.LENGTH_SHORT).show()
            }
        } else {
            saleState = saleState.copy(isCredit = false, pagado = null)
            if (isSaved && saleState.folio != null && !isCxcSale) {
                viewModelScope.launch {
                    ventaDao.updateVentaCredit(saleState.folio!!, 0, saleState.paidAmount)
                }
            }
        }
        onDone()
    }

    /**
     * The saved row gets the toggled value, because saleState is read again after the copy has
     * replaced it.
     */
    fun toggleFacturar() {
        saleState = saleState.copy(facturar = if (saleState.facturar == 1) 0 else 1)
        if (isSaved && saleState.folio != null && !isCxcSale) {
            viewModelScope.launch {
                ventaDao.updateVentaFacturacion(saleState.folio!!, saleState.facturar)
            }
        }
    }

    /**
     * Changes memory only. performSave later writes it as es_pedido 1 or 0.
     */
    fun togglePedido() {
        saleState = saleState.copy(isPedido = !saleState.isPedido)
    }

    /**
     * For an unsaved sale, the stock held by its lines is returned and the state is reset, keeping
     * only the client. For a saved sale that is not a receivable, the cancelled flag is toggled in
     * memory and in the database, and inventory is restored or taken again to match.
     */
    fun cancelSale() {
        // Venta Nueva o No Guardada
        if (!isSaved) {
            // The items are captured before saleState is reset, so the launched coroutine still
            // sees them after the reset on the next line.
            val itemsToRestore = saleState.items

            if (!venderCatalogo) {
                viewModelScope.launch {
                    itemsToRestore.forEach { item ->
                        when (item.tipo) {
                            1, 3 -> conceptRepository.increaseInventory(item.product.id_concepto, item.quantity)
                            4 -> conceptRepository.decreaseInventory(item.product.id_concepto, item.quantity)
                        }
                    }
                }
            }

            saleState = SaleState(client = saleState.client)
            return
        }

        // Venta Guardada: Alternar estado de cancelación. A receivable (CxC) is not a row of ventas
        // and its goods left the stock in an earlier closing, so it is not cancelled here.
        if (saleState.folio != null && !isCxcSale) {
            val newCancelState = !saleState.isCancelada
            
            saleState = saleState.copy(isCancelada = newCancelState)
            
            viewModelScope.launch {
                val id = saleState.folio!!
                // Actualizar estado en BD
                ventaDao.updateVentaStatus(id, if (newCancelState) 1L else 0L)

                // Lógica de inventario: solo si NO es catálogo
                if (!venderCatalogo) {
                    saleState.items.forEach { item ->
                        if (newCancelState) {
                            // Si se está cancelando, devolver mercancía al inventario
                            when (item.tipo) {
                                1, 3 -> conceptRepository.increaseInventory(item.product.id_concepto, item.quantity)
                                4 -> conceptRepository.decreaseInventory(item.product.id_concepto, item.quantity)
                            }
                        } else {
                            // Si se está descancelando, volver a restar
                            when (item.tipo) {
                                1, 3 -> conceptRepository.decreaseInventory(item.product.id_concepto, item.quantity)
                                4 -> conceptRepository.increaseInventory(item.product.id_concepto, item.quantity)
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Saves with motivo 0, so an empty cart is rejected by performSave's guard.
     */
    fun saveSale(onSuccess: () -> Unit) {
        performSave(idMotivo = 0, onSuccess = onSuccess)
    }

    /**
     * An empty cart can still be saved when idMotivo is nonzero, which records a visit without
     * items. The header row is inserted first, and the folio it returns links every detail row.
     */
    fun performSave(idMotivo: Int = 0, motivoNotas: String? = null, onSuccess: () -> Unit) {
        if (saleState.items.isEmpty() && idMotivo == 0) return

        viewModelScope.launch {
            try {
                isSaving = true
                val now = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(Date())
                val lat = capturedLat
                val lon = capturedLon

                val client = saleState.client
                // Example with persona_moral 1 and a total of 116: retIsr is 1.45, subtotalCalc is
                // 100 and totalCalc is 114.55. For any other client, retIsr is 0 and totalCalc
                // equals the total.
                val factorISR = if (client?.persona_moral == 1) 0.0125 else 0.0
                val subtotal = saleState.totalAmount
                val retIsr = subtotal * factorISR
                val subtotalCalc = subtotal / 1.16
                val totalCalc = subtotal - retIsr
                
                val clienteLat = client?.lat ?: 0.0
                val clienteLon = client?.lon ?: 0.0
                // Distance is recomputed only when both the client's and the captured coordinates
                // are all nonzero. Otherwise it keeps whatever startLocationCapture stored, or
                // 0.0.
                val distanciaCalculada = if (clienteLat != 0.0 && clienteLon != 0.0 && lat != 0.0 && lon != 0.0) {
                    calculateDistanceMeters(lat, lon, clienteLat, clienteLon).toDouble()
                } else {
                    saleState.distanceMeters
                }

                // Reason notes win when present. Otherwise the client's comentarios are used, then
                // its rfc, then an empty string.
                val finalNotas = if (!motivoNotas.isNullOrBlank()) motivoNotas else client?.comentarios ?: client?.rfc ?: ""

                val venta = VentaEntity(
                    0L,
                    client?.idc ?: 0,
                    0L,
                    appSettings.idCierre.toLong(),
                    0,
                    client?.id_cliente ?: 0,
                    client?.id_lista ?: 0,
                    appSettings.routeId,
                    appSettings.userId,
                    now,
                    null,
                    null,
                    null,
                    null,
                    client?.nombre ?: "Sin nombre",
                    client?.domicilio ?: "sin domicilio",
                    client?.colonia ?: "sin colonia",
                    client?.municipio,
                    client?.estado,
                    client?.cp ?: "28000",
                    subtotal,
                    subtotalCalc,
                    0.0,
                    0.0,
                    retIsr,
                    totalCalc,
                    0.0,
                    if (saleState.isPedido) 1 else 0,
                    0,
                    0,
                    saleState.paidAmount,
                    "$lat,$lon",
                    saleState.facturar,
                    0,
                    finalNotas,
                    0L,
                    lat,
                    lon,
                    if (saleState.isCredit) 1 else 0,
                    0,
                    distanciaCalculada,
                    idMotivo,
                    0
                )

                // The value returned by insertVenta becomes the folio stored in saleState and the
                // id_ventam of every detail row.
                val assignedFolio = ventaDao.insertVenta(venta)

                val details = saleState.items.map { item ->
                    val subtotal = if (item.tipo == 1) (item.quantity * item.precio) else 0.0
                    VentaDetallesEntity(
                        id_detalle_m = 0,
                        id_detalle = 0L,
                        id_cliente = client?.id_cliente ?: 0,
                        id_venta = 0,
                        id_ventam = assignedFolio,
                        id_liquida = appSettings.idCierre,
                        id_concepto = item.product.id_concepto,
                        id_alm = appSettings.routeId,
                        id_vendedor = appSettings.userId,
                        fecha_entrega = now,
                        fecha = now,
                        cantidad = item.quantity,
                        entregado = item.quantity,
                        concepto = item.product.nombre,
                        precio = item.precio,
                        costo = item.product.costo,
                        iva = item.product.iva,
                        ieps = 0.0,
                        importe = subtotal,
                        icono = item.product.icono,
                        nocta = item.product.nocta,
                        tipo = item.tipo
                    )
                }
                ventaDao.insertDetalles(details)

                // Re-reads the header so saleState.venta holds the row as stored. idVenta is set
                // to 0 for a newly saved sale.
                val updatedVenta = ventaDao.getVentaById(assignedFolio)
                saleState = saleState.copy(venta = updatedVenta, folio = assignedFolio, id_venta_servidor = 0)
                isSaved = true
                Log.i("SalesVM", "Motivo seleccionado: $idMotivo - $motivoNotas")
                // onSuccess runs before any printing, so the caller is not held up by the printer.
                onSuccess()

                // Imprimir ticket si está configurado
                if (appSettings.printTicket && saleState.totalAmount > 0) {
                    onPrintClick()
                }

            } catch (e: Exception) {
                Log.e("SalesVM", "Error al guardar: ${e.message}")
            } finally {
                // Runs on success and on failure alike, so isSaving cannot remain true after an
                // error.
                isSaving = false
            }
        }
    }

    /**
     * Returns an empty list when the device has no Bluetooth adapter.
     */
    @SuppressLint("MissingPermission")
    fun getPairedPrinters(): List<BluetoothDevice> {
        val adapter = BluetoothAdapter.getDefaultAdapter()
        return adapter?.bondedDevices?.toList() ?: emptyList()
    }

    /**
     * The chosen address and name are saved before printTicket runs, and printTicket then reads
     * the printer address from settings.
     */
    fun selectPrinter(device: BluetoothDevice) {
        viewModelScope.launch {
            val currentSettings = settingsManager.settingsFlow.first()
            settingsManager.saveSettings(
                currentSettings.copy(printerAddress = device.address, printerName = device.name)
            )
            showPrinterDialog = false
            printTicket()
        }
    }

    /**
     * Without a saved printer address, the picker dialog is opened instead of printing.
     * selectPrinter then continues the print.
     */
    fun onPrintClick() {
        viewModelScope.launch {
            val settings = settingsManager.settingsFlow.first()
            if (settings.printerAddress == null) {
                showPrinterDialog = true
            } else {
                printTicket()
            }
        }
    }

    /**
     * Returns quietly when no printer address is saved. The ticket header and footer come from the
     * config table keys ticket-head and ticket-pie. A false result from the printer reopens the
     * picker so another device can be chosen.
     */
    private fun printTicket() {
        viewModelScope.launch {
            try {
                val settings = settingsManager.settingsFlow.first()
                val address = settings.printerAddress ?: return@launch

                Log.i("dev-Ventas","settings ${settings}")

                // Obtener Cabecera y Pie desde la tabla de configuración
                val configDao = db.configDao()
                val cabecera = configDao.getConfigValue("ticket-head")
                val pie = configDao.getConfigValue("ticket-pie")

                isPrinting = true
                val success = printerManager.printTicket(
                    context = getApplication(),
                    deviceAddress = address,
                    saleState = saleState,
                    settings = settings, 
                    cabecera = cabecera,
                    pie = pie,
                    isSaved = isSaved
                )
                if (!success) showPrinterDialog = true
            } catch (e: Exception) {
                // As with a false result, the picker opens so another printer can be chosen
                Log.e("dev-Ventas", "Error al imprimir: ${e.message}")
                showPrinterDialog = true
            } finally {
                isPrinting = false
            }
        }
    }

    /**
     * Called only from the CxC branch of makePayment. It reads saleState at the moment it runs,
     * and the client name and address fall back to defaults when the client is missing.
     */
    private fun printPaymentTicket(paymentAmount: Double, remainingBalance: Double) {
        viewModelScope.launch {
            try {
                val settings = settingsManager.settingsFlow.first()
                val address = settings.printerAddress ?: return@launch

                val configDao = db.configDao()
                val cabecera = configDao.getConfigValue("ticket-head")
                val pie = configDao.getConfigValue("ticket-pie")

                val client = saleState.client
                val clientName = client?.nombre ?: "Cliente General"
                val clientAddress = "${client?.domicilio ?: ""}, ${client?.colonia ?: ""}"

                printerManager.printPaymentTicket(
                    context = getApplication(),
                    deviceAddress = address,
                    settings = settings,
                    clientName = clientName,
                    clientAddress = clientAddress,
                    folio = saleState.folio ?: 0L,
                    fechaVenta = saleState.fecha,
                    saleTotal = saleState.saleTotal,
                    paymentAmount = paymentAmount,
                    remainingBalance = remainingBalance,
                    cabecera = cabecera,
                    pie = pie
                )
            } catch (e: Exception) {
                // Payment ticket errors are logged only. The payment itself has already been
                // stored.
                Log.e("SalesVM", "Error printing payment ticket: ${e.message}")
            }
        }
    }

    fun closePrinterDialog() {
        showPrinterDialog = false
    }
}
