/*
 * Opens warehouse screens from the home screen under an admin session and checks what they list
 * against the BackendStub's data. The server keeps a row when the date part of its fecha lies
 * between the Desde and Hasta texts. The dates are compared as strings, and an empty bound is
 * open, so typing a date narrows or widens the list.
 */
package com.ixvatra.ns

import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ActivityScenario
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.ixvatra.ns.stub.BackendStub
import com.ixvatra.ns.ui.MainActivity
import com.ixvatra.ns.ui.features.traspasos.TraspasoDetailViewModel
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class WarehouseTest {
    @get:Rule
    val compose = createEmptyComposeRule()
    private lateinit var stub: BackendStub

    @Before
    fun setUp() {
        TestSupport.freshState()
        stub = TestSupport.startStub()
        TestSupport.loginOn(stub, "admin", "admin7")
    }

    @After
    fun tearDown() = stub.stop()


    /**
     * Checks once without waiting, so two checks can be combined inside one waitUntil.
     */
    private fun shown(text: String) = compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty()

    private fun open(tile: String) {
        ActivityScenario.launch(MainActivity::class.java)
        compose.waitForText(tile)
        compose.onNodeWithText(tile).performClick()
    }

    @Test
    fun entriesFollowTheDateRange() {
        open("Entradas")
        // With the range the screen starts with, no entry is listed.
        compose.waitForText("Sin entradas en el periodo.")
        compose.onNodeWithText("Desde").performTextReplacement("2026-12-01")
        compose.waitForText("Entrada 303")
        compose.onNodeWithText("Hasta").performTextReplacement("2026-12-06")
        // Both conditions sit in one wait, since 303 disappears only after the list reloads for
        // the new upper bound.
        compose.waitUntil(15_000) { shown("Entrada 302") && !shown("Entrada 303") }
        compose.onNodeWithText("Entrada 301").assertExists()
    }

    @Test
    fun transfersListAndOpenWithTheirLines() {
        open("Traspasos")
        compose.onNodeWithText("Desde").performTextReplacement("2026-12-01")
        compose.waitForText("Traspaso 402")
        compose.onNodeWithText("Traspaso 401").performClick()
        compose.waitForText("Almacén General → Ruta 5")
        compose.onNodeWithText("Bolis fresa").assertExists()
        compose.onNodeWithText("120.00").assertExists()
    }

    @Test
    fun anUnknownTransferShowsTheServersMessage() {
        val viewModel = TraspasoDetailViewModel(TestSupport.app)
        // Called directly on the view model. For an unknown id the server answers ok 0 with a
        // message, which becomes errorMessage.
        viewModel.fetchTraspasoDetail(999)
        TestSupport.waitFor { viewModel.errorMessage != null }
        assertEquals("No existe el traspaso 999", viewModel.errorMessage)
    }

    @Test
    fun withoutASessionTheScreenSaysSoAndCallsNothing() {
        // An empty token makes the screen refuse before any request, and the call log shows that
        // no listar function was reached.
        TestSupport.saveSettings { it.copy(sessionToken = "") }
        open("Entradas")
        compose.waitForText("Configuración de servidor o token inválida")
        assertFalse(stub.calls.any { it.startsWith("sincronizar/listar") })
    }
}
