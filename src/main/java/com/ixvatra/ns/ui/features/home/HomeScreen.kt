/*
 * Builds the home screen of the app. The screen shows a logo, the version, a tappable online or
 * offline status, the user's name, and either an admin button panel or a cash summary table with a
 * scan button. HomeViewModel supplies the dashboard figures as a state flow and the app settings,
 * which are read directly on each recomposition. All navigation is passed in as callbacks, and
 * unused routes default to no-ops or to a related route. HomeBottomNavigation and HomeNavButton
 * draw the bottom bar, and DashboardTable and DashboardRow draw the summary.
 */
package com.ixvatra.ns.ui.features.home

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Inventory
import androidx.compose.material.icons.filled.Person
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material.icons.filled.ShoppingCart
import androidx.compose.material.icons.filled.Sync
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.ixvatra.ns.R
import com.ixvatra.ns.util.formatWithPattern

/**
 * Several callbacks default to an earlier parameter: credits falls back to the sales list, and
 * sync-with-logout falls back to plain sync. A caller that does not supply these gets that route
 * instead of a no-op.
 */
@Composable
fun HomeScreen(
    onNavigateToClients: () -> Unit,
    onNavigateToInventory: () -> Unit,
    onNavigateToSettings: () -> Unit,
    onNavigateToScanner: () -> Unit,
    onNavigateToSalesList: () -> Unit,
    onNavigateToCreditosList: () -> Unit = onNavigateToSalesList,
    onNavigateToPedido: () -> Unit,
    onNavigateToCargar: () -> Unit = {},
    onNavigateToLiquidaciones: () -> Unit = {},
    onNavigateToCamellones: () -> Unit = {},
    onNavigateToEntradas: () -> Unit = {},
    onNavigateToSalidas: () -> Unit = {},
    onNavigateToTraspasos: () -> Unit = {},
    onNavigateToCxcList: () -> Unit = {},
    onNavigateToCobranzaList: () -> Unit = {},
    onNavigateToSync: () -> Unit,
    onNavigateToSyncWithLogout: () -> Unit = onNavigateToSync,
    onLogout: () -> Unit,
    viewModel: HomeViewModel = viewModel()
) {
    // collectAsState subscribes to the view model's flow, so every new DashboardData emission
    // recomposes the table with fresh figures.
    val dashboardData by viewModel.dashboardState.collectAsState()
    val settings = viewModel.appSettings
    
    // remember keeps the dialog flag across recompositions. It is not saved across configuration
    // changes, so an open dialog closes on rotation.
    var showLogoutDialog by remember { mutableStateOf(false) }

    // The dialog is composed only while the flag is true. Each of its buttons clears the flag
    // first, so the dialog cannot stay stacked over the next screen.
    if (showLogoutDialog) {
        AlertDialog(
            onDismissRequest = { showLogoutDialog = false },
            title = { Text("¿Desea perder la conexión a la base de datos?") },
            text = { Text("Primero sincronice su información antes de cerrar sesión.") },
            confirmButton = {
                Button(onClick = {
                    showLogoutDialog = false
                    onNavigateToSyncWithLogout()
                }) {
                    Text("SÍ", style = TextStyle(fontWeight = FontWeight.Bold))
                }
            },
            dismissButton = {
                TextButton(onClick = { showLogoutDialog = false }) {
                    Text("NO", color = Color.Red)
                }
            }
        )
    }

    Scaffold(
        bottomBar = {
            HomeBottomNavigation(
                onClients = onNavigateToClients,
                onInventory = onNavigateToInventory,
                onSettings = onNavigateToSettings,
                onPedido = onNavigateToPedido,
                onSync = onNavigateToSync
            )
        }
    ) { padding ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(padding)
                .padding(24.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Image(
                painter = painterResource(id = R.drawable.logo),
                contentDescription = "Logo",
                modifier = Modifier.size(220.dp),
                contentScale = ContentScale.Fit
            )

            Spacer(modifier = Modifier.height(6.dp))

            Text(
                text = stringResource(id = R.string.version),
                style = MaterialTheme.typography.labelLarge,
                color = MaterialTheme.colorScheme.onSurfaceVariant
            )

            Spacer(modifier = Modifier.height(16.dp))

            // isLoggedIn is read again for the colour and on every click. The text, the colour
            // and the tap behaviour are each decided from the settings at that moment rather than
            // from a cached value.
            val statusText = if (settings.isLoggedIn) "● Sistema en línea" else "● Sistema fuera de línea"
            val statusColor = if (settings.isLoggedIn) Color(0xFF4CAF50) else Color.Red
            
            Text(
                text = statusText,
                color = statusColor,
                style = MaterialTheme.typography.bodyLarge,
                fontWeight = FontWeight.Bold,
                modifier = Modifier.clickable {
                    // When logged in, the user must confirm through the dialog, whose confirm path
                    // goes to sync-with-logout. When logged out, a tap logs out immediately
                    // through the view model, which is handed onLogout to invoke.
                    if (settings.isLoggedIn) {
                        showLogoutDialog = true
                    } else {
                        viewModel.logout(onLogout)
                    }
                }
            )

            Text(
                text = settings.fullName,
                style = MaterialTheme.typography.labelLarge,
                color = MaterialTheme.colorScheme.onSurfaceVariant
            )

            // This weight and the weight of 1 at the end share the leftover vertical space in a
            // 1:2 ratio. With 300dp free, 100dp goes above the dashboard and 200dp below, which
            // pulls the content toward the top third.
            Spacer(modifier = Modifier.weight(0.5f))

            // The id is upper-cased before the comparison, so any letter case of the stored id
            // selects this branch.
            val companyId = settings.companyId.uppercase()
            if (companyId == "GRULLENSE") {
                // Only this user type inside the matching company gets the button panel. Every
                // other user, in any company, gets the summary table and the scan button.
                if (settings.userType == 7) {
                    // ADMINISTRADOR: Solo botones
                    DashboardAdmin(
                        onNavigateToPedido = onNavigateToPedido,
                        onNavigateToInventory = onNavigateToInventory,
                        onNavigateToCargar = onNavigateToCargar,
                        onNavigateToLiquidaciones = onNavigateToLiquidaciones,
                        onNavigateToCamellones = onNavigateToCamellones,
                        onNavigateToEntradas = onNavigateToEntradas,
                        onNavigateToSalidas = onNavigateToSalidas,
                        onNavigateToTraspasos = onNavigateToTraspasos,
                        onNavigateToSync = onNavigateToSync
                    )
                } else {
                    // VENDEDOR GRULLENSE: Tabla y botones
                    DashboardTable(
                        data = dashboardData,
                        onRowClick = onNavigateToSalesList,
                        onCreditosClick = onNavigateToCreditosList,
                        onCxcClick = onNavigateToCxcList,
                        onCobranzaClick = onNavigateToCobranzaList
                    )

                    Spacer(modifier = Modifier.height(24.dp))

                    // fillMaxWidth(0.7f) takes 70 percent of the column's inner width. On a 360dp
                    // screen the column has 312dp after its 24dp side padding, so the button is
                    // about 218dp wide.
                    Button(
                        onClick = onNavigateToScanner,
                        modifier = Modifier.fillMaxWidth(0.7f),
                        colors = ButtonDefaults.buttonColors(
                            containerColor = Color(0xFF1B5E20)
                        )
                    ) {
                        Text("ESCANEAR", fontSize = 18.sp)
                    }
                }
            } else {
                // NO GRULLENSE: Tabla y botones
                DashboardTable(
                    data = dashboardData,
                    onRowClick = onNavigateToSalesList,
                    onCreditosClick = onNavigateToCreditosList,
                    onCxcClick = onNavigateToCxcList,
                    onCobranzaClick = onNavigateToCobranzaList
                )

                Spacer(modifier = Modifier.height(24.dp))

                Button(
                    onClick = onNavigateToScanner,
                    modifier = Modifier.fillMaxWidth(0.7f),
                    colors = ButtonDefaults.buttonColors(
                        containerColor = Color(0xFF1B5E20)
                    )
                ) {
                    Text("ESCANEAR", fontSize = 18.sp)
                }
            }

            Spacer(modifier = Modifier.weight(1f))
        }
    }
}

