/*
 * Hosts the app's single activity. At creation it mirrors the settings from SettingsManager into
 * Compose state, starts server IP resolution, and purges sales older than 60 days, each in its own
 * lifecycleScope coroutine. It then builds the Compose navigation graph, which is drawn only after
 * the first settings emission and which passes ids and flags between screens through route
 * arguments. SalesViewModel and PedidoViewModel are created once above the NavHost, so every sales
 * or order destination works on the same instance, while client capture gets its own view model.
 * The scanner hands captured text back to client capture through the previous back stack entry's
 * saved state.
 */
package com.ixvatra.ns.ui

import android.os.Bundle
import android.util.Log
import androidx.activity.ComponentActivity
import androidx.activity.enableEdgeToEdge
import androidx.activity.compose.setContent
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavType
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import androidx.navigation.navArgument
import com.ixvatra.ns.data.local.AppDatabase
import com.ixvatra.ns.data.local.SettingsManager
import com.ixvatra.ns.data.local.entity.PedidoEntity
import com.ixvatra.ns.domain.model.AppSettings
import com.ixvatra.ns.ui.features.clients.ClientCaptureScreen
import com.ixvatra.ns.ui.features.clients.ClientCaptureViewModel
import com.ixvatra.ns.ui.features.clients.ClientListScreen
import com.ixvatra.ns.ui.features.concepts.ConceptListScreen
import com.ixvatra.ns.ui.features.entradas.EntradasScreen
import com.ixvatra.ns.ui.features.home.HomeScreen
import com.ixvatra.ns.ui.features.login.LoginScreen
import com.ixvatra.ns.ui.features.pedidos.PedidoItemSelectionScreen
import com.ixvatra.ns.ui.features.pedidos.PedidoListScreen
import com.ixvatra.ns.ui.features.pedidos.PedidoScreen
import com.ixvatra.ns.ui.features.pedidos.PedidoViewModel
import com.ixvatra.ns.ui.features.sales.CobranzaListScreen
import com.ixvatra.ns.ui.features.sales.CreditListScreen
import com.ixvatra.ns.ui.features.sales.CxCListScreen
import com.ixvatra.ns.ui.features.sales.ItemSelectionScreen
import com.ixvatra.ns.ui.features.sales.SalesListScreen
import com.ixvatra.ns.ui.features.sales.SalesScreen
import com.ixvatra.ns.ui.features.sales.SalesViewModel
import com.ixvatra.ns.ui.features.scanner.ScannerScreen
import com.ixvatra.ns.ui.features.settings.SettingsScreen
import com.ixvatra.ns.ui.features.sync.SyncScreen
import com.ixvatra.ns.ui.features.traspasos.TraspasoScreen
import com.ixvatra.ns.ui.features.traspasos.TraspasosScreen
import com.ixvatra.ns.ui.theme.NSTheme
import com.ixvatra.ns.util.ServerIpResolver
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import kotlinx.coroutines.launch

/**
 * The onCreate below starts all the background work and also sets the whole Compose UI; every
 * screen shown here is a NavHost destination inside this one activity.
 */
class MainActivity : ComponentActivity() {
    /**
     * The lazy delegate defers building SettingsManager until its first use in onCreate, when the
     * activity's context is attached. After that, every caller in this class shares the single
     * instance.
     */
    private val settingsManager by lazy { SettingsManager(this) }
    /**
     * Backed by Compose snapshot state, so any composable that reads appSettings recomposes when a
     * collector assigns a new value. It starts from a default AppSettings until the settings flow
     * first emits.
     */
    var appSettings by mutableStateOf<AppSettings>(AppSettings())

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()

        // Sincronizar los ajustes con la variable local
        lifecycleScope.launch {
            // collect suspends for as long as the flow stays open, so it needs its own launch.
            // Code placed after it in the same coroutine would not run. The coroutine is cancelled
            // together with lifecycleScope when the activity is destroyed.
            settingsManager.settingsFlow.collect { settings ->
                appSettings = settings
            }
        }
        Log.i("homer-MainActivity", "antez del lifecycleScope");

        lifecycleScope.launch {
            settingsManager.settingsFlow.collect { updated ->
                appSettings = updated
            }
        }

        // Deteccion inteligente de IP
        val serverIpResolver = ServerIpResolver(this, settingsManager)
        // Runs in its own coroutine, so setContent below does not wait for it. The UI may
        // therefore be composed before resolveServerIp finishes.
        lifecycleScope.launch {
            resolveServerIp(serverIpResolver)
        }

