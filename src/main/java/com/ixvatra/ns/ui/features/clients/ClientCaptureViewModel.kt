/*
 * Backs a client capture form: it loads a stored client into Compose-observable form state,
 * applies user edits delivered as ClientFormEvent values, and writes the form back through
 * ClientRepository as a ClienteEntity. Catalog lists for price lists, comodatos and company types
 * are streamed from the database when the view model is built and exposed for pickers. Postal-code
 * lookups fill colonia, municipio and estado through a selection dialog, and a location request
 * copies the device's current coordinates into the form. currentIdc and currentServerId carry the
 * identity of the loaded or last saved client from loadClient to saveClient, so a save after a
 * load stays tied to the same record.
 */
package com.ixvatra.ns.ui.features.clients

import android.app.Application
import android.util.Log
import android.widget.Toast
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.Priority
import com.ixvatra.ns.data.local.AppDatabase
import com.ixvatra.ns.data.local.SettingsManager
import com.ixvatra.ns.data.local.entity.ClienteEntity
import com.ixvatra.ns.data.local.entity.ComodatoEntity
import com.ixvatra.ns.data.local.entity.CpEntity
import com.ixvatra.ns.data.local.entity.ListaPrecioEntity
import com.ixvatra.ns.data.local.entity.TipoEmpresaEntity
import com.ixvatra.ns.data.repository.ClientRepository
import com.ixvatra.ns.domain.model.ClientFormState
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

class ClientCaptureViewModel(application: Application) : AndroidViewModel(application) {
    private val db = AppDatabase.getDatabase(application)
    private val repository = ClientRepository(db.clienteDao(), db.clienteRutaDao())
    private val settingsManager = SettingsManager(application)
    private val fusedLocationClient = LocationServices.getFusedLocationProviderClient(application)

    /**
     * Local id of the client being edited; null until loadClient runs or a first save returns an
     * id, and saveClient turns null into 0.
     */
    private var currentIdc: Int? = null
    /**
     * Server-side id copied from the loaded row into id_cliente on save; stays 0 for a client that
     * was never loaded.
     */
    private var currentServerId = 0

    /**
     * Every edit replaces the whole state with a copy, and that assignment is what triggers
     * recomposition; the private setter keeps writes inside this class.
     */
    var state by mutableStateOf(ClientFormState())
        private set

    var priceLists by mutableStateOf<List<ListaPrecioEntity>>(emptyList())
        private set
    var comodatos by mutableStateOf<List<ComodatoEntity>>(emptyList())
        private set
    var tiposEmpresa by mutableStateOf<List<TipoEmpresaEntity>>(emptyList())
        private set
    
    var matchingCps by mutableStateOf<List<CpEntity>>(emptyList())
        private set
    var showCpDialog by mutableStateOf(false)
        private set

    init {
        // Each collector runs for the life of viewModelScope, and every emission from the DAO
        // replaces the list, so pickers follow later table changes.
        viewModelScope.launch { db.listaPrecioDao().getAll().collect { priceLists = it } }
        viewModelScope.launch { db.comodatoDao().getAll().collect { comodatos = it } }
        viewModelScope.launch { db.tipoEmpresaDao().getAll().collect { tiposEmpresa = it } }
    }

    fun searchCp(cpStr: String) {
        Log.i("CP despues", "Buscando CP: $cpStr  len: ${cpStr.length}")
        // Only inputs of at most six characters are queried; longer text is ignored without
        // touching the dialog state.
        if (cpStr.length <= 6) {
            viewModelScope.launch {
                Log.i("CP", " -->> Buscando CP: $cpStr")
                val results = db.cpDao().getByCp(cpStr)
                // With no matches nothing changes, so matchingCps keeps the results of any earlier
                // search and the dialog stays as it was.
                if (results.isNotEmpty()) {
                    matchingCps = results
                    showCpDialog = true
                }
            }
        }
    }

