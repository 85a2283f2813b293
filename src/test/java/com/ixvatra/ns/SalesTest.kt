/*
 * Exercises a sale from scanning a client's QR code through adding items, saving, charging,
 * printing, credit, cancelling and the no-sale reason, checking Room rows and concept stock after
 * each step. setUp logs in and downloads the data. The helpers must run in screen order:
 * openSaleByQr, catalogue, add for each item, then back to return to the sale before menu or save.
 * Some tests skip the screens and drive SalesViewModel directly on receivable 9001, idling the
 * main looper so its work finishes before the database is read.
 */
package com.ixvatra.ns

import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ActivityScenario
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.ixvatra.ns.TestSupport.db
import com.ixvatra.ns.data.local.entity.VentaEntity
import com.ixvatra.ns.stub.BackendStub
import com.ixvatra.ns.ui.MainActivity
import com.ixvatra.ns.ui.features.sales.SalesViewModel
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
import org.robolectric.shadows.ShadowToast

@RunWith(AndroidJUnit4::class)
class SalesTest {
    @get:Rule
    val compose = createEmptyComposeRule()
    private lateinit var stub: BackendStub
    private lateinit var scenario: ActivityScenario<MainActivity>

    @Before
    fun setUp() {
        TestSupport.freshState()
        stub = TestSupport.startStub()
        TestSupport.loginAndDownload(stub)
    }

    @After
    fun tearDown() = stub.stop()


    /**
     * Reads the concept's available stock; the !! fails the test if the concept was not
     * downloaded.
     */
    private fun stock(id: Int) = runBlocking { db().conceptoDao().getById(id)!!.disponible }

    /**
     * single() also asserts that the test has created exactly one sale.
     */
    private fun sale() = runBlocking { db().ventaDao().getAllVentas().first() }.single()

    /** Home's scan button reads the client's QR code, which opens a new sale for that client. */
    private fun openSaleByQr(qr: String, nombre: String) {
        scenario = ActivityScenario.launch(MainActivity::class.java)
        compose.waitForText("ESCANEAR")
        compose.onNodeWithText("ESCANEAR").performClick()
        compose.waitForText("ESCANEAR QR")
        TestSupport.scan(scenario, qr)
        compose.waitForText(nombre)
    }

    /** On the sale: opens the catalogue. */
    private fun catalogue() = compose.onNodeWithContentDescription("Agregar item").performClick()

    /** In the catalogue: adds a product. */
    private fun add(product: String, quantity: String, tipo: String = "VENTA") {
        compose.waitForText(product)
        compose.onNodeWithText(product).performClick()
        compose.onNodeWithText("Cantidad").performTextReplacement(quantity)
        compose.onNodeWithText(tipo).performClick()
        compose.onNodeWithText("AGREGAR").performClick()
        compose.waitForIdle()
    }

    private fun back() {
        compose.onNodeWithText("←").performClick()
        // Waits up to 15 seconds for the sale screen's add button.
        compose.waitUntil(15_000) { compose.onAllNodesWithContentDescription("Agregar item").fetchSemanticsNodes().isNotEmpty() }
    }

    private fun menu(item: String) {
        compose.onNodeWithContentDescription("Más opciones").performClick()
        compose.onNodeWithText(item).performClick()
    }

    @Test
    fun itemsTakeTheClientsPricesAndMoveStockByType() {
        openSaleByQr("CLI-202", "Escuela Benito Juárez")
        catalogue()
        add("Bolis fresa", "3")
        add("Agua fresca 500 ml", "2", "CORTESIA")
        add("Embolsado 450 g", "1", "COMPRA")
        // 500 is more than is on hand, so this add is refused with a toast and the item dialog
        // stays open until it is cancelled.
        add("Bolis fresa", "500")
        assertEquals("Inventario insuficiente de Bolis fresa", ShadowToast.getTextOfLatestToast())
        compose.onNodeWithText("Cancelar").performClick()
        back()
        compose.onNodeWithText("3.0 x 8.00").assertExists()     // the list price of list 2, not the concept's 10.00
        compose.onNodeWithText("2.0 x 0.00").assertExists()     // a courtesy is free
        // Each type moves stock its own way: selling 3 takes 120 to 117, the courtesy of 2 takes
        // 60 to 58, and the purchase of 1 takes 30 to 31.
        TestSupport.waitFor { stock(101) == 117.0 && stock(102) == 58.0 && stock(103) == 31.0 }

        compose.onNodeWithContentDescription("Quitar Bolis fresa").performClick()
        compose.onNodeWithText("Quitar").performClick()
        // Removing the sold line returns its 3 units, back to 120.
        TestSupport.waitFor { stock(101) == 120.0 }
        compose.onNodeWithText("3.0 x 8.00").assertDoesNotExist()
    }

