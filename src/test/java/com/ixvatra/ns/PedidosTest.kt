/*
 * Drives MainActivity's order screens under Robolectric against a BackendStub, then checks the
 * Room tables and the calls the stub recorded. Each test resets state and starts its own stub in
 * setUp. Tests that create or send orders log in first, and openList must run before anything
 * reads scenario. Orders are read back through pedidos(), and server-side effects through
 * stub.calls and stub.pedido. The tests cover building, saving and sending a new order, the loaded
 * status and duplication of an existing one, a rejected send, and the filters an administrator
 * gets.
 */
package com.ixvatra.ns

import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.longClick
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.compose.ui.test.performTouchInput
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ActivityScenario
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.ixvatra.ns.TestSupport.db
import com.ixvatra.ns.data.local.entity.PedidoDetalleEntity
import com.ixvatra.ns.data.local.entity.PedidoEntity
import com.ixvatra.ns.stub.BackendStub
import com.ixvatra.ns.ui.MainActivity
import com.ixvatra.ns.ui.features.pedidos.PedidoViewModel
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.shadows.ShadowLooper

@RunWith(AndroidJUnit4::class)
class PedidosTest {
    /**
     * An empty rule launches no activity; each test starts MainActivity itself through
     * ActivityScenario, and the rule finds that composition.
     */
    @get:Rule
    val compose = createEmptyComposeRule()
    private lateinit var stub: BackendStub

    @Before
    fun setUp() {
        // State is reset before the stub starts, and tearDown stops the stub, so no test sees
        // another test's orders or recorded calls.
        TestSupport.freshState()
        stub = TestSupport.startStub()
    }

    @After
    fun tearDown() = stub.stop()


    /**
     * fetchSemanticsNodes returns an empty list instead of failing when nothing matches, so this
     * check can sit inside waitUntil and also test for absence.
     */
    private fun shown(text: String) = compose.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty()

    /**
     * Set only by openList; reading it before openList has run throws.
     */
    private lateinit var scenario: ActivityScenario<MainActivity>

    private fun openList(tile: String) {
        scenario = ActivityScenario.launch(MainActivity::class.java)
        compose.waitForText(tile, substring = true)
        // The tile text can match more than one node, so the first one is clicked; this lookup is
        // an exact match, unlike the substring wait above it.
        compose.onAllNodesWithText(tile)[0].performClick()
        compose.waitForText("Pedidos de carga", substring = true)
    }

    /**
     * Takes only the first emission of the DAO flow, as a snapshot; 3 is the same value the
     * inserted orders carry as id_vendedor.
     */
    private fun pedidos() = runBlocking { db().pedidoDao().getAll(3).first() }