    fun selectCp(cpEntity: CpEntity) {
        // Only the three address fields come from the chosen row; the cp text the user typed is
        // left as entered.
        state = state.copy(
            colonia = cpEntity.asentamiento,
            municipio = cpEntity.municipio,
            estado = cpEntity.estado
        )
        showCpDialog = false
    }

    fun dismissCpDialog() {
        showCpDialog = false
    }

    fun loadClient(idc: Int) {
        // currentIdc is set before the query finishes, so a repeat call for the same idc while the
        // load is still running is skipped as well.
        if (currentIdc != idc) { // Skip reloading the client that is already loaded
            currentIdc = idc
            viewModelScope.launch {
                val client = db.clienteDao().getByIdc(idc)
                // When no row exists, the form state and currentServerId stay unchanged, but
                // currentIdc already points at the requested idc.
                client?.let {
                    currentServerId = it.id_cliente
                    // Integer flags become the labels that saveClient later compares against:
                    // correcto 1 gives "Correcto", any other value "Revisar"; estatus 1 gives
                    // "Activo", otherwise "Suspendido". d1 to d7 become a seven-entry boolean
                    // list.
                    state = ClientFormState(
                        idc = it.idc,
                        nombre = it.nombre,
                        domicilio = it.domicilio ?: "",
                        colonia = it.colonia ?: "",
                        municipio = it.municipio,
                        localidad = it.localidad ?: "",
                        estado = it.estado,
                        cp = it.cp?.trim() ?: "",
                        idLista = it.id_lista,
                        comodato = it.comodato,
                        tipoEmpresaId = it.id_sector,
                        situation = if (it.correcto == 1) "Correcto" else "Revisar",
                        condition = if (it.estatus == 1) "Activo" else "Suspendido",
                        qr = it.qr ?: "",
                        comentarios = it.comentarios ?: "",
                        latitude = it.lat,
                        longitude = it.lon,
                        days = listOf(it.d1 == 1, it.d2 == 1, it.d3 == 1, it.d4 == 1, it.d5 == 1, it.d6 == 1, it.d7 == 1)
                    )
                }
            }
        }
    }

    fun updateCurp(curp: String) = onEvent(ClientFormEvent.QrChanged(curp))

    fun onEvent(event: ClientFormEvent) {
        // SaveClient and UpdateLocation start asynchronous work; every other event only rewrites
        // one field of the state.
        when (event) {
            is ClientFormEvent.NombreChanged -> state = state.copy(nombre = event.value)
            is ClientFormEvent.DomicilioChanged -> state = state.copy(domicilio = event.value)
            is ClientFormEvent.CpChanged -> state = state.copy(cp = event.value.filterNot { it.isWhitespace() })
            is ClientFormEvent.ColoniaChanged -> state = state.copy(colonia = event.value)
            is ClientFormEvent.LocalidadChanged -> state = state.copy(localidad = event.value)
            is ClientFormEvent.MunicipioChanged -> state = state.copy(municipio = event.value)
            is ClientFormEvent.EstadoChanged -> state = state.copy(estado = event.value)
            is ClientFormEvent.ComodatoChanged -> state = state.copy(comodato = event.value)
            is ClientFormEvent.TipoEmpresaChanged -> state = state.copy(tipoEmpresaId = event.value)
            is ClientFormEvent.SituationChanged -> state = state.copy(situation = event.value)
            is ClientFormEvent.ConditionChanged -> state = state.copy(condition = event.value)
            is ClientFormEvent.QrChanged -> state = state.copy(qr = event.value)
            is ClientFormEvent.ComentariosChanged -> state = state.copy(comentarios = event.value)
            is ClientFormEvent.ListaChanged -> state = state.copy(idLista = event.value)
            is ClientFormEvent.DayToggled -> {
                // A fresh list is built so the copied state holds a new instance. event.index must
                // be in 0..6, because saveClient reads exactly seven entries.
                val newDays = state.days.toMutableList()
                newDays[event.index] = !newDays[event.index]
                state = state.copy(days = newDays)
            }
            ClientFormEvent.SaveClient -> saveClient()
            ClientFormEvent.UpdateLocation -> updateLocation()
        }
    }