/**
 * Draws the summary figures from DashboardData in a fixed 280dp-wide column. Each row forwards its
 * click to a callback, and credits and collections default to the same callback as the sales row.
 */
@Composable
fun DashboardTable(
    data: HomeViewModel.DashboardData,
    onRowClick: () -> Unit,
    onCreditosClick: () -> Unit = onRowClick,
    onCxcClick: () -> Unit,
    onCobranzaClick: () -> Unit = onRowClick
) {
    // A fixed width keeps labels and amounts the same distance apart on every screen. Because each
    // row fills this width, SpaceBetween pushes the amounts to the right edge.
    Column(
        modifier = Modifier
            .width(280.dp), 
        verticalArrangement = Arrangement.spacedBy(8.dp),
        horizontalAlignment = Alignment.Start 
    ) {
        // The labels' leading minus and plus signs indicate how the rows combine toward the cash
        // total. The figures themselves are taken as supplied and never computed here.
        DashboardRow("Ventas", data.ventas, isBold = true, onClick = onRowClick)
        DashboardRow("- Créditos", data.creditos, indent = true, onClick = onCreditosClick)
        DashboardRow("+ Cobranza", data.cobranza, indent = true, onClick = onCobranzaClick)
        
        HorizontalDivider(modifier = Modifier.padding(vertical = 4.dp))
        
        // Tapping the cash total opens the same destination as the sales row.
        DashboardRow("Total efectivo", data.total, isBold = true, onClick = onRowClick)
        
        Spacer(modifier = Modifier.height(16.dp))
        
        DashboardRow("Cuentas x cobrar", data.cxc, onClick = onCxcClick)
        // The units figure is a Double like the rest, so it goes through the same two-decimal
        // pattern as the money rows.
        DashboardRow("Unidades vendidas", data.unidades, onClick = onRowClick)
    }
}

