/*
 * Runs MainActivity under Robolectric against an in-process BackendStub and checks syncing end to
 * end. Each test wipes the database and settings, starts the server, writes a session into
 * settings with loginOn, seeds Room rows and presses Sync. Results are then checked both in the
 * local DAOs and in the server's in-memory arrays and call log. freshState must come before
 * startStub, because startStub replaces the dead config URL that freshState sets.
 */
package com.ixvatra.ns

import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.ixvatra.ns.TestSupport.cliente
import com.ixvatra.ns.TestSupport.db
import com.ixvatra.ns.TestSupport.settings
import com.ixvatra.ns.data.local.entity.VentaDetallesEntity
import com.ixvatra.ns.data.local.entity.VentaEntity
import com.ixvatra.ns.stub.BackendStub
import com.ixvatra.ns.ui.MainActivity
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.shadows.ShadowToast

@RunWith(AndroidJUnit4::class)
class SyncTest {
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


    /**
     * Stores a sale and one line linked to it by the folio Room returns for the sale, and returns
     * that folio. The line's importe equals the total: 50.0 gives 5 units at 10.0.
     */
    private fun sale(idc: Int, idCliente: Int, nombre: String, total: Double): Long = runBlocking {
        val folio = db().ventaDao().insertVenta(VentaEntity(idc = idc, id_cliente = idCliente, nombre = nombre,
            fecha = "2026-12-16 10:00:00", id_liquida = 57, id_vendedor = 3, id_alm = 5, total = total))
        db().ventaDao().insertDetalles(listOf(VentaDetallesEntity(id_ventam = folio, id_concepto = 101,
            fecha = "2026-12-16 10:00:00", concepto = "Bolis fresa", cantidad = total / 10, precio = 10.0, importe = total)))
        folio
    }

    /**
     * Presses the Sync tile and blocks until the finish message appears, for up to 15 seconds.
     */
    private fun syncFromHome() {
        compose.waitForText("Sync")
        compose.onNodeWithText("Sync").performClick()
        compose.waitForText("... SINCRONIZACION TERMINADA ...")
    }

    @Test
    fun syncSendsClientsAndSalesOnceAndRelinksTheNewClientsSales() {
        TestSupport.loginOn(stub)
        // modificado = 1 marks the client as pending upload; it has a local idc but no server id.
        val idc = runBlocking { db().clienteDao().insertSingle(cliente("Paletería Nueva", modificado = 1)).toInt() }
        // This sale names the new client only by idc, with id_cliente 0. The next sale names a
        // client the server already knows as 201.
        val forNewClient = sale(idc, 0, "Paletería Nueva", 50.0)
        val forKnownClient = sale(0, 201, "Abarrotes Lupita", 30.0)
        ActivityScenario.launch(MainActivity::class.java)

        syncFromHome()
        runBlocking {
            val client = db().clienteDao().getByIdc(idc)!!
            // The server gives a new client its highest id_cliente plus one. The local row must
            // take that id and drop its pending mark.
            assertEquals(204, client.id_cliente)
            assertEquals(0, client.modificado)
            val a = db().ventaDao().getVentaById(forNewClient)!!
            val b = db().ventaDao().getVentaById(forKnownClient)!!
            assertEquals(204, a.id_cliente)
            val server = stub.array("ventas").map { it.asJsonObject }.filter { it["id_venta"].asLong in setOf(a.id_venta, b.id_venta) }
            assertEquals(2, server.size)
            assertEquals(204, server.single { it["id_venta"].asLong == a.id_venta }["id_cliente"].asInt)
            assertEquals(1, server.single { it["id_venta"].asLong == b.id_venta }.getAsJsonArray("detalles").size())
        }
        assertEquals("Paletería Nueva", stub.array("clientes").last().asJsonObject["nombre"].asString)

        // The second sync resends the same rows. The server updates a sale it already has by
        // id_venta and a client by its known id, so neither count may grow.
        compose.onNodeWithText("REGRESAR").performClick()
        syncFromHome()
        assertEquals(4, stub.array("ventas").size())   // the two seeded ones and the two sent
        assertEquals(4, stub.array("clientes").size())
    }

    @Test
    fun syncAndLogOutDisconnectsAndClosesTheLocalSession() {
        TestSupport.loginOn(stub)
        ActivityScenario.launch(MainActivity::class.java)
        compose.waitForText("● Sistema en línea")
        compose.onNodeWithText("● Sistema en línea").performClick()
        compose.onNodeWithText("SÍ").performClick()
        compose.waitForText("INGRESAR")
        assertTrue(stub.calls.contains("sincronizar/desconectar"))
        // desconectar drops every session of the given user id, and this test opened only one.
        assertTrue(stub.sessions.isEmpty())
        assertFalse(settings().isLoggedIn)
    }

    @Test
    fun aClientTheServerRejectsStaysToBeSent() {
        TestSupport.loginOn(stub)
        // The server refuses a client whose qr another client already holds, so this client gets
        // ok 0 and must stay pending.
        val idc = runBlocking { db().clienteDao().insertSingle(cliente("Paletería Nueva", modificado = 1).copy(qr = "CLI-201")).toInt() }
        ActivityScenario.launch(MainActivity::class.java)

        syncFromHome()
        compose.onNodeWithText("El servidor no confirmó el éxito para Paletería Nueva", substring = true).assertExists()
        assertEquals(1, runBlocking { db().clienteDao().getByIdc(idc) }!!.modificado)
    }

    @Test
    fun anExpiredTokenUploadsNothing() {
        TestSupport.loginOn(stub)
        // The server never issued this token, so every call but login gets ids 0 and the expiry
        // message, which the app shows on screen and as a toast.
        TestSupport.saveSettings { it.copy(sessionToken = "caducado") }
        val idc = runBlocking { db().clienteDao().insertSingle(cliente("Paletería Nueva", modificado = 1)).toInt() }
        ActivityScenario.launch(MainActivity::class.java)

        syncFromHome()
        compose.onNodeWithText("Sesión expirada.").assertExists()
        assertEquals("Sesión expirada, ingrese de nuevo", ShadowToast.getTextOfLatestToast())
        assertEquals(1, runBlocking { db().clienteDao().getByIdc(idc) }!!.modificado)
        assertEquals(3, stub.array("clientes").size())
    }
}
