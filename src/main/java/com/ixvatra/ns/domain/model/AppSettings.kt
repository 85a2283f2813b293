/*
 * Holds app configuration and session state as one immutable value, updated by copying it with
 * changed fields.
 */
package com.ixvatra.ns.domain.model

/**
 * Every field has a default, so AppSettings() alone is a logged-out state: isLoggedIn false, ids
 * and statuses 0, optional printer fields null. Flags such as isSuperUser are Ints, while
 * printTicket and venderCatalogo are Booleans.
 */
data class AppSettings(
    val companyName: String = "",
    val companyId: String = "demo",
    val userName: String = "Usuario Demo",
    val catalogLayout: CatalogLayout = CatalogLayout.HORIZONTAL,
    val printTicket: Boolean = false,
    val sellWithoutInventory: Boolean = false,
    val printerAddress: String? = null,
    val printerName: String? = null,
    val serverIp: String = "app-server.example",

    // SEGURIDAD DE RUTA
    val isLoggedIn: Boolean = false,
    val sessionToken: String = "0",
    val userType: Int = 0,
    val routeType: Int = 0,
    val routeName: String = "",
    val userId: Int = 0,
    val routeId: Int = 0,
    val fullName: String = "",
    val cellphone: String = "",
    val loginIds: String = "",
    val isSuperUser: Int = 0,

    // VARIABLES DE CICLO DE LIQUIDACIÓN
    val idCierre: Int = 0,
    val idLiquida: Int = 0,
    val liquidStatus: Int = 0,

    // VARIABLE PARA RECIBIR MENSAJES NUEVOS (NOTICIAS)
    val serverMessage: String = "",
    val serverStatus: Int = 0,
    val isSystemOnline: Boolean = false,

    // OPCION DE VENDER A TRAVEZ DEL CATALOGO O DIRETAMENTE DEL LISTADO DE PRODCUTOS
    val venderCatalogo: Boolean = false,

    // NUMERO DE PRODUCTOS POR RENGLON
    val productosxrenglon: Int = 5
)
