/*
 * What the tests share: Robolectric keeps static state (the Room singleton, the DataStore file)
 * from one test to the next in the same sandbox, so each test starts from an empty database and
 * empty settings; helpers to store settings and to wait for work on background threads.
 */
package com.ixvatra.ns

import android.Manifest
import android.app.Activity
import android.bluetooth.BluetoothManager
import android.content.Context
import android.content.Intent
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.test.core.app.ActivityScenario
import com.ixvatra.ns.ui.MainActivity
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import androidx.test.core.app.ApplicationProvider
import com.ixvatra.ns.data.local.AppDatabase
import com.ixvatra.ns.data.local.SettingsManager
import com.ixvatra.ns.data.local.dataStore
import com.ixvatra.ns.data.remote.NetworkModule
import com.ixvatra.ns.data.local.entity.ClienteEntity
import com.ixvatra.ns.domain.model.AppSettings
import com.ixvatra.ns.ui.features.login.LoginViewModel
import com.ixvatra.ns.util.SecurityUtils
import java.io.PipedInputStream
import java.io.PipedOutputStream
import java.util.UUID
import com.ixvatra.ns.stub.BackendStub
import androidx.datastore.preferences.core.edit
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowNetworkCapabilities

/** Waits until some node shows [text] (the whole text, or a part of it with [substring]). */
fun ComposeTestRule.waitForText(text: String, substring: Boolean = false, timeoutMs: Long = 15_000) =
    waitUntil(timeoutMs) { onAllNodesWithText(text, substring).fetchSemanticsNodes().isNotEmpty() }

object TestSupport {
    val app: NSApplication get() = ApplicationProvider.getApplicationContext()

    fun freshState() {
        NetworkModule.configBaseUrl = "http://127.0.0.1:1/"   // no config server unless a test starts the stub
        connectNetwork(app)
        val field = AppDatabase::class.java.getDeclaredField("INSTANCE").apply { isAccessible = true }
        (field.get(null) as AppDatabase?)?.close()
        field.set(null, null)
        runBlocking { app.dataStore.edit { it.clear() } }
    }

    /** The device is on mobile data with internet, as a route's phone is. */
    fun connectNetwork(context: Context) {
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val caps = ShadowNetworkCapabilities.newInstance()
        shadowOf(caps).addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR)
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, caps)
    }

    /** Starts the backend's stand-in and points the app's config server at it. */
    fun startStub(): BackendStub = BackendStub().start().also { NetworkModule.configBaseUrl = it.url }

    /** Opens a session on the stand-in as the app's login would leave it (route 5, closing 57). */
    fun loginOn(stub: BackendStub, user: String = "juan", password: String = "ruta5") {
        val reply = stub.call("sincronizar", "login", "0", stub.obj("nombre_usr" to user, "clave_usr" to SecurityUtils.sha256(password))).asJsonObject
        saveSettings {
            it.copy(serverIp = "${stub.address}/sistema", sessionToken = reply["ids"].asString, isLoggedIn = true,
                userId = reply["id_usr"].asInt, routeId = reply["ruta"].asInt, idCierre = reply["id_cierre"].takeUnless { it.isJsonNull }?.asInt ?: 0,
                userType = reply["tipo"].asInt, fullName = reply["nombre"].asString)
        }
    }

    /** Logs in through LoginViewModel, as the login screen does, so the route's data is downloaded. */
    fun loginAndDownload(stub: BackendStub, user: String = "juan", password: String = "ruta5") {
        saveSettings { it.copy(serverIp = "${stub.address}/sistema") }
        val login = LoginViewModel(app)
        login.onUsernameChange(user)
        login.onPasswordChange(password)
        login.login()
        waitFor { login.isLoginSuccessful }
    }

    /** A paired Bluetooth printer; what the app writes to it can be read from the returned stream. */
    fun printer(name: String = "Impresora RP", address: String = "00:11:22:33:44:55"): PipedInputStream {
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT)
        val adapter = app.getSystemService(BluetoothManager::class.java)!!.adapter
        val device = adapter.getRemoteDevice(address)
        shadowOf(device).setName(name)
        shadowOf(adapter).setBondedDevices(setOf(device))
        val sink = PipedInputStream(1 shl 16)
        shadowOf(device.createRfcommSocketToServiceRecord(UUID.fromString("00001101-0000-1000-8000-00805F9B34FB")))
            .setOutputStream(PipedOutputStream(sink))
        return sink
    }

    fun printed(sink: PipedInputStream, until: String): String {
        val text = StringBuilder()
        waitFor {
            if (sink.available() > 0) text.append(String(sink.readNBytes(sink.available()), Charsets.ISO_8859_1))
            text.contains(until)
        }
        return text.toString()
    }

    fun cliente(nombre: String, idCliente: Int = 0, modificado: Int = 0) = ClienteEntity(
        id_cliente = idCliente, nombre = nombre, domicilio = "Calle 1", colonia = "Centro", municipio = "Durango",
        localidad = null, estado = "Durango", cp = "34000", qr = null, rfc = null, correo = null, comentarios = null,
        estatus = 1, id_ruta = 5, id_vendedor = 3, id_sector = 1, id_lista = 1, comodato = 0, dias_credito = 0,
        limite_credito = 0.0, datos_facturacion = null, pos = "0,0", d1 = 1, d2 = 0, d3 = 0, d4 = 0, d5 = 0, d6 = 0, d7 = 0,
        requiere_factura = 0, persona_moral = 0, lat = 0.0, lon = 0.0, gps_pos = "0,0", telefonos = null, referencias = "",
        calificacion = 0, correcto = 1, especial = 0, ultima_actualizacion = null, modificado = modificado
    )

    /** The camera reads [code]: the scanner activity the app started answers with it. */
    fun scan(scenario: ActivityScenario<MainActivity>, code: String) = scenario.onActivity { activity ->
        val started = shadowOf(activity).nextStartedActivityForResult
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, Intent().putExtra("SCAN_RESULT", code))
    }

    fun db(): AppDatabase = AppDatabase.getDatabase(app)

    fun settings(): AppSettings = runBlocking { SettingsManager(app).settingsFlow.first() }

    fun saveSettings(change: (AppSettings) -> AppSettings) = runBlocking {
        val manager = SettingsManager(app)
        manager.saveSettings(change(manager.settingsFlow.first()))
    }

    /** Runs the main looper until [done] holds, for work that finishes on other threads. */
    fun waitFor(timeoutMs: Long = 10_000, done: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (!done()) {
            check(System.currentTimeMillis() < end) { "condition not met in $timeoutMs ms" }
            ShadowLooper.idleMainLooper()
            Thread.sleep(20)
        }
    }
}
