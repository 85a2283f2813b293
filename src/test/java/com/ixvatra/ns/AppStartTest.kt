/*
 * Launches the real MainActivity over rows written straight into the database and checks what the
 * start screen shows. Each test starts from TestSupport.freshState, seeds settings and tables, and
 * then waits on Compose text, because the app loads its figures asynchronously. One test checks
 * the closing totals on home, one checks the admin panel and its placeholder screen, and one
 * checks that starting the app deletes sales older than sixty days together with their detail
 * lines.
 */
package com.ixvatra.ns

import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.ixvatra.ns.TestSupport.db
import com.ixvatra.ns.data.local.entity.CxCEntity
import com.ixvatra.ns.data.local.entity.CxcPagoEntity
import com.ixvatra.ns.data.local.entity.VentaDetallesEntity
import com.ixvatra.ns.data.local.entity.VentaEntity
import com.ixvatra.ns.data.local.entity.VentaPagoEntity
import com.ixvatra.ns.ui.MainActivity
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

@RunWith(AndroidJUnit4::class)
class AppStartTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    @Before
    fun setUp() = TestSupport.freshState()

    /**
     * Returns the local time shifted back by the given number of days, as yyyy-MM-dd HH:mm:ss text
     * like the sale rows store. daysAgo(0) is the current moment.
     */
    private fun daysAgo(days: Int): String {
        val calendar = Calendar.getInstance().apply { add(Calendar.DAY_OF_YEAR, -days) }
        return SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(calendar.time)
    }

    /**
     * Inserts one sale with id_liquida 7 and a single detail line for concept 1. It returns the id
     * that insertVenta gives back, which the detail line also uses as its id_ventam.
     */
    private fun sale(total: Double, credito: Int, fecha: String, units: Double): Long = runBlocking {
        val folio = db().ventaDao().insertVenta(
            VentaEntity(nombre = "Cliente", fecha = fecha, id_liquida = 7, total = total, credito = credito)
        )
        db().ventaDao().insertDetalles(listOf(
            VentaDetallesEntity(id_ventam = folio, id_concepto = 1, fecha = fecha, concepto = "Bolis", cantidad = units)
        ))
        folio
    }


    @Test
    fun homeShowsTheClosingFiguresFromTheDatabase() {
        // idCierre 7 matches the id_liquida carried by the seeded rows, so they count toward this
        // closing's figures.
        TestSupport.saveSettings { it.copy(companyId = "DEMO", idCierre = 7, isLoggedIn = true) }
        sale(100.0, 0, daysAgo(0), 3.0)
        // credito 1 marks this 40.00 sale as credit, which keeps it out of the cash total.
        sale(40.0, 1, daysAgo(0), 2.0)
        runBlocking {
            db().ventaPagoDao().insertPago(VentaPagoEntity(fecha = daysAgo(0), monto = 15.0, id_liquida = 7))
            db().cxcPagoDao().insertPago(CxcPagoEntity(0, 0, 0, 9, daysAgo(0), 5.0, null, 1, 7, 0, 0))
            db().cxcDao().insertVenta(CxCEntity(id_venta = 9, nombre = "Deudor", total = 200.0, pagado = 50.0))
        }
        ActivityScenario.launch(MainActivity::class.java)
        assertTrue(TestSupport.app is NSApplication)

        // Waits up to ten seconds for 80.00 as the sign that home has loaded its figures. The
        // expected 150.00 is the receivable's 200 total less its 50 paid, and 5.00 units are the 3
        // and 2 from the two sales.
        compose.waitForText("80.00", timeoutMs = 10_000)
        compose.onNodeWithText("100.00").assertIsDisplayed()   // ventas de contado
        compose.onNodeWithText("40.00").assertIsDisplayed()    // créditos
        compose.onNodeWithText("20.00").assertIsDisplayed()    // cobranza: 15 + 5
        compose.onNodeWithText("150.00").assertIsDisplayed()   // cuentas por cobrar
        compose.onNodeWithText("5.00").assertIsDisplayed()     // unidades
        compose.onNodeWithText("ESCANEAR").assertIsDisplayed()
    }

    @Test
    fun adminSeesThePanelAndAPlaceholderGoesBack() {
        TestSupport.saveSettings { it.copy(companyId = "GRULLENSE", userType = 7, fullName = "Admin Uno", isLoggedIn = true) }
        ActivityScenario.launch(MainActivity::class.java)

        compose.waitForText("Traspasos", timeoutMs = 10_000)
        compose.onNodeWithText("Admin Uno").assertIsDisplayed()
        // An admin session has no scan button. fetchSemanticsNodes returns an empty list for an
        // absent node instead of failing.
        assertTrue(compose.onAllNodesWithText("ESCANEAR").fetchSemanticsNodes().isEmpty())
        compose.onNodeWithText("Cargar").performClick()
        compose.waitForText("Cargar no está disponible todavía.", timeoutMs = 10_000)
        // The arrow on the placeholder screen must lead back to the admin panel.
        compose.onNodeWithText("←").performClick()
        compose.waitForText("Traspasos", timeoutMs = 10_000)
    }

    @Test
    fun startPurgesSalesOlderThanSixtyDays() {
        TestSupport.saveSettings { it.copy(companyId = "DEMO", isLoggedIn = true) }
        // 70 days lies past the sixty-day cutoff and 59 lies inside it, so only the first sale
        // should be removed.
        val old = sale(10.0, 0, daysAgo(70), 1.0)
        val recent = sale(20.0, 0, daysAgo(59), 1.0)
        ActivityScenario.launch(MainActivity::class.java)

        // The purge runs in the background after launch, so the test polls until the old sale is
        // gone before checking.
        TestSupport.waitFor { runBlocking { db().ventaDao().getVentaById(old) } == null }
        runBlocking {
            // The old sale's detail lines must be removed along with it, while the recent sale
            // keeps its total and its one line.
            assertEquals(0, db().ventaDao().getDetallesByVenta(old).size)
            assertEquals(20.0, db().ventaDao().getVentaById(recent)!!.total, 0.0)
            assertEquals(1, db().ventaDao().getDetallesByVenta(recent).size)
        }
    }
}
