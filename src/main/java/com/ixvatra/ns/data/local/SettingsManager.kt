/*
 * Persists the app's settings and session state in a Preferences DataStore and exposes them as a
 * single AppSettings value. Reads flow through settingsFlow, which maps every stored snapshot to a
 * complete AppSettings and fills each absent key with a fixed default. Writes go through
 * saveSettings, which overwrites every key from one AppSettings inside a single edit. The two
 * sides share only the key set, so a field must appear in both the read mapping and the write
 * block to survive a round trip.
 */
package com.ixvatra.ns.data.local

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.preferencesDataStore
import com.ixvatra.ns.domain.model.AppSettings
import com.ixvatra.ns.domain.model.CatalogLayout
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

/**
 * One DataStore file per process, shared by every SettingsManager.
 */
val Context.dataStore: DataStore<Preferences> by preferencesDataStore(name = "settings")

/**
 * Keeps no cached state of its own; each read and write goes through context.dataStore.
 */
class SettingsManager(private val context: Context) {

    /**
     * The string names here are the identifiers under which values are stored on disk. Renaming
     * one leaves the old value unread, and that field falls back to its default on the next
     * emission.
     */
    private object Keys {
        val COMPANY_NAME = stringPreferencesKey("company_name")
        val COMPANY_ID = stringPreferencesKey("company_id")
        val PRODUCTOSXRENGLON = intPreferencesKey("productosxrenglon")
        val USER_NAME = stringPreferencesKey("user_name")
        val CATALOG_LAYOUT = stringPreferencesKey("catalog_layout")
        val PRINT_TICKET = booleanPreferencesKey("print_ticket")
        val SELL_WITHOUT_INV = booleanPreferencesKey("sell_without_inv")
        val PRINTER_ADDRESS = stringPreferencesKey("printer_address")
        val PRINTER_NAME = stringPreferencesKey("printer_name")
        val SERVER_IP = stringPreferencesKey("server_ip")
        val IS_LOGGED_IN = booleanPreferencesKey("is_logged_in")
        val SESSION_TOKEN = stringPreferencesKey("session_token")
        val USER_TYPE = intPreferencesKey("user_type")
        val ROUTE_TYPE = intPreferencesKey("route_type")
        val ROUTE_NAME = stringPreferencesKey("route_name")
        val USER_ID = intPreferencesKey("user_id")
        val ROUTE_ID = intPreferencesKey("route_id")
        val FULL_NAME = stringPreferencesKey("full_name")
        val CELLPHONE = stringPreferencesKey("cellphone")
        val LOGIN_IDS = stringPreferencesKey("login_ids")
        val IS_SUPER_USER = intPreferencesKey("is_super_user")
        val ID_CIERRE = intPreferencesKey("id_cierre")
        val LIQUID_STATUS = intPreferencesKey("liquid_status")
        val SERVER_MESSAGE = stringPreferencesKey("server_message")
        val SERVER_STATUS = intPreferencesKey("server_status")
        val IS_SYSTEM_ONLINE = booleanPreferencesKey("is_system_online")
        val VENDER_CATALOGO = booleanPreferencesKey("vender_catalogo")
    }