        // LIMPIEZA AUTOMÁTICA DE DATOS ANTIGUOS (> 60 DÍAS)
        lifecycleScope.launch {
            // Cleanup runs concurrently with UI setup on every onCreate, including after a
            // configuration change recreates the activity.
            try {
                val calendar = Calendar.getInstance()
                // Subtracting on DAY_OF_YEAR rolls correctly across month and year boundaries, so
                // the threshold is always exactly 60 calendar days before the current moment.
                calendar.add(Calendar.DAY_OF_YEAR, -60)
                // The pattern is zero-padded and runs from year down to second. Two strings in
                // this layout therefore sort in the same order as the times they represent.
                val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
                val thresholdDate = sdf.format(calendar.time)
                
                // The database is obtained inside the coroutine, so the lookup and the delete do
                // not run on the setContent path.
                val db = AppDatabase.getDatabase(this@MainActivity)
                db.ventaDao().deleteOldSales(thresholdDate)
            } catch (e: Exception) {
                // Any failure, whether in formatting, opening the database or deleting, is only
                // logged. Startup continues, and the cleanup is attempted again on the next
                // onCreate.
                Log.e("homer-Cleanup", "Error durante la limpieza: ${e.message}")
            }
        }

        // Everything inside this lambda is recomposed as state changes. Values that must survive
        // recomposition are wrapped in remember or come from viewModel().
        setContent {
            NSTheme {
                val navController = rememberNavController()
                // Called here, above the NavHost, viewModel() is scoped to the activity rather
                // than to a back stack entry. The sales, item selection and list destinations
                // therefore share one SalesViewModel, and the pedido destinations share one
                // PedidoViewModel, for as long as the activity lives.
                val salesViewModel: SalesViewModel = viewModel()
                val pedidoViewModel: PedidoViewModel = viewModel()

                // Logica de navegacion inicial
                val settingsData by settingsManager.settingsFlow.collectAsState(initial = null)
                // settingsData comes from collectAsState with an initial value of null, so it
                // stays null until SettingsManager emits for the first time. The log reads
                // isLoggedIn with a safe call for that reason.
                Log.i("homer-MainActivity","isLogged: ${settingsData?.isLoggedIn}");
                // The graph starts at home for a stored session and at login otherwise. It is
                // chosen once, when the settings first load, so a later login or logout does not
                // rebuild the graph under the screen that is showing.
                val startDest = remember(settingsData == null) { if (settingsData?.isLoggedIn == true) "home" else "login" }


                // The NavHost exists only as part of the content these two wrappers compose. The
                // whole graph is nested inside them.
                GpsHandler {
                    PermissionHandler {
                        // Esperar a que se carguen las preferencias antes de pintar el NavHost
                        if (settingsData == null) return@PermissionHandler

                        // The early return above leaves the lambda while settingsData is null, so
                        // the NavHost and its start destination are created only after preferences
                        // have loaded. Every later recomposition carries non-null settings past
                        // that check.
                        NavHost(navController = navController, startDestination = startDest) {
                            composable("login") {
                                // Each callback is remembered with navController as its key, so
                                // the screen receives the same lambda instance on every
                                // recomposition and gets a new one only if the controller changes.
                                val onLoginSuccess = remember(navController) {
                                    {
                                        // popUpTo("login") with inclusive set removes login from
                                        // the back stack before home is pushed. Pressing back on
                                        // home then leaves the app instead of reopening login.
                                        navController.navigate("home") { popUpTo("login") { inclusive = true } }
                                    }
                                }
                                // onContinue takes the same path as onLoginSuccess. Both routes
                                // leave login off the back stack.
                                val onContinue = remember(navController) {
                                    {
                                        navController.navigate("home") { popUpTo("login") { inclusive = true } }
                                    }
                                }
                                LoginScreen(
                                    onLoginSuccess = onLoginSuccess,
                                    onContinue = onContinue
                                )
                            }
                            composable("home") {
                                // Each home callback pushes its destination on top of home, so the
                                // popBackStack calls in the target destinations return here.
                                val onClients = remember(navController) { { navController.navigate("client_list") } }
                                val onConcepts = remember(navController) { { navController.navigate("concept_list") } }
                                val onSettings = remember(navController) { { navController.navigate("settings") } }
                                val onScanner = remember(navController) { { navController.navigate("scanner") } }
                                val onSales = remember(navController) { { navController.navigate("sales_list") } }
                                val onCredits = remember(navController) { { navController.navigate("credit_list") } }
                                val onPedidos = remember(navController) { { navController.navigate("pedido_list") } }
                                // Features without a real screen are routed to
                                // placeholder/{featureName}. For example, placeholder/Cargar
                                // reaches that destination with featureName set to Cargar.
                                val onCargar = remember(navController) { { navController.navigate("placeholder/Cargar") } }
                                val onLiquidaciones = remember(navController) { { navController.navigate("placeholder/Liquidaciones") } }
                                val onCamellones = remember(navController) { { navController.navigate("placeholder/Camellones") } }
                                val onEntradas = remember(navController) { { navController.navigate("entradas") } }
                                val onSalidas = remember(navController) { { navController.navigate("placeholder/Salidas") } }
                                val onTraspasos = remember(navController) { { navController.navigate("traspasos") } }
                                val onCxc = remember(navController) { { navController.navigate("cxc_list") } }
                                val onCobranza = remember(navController) { { navController.navigate("cobranza_list") } }
                                val onSync = remember(navController) { { navController.navigate("sync") } }
                                // This uses the same sync destination as onSync but passes the
                                // query argument. The sync route therefore reads autoLogout as
                                // true here and as false for plain sync.
                                val onSyncAutoLogout = remember(navController) { { navController.navigate("sync?autoLogout=true") } }
                                val onLogout = remember(navController) {
                                    {
                                        // popUpTo("home") with inclusive set removes home, the
                                        // start destination, before login is pushed. Pressing back
                                        // on login then leaves the app rather than returning to
                                        // the logged-in home.
                                        navController.navigate("login") {
                                            popUpTo("home") { inclusive = true }
                                        }
                                    }
                                }

                                HomeScreen(
                                    onNavigateToClients = onClients,
                                    onNavigateToInventory = onConcepts,
                                    onNavigateToSettings = onSettings,
                                    onNavigateToScanner = onScanner,
                                    onNavigateToSalesList = onSales,
                                    onNavigateToCreditosList = onCredits,
                                    onNavigateToPedido = onPedidos,
                                    onNavigateToCargar = onCargar,
                                    onNavigateToLiquidaciones = onLiquidaciones,
                                    onNavigateToCamellones = onCamellones,
                                    onNavigateToEntradas = onEntradas,
                                    onNavigateToSalidas = onSalidas,
                                    onNavigateToTraspasos = onTraspasos,
                                    onNavigateToCxcList = onCxc,
                                    onNavigateToCobranzaList = onCobranza,
                                    onNavigateToSync = onSync,
                                    onNavigateToSyncWithLogout = onSyncAutoLogout,
                                    onLogout = onLogout
                                )
                            }
                            // Because autoLogout is declared as an optional query argument with
                            // default false, both sync and sync?autoLogout=true match this one
                            // route.
                            composable(
                                route = "sync?autoLogout={autoLogout}",
                                arguments = listOf(navArgument("autoLogout") {
                                    type = NavType.BoolType
                                    defaultValue = false
                                })
                            ) { backStackEntry ->
                                val autoLogout = backStackEntry.arguments?.getBoolean("autoLogout") ?: false
                                // The explicit () -> Unit type is needed because popBackStack
                                // returns a Boolean. Without it, the remembered lambda would be
                                // inferred as returning Boolean and would not fit the screen's
                                // callback type.
                                val onDone = remember<() -> Unit>(navController) { { navController.popBackStack() } }
                                // After the sync with logout, login replaces home and the sync screen,
                                // as home's own logout does.
                                val onLogout = remember<() -> Unit>(navController) { { navController.navigate("login") { popUpTo("home") { inclusive = true } } } }
                                SyncScreen(
                                    autoLogouttt = autoLogout,
                                    onLogout = onLogout,
                                    onDone = onDone
                                )
                            }
                            // The path segment becomes featureName. If it is missing from the
                            // arguments, the title falls back to Función.
                            composable("placeholder/{featureName}") { backStackEntry ->
                                val featureName = backStackEntry.arguments?.getString("featureName") ?: "Función"
                                val onBack = remember<() -> Unit>(navController) { { navController.popBackStack() } }
                                PlaceholderScreen(
                                    featureName = featureName,
                                    onBack = onBack
                                )
                            }
                            composable("traspasos") {
                                val onBack = remember<() -> Unit>(navController) { { navController.popBackStack() } }
                                // Opening a transfer builds a detail route from its id. For
                                // example, id 42 navigates to traspaso_detail/42.
                                val onOpen = remember(navController) { { idTraspaso: Long -> navController.navigate("traspaso_detail/$idTraspaso") } }
                                TraspasosScreen(
                                    onBack = onBack,
                                    onOpenTraspaso = onOpen
                                )
                            }
                            composable("entradas") {
                                val onBack = remember<() -> Unit>(navController) { { navController.popBackStack() } }
                                EntradasScreen(
                                    onBack = onBack
                                )
                            }
                            // idTraspaso is declared as LongType, so a path segment that is not a
                            // number does not match this route. The 0L fallback applies only when
                            // the arguments bundle is absent.
                            composable(
                                route = "traspaso_detail/{idTraspaso}",
                                arguments = listOf(navArgument("idTraspaso") { type = NavType.LongType })
                            ) { backStackEntry ->
                                val idTraspaso = backStackEntry.arguments?.getLong("idTraspaso") ?: 0L
                                val onBack = remember<() -> Unit>(navController) { { navController.popBackStack() } }
                                TraspasoScreen(
                                    idTraspaso = idTraspaso,
                                    onBack = onBack
                                )
                            }
                            // pedidoViewModel is the activity-scoped instance. This gives the
                            // capture screen and the item selection screen the same order state.
                            composable("pedido_capture") {
                                val onBack = remember<() -> Unit>(navController) { { navController.popBackStack() } }
                                val onItemSelection = remember(navController) { { navController.navigate("pedido_item_selection") } }
                                PedidoScreen(
                                    onBack = onBack,
                                    onAddItem = onItemSelection,
                                    viewModel = pedidoViewModel
                                )
                            }
                            composable("pedido_list") {
                                // settingsData is non-null here because of the guard above the
                                // NavHost. The fallback of 1 only satisfies the nullable type.
                                val userType = settingsData?.userType ?: 1
                                val onBack = remember<() -> Unit>(navController) { { navController.popBackStack() } }
                                // For userType 7, PedidoListScreen receives null instead of a
                                // new-order callback. remember sits inside the if branch, so the
                                // branch taken must stay the same for a given composition to keep
                                // the remembered slot consistent.
                                val onNew = if (userType != 7) remember(navController, pedidoViewModel) { 
                                    { 
                                        // This runs on the shared view model before navigating, so
                                        // pedido_capture opens with whatever state
                                        // loadLatestPedidoIfPending has prepared.
                                        pedidoViewModel.loadLatestPedidoIfPending()
                                        navController.navigate("pedido_capture") 
                                    } 
                                } else null
                                // Selecting an order loads its details into the shared
                                // pedidoViewModel first. The same pedido_capture destination then
                                // shows an existing order instead of a new one.
                                val onPedidoSelected = remember(navController, pedidoViewModel) { 
                                    { pedido: PedidoEntity -> 
                                        pedidoViewModel.loadOrderDetails(pedido)
                                        navController.navigate("pedido_capture") 
                                    } 
                                }
                                PedidoListScreen(
                                    onBack = onBack,
                                    onNewPedido = onNew,
                                    onPedidoSelected = onPedidoSelected
                                )
                            }
                            // This screen edits the same pedidoViewModel that pedido_capture
                            // reads. When it pops back, the capture screen sees the items chosen
                            // here.
                            composable("pedido_item_selection") {
                                val onBack = remember<() -> Unit>(navController) { { navController.popBackStack() } }
                                PedidoItemSelectionScreen(
                                    onBack = onBack,
                                    viewModel = pedidoViewModel
                                )
                            }
                            composable("settings") {
                                val onBack = remember<() -> Unit>(navController) { { navController.popBackStack() } }
                                SettingsScreen(
                                    onBack = onBack
                                )
                            }
                            // idc is declared as a nullable string query argument, so both
                            // client_capture and client_capture?idc=5 match this route.
                            composable(
                                route = "client_capture?idc={idc}",
                                arguments = listOf(navArgument("idc") { 
                                    type = NavType.StringType
                                    nullable = true
                                    defaultValue = null 
                                })
                            ) { backStackEntry ->
                                val idc = backStackEntry.arguments?.getString("idc")?.toIntOrNull()
                                // Here viewModel() runs inside the destination, so the
                                // ClientCaptureViewModel is scoped to this back stack entry and
                                // discarded when the entry is popped. idc above is parsed with
                                // toIntOrNull: a missing or non-numeric value becomes null, which
                                // is what a new-client capture passes on.
                                val viewModel: ClientCaptureViewModel = viewModel()
                                
                                // Observar el resultado del escaneo
                                val scanResult = backStackEntry.savedStateHandle.getStateFlow<String?>("scan_result", null).collectAsState().value
                                
                                // The scanner in capture mode writes scan_result into this entry's
                                // saved state, and the StateFlow above turns that into a new
                                // scanResult. This effect then runs once for each new value.
                                LaunchedEffect(scanResult) {
                                    if (scanResult != null) {
                                        viewModel.updateCurp(scanResult)
                                        // Clearing the key after use stops the same scan from
                                        // being applied again. A later scan can then set a fresh
                                        // value, even one with identical text.
                                        backStackEntry.savedStateHandle["scan_result"] = null
                                    }
                                }

                                val onBack = remember<() -> Unit>(navController) { { navController.popBackStack() } }
                                // onScannerBack opens the sales destination for the given client
                                // id, pushed on top of this capture screen.
                                val onScanner = remember(navController) { { id: Int -> navController.navigate("sales/$id") } }
                                // This passes mode=capture, so the scanner returns its text to
                                // this entry through saved state instead of opening a sale.
                                val onScannerCapture = remember(navController) { { navController.navigate("scanner?mode=capture") } }

                                ClientCaptureScreen(
                                    idc = idc,
                                    onBack = onBack,
                                    onScannerBack = onScanner,
                                    onCurpScanner = onScannerCapture,
                                    viewModel = viewModel
                                )
                            }
                            // mode is optional and defaults to null. client_list, as home and the
                            // sales screen use it, matches with no mode, and
                            // client_list?mode=selection matches with mode set to selection.
                            composable(
                                route = "client_list?mode={mode}",
                                arguments = listOf(navArgument("mode") { 
                                    type = NavType.StringType
                                    nullable = true
                                    defaultValue = null
                                })
                            ) { backStackEntry ->
                                val mode = backStackEntry.arguments?.getString("mode")
                                val onBack = remember<() -> Unit>(navController) { { navController.popBackStack() } }
                                // mode is a key of the remember, so the callback is rebuilt if
                                // mode changes. Only the exact value selection opens a sale for
                                // the chosen client; any other value, including null, opens
                                // client_capture for editing.
                                val onClientSelected = remember(navController, mode) { { id: Int ->
                                    if (mode == "selection") {
                                        navController.navigate("sales/$id")
                                    } else {
                                        navController.navigate("client_capture?idc=$id")
                                    }
                                } }
                                // client_capture with no query argument makes idc null in the
                                // capture destination.
                                val onNew = remember(navController) { { navController.navigate("client_capture") } }
                                ClientListScreen(
                                    onBack = onBack,
                                    onClientSelected = onClientSelected,
                                    onNewClient = onNew
                                )
                            }
                            composable("concept_list") {
                                val onBack = remember<() -> Unit>(navController) { { navController.popBackStack() } }
                                ConceptListScreen(
                                    onBack = onBack
                                )
                            }
                            // idc is a required path segment, while folio and cxc are optional
                            // query arguments. For example, sales/12 gives idc 12, folio -1L and
                            // cxc false, and sales/12?folio=345&cxc=true gives folio 345L and cxc
                            // true.
                            composable(
                                route = "sales/{idc}?folio={folio}&cxc={cxc}",
                                arguments = listOf(
                                    navArgument("idc") { type = NavType.IntType },
                                    navArgument("folio") { 
                                        type = NavType.LongType
                                        defaultValue = -1L
                                    },
                                    navArgument("cxc") { 
                                        type = NavType.BoolType
                                        defaultValue = false
                                    }
                                )
                            ) { backStackEntry ->
                                val idc = backStackEntry.arguments?.getInt("idc") ?: 0
                                // -1L is the default marker for no folio and is mapped to null
                                // below. sales/12 therefore starts with folio null, while
                                // sales/12?folio=345 starts with folio 345.
                                val folioArg = backStackEntry.arguments?.getLong("folio") ?: -1L
                                val folio = if (folioArg == -1L) null else folioArg
                                val isCxc = backStackEntry.arguments?.getBoolean("cxc") ?: false
                                
                                // The effect runs when this destination enters composition and
                                // again whenever one of these three arguments changes. It passes
                                // the parsed arguments to the shared salesViewModel.
                                LaunchedEffect(idc, folioArg, isCxc) {
                                    loadSaleOrClient(folioArg, salesViewModel, isCxc, idc)
                                }

                                // popUpTo("home") without inclusive clears every entry above home
                                // before client_list is pushed. The route carries mode=selection,
                                // so picking a client from that list opens a sale for them.
                                val onChangeClient = remember(navController) { { navController.navigate("client_list?mode=selection") { popUpTo("home") } } }
                                val onItemSelection = remember(navController) { { navController.navigate("item_selection") } }

                                SalesScreen(
                                    idc = idc,
                                    folio = folio,
                                    isCxC = isCxc,
                                    onChangeClient = onChangeClient,
                                    onItemSelection = onItemSelection,
                                    viewModel = salesViewModel
                                )
                            }
                            // This uses the same activity-scoped salesViewModel as the sales
                            // destination. Items chosen here are visible there after popBackStack.
                            composable("item_selection") {
                                val onBack = remember<() -> Unit>(navController) { { navController.popBackStack() } }
                                ItemSelectionScreen(
                                    onBack = onBack,
                                    viewModel = salesViewModel
                                )
                            }
                            composable("sales_list") {
                                val onBack = remember<() -> Unit>(navController) { { navController.popBackStack() } }
                                // An existing sale reopens through the sales route with its folio.
                                // For example, folio 345 for client 12 navigates to
                                // sales/12?folio=345, with cxc left at false.
                                val onSaleSelected = remember(navController) { { folio: Long, clientId: Int -> navController.navigate("sales/$clientId?folio=$folio") } }
                                // A new sale first goes through client selection. The selection
                                // mode makes choosing a client navigate to sales/{id} with no
                                // folio.
                                val onNew = remember(navController) { { navController.navigate("client_list?mode=selection") } }
                                SalesListScreen(
                                    onBack = onBack,
                                    onSaleSelected = onSaleSelected,
                                    onNewSale = onNew
                                )
                            }
                            composable("credit_list") {
                                val onBack = remember<() -> Unit>(navController) { { navController.popBackStack() } }
                                // Credits open on the same sales route as sales_list, with the
                                // folio and the cxc flag left at false.
                                val onCreditSelected = remember(navController) { { folio: Long, clientId: Int -> navController.navigate("sales/$clientId?folio=$folio") } }
                                CreditListScreen(
                                    onBack = onBack,
                                    onCreditSelected = onCreditSelected
                                )
                            }
                            composable("cxc_list") {
                                val onBack = remember<() -> Unit>(navController) { { navController.popBackStack() } }
                                // This is identical to opening a sale except for cxc=true. The
                                // sales destination then reads isCxc as true and passes it to
                                // initializeSale.
                                val onCxcSelected = remember(navController) { { folio: Long, clientId: Int -> navController.navigate("sales/$clientId?folio=$folio&cxc=true") } }
                                CxCListScreen(
                                    onBack = onBack,
                                    onCxcSelected = onCxcSelected
                                )
                            }
                            composable("cobranza_list") {
                                val onBack = remember<() -> Unit>(navController) { { navController.popBackStack() } }
                                CobranzaListScreen(
                                    onBack = onBack
                                )
                            }
                            // mode defaults to search, so a plain scanner route behaves as search.
                            // Only scanner?mode=capture, used by client capture, sends back
                            // scanned text.
                            composable(
                                route = "scanner?mode={mode}",
                                arguments = listOf(navArgument("mode") {
                                    type = NavType.StringType
                                    defaultValue = "search"
                                })
                            ) { backStackEntry ->
                                val mode = backStackEntry.arguments?.getString("mode") ?: "search"
                                val onBack = remember<() -> Unit>(navController) { { navController.popBackStack() } }
                                // A scanned client opens its sale after the back stack is cleared
                                // down to home. Back from that sale therefore returns home, not to
                                // the scanner.
                                val onClientScanned = remember(navController) { { clientId: Int -> 
                                    navController.navigate("sales/$clientId") { popUpTo("home") } 
                                } }
                                // The callback exists only in capture mode and is null otherwise.
                                // The remember sits inside the branch, which is stable here
                                // because mode is fixed for a given back stack entry.
                                val onScanResult = if (mode == "capture") {
                                    remember<(String) -> Unit>(navController) { { scannedData: String ->
                                        navController.previousBackStackEntry?.savedStateHandle?.set("scan_result", scannedData)
                                        // The value is written to the previous entry's saved state
                                        // before popping. It is therefore already there when
                                        // client capture's StateFlow is collected again.
                                        navController.popBackStack()
                                    } }
                                } else null

                                ScannerScreen(
                                    onBack = onBack,
                                    onClientScanned = onClientScanned,
                                    onScanResult = onScanResult
                                )
                            }
                        }
                    }
                }
            }
        }
    }
}