    @Test
    fun aCashSaleIsSavedWithItsTaxesChargedWithChangeAndPrinted() {
        val printer = TestSupport.printer()
        openSaleByQr("CLI-202", "Escuela Benito Juárez")
        catalogue()
        add("Bolis fresa", "10")
        back()
        compose.onNodeWithContentDescription("Guardar").performClick()
        // Waits until a saved sale also has its line, so the reads below see header and detail
        // together.
        TestSupport.waitFor { runBlocking { db().ventaDao().getAllVentas().first().any { db().ventaDao().getDetallesByVenta(it.id_ventam).isNotEmpty() } } }
        // Ten units at 8.00 make the 80.00 subtotal; the retained 1.00 comes off, leaving a total
        // of 79.00.
        val venta = sale()
        // persona moral: ISR 1.25 % retained; iva holds the amount before VAT (80 / 1.16)
        assertEquals(listOf(80.0, 1.0, 79.0, 0.0), listOf(venta.subtotal, venta.ret_isr, venta.total, venta.credito.toDouble()))
        assertEquals(68.9655, venta.iva, 0.0001)
        assertEquals(listOf(57, 202, 5, 3), listOf(venta.id_liquida.toInt(), venta.id_cliente, venta.id_alm, venta.id_vendedor))
        val detalle = runBlocking { db().ventaDao().getDetallesByVenta(venta.id_ventam) }.single()
        assertEquals(listOf(10.0, 8.0, 80.0), listOf(detalle.cantidad, detalle.precio, detalle.importe))

        compose.onNodeWithText("Pagar").performClick()
        compose.onNodeWithText("Cambio").performTextReplacement("100")
        compose.waitForText("Cambio: 20.00")
        compose.onNodeWithText("OK").performClick()

        compose.onNodeWithContentDescription("Imprimir").performClick()
        compose.waitForText("Impresora RP")
        // Picking a printer prints the ticket and also stores the printer's address in the
        // settings, as the last assertion checks.
        compose.onNodeWithText("Impresora RP").performClick()
        // printed waits for the footer text, so the whole ticket is there before it is checked.
        val ticket = TestSupport.printed(printer, "Gracias por su compra")
        assertTrue(ticket.contains("HELADOS DEL NORTE"))
        assertTrue(ticket.contains("Bolis fresa"))
        assertTrue(ticket.contains("TOTAL: 79.00"))
        assertTrue(ticket.contains("Fecha: ${venta.fecha}"))
        assertEquals("00:11:22:33:44:55", TestSupport.settings().printerAddress)

        // A second ViewModel, reloading the saved sale by its key, restores the sale's item and
        // client.
        val reopened = SalesViewModel(TestSupport.app)
        reopened.loadSale(venta.id_ventam)
        TestSupport.waitFor { reopened.isSaved }
        assertEquals(listOf("Bolis fresa"), reopened.saleState.items.map { it.product.nombre })
        assertEquals("Escuela Benito Juárez", reopened.saleState.client!!.nombre)
    }

    @Test
    fun aCreditSaleTakesPaymentsUpToItsBalanceAndCancelsBackToStock() {
        openSaleByQr("CLI-201", "Abarrotes Lupita")
        catalogue()
        add("Agua fresca 500 ml", "2")
        back()
        menu("Venta a crédito")
        compose.onNodeWithText("Confirmar").performClick()
        menu("Facturar")
        compose.onNodeWithContentDescription("Guardar").performClick()
        TestSupport.waitFor { runBlocking { db().ventaDao().getAllVentas().first() }.isNotEmpty() }
        // Saved as credit, with nothing paid, and marked for invoicing.
        assertEquals(listOf(1, 0, 1), sale().let { listOf(it.credito, it.pagado.toInt(), it.facturar) })

        menu("Saldar")
        // Two units at 18.00 make the 36.00 balance. 50.00 is refused with a toast; 20.00 is then
        // recorded as one payment and raises pagado.
        compose.onNodeWithText("Importe a pagar").performTextReplacement("50")
        compose.onNodeWithText("Cobrar").performClick()
        assertEquals("El importe no puede ser mayor al saldo pendiente (\$36.00)", ShadowToast.getTextOfLatestToast())
        compose.onNodeWithText("Importe a pagar").performTextReplacement("20")
        compose.onNodeWithText("Cobrar").performClick()
        TestSupport.waitFor { sale().pagado == 20.0 }
        assertEquals(20.0, runBlocking { db().ventaPagoDao().getPagosByVenta(sale().id_ventam) }.single().monto, 0.0)

        // The sale took 2 of 60 units; cancelling returns them.
        assertEquals(58.0, stock(102), 0.0)
        menu("Anular venta")
        TestSupport.waitFor { sale().cancelada == 1L && stock(102) == 60.0 }
    }

    @Test
    fun aSalePutOnCreditCanBeTakenBackToCash() {
        openSaleByQr("CLI-201", "Abarrotes Lupita")
        catalogue()
        add("Agua fresca 500 ml", "2")
        back()
        menu("Venta a crédito")
        compose.onNodeWithText("Confirmar").performClick()
        menu("Indicar método de pago")
        compose.onNodeWithContentDescription("Guardar").performClick()
        TestSupport.waitFor { runBlocking { db().ventaDao().getAllVentas().first() }.isNotEmpty() }
        // Choosing a payment method takes the sale off credit and records the whole 36.00 as paid.
        assertEquals(listOf(0.0, 36.0), sale().let { listOf(it.credito.toDouble(), it.pagado) })
    }

