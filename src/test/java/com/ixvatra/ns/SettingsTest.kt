/*
 * Checks MainActivity's settings screen. It verifies that fields and switches are stored and shown
 * again after a restart, that a non-numeric count falls back, and that an edit keeps settings
 * changed elsewhere. It also covers the postal code download for a chosen state, with its success
 * and error messages. setUp logs in without downloading, and each test opens the screen through
 * openSettings.
 */
package com.ixvatra.ns

import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextReplacement
import androidx.compose.ui.test.isToggleable
import androidx.test.core.app.ActivityScenario
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.ixvatra.ns.TestSupport.db
import com.ixvatra.ns.TestSupport.settings
import com.ixvatra.ns.domain.model.CatalogLayout
import com.ixvatra.ns.stub.BackendStub
import com.ixvatra.ns.ui.MainActivity
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class SettingsTest {
    @get:Rule
    val compose = createEmptyComposeRule()
    private lateinit var stub: BackendStub

    @Before
    fun setUp() {
        TestSupport.freshState()
        stub = TestSupport.startStub()
        TestSupport.loginOn(stub)
    }

    @After
    fun tearDown() = stub.stop()


    /**
     * Returns the scenario so a test can close the activity and check what survives.
     */
    private fun openSettings(): ActivityScenario<MainActivity> {
        val scenario = ActivityScenario.launch(MainActivity::class.java)
        compose.waitForText("Configurar")
        compose.onNodeWithText("Configurar").performClick()
        compose.waitForText("Productos por renglón")
        return scenario
    }

    @Test
    fun preferencesAreStoredAndSurviveARestart() {
        val scenario = openSettings()
        compose.onNodeWithText("Nombre de la empresa").performTextReplacement("Helados del Norte")
        compose.onNodeWithText("Id de la empresa").performTextReplacement("GRULLENSE")
        compose.onNodeWithText("Productos por renglón").performTextReplacement("3")
        compose.onNodeWithText("Vertical").performClick()
        // Flips the first three switches in screen order; the assertion below expects all three
        // on, so all three start off after freshState.
        for (i in 0..2) compose.onAllNodes(isToggleable())[i].performClick()
        // Waits for the last of them to be stored before closing the activity.
        TestSupport.waitFor { settings().venderCatalogo }
        scenario.close()

        val s = settings()
        assertEquals(listOf("Helados del Norte", "GRULLENSE"), listOf(s.companyName, s.companyId))
        assertEquals(3, s.productosxrenglon)
        assertEquals(CatalogLayout.VERTICAL, s.catalogLayout)
        assertEquals(listOf(true, true, true), listOf(s.printTicket, s.sellWithoutInventory, s.venderCatalogo))
        openSettings()
        compose.onNodeWithText("Helados del Norte").assertExists()
        compose.onNodeWithText("3").assertExists()
    }

    @Test
    fun productsPerRowThatIsNotANumberFallsBackToFiveAndAnEditKeepsNewerSettings() {
        TestSupport.saveSettings { it.copy(productosxrenglon = 3) }
        openSettings()
        // Written while the screen is open, so the screen's own save must not replace it with what
        // the screen loaded.
        TestSupport.saveSettings { it.copy(sessionToken = "otra-sesion") }   // a new session while the screen is open
        // Text that is not a number is stored as 5, not as the earlier 3.
        compose.onNodeWithText("Productos por renglón").performTextReplacement("tres")
        TestSupport.waitFor { settings().productosxrenglon == 5 }
        assertEquals("otra-sesion", settings().sessionToken)
    }

    @Test
    fun postalCodesOfAStateLandInTheCpTable() {
        openSettings()
        compose.onNodeWithText("DESCARGAR CÓDIGOS POSTALES").performClick()
        // The state list scrolls, so the wanted state is brought into view before the click.
        compose.onNode(hasScrollToIndexAction()).performScrollToNode(hasText("Durango"))
        compose.onNodeWithText("Durango").performClick()
        compose.waitForText("Se descargaron 4 códigos postales correctamente.")
        // Four codes are downloaded; the code queried holds two settlements, each kept as its own
        // row.
        assertEquals(listOf("Barrio de Analco", "Zona Centro"),
            runBlocking { db().cpDao().getByCp("34000") }.map { it.asentamiento }.sorted())
    }

    @Test
    fun aFailedDownloadShowsItsError() {
        openSettings()
        compose.onNodeWithText("DESCARGAR CÓDIGOS POSTALES").performClick()
        compose.onNodeWithText("Chiapas").performClick()
        // For this state the download fails, and its message is shown.
        compose.waitForText("No hay códigos postales de Chiapas")
    }
}