    @Test
    fun aNewOrderIsBuiltSavedAndSentAndAnEmptyOneIsNot() {
        TestSupport.loginAndDownload(stub)
        openList("Pedido")
        compose.onNodeWithContentDescription("Nuevo pedido").performClick()
        compose.waitForText("ACEPTAR", substring = true)
        // The load date comes from the platform's date picker; the test hands its choice over directly.
        scenario.onActivity { ViewModelProvider(it)[PedidoViewModel::class.java].onFechaCargaChange("2026-12-20", 7) }
        // The date is already set through the ViewModel, so the dialog is dismissed with CANCELAR,
        // and the wait below proves the chosen date reached the screen.
        compose.onNodeWithText("CANCELAR").performClick()
        compose.waitForText("2026-12-20", substring = true)

        compose.onNodeWithContentDescription("Agregar producto").performClick()
        // Typing narrows the catalogue: the wait holds until the wanted product is listed and the
        // unrelated one is gone.
        compose.onNodeWithText("CODIGO/NOMBRE").performTextInput("gel")
        compose.waitUntil(5_000) { shown("Gelatina 250 ml") && !shown("Bolis fresa") }
        compose.onNodeWithText("Gelatina 250 ml").performClick()
        compose.onNode(hasSetTextAction() and hasText("Cantidad")).performTextReplacement("6")
        compose.onNodeWithText("OK").performClick()
        compose.onNodeWithContentDescription("Atrás").performClick()
        compose.waitForText("Gelatina 250 ml", substring = true)

        compose.onNodeWithText("Agua fresca 500 ml").performClick()
        compose.onNode(hasSetTextAction() and hasText("Cantidad")).performTextReplacement("30")
        compose.onNodeWithText("ACEPTAR").performClick()
        // A long press offers QUITAR; the saved lines asserted below no longer hold the removed
        // product.
        compose.onNodeWithText("Bolis fresa").performTouchInput { longClick() }
        compose.onNodeWithText("QUITAR").performClick()
        compose.onNodeWithContentDescription("Guardar Pedido").performClick()
        compose.waitForText("Pedido guardado localmente", substring = true)

        // single() also asserts that saving created exactly one order.
        val saved = pedidos().single()
        assertEquals("2026-12-20", saved.fecha_carga)
        // The lines are keyed by concept, so the comparison ignores their order.
        val lines = runBlocking { db().pedidoDao().getDetallesByPedido(saved.idp) }.associate { it.concepto to it.cantidad }
        assertEquals(mapOf("Agua fresca 500 ml" to 30.0, "Embolsado 450 g" to 12.0, "Gelatina 250 ml" to 7.0), lines)

        compose.onNodeWithContentDescription("Enviar al Servidor").performClick()
        compose.waitForText("Pedido enviado al servidor con éxito", substring = true)
        // The order keeps its row and takes the number the stub assigns; single() would fail if
        // sending had added a second row.
        assertEquals(803, pedidos().single().id_pedido)
        assertEquals(3, stub.pedido(803)!!.getAsJsonArray("detalles").size())

        // This ViewModel sits outside any screen. The wait covers settings that load
        // asynchronously, and the order then gets a date but no lines.
        val empty = PedidoViewModel(TestSupport.app)
        TestSupport.waitFor { empty.appSettings.userId == 3 }
        empty.onFechaCargaChange("2026-12-21", 1)
        empty.sendPedidoToServer {}
        // There is still only the one earlier call, so the empty order produced no request.
        assertEquals(1, stub.calls.count { it == "sincronizar/guardar_pedido_carga" })
    }

    @Test
    fun theNewestOrderTakesItsLoadedStatusFromTheServerAndDuplicatesWithItsItems() {
        TestSupport.loginOn(stub)
        runBlocking {
            // Inserted with local fields only; the test then expects its loaded flag to change
            // once the list is open.
            db().pedidoDao().insertPedido(PedidoEntity(id_pedido = 801, fecha = "2026-12-08 17:00:00", fecha_carga = "2026-12-09",
                id_vendedor = 3, nombre_vendedor = "Juan Pérez", dia_semana_carga = 3))
        }
        openList("Pedido")
        // The wait ends when the flag is 1, and the list then shows the order as loaded.
        TestSupport.waitFor { pedidos().single().cargado == 1 }
        compose.waitForText("Cargado", substring = true)

        compose.onNodeWithText("Pedido 801", substring = true).performClick()
        compose.waitForText("Bolis fresa", substring = true)
        compose.onNodeWithContentDescription("Duplicar pedido").performClick()
        // After duplication the date picker opens. Cancelling it leaves the date unset, shown by
        // the placeholder, while the lines carry over.
        compose.waitForText("Pedido duplicado", substring = true)
        compose.onNodeWithText("CANCELAR").performClick()
        compose.onNodeWithText("Presiona para seleccionar").assertExists()
        compose.onNodeWithText("Bolis fresa").assertExists()
    }

    /**
     * calls is the running total of save requests the stub should have seen, not the count for
     * this order alone. After that, the main looper is idled five times with short sleeps, so the
     * screen can handle the response before going back to the list.
     */
    private fun send(pedido: String, line: String, calls: Int) {
        compose.waitForText(pedido, substring = true)
        compose.onNodeWithText(pedido, substring = true).performClick()
        compose.waitForText(line, substring = true)
        compose.onNodeWithContentDescription("Enviar al Servidor").performClick()
        TestSupport.waitFor { stub.calls.count { it == "sincronizar/guardar_pedido_carga" } == calls }
        repeat(5) { ShadowLooper.idleMainLooper(); Thread.sleep(100) }
        compose.onNodeWithContentDescription("Volver").performClick()
    }

