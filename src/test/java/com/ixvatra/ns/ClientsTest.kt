/*
 * Drives the clients screen against the BackendStub after a login, covering the day filter, the
 * capture and edit form, scanning, and a failed download. setUp leaves each test on the client
 * list, and most tests first download clients so that the three names in names are present. Lists
 * are read through shown, which reports which known names are on screen in the order of names. For
 * that reason, on-screen order is checked through the DAO instead.
 */
package com.ixvatra.ns

import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ActivityScenario
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.ixvatra.ns.TestSupport.db
import com.ixvatra.ns.data.local.entity.CpEntity
import com.ixvatra.ns.data.local.entity.ListaPrecioEntity
import com.ixvatra.ns.data.local.entity.VentaEntity
import com.ixvatra.ns.stub.BackendStub
import com.ixvatra.ns.ui.MainActivity
import com.ixvatra.ns.util.getWeekEvenOrOdd
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.shadows.ShadowToast

@RunWith(AndroidJUnit4::class)
class ClientsTest {
    @get:Rule
    val compose = createEmptyComposeRule()
    private lateinit var stub: BackendStub
    private lateinit var scenario: ActivityScenario<MainActivity>
    private val names = listOf("Abarrotes Lupita", "Escuela Benito Juárez", "Miscelánea Don Beto")

    @Before
    fun setUp() {
        TestSupport.freshState()
        stub = TestSupport.startStub()
        TestSupport.loginOn(stub)
        // Price list 2 is inserted before launch so the new-client form can offer it by its
        // description.
        runBlocking { db().listaPrecioDao().insertAll(listOf(ListaPrecioEntity(2, "Mayoreo", null, 0))) }
        scenario = ActivityScenario.launch(MainActivity::class.java)
        compose.waitForText("Clientes")
        compose.onNodeWithText("Clientes").performClick()
        compose.waitForText("Buscar cliente")
    }

    @After
    fun tearDown() = stub.stop()


    /**
     * Keeps the order of names rather than the screen's order, so shown() == names means all three
     * are visible in any arrangement.
     */
    private fun shown() = names.filter { compose.onAllNodesWithText(it).fetchSemanticsNodes().isNotEmpty() }

    private fun day(name: String) {
        compose.onNodeWithText("Día").performClick()
        val matches = compose.onAllNodesWithText(name)
        matches[matches.fetchSemanticsNodes().size - 1].performClick()   // the menu's entry, not the field
        compose.waitForIdle()
    }

    private fun downloadClients() {
        compose.onNodeWithContentDescription("Descargar clientes").performClick()
        day("Todos")
        compose.waitUntil(15_000) { shown() == names }
    }

    @Test
    fun dayListFollowsVisitDaysWeekParityAndThisClosingsSales() {
        downloadClients()
        // The lower-case query still finds the school, so the search ignores case.
        compose.onNodeWithText("Buscar cliente").performTextInput("escuela")
        compose.waitUntil(5_000) { shown() == listOf("Escuela Benito Juárez") }
        compose.onNodeWithText("escuela").performTextReplacement("")

        // The school appears on the Tuesday list in odd weeks and on the Thursday list in even
        // ones. The test therefore picks days by this week's parity and expects the other day to
        // show no clients.
        val odd = getWeekEvenOrOdd() == 1
        day(if (odd) "Martes" else "Jueves")
        compose.waitUntil(5_000) { shown() == listOf("Escuela Benito Juárez") }
        day(if (odd) "Jueves" else "Martes")
        compose.waitForText("Sin clientes.")

        day("Lunes")
        compose.waitUntil(5_000) { shown() == listOf("Abarrotes Lupita", "Miscelánea Don Beto") }
        // Queried directly with day 1 and this week's parity, the DAO returns the two clients in
        // visit order, which is the reverse of their order in names.
        assertEquals(listOf("Miscelánea Don Beto", "Abarrotes Lupita"),   // in visit order
            runBlocking { db().clienteRutaDao().getClientesByRutaDiaSemana(1, getWeekEvenOrOdd()).first() }.map { it.nombre })
        // A sale for client 201 under id_liquida 57 must drop that client from the day list while
        // the other client stays.
        runBlocking { db().ventaDao().insertVenta(VentaEntity(id_cliente = 201, nombre = "Abarrotes Lupita", id_liquida = 57)) }
        compose.waitUntil(5_000) { shown() == listOf("Miscelánea Don Beto") }
    }