    @Test
    fun aSaleWithoutItemsAsksForTheNoSaleReasonAndBackPicksTheNextClient() {
        openSaleByQr("CLI-203", "Miscelánea Don Beto")
        menu("Marcar como Pedido")
        // With no items, saving meets a total of 0 and asks for a reason first.
        compose.onNodeWithContentDescription("Guardar").performClick()
        compose.waitForText("La venta tiene total = 0. Seleccione un motivo:")
        compose.onNodeWithText("Motivo").performClick()
        compose.onNodeWithText("4 - Cerrado").performClick()
        compose.onNodeWithText("Guardar y Imprimir").performClick()
        TestSupport.waitFor { runBlocking { db().ventaDao().getAllVentas().first() }.isNotEmpty() }
        assertEquals(listOf(4, 1, 0), sale().let { listOf(it.id_motivo, it.es_pedido, it.total.toInt()) })
        // The reason's text, without its number, goes into notas.
        assertEquals("Cerrado", sale().notas)

        // The dialog closing shows that the save is done.
        compose.waitUntil(5_000) { compose.onAllNodesWithText("Guardar y Imprimir").fetchSemanticsNodes().isEmpty() }   // saved
        // Going back reaches the client picker, where another client starts a new sale.
        compose.onNodeWithContentDescription("Volver").performClick()
        compose.waitForText("Día")
        compose.onNodeWithText("Día").performClick()
        compose.onAllNodesWithText("Todos").let { it[it.fetchSemanticsNodes().size - 1].performClick() }
        compose.waitForText("Abarrotes Lupita")
        compose.onNodeWithText("Abarrotes Lupita").performClick()
        compose.waitUntil(15_000) { compose.onAllNodesWithContentDescription("Agregar item").fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithText("Abarrotes Lupita").assertExists()
    }

    @Test
    fun aReceivableTakesAPaymentAndPrintsItsReceipt() {
        val printer = TestSupport.printer()
        // A printer is stored first, so the receipt prints without asking for one.
        TestSupport.saveSettings { it.copy(printerAddress = "00:11:22:33:44:55", printerName = "Impresora RP") }
        val viewModel = SalesViewModel(TestSupport.app)
        viewModel.loadSale(9001, isCxc = true)
        TestSupport.waitFor { viewModel.isSaved }
        // Paying 50.00 raises pagado to 150.00, and the receipt reports 100.00 still owed.
        viewModel.makePayment(50.0) {}
        val receipt = TestSupport.printed(printer, "Gracias por su compra")
        assertTrue(receipt.contains("COMPROBANTE DE PAGO"))
        assertTrue(receipt.contains("PAGO: 50.00"))
        assertTrue(receipt.contains("Saldo restante: 100.00"))
        runBlocking {
            assertEquals(50.0, db().cxcPagoDao().getPagosByVenta(9001).single().monto, 0.0)
            assertEquals(150.0, db().cxcDao().getVentaById(9001)!!.pagado, 0.0)
        }
    }

    @Test
    fun creditInvoiceAndCancelOnAReceivableLeaveTheStoreSaleWithTheSameNumberAlone() {
        // A store sale is given the same number as receivable 9001.
        val store = VentaEntity(id_ventam = 9001, nombre = "Miscelánea Don Beto", id_liquida = 57, total = 36.0, pagado = 36.0)
        runBlocking { db().ventaDao().insertVenta(store) }
        val viewModel = SalesViewModel(TestSupport.app)
        viewModel.loadSale(9001, isCxc = true)
        TestSupport.waitFor { viewModel.isSaved }
        viewModel.toggleSaleToCredit {}   // the receivable is on credit: back to cash
        viewModel.cambiarCredito()
        viewModel.toggleFacturar()
        viewModel.cancelSale()
        // Lets the ViewModel's work finish before the store sale and the stock are read.
        repeat(5) { ShadowLooper.idleMainLooper(); Thread.sleep(100) }
        // The store sale is unchanged and the stock of 103 stays at 30, so none of these calls
        // touched the store tables.
        assertEquals(store, runBlocking { db().ventaDao().getVentaById(9001) })
        assertEquals(30.0, stock(103), 0.0)
    }

    @Test
    fun sellingFromTheCatalogueOffersEveryListedConceptAndMovesNoStock() {
        // With catalogue selling on, concepts with no stock on hand are still offered.
        TestSupport.saveSettings { it.copy(venderCatalogo = true) }
        openSaleByQr("CLI-201", "Abarrotes Lupita")
        catalogue()
        add("Gelatina 250 ml", "4")     // no stock on the route, offered from the catalogue
        back()
        compose.onNodeWithText("4.0 x 12.00").assertExists()
        // The sale at 12.00 goes through while that concept's stock stays at 0.
        assertEquals(0.0, stock(104), 0.0)
    }
}