    @Test
    fun sendingKeepsTheOrdersLocalKeyAndARejectedOrderStaysUnsent() {
        TestSupport.loginOn(stub)
        runBlocking {
            // On the server, whose copy carries the idp it had on the device that made it
            db().pedidoDao().insertPedido(PedidoEntity(id_pedido = 802, fecha = "2026-12-14 18:00:00", fecha_carga = "2026-12-15",
                id_vendedor = 3, nombre_vendedor = "Juan Pérez", dia_semana_carga = 1))
            // Never sent, and to be loaded before the day it was made
            val idp = db().pedidoDao().insertPedido(PedidoEntity(fecha = "2026-12-10 17:00:00", fecha_carga = "2026-12-01",
                id_vendedor = 3, nombre_vendedor = "Juan Pérez", dia_semana_carga = 2)).toInt()
            db().pedidoDao().insertDetalles(listOf(PedidoDetalleEntity(idp = idp, id_concepto = 101, concepto = "Bolis fresa",
                cantidad = 5.0, factor_unidad = 1.0, orden = "00010")))
        }
        openList("Pedido")
        send("Pedido 802", "Embolsado 450 g", 1)
        // The unsent order is titled by its id_pedido, which is still 0.
        send("Pedido 0", "Bolis fresa", 2)
        // A lower idp means it was inserted first, so the server's order comes first;
        // destructuring throws if fewer than two rows exist.
        val (sent, rejected) = pedidos().sortedBy { it.idp }
        assertEquals(2, pedidos().size)
        // The sent order keeps 802 and the rejected one stays at 0; two rows in all means neither
        // send created a copy.
        assertEquals(listOf(802, 0), listOf(sent.id_pedido, rejected.id_pedido))
        assertEquals("", rejected.fecha_envio)
    }

    @Test
    fun anAdministratorFiltersTheServersOrdersAndOpensOneWithItsLines() {
        // An administrator sees the server's orders and gets no button to create one.
        TestSupport.loginOn(stub, "admin", "admin7")
        openList("Pedido")
        compose.waitForText("Pedido 802", substring = true)
        assertTrue(compose.onAllNodesWithContentDescription("Nuevo pedido").fetchSemanticsNodes().isEmpty())
        compose.onNodeWithText("Estado").performClick()
        // Clicks the last node with this text; onNodeWithText would fail when the text matches
        // more than one node, as it can while the dropdown is open.
        compose.onAllNodesWithText("Pendiente").let { it[it.fetchSemanticsNodes().size - 1].performClick() }
        // Each filter hides one order and LIMPIAR clears it. Waiting for the hidden order to
        // return shows the list is full again before the next filter is set.
        compose.waitUntil(5_000) { !shown("Pedido 801") }
        compose.onNodeWithText("LIMPIAR").performClick()
        compose.waitForText("Pedido 801", substring = true)
        compose.onNodeWithText("Vendedor").performClick()
        compose.onAllNodesWithText("Juan Pérez").let { it[it.fetchSemanticsNodes().size - 1].performClick() }
        compose.waitUntil(5_000) { !shown("Pedido 802") }
        compose.onNodeWithText("LIMPIAR").performClick()
        // A lower date bound hides the earlier order and keeps the later one.
        compose.onNodeWithText("Desde").performTextReplacement("2026-12-10")
        compose.waitUntil(5_000) { !shown("Pedido 801") && shown("Pedido 802") }
        compose.onNodeWithText("LIMPIAR").performClick()
        compose.waitForText("Pedido 801", substring = true)

        // Opened from the list, the server's order shows its lines and its seller.
        compose.onNodeWithText("Pedido 802", substring = true).performClick()
        compose.waitForText("Embolsado 450 g", substring = true)
        compose.onNodeWithText("Vendedor: Pedro Soto").assertExists()
        compose.onNodeWithText("Agua fresca 500 ml").assertExists()
    }
}
