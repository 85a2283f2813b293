/*
 * Exercises login and the server-address rules against the BackendStub. The screen tests open
 * MainActivity with no session and type credentials. The other tests call ClientRepository,
 * ServerIpResolver and RemoteDataSource directly, then inspect settings, the database and the
 * requests the stub recorded. Together they cover a full login with route download, rejected or
 * incomplete credentials, failed client syncs, a route without an open closing, how the server
 * address is chosen and recovered, and a session that ends while home is showing.
 */
package com.ixvatra.ns

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.wifi.WifiInfo
import android.net.wifi.WifiManager
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ActivityScenario
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.ixvatra.ns.TestSupport.app
import com.ixvatra.ns.TestSupport.db
import com.ixvatra.ns.TestSupport.settings
import com.ixvatra.ns.data.local.SettingsManager
import com.ixvatra.ns.data.remote.NetworkModule
import com.ixvatra.ns.data.remote.RemoteDataSource
import com.ixvatra.ns.data.repository.ClientRepository
import com.ixvatra.ns.stub.BackendStub
import com.ixvatra.ns.ui.MainActivity
import com.ixvatra.ns.util.ServerIpResolver
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.ShadowWifiInfo

@RunWith(AndroidJUnit4::class)
class LoginTest {
    @get:Rule
    val compose = createEmptyComposeRule()
    private lateinit var stub: BackendStub

    @Before
    fun setUp() {
        TestSupport.freshState()
        stub = TestSupport.startStub()
    }

    @After
    fun tearDown() = stub.stop()


    /** Opens the app without a session, which starts at login, and waits for the server address from ip.txt. */
    private fun openLogin() {
        ActivityScenario.launch(MainActivity::class.java)
        TestSupport.waitFor { settings().serverIp == "${stub.address}/sistema" }
        compose.waitForText("INGRESAR")
    }

    /**
     * Fills both fields and presses INGRESAR; callers wait for whatever text the screen shows as
     * the outcome.
     */
    private fun typeAndLogin(user: String, password: String) {
        compose.onNodeWithText("Usuario").performTextInput(user)
        compose.onNodeWithText("Contraseña").performTextInput(password)
        compose.onNodeWithText("INGRESAR").performClick()
    }

    @Test
    fun goodLoginDownloadsTheRouteAndGoesHome() {
        openLogin()
        typeAndLogin("juan", "ruta5")
        // Login triggers the route download, and CONTINUAR leads home only after the download
        // reports success.
        compose.waitForText("¡Descarga completada con éxito!")
        compose.onNodeWithText("CONTINUAR").performClick()
        compose.waitForText("Juan Pérez")
        compose.onNodeWithText("● Sistema en línea").assertExists()

        val s = settings()
        assertTrue(s.isLoggedIn)
        // The saved token must be the one and only session the stub handed out.
        assertEquals(stub.sessions.keys.single(), s.sessionToken)
        // The user, route, closing and user-type ids are taken from the stub's reply for this
        // user.
        assertEquals(listOf(3, 5, 57, 1), listOf(s.userId, s.routeId, s.idCierre, s.userType))
        assertEquals("juan", s.userName)
        assertEquals("Ruta 5", s.routeName)
        runBlocking {
            // Each table the download fills is checked, either by a count or by one known value;
            // ticket-pie is the config key for the ticket footer.
            assertEquals("Gracias por su compra", db().configDao().getConfigValue("ticket-pie"))
            assertEquals(8.0, db().precioDao().getPrecio(2, 101)!!, 0.0)
            assertEquals("Tiendas grandes", db().listaPrecioDao().getAll().first().single { it.id_lista == 2 }.descripcion)
            assertEquals(2, db().tipoEmpresaDao().getAll().first().size)
            assertEquals(1, db().comodatoDao().getAll().first().size)
            assertEquals(2, db().rutaDao().getAll().first().size)
            assertEquals(3, db().clienteDao().getAll().first().size)
            assertEquals(2, db().clienteRutaDao().getByDia(1).first().size)
            assertEquals(120.0, db().conceptoDao().getById(101)!!.disponible, 0.0)
            assertEquals(150.0, db().cxcDao().getCuentasPorCobrarTotal().first()!!, 0.0)
            assertEquals("Embolsado 450 g", db().cxcDao().getDetallesByVenta(9001).single().concepto)
        }
    }

    @Test
    fun wrongPasswordShowsTheErrorAndStoresNoSession() {
        openLogin()
        typeAndLogin("juan", "otra")
        compose.waitForText("Error de autenticación: Credenciales inválidas")
        assertFalse(settings().isLoggedIn)
        // A failed login leaves the token at its default "0", and the stub holds no session.
        assertEquals("0", settings().sessionToken)
        assertTrue(stub.sessions.isEmpty())
    }