    /**
     * Re-emits a freshly built AppSettings on every DataStore change, never a partial object. On a
     * store with no saved values, for example, productosxrenglon comes out as 5, isLoggedIn as
     * false and sessionToken as "0".
     */
    val settingsFlow: Flow<AppSettings> = context.dataStore.data.map { preferences ->
        AppSettings(
            companyName = preferences[Keys.COMPANY_NAME] ?: "",
            companyId = preferences[Keys.COMPANY_ID] ?: "GRULLENSE",
            productosxrenglon = preferences[Keys.PRODUCTOSXRENGLON] ?: 5,
            userName = preferences[Keys.USER_NAME] ?: "Usuario Demo",
            catalogLayout = CatalogLayout.valueOf(preferences[Keys.CATALOG_LAYOUT] ?: "HORIZONTAL"),
            printTicket = preferences[Keys.PRINT_TICKET] ?: false,
            sellWithoutInventory = preferences[Keys.SELL_WITHOUT_INV] ?: false,
            printerAddress = preferences[Keys.PRINTER_ADDRESS],
            printerName = preferences[Keys.PRINTER_NAME],
            serverIp = preferences[Keys.SERVER_IP] ?: "203.0.113.15",
            isLoggedIn = preferences[Keys.IS_LOGGED_IN] ?: false,
            sessionToken = preferences[Keys.SESSION_TOKEN] ?: "0",
            userType = preferences[Keys.USER_TYPE] ?: 0,
            routeType = preferences[Keys.ROUTE_TYPE] ?: 0,
            routeName = preferences[Keys.ROUTE_NAME] ?: "",
            userId = preferences[Keys.USER_ID] ?: 0,
            routeId = preferences[Keys.ROUTE_ID] ?: 0,
            fullName = preferences[Keys.FULL_NAME] ?: "",
            cellphone = preferences[Keys.CELLPHONE] ?: "",
            loginIds = preferences[Keys.LOGIN_IDS] ?: "",
            isSuperUser = preferences[Keys.IS_SUPER_USER] ?: 0,
            idCierre = preferences[Keys.ID_CIERRE] ?: 0,
            liquidStatus = preferences[Keys.LIQUID_STATUS] ?: 0,
            serverMessage = preferences[Keys.SERVER_MESSAGE] ?: "",
            serverStatus = preferences[Keys.SERVER_STATUS] ?: 0,
            isSystemOnline = preferences[Keys.IS_SYSTEM_ONLINE] ?: false,
            venderCatalogo = preferences[Keys.VENDER_CATALOGO] ?: false
        )
    }

    /**
     * All keys are written in one edit, so collectors of settingsFlow see the whole update at once
     * rather than field by field. Every field is overwritten, so callers should pass a full
     * object, usually a copy of the latest settingsFlow value with changes applied; otherwise
     * untouched fields are replaced by whatever the passed object holds.
     */
    suspend fun saveSettings(settings: AppSettings) {
        context.dataStore.edit { preferences ->
            preferences[Keys.COMPANY_NAME] = settings.companyName
            preferences[Keys.COMPANY_ID] = settings.companyId
            preferences[Keys.PRODUCTOSXRENGLON] = settings.productosxrenglon
            preferences[Keys.USER_NAME] = settings.userName
            preferences[Keys.CELLPHONE] = settings.cellphone
            preferences[Keys.CATALOG_LAYOUT] = settings.catalogLayout.name
            preferences[Keys.PRINT_TICKET] = settings.printTicket
            preferences[Keys.SELL_WITHOUT_INV] = settings.sellWithoutInventory
            preferences[Keys.SERVER_IP] = settings.serverIp
            preferences[Keys.IS_LOGGED_IN] = settings.isLoggedIn
            preferences[Keys.SESSION_TOKEN] = settings.sessionToken
            preferences[Keys.USER_TYPE] = settings.userType
            preferences[Keys.ROUTE_TYPE] = settings.routeType
            preferences[Keys.ROUTE_NAME] = settings.routeName
            preferences[Keys.USER_ID] = settings.userId
            preferences[Keys.ROUTE_ID] = settings.routeId
            preferences[Keys.FULL_NAME] = settings.fullName
            preferences[Keys.LOGIN_IDS] = settings.loginIds
            preferences[Keys.IS_SUPER_USER] = settings.isSuperUser
            preferences[Keys.ID_CIERRE] = settings.idCierre
            preferences[Keys.LIQUID_STATUS] = settings.liquidStatus
            preferences[Keys.SERVER_MESSAGE] = settings.serverMessage
            preferences[Keys.SERVER_STATUS] = settings.serverStatus
            preferences[Keys.IS_SYSTEM_ONLINE] = settings.isSystemOnline
            preferences[Keys.VENDER_CATALOGO] = settings.venderCatalogo
            // A null printer field removes its key instead of storing a value, so the next read
            // yields null again. Leaving the key in place would keep the previous printer.
            if (settings.printerAddress != null) {
                preferences[Keys.PRINTER_ADDRESS] = settings.printerAddress
            } else {
                preferences.remove(Keys.PRINTER_ADDRESS)
            }
            if (settings.printerName != null) {
                preferences[Keys.PRINTER_NAME] = settings.printerName
            } else {
                preferences.remove(Keys.PRINTER_NAME)
            }
        }
    }
}