    private fun updateLocation() {
        // Passing null means the request has no cancellation token. Nothing is done on failure or
        // on a null location, so the coordinates stay as they were.
        fusedLocationClient.getCurrentLocation(Priority.PRIORITY_HIGH_ACCURACY, null)
            .addOnSuccessListener { location ->
                location?.let {
                    Log.i("marco-GPS", "Ubicación obtenida: ${it.latitude}, ${it.longitude}")
                    state = state.copy(
                        latitude = it.latitude,
                        longitude = it.longitude
                    )
                    // The toast uses the application context because the view model holds no
                    // Activity.
                    Toast.makeText(getApplication(), "Las coordenadas del cliente han sido obtenidas", Toast.LENGTH_SHORT).show()
                }
            }
    }

    private fun saveClient() {
        viewModelScope.launch {
            val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
            // Suspends until the settings flow emits once, then reads only that first snapshot of
            // route and user.
            val settings = settingsManager.settingsFlow.first()
            
            // Fields that have no form input keep what the stored client had, or take fixed
            // values for a new one. Coordinates are written three ways: as lat and lon, and as
            // "lat,lon" strings in pos and gps_pos, so 19.4 and -99.1 give "19.4,-99.1". Labels
            // turn back into flags: only "Activo" gives estatus 1, and only "Correcto" gives
            // correcto 1. The client is marked modificado so that the next sync sends it.
            val existing = currentIdc?.let { db.clienteDao().getByIdc(it) }
            val clientEntity = ClienteEntity(
                idc = currentIdc ?: 0,
                id_cliente = currentServerId,
                nombre = state.nombre,
                domicilio = state.domicilio,
                colonia = state.colonia,
                municipio = state.municipio,
                localidad = state.localidad,
                estado = state.estado,
                cp = state.cp,
                qr = state.qr,
                rfc = existing?.rfc,
                correo = existing?.correo,
                comentarios = state.comentarios,
                estatus = if (state.condition == "Activo") 1 else 0,
                id_ruta = settings.routeId,
                id_vendedor = settings.userId,
                id_sector = state.tipoEmpresaId,
                id_lista = state.idLista,
                comodato = state.comodato,
                dias_credito = existing?.dias_credito ?: 0,
                limite_credito = existing?.limite_credito ?: 0.0,
                datos_facturacion = existing?.datos_facturacion,
                pos = "${state.latitude},${state.longitude}",
                d1 = if (state.days[0]) 1 else 0,
                d2 = if (state.days[1]) 1 else 0,
                d3 = if (state.days[2]) 1 else 0,
                d4 = if (state.days[3]) 1 else 0,
                d5 = if (state.days[4]) 1 else 0,
                d6 = if (state.days[5]) 1 else 0,
                d7 = if (state.days[6]) 1 else 0,
                requiere_factura = existing?.requiere_factura ?: 0,
                persona_moral = existing?.persona_moral ?: 0,
                lat = state.latitude,
                lon = state.longitude,
                gps_pos = "${state.latitude},${state.longitude}",
                telefonos = existing?.telefonos,
                referencias = existing?.referencias ?: "",
                calificacion = existing?.calificacion ?: 0,
                correcto = if (state.situation == "Correcto") 1 else 0,
                especial = existing?.especial ?: 0,
                ultima_actualizacion = sdf.format(Date()),
                modificado = 1
            )
            
            // The returned Long is narrowed to Int and stored, so a second save of a new client
            // carries this id instead of 0, and the form shows it through state.idc.
            val newId = repository.saveClient(clientEntity)
            currentIdc = newId.toInt()
            state = state.copy(idc = currentIdc)
        }
    }
}
