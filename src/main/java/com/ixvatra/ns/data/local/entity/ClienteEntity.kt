/*
 * Room table row holding one client's address, contact, credit, schedule, location and status
 * fields.
 */
package com.ixvatra.ns.data.local.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "clientes")
data class ClienteEntity(

    @PrimaryKey(autoGenerate = true)
    val idc: Int = 0,                    // id interno Room

    val id_cliente: Int = 0,

    val nombre: String,
    val domicilio: String?,
    val colonia: String?,
    val municipio: String,
    val localidad: String?,
    val estado: String,
    val cp: String?,

    val qr: String?,
    val rfc: String?,
    val correo: String?,
    val comentarios: String?,

    val estatus: Int,
    val id_ruta: Int,
    val id_vendedor: Int,
    val id_sector: Int,
    val id_lista: Int,

    val comodato: Int,

    val dias_credito: Int,
    val limite_credito: Double,
    val datos_facturacion: String?,

    val pos: String,

    val d1: Int,
    val d2: Int,
    val d3: Int,
    val d4: Int,
    val d5: Int,
    val d6: Int,
    val d7: Int,

    val requiere_factura: Int,
    val persona_moral: Int,

    val lat: Double,
    val lon: Double,
    val gps_pos: String,

    val telefonos: String?,
    val referencias: String,

    val calificacion: Int,
    val correcto: Int,
    val especial: Int,
    val ultima_actualizacion: String?,
    val modificado:Int=0
)