    @Test
    fun anEmptyFieldShowsItsMessageAndSendsNothing() {
        openLogin()
        compose.onNodeWithText("Usuario").performTextInput("juan")
        compose.onNodeWithText("INGRESAR").performClick()
        compose.waitForText("Por favor, ingrese usuario y contraseña")
        // The missing password is caught before any request is sent, so the stub recorded no call.
        assertTrue(stub.calls.isEmpty())
    }

    @Test
    fun aLostSessionOrAnErrorReplyFailsTheClientDownloadAndKeepsTheClients() = runBlocking {
        val repository = ClientRepository(db().clienteDao(), db().clienteRutaDao())
        TestSupport.loginOn(stub)
        // The first sync succeeds, so the table holds the three downloaded clients before the
        // failing syncs run.
        assertTrue(repository.syncClients(stub.address, settings().sessionToken, 5).isSuccess)

        val result = repository.syncClients(stub.address, "no-es-un-token", 5)
        // A token the stub does not know comes back as the expired-session message, and the stored
        // clients stay untouched.
        assertEquals("Sesión expirada, ingrese de nuevo", result.exceptionOrNull()?.message)
        assertEquals(3, db().clienteDao().getAll().first().size)

        val error = repository.syncClients(stub.address, settings().sessionToken, 99)
        // The error reply for an unknown route becomes the failure message, again without clearing
        // the stored clients.
        assertEquals("No existe la ruta 99", error.exceptionOrNull()?.message)
        assertEquals(3, db().clienteDao().getAll().first().size)
    }

    @Test
    fun aRouteWithoutAnOpenClosingLogsIn() {
        TestSupport.loginAndDownload(stub, "admin", "admin7")
        assertTrue(settings().isLoggedIn)
        // This user's route has no open closing, yet login still succeeds and idCierre is saved as
        // 0.
        assertEquals(0, settings().idCierre)
    }

    @Test
    fun serverAddressFollowsCompanyAndWifiAndChkServerFallsBackToTheConfigServer() = runBlocking {
        val manager = SettingsManager(app)
        val resolver = ServerIpResolver(app, manager)

        // This company id resolves to a fixed host followed by the company id.
        TestSupport.saveSettings { it.copy(companyId = "ACME") }
        resolver.resolveAndSaveServerIp()
        assertEquals("appserver.example/ACME", settings().serverIp)

        TestSupport.saveSettings { it.copy(companyId = "GRULLENSE") }
        // For this company id, without Wi-Fi, the address is the stub's address with /sistema
        // appended.
        resolver.resolveAndSaveServerIp()
        assertEquals("${stub.address}/sistema", settings().serverIp)

        // The shadows make the active network a Wi-Fi network with internet and give it the SSID
        // the resolver recognises, so the resolver switches to a LAN address.
        val cm = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val caps = ShadowNetworkCapabilities.newInstance()
        shadowOf(caps).addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, caps)
        val wifi = ShadowWifiInfo.newInstance()
        shadowOf(wifi).setSSID("ElGrullense")
        shadowOf(app.getSystemService(Context.WIFI_SERVICE) as WifiManager).setConnectionInfo(wifi)
        resolver.resolveAndSaveServerIp()
        assertEquals("192.168.1.240/sistema", settings().serverIp)

        // The API does not answer: chk_server takes the config server's address instead.
        assertTrue(RemoteDataSource.chk_server("127.0.0.1:1"))
        assertEquals("${stub.address}/sistema", settings().serverIp)
        // A request to it goes on to that address.
        TestSupport.saveSettings { it.copy(serverIp = "127.0.0.1:1") }
        assertTrue(RemoteDataSource.execute("127.0.0.1:1", "0", "sincronizar", "vendedores", "").isSuccess)
        assertEquals("sincronizar/vendedores", stub.calls.last())
    }

    @Test
    fun aSessionClosedWhileHomeShowsEndsThereAndGoesToLogin() {
        // A logged-in flag and a token let the app open straight to home, which shows the system
        // as online.
        TestSupport.saveSettings { it.copy(isLoggedIn = true, sessionToken = "abc123") }
        ActivityScenario.launch(MainActivity::class.java)
        compose.waitForText("● Sistema en línea")
        // Clearing isLoggedIn while home is open must flip the status line to offline without
        // restarting the activity.
        TestSupport.saveSettings { it.copy(isLoggedIn = false) }
        compose.waitForText("● Sistema fuera de línea")
        compose.onNodeWithText("● Sistema fuera de línea").performClick()
        compose.waitForText("INGRESAR")
        // Tapping the offline status leads to login, and the token is reset to "0".
        assertEquals("0", settings().sessionToken)
        assertFalse(settings().isLoggedIn)
    }
}