    @Test
    fun captureANewClientAndEditAnExistingOne() {
        // Postal code 34000 is the only one seeded, so the lookup with 99999 below should offer
        // nothing.
        runBlocking { db().cpDao().insertAll(listOf(CpEntity(1, 34000, "Durango", "Durango", "Zona Centro"))) }
        downloadClients()
        compose.onNodeWithContentDescription("Nuevo cliente").performClick()
        compose.waitForText("Nuevo cliente")
        compose.onNodeWithText("Nombre").performTextInput("Paletería Nueva")
        compose.onNodeWithText("Código postal").performTextInput("99999")
        compose.onNodeWithText("BUSCAR").performClick()
        compose.waitForIdle()
        // 99999 has no row, so no suggestion may appear before the valid code is tried.
        assertEquals(0, compose.onAllNodesWithText("Zona Centro, Durango").fetchSemanticsNodes().size)
        compose.onNodeWithText("Código postal").performTextReplacement("34000")
        compose.onNodeWithText("BUSCAR").performClick()
        compose.waitForText("Zona Centro, Durango")
        compose.onNodeWithText("Zona Centro, Durango").performClick()
        compose.onNodeWithText("Lista de precios").performClick()
        compose.onNodeWithText("Mayoreo").performClick()
        compose.onNodeWithText("L").performScrollTo().performClick()
        compose.onNodeWithText("UBICACIÓN: 0.0, 0.0").performScrollTo().performClick()
        compose.onNodeWithText("GUARDAR").performScrollTo().performClick()
        // Saving a new client leads to the VENDER screen rather than back to the list.
        compose.waitForText("VENDER")

        // The new client is stored as modified, so it is the single row this query returns.
        val saved = runBlocking { db().clienteDao().getModifiedClients() }.single()
        assertEquals(listOf("Paletería Nueva", "Zona Centro", "Durango"), listOf(saved.nombre, saved.colonia, saved.estado))
        // The price list picked on the form is saved as id_lista 2.
        assertEquals(listOf(2, 1, 0, 5), listOf(saved.id_lista, saved.d1, saved.d2, saved.id_ruta))

        compose.onNodeWithText("←").performClick()
        day("Todos")
        compose.waitForText("Paletería Nueva")
        compose.onNodeWithText("Escuela Benito Juárez").performClick()
        compose.waitForText("Editar cliente")
        // The edit form fills its fields after it opens, so the test waits for the current name
        // before replacing it.
        compose.waitUntil(5_000) { compose.onAllNodesWithText("Escuela Benito Juárez").fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithText("Escuela Benito Juárez").performTextReplacement("Escuela Juárez")
        compose.onNodeWithText("GUARDAR").performScrollTo().performClick()
        // Editing marks the downloaded client as modified as well, so two rows are expected. The
        // wait covers the asynchronous save.
        TestSupport.waitFor { runBlocking { db().clienteDao().getModifiedClients() }.size == 2 }
        val edited = runBlocking { db().clienteDao().getModifiedClients() }.single { it.id_cliente == 202 }
        // The edit keeps the client's id 202 and its RFC and changes only the name.
        assertEquals(listOf("Escuela Juárez", 202, "SEP010101AAA"), listOf(edited.nombre, edited.id_cliente, edited.rfc))
        // There are four clients in all: the three downloaded plus the new one. This shows the
        // edit updated an existing row instead of adding another.
        assertEquals(4, runBlocking { db().clienteDao().getAll().first() }.size)
    }

    @Test
    fun scanningInCaptureModeFillsTheCodeField() {
        // No download is needed first, because the capture form opens from the empty list.
        compose.onNodeWithContentDescription("Nuevo cliente").performClick()
        compose.waitForText("ESCANEAR")
        compose.onNodeWithText("ESCANEAR").performScrollTo().performClick()
        compose.waitForText("ESCANEAR QR")
        // A scan while the capture form is open puts the scanned text into the code field and
        // leaves the form on screen.
        TestSupport.scan(scenario, "CLI-900")
        compose.waitForText("CLI-900")
        compose.onNodeWithText("Nuevo cliente").assertExists()
    }

    @Test
    fun anUnknownCodeShowsTheError() {
        // Goes back to home first, so the scan there is a client lookup; an unknown code produces
        // an error that includes the code.
        compose.onNodeWithText("←").performClick()
        compose.waitForText("ESCANEAR")
        compose.onNodeWithText("ESCANEAR").performClick()
        compose.waitForText("ESCANEAR QR")
        TestSupport.scan(scenario, "XYZ-1")
        compose.waitForText("Cliente no encontrado para el código: XYZ-1")
    }

    @Test
    fun aFailedDownloadSaysWhyAndKeepsTheList() {
        downloadClients()
        // The stub holds no session for this token, so the next download is refused as an expired
        // session.
        TestSupport.saveSettings { it.copy(sessionToken = "caducado") }
        compose.onNodeWithContentDescription("Descargar clientes").performClick()
        TestSupport.waitFor { ShadowToast.getTextOfLatestToast() == "Sesión expirada, ingrese de nuevo" }
        // The list downloaded earlier stays on screen after the failure.
        assertEquals(names, shown())
    }
}
