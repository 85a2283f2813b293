/*
 * Checks the sales, credits, receivables and collections lists of MainActivity. Each test starts
 * from a logged-in, downloaded state plus four sales that setUp inserts. Three of those sales
 * carry id_liquida 57 and one carries 49, and they mix cash, credit, a partial payment and a
 * cancelled credit, so each list's filter has something to drop. Tests open a list from the home
 * screen by its row text and count matching nodes through shown.
 */
package com.ixvatra.ns

import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ActivityScenario
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.ixvatra.ns.TestSupport.db
import com.ixvatra.ns.data.local.entity.CxcPagoEntity
import com.ixvatra.ns.data.local.entity.VentaDetallesEntity
import com.ixvatra.ns.data.local.entity.VentaEntity
import com.ixvatra.ns.stub.BackendStub
import com.ixvatra.ns.ui.MainActivity
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class SalesListsTest {
    @get:Rule
    val compose = createEmptyComposeRule()
    private lateinit var stub: BackendStub

    @Before
    fun setUp() {
        TestSupport.freshState()
        stub = TestSupport.startStub()
        // The download must come first: sale() looks up each client's local key, and the !! fails
        // if the client is missing.
        TestSupport.loginAndDownload(stub)
        sale("Abarrotes Lupita", 201, "2026-12-15 09:00:00", 57, total = 40.0, pagado = 40.0)
        sale("Miscelánea Don Beto", 203, "2026-12-16 10:00:00", 57, total = 30.0, pagado = 10.0, credito = 1)
        sale("Escuela Benito Juárez", 202, "2026-12-16 11:00:00", 57, total = 25.0, pagado = 0.0, credito = 1, cancelada = 1)
        sale("Abarrotes Lupita", 201, "2026-12-01 09:00:00", 49, total = 15.0, pagado = 15.0)
    }

    @After
    fun tearDown() = stub.stop()

    /**
     * Inserts the sale header, then one line on the folio Room returns as its key. The line is
     * total / 10 units at 10.00, so its importe equals the total; for example, 40.00 gives 4
     * units.
     */
    private fun sale(nombre: String, idCliente: Int, fecha: String, idLiquida: Long, total: Double, pagado: Double,
                     credito: Int = 0, cancelada: Long = 0) = runBlocking {
        val idc = db().clienteDao().getClientByIdCliente(idCliente)!!.idc
        val folio = db().ventaDao().insertVenta(VentaEntity(idc = idc, id_cliente = idCliente, nombre = nombre, fecha = fecha,
            id_liquida = idLiquida, total = total, pagado = pagado, credito = credito, cancelada = cancelada, modif = 0))
        db().ventaDao().insertDetalles(listOf(VentaDetallesEntity(id_ventam = folio, id_concepto = 101, fecha = fecha,
            concepto = "Bolis fresa", cantidad = total / 10, precio = 10.0, importe = total)))
    }


    /**
     * This returns the number of matches, not a boolean, so a test can check that a client appears
     * exactly once.
     */
    private fun shown(text: String) = compose.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().size

    private lateinit var scenario: ActivityScenario<MainActivity>

    private fun openFromHome(row: String) {
        scenario = ActivityScenario.launch(MainActivity::class.java)
        compose.waitForText(row)
        compose.onNodeWithText(row).performClick()
    }

    @Test
    fun salesListFiltersByClientAndDateAndReopensASale() {
        openFromHome("Ventas")
        compose.waitForText("Buscar cliente")
        // At first only sales with id_liquida 57 show: the client with two sales is listed once,
        // and the cancelled sale is still listed.
        compose.waitUntil(5_000) { shown("· Escuela Benito Juárez") == 1 }
        assertEquals(listOf(1, 1), listOf(shown("· Miscelánea Don Beto"), shown("· Abarrotes Lupita")))

        // The search is typed in lower case and still matches the client.
        compose.onNodeWithText("Buscar cliente").performTextInput("lupita")
        compose.waitUntil(5_000) { shown("· Miscelánea Don Beto") == 0 }
        // Choosing the older date brings back the id_liquida 49 sale and drops the newer one.
        compose.onNodeWithText("Fecha").performTextReplacement("2026-12-01")
        compose.waitUntil(5_000) { shown("2026-12-01 09:00:00") == 1 && shown("2026-12-15") == 0 }
        compose.onNodeWithText("CIERRE ACTUAL").performClick()
        // The search field now shows the typed text, so it is found by that text in order to clear
        // it.
        compose.onNodeWithText("lupita").performTextReplacement("")
        // After CIERRE ACTUAL and an empty search, the other client is back and the older sale is
        // gone again.
        compose.waitUntil(5_000) { shown("· Miscelánea Don Beto") == 1 && shown("2026-12-01") == 0 }

        compose.onNodeWithText("· Miscelánea Don Beto", substring = true).performClick()
        compose.waitForText("Miscelánea Don Beto")
        compose.waitForText("Bolis fresa")
    }

    @Test
    fun downloadingRecentSalesAddsOnlyTheMissingOnes() {
        openFromHome("Ventas")
        compose.onNodeWithContentDescription("Descargar ventas").performClick()
        // The second download finds nothing new, so sales already stored are skipped. Six is the
        // four inserted sales plus the two downloaded.
        compose.waitForText("Se descargaron 2 nuevas ventas correctamente.")
        compose.onNodeWithContentDescription("Descargar ventas").performClick()
        compose.waitForText("Se descargaron 0 nuevas ventas correctamente.")
        val downloaded = runBlocking { db().ventaDao().getByServerId(4002) }!!
        assertEquals(1, runBlocking { db().ventaDao().getDetallesByVenta(downloaded.id_ventam) }.size)
        assertEquals(6, runBlocking { db().ventaDao().getAllVentas().first() }.size)
    }

    @Test
    fun aNewSaleFromTheListPicksTheClientFirst() {
        openFromHome("Ventas")
        compose.onNodeWithContentDescription("Nueva venta").performClick()
        compose.waitForText("Día")
        compose.onNodeWithText("Día").performClick()
        // The day filter is set to all days so every client is listed; the last matching node is
        // clicked because the text can match more than one.
        compose.onAllNodesWithText("Todos").let { it[it.fetchSemanticsNodes().size - 1].performClick() }
        compose.waitForText("Escuela Benito Juárez")
        compose.onNodeWithText("Escuela Benito Juárez").performClick()
        compose.waitUntil(15_000) { compose.onAllNodesWithContentDescription("Agregar item").fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithText("Escuela Benito Juárez").assertExists()
    }

    @Test
    fun creditsListOnlyWhatIsStillOwedAndOpenIt() {
        openFromHome("- Créditos")
        compose.waitForText("Venta: Miscelánea Don Beto")
        // The fully paid cash sale and the cancelled credit are both left out; only the credit
        // sale with a balance, 30.00 total and 10.00 paid, is listed.
        assertEquals(0, shown("Venta: Escuela Benito Juárez") + shown("Venta: Abarrotes Lupita"))
        compose.onNodeWithText("Venta: Miscelánea Don Beto").performClick()
        compose.waitForText("Bolis fresa")
    }

    @Test
    fun receivablesOpenAsReceivableSalesAndCollectionsListTheirPayments() {
        // A collection payment of 30.00 against receivable 9001 with id_liquida 57, for the
        // collections list to show.
        runBlocking { db().cxcPagoDao().insertPago(CxcPagoEntity(fecha = "2026-12-16 12:00:00", id_venta = 9001, monto = 30.0, id_liquida = 57, tipo = 1)) }
        openFromHome("Cuentas x cobrar")
        compose.waitForText("Abarrotes Lupita")
        compose.onNodeWithText("Abarrotes Lupita").performClick()
        compose.waitForText("ID Venta: 9001")
        compose.onNodeWithText("Embolsado 450 g").assertExists()

        // Two back presses return from the receivable and its list to home.
        repeat(2) { scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() } }
        compose.waitForText("+ Cobranza")
        compose.onNodeWithText("+ Cobranza").performClick()
        compose.waitForText("Cobrado: 30.00")
        compose.onNodeWithText("Calle 5 de Mayo 12 [Abono: Transferencia]").assertExists()
    }
}
