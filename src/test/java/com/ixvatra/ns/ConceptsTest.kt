/*
 * Checks the inventory screen's catalogue against the BackendStub. setUp logs in, fills the
 * concept table by calling ConceptoRepository.syncCatalog directly, and opens Inventario once its
 * last product is shown. The tests then cover the search and category filters, a stock refresh
 * that subtracts this closing's sales, and a refresh refused because of an expired session.
 */
package com.ixvatra.ns

import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ActivityScenario
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.ixvatra.ns.TestSupport.db
import com.ixvatra.ns.TestSupport.settings
import com.ixvatra.ns.data.local.entity.VentaDetallesEntity
import com.ixvatra.ns.data.local.entity.VentaEntity
import com.ixvatra.ns.data.repository.ConceptoRepository
import com.ixvatra.ns.stub.BackendStub
import com.ixvatra.ns.ui.MainActivity
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.shadows.ShadowToast

@RunWith(AndroidJUnit4::class)
class ConceptsTest {
    @get:Rule
    val compose = createEmptyComposeRule()
    private lateinit var stub: BackendStub

    @Before
    fun setUp() {
        TestSupport.freshState()
        stub = TestSupport.startStub()
        TestSupport.loginOn(stub)
        runBlocking { ConceptoRepository(db().conceptoDao()).syncCatalog(settings().serverIp, settings().sessionToken) }
        ActivityScenario.launch(MainActivity::class.java)
        compose.waitForText("Inventario")
        compose.onNodeWithText("Inventario").performClick()
        compose.waitForText("Gelatina 250 ml")
    }

    @After
    fun tearDown() = stub.stop()


    /**
     * fetchSemanticsNodes lets a missing product count as false instead of failing the test.
     */
    private fun shown(name: String) = compose.onAllNodesWithText(name).fetchSemanticsNodes().isNotEmpty()

    @Test
    fun searchAndCategoryNarrowTheCatalogue() {
        val all = listOf("Bolis fresa", "Agua fresca 500 ml", "Embolsado 450 g", "Gelatina 250 ml")
        // Before any filter is applied, all four products are listed.
        assertEquals(all, all.filter(::shown))

        compose.onNodeWithText("Buscar producto").performTextInput("agua")
        compose.waitUntil(5_000) { !shown("Bolis fresa") }
        assertEquals(listOf("Agua fresca 500 ml"), all.filter(::shown))

        // Typing appends to the field, so its text becomes "aguazzz", which no product matches.
        // The next step finds the field by that combined text.
        compose.onNodeWithText("agua").performTextInput("zzz")
        compose.waitForText("Sin productos.")

        compose.onNodeWithText("aguazzz").performTextClearance()
        // With the search cleared, the Bolis category leaves only the bolis product on screen.
        compose.onNodeWithText("Bolis").performClick()
        compose.waitUntil(5_000) { shown("Bolis fresa") && !shown("Gelatina 250 ml") }
        assertEquals(listOf("Bolis fresa"), all.filter(::shown))
    }

    @Test
    fun refreshTakesTheRoutesStockLessThisClosingsSales() {
        runBlocking {
            // Sells 3 units of concept 101 under id_liquida 57, so the refresh has a sale from
            // this closing to subtract.
            val folio = db().ventaDao().insertVenta(VentaEntity(nombre = "Abarrotes Lupita", fecha = "2026-12-16 09:00:00", id_liquida = 57))
            db().ventaDao().insertDetalles(listOf(VentaDetallesEntity(id_ventam = folio, id_concepto = 101,
                fecha = "2026-12-16 09:00:00", concepto = "Bolis fresa", cantidad = 3.0)))
        }
        compose.onNodeWithContentDescription("Actualizar inventario").performClick()
        // Concept 101 shows 117.00, which is its 120 units of route stock less the 3 sold above.
        compose.waitForText("Disp: 117.00")
        compose.onNodeWithText("Disp: 60.00").assertExists()
        // Concept 103 has no sales here, so the disponible it stores matches the 60.00 shown on
        // screen at half that value only through its own stock row; the assertion reads the stored
        // field directly.
        assertEquals(30.0, runBlocking { db().conceptoDao().getById(103)!!.disponible }, 0.0)
    }

    @Test
    fun aFailedRefreshSaysWhy() {
        // The stub does not know this token, so it answers with an expired session, which the
        // screen reports as a toast.
        TestSupport.saveSettings { it.copy(sessionToken = "caducado") }
        compose.onNodeWithContentDescription("Actualizar inventario").performClick()
        TestSupport.waitFor { ShadowToast.getTextOfLatestToast() == "Sesión expirada, ingrese de nuevo" }
    }
}