/**
 * Lays out one label and one formatted amount on a clickable row. The indent flag shifts only the
 * label, and the bold flag switches both texts to the larger bold style.
 */
@Composable
fun DashboardRow(
    label: String,
    value: Double,
    indent: Boolean = false,
    isBold: Boolean = false,
    onClick: () -> Unit
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(onClick = onClick)
            .padding(vertical = 2.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.Top
    ) {
        Text(
            text = label,
            modifier = Modifier.padding(start = if (indent) 16.dp else 0.dp),
            style = if (isBold) MaterialTheme.typography.bodyLarge.copy(fontWeight = FontWeight.Bold, fontSize = 20.sp) 
                    else MaterialTheme.typography.bodyMedium.copy(fontSize = 18.sp)
        )
        // The label and the value use the same style expression, so the two always share size and
        // weight.
        Text(
            text = formatWithPattern(value, "###,##0.00"),
            style = if (isBold) MaterialTheme.typography.bodyLarge.copy(fontWeight = FontWeight.Bold, fontSize = 20.sp)
                    else MaterialTheme.typography.bodyMedium.copy(fontSize = 18.sp)
        )
    }
}

/**
 * Draws the bottom bar of five evenly spaced icon buttons, each wired to one navigation callback.
 */
@Composable
fun HomeBottomNavigation(
    onClients: () -> Unit,
    onInventory: () -> Unit,
    onSettings: () -> Unit,
    onPedido: () -> Unit,
    onSync: () -> Unit
) {
    Surface(
        tonalElevation = 3.dp,
        shadowElevation = 8.dp
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .navigationBarsPadding()
                .padding(vertical = 12.dp),
            horizontalArrangement = Arrangement.SpaceEvenly,
            verticalAlignment = Alignment.CenterVertically
        ) {
            HomeNavButton(
                label = "Clientes",
                icon = Icons.Default.Person,
                onClick = onClients
            )
            HomeNavButton(
                label = "Inventario",
                icon = Icons.Default.Inventory,
                onClick = onInventory
            )
            HomeNavButton(
                label = "Pedido",
                icon = Icons.Default.ShoppingCart,
                onClick = onPedido
            )
            HomeNavButton(
                label = "Configurar",
                icon = Icons.Default.Settings,
                onClick = onSettings
            )
            HomeNavButton(
                label = "Sync",
                icon = Icons.Default.Sync,
                onClick = onSync
            )
        }
    }
}

/**
 * Stacks an icon over its label and makes the whole column a single click target.
 */
@Composable
fun HomeNavButton(
    label: String,
    icon: ImageVector,
    onClick: () -> Unit
) {
    Column(
        modifier = Modifier.clickable(onClick = onClick),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The label doubles as the icon's content description, so accessibility services announce
        // the same word that is shown.
        Icon(imageVector = icon, contentDescription = label, modifier = Modifier.size(28.dp))
        Text(text = label, style = MaterialTheme.typography.labelSmall)
    }
}
