/*
 * Writes a VentaEntity into the ventas table for Room: Room prepares the statement from
 * createQuery() and then calls bind to fill its 43 placeholders from the entity, so each bind
 * index must line up with the column at the same position in the column list. Because the
 * statement is INSERT OR REPLACE, an entity that collides with an existing row on a unique or
 * primary key makes SQLite delete that row and insert the new values in its place.
 */
package com.ixvatra.ns.data.local.dao

import androidx.room.EntityInsertAdapter
import androidx.sqlite.SQLiteStatement

import com.ixvatra.ns.data.local.entity.VentaEntity

class VentaInsertAdapter : EntityInsertAdapter<VentaEntity>() {
    // nullif(?, 0) turns an id of 0 into NULL so SQLite assigns a new row id
    protected override fun createQuery(): String =
        "INSERT OR REPLACE INTO `ventas` (`id_ventam`,`idc`,`id_venta`,`id_liquida`,`id_entrega`,`id_cliente`,`id_lista`,`id_alm`,`id_vendedor`,`fecha`,`fecha_vencimiento`,`fecha_pagado`,`fecha_entrega`,`fecha_entregado`,`nombre`,`domicilio`,`colonia`,`municipio`,`estado`,`cp`,`subtotal`,`iva`,`ieps`,`ret_iva`,`ret_isr`,`total`,`descuento`,`es_pedido`,`pedido_entregado`,`consignacion`,`pagado`,`posicion`,`facturar`,`facturado`,`notas`,`cancelada`,`lat`,`lon`,`credito`,`id_salida`,`distancia`,`id_motivo`,`modif`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"

    protected override fun bind(statement: SQLiteStatement, entity: VentaEntity) {
        // Binding 0 here is what lets nullif in the query produce NULL; any other value, such as
        // 57, is stored as given.
        statement.bindLong(1, entity.id_ventam)
        statement.bindLong(2, entity.idc.toLong())
        statement.bindLong(3, entity.id_venta)
        statement.bindLong(4, entity.id_liquida.toLong())
        statement.bindLong(5, entity.id_entrega.toLong())
        statement.bindLong(6, entity.id_cliente.toLong())
        statement.bindLong(7, entity.id_lista.toLong())
        statement.bindLong(8, entity.id_alm.toLong())
        statement.bindLong(9, entity.id_vendedor.toLong())
        // The five date columns are nullable: a null field binds SQL NULL instead of text, e.g.
        // fecha_pagado = null stores NULL at index 12.
        val _tmpFecha: String? = entity.fecha
        if (_tmpFecha == null) {
            statement.bindNull(10)
        } else {
            statement.bindText(10, _tmpFecha)
        }
        val _tmpFecha_vencimiento: String? = entity.fecha_vencimiento
        if (_tmpFecha_vencimiento == null) {
            statement.bindNull(11)
        } else {
            statement.bindText(11, _tmpFecha_vencimiento)
        }
        val _tmpFecha_pagado: String? = entity.fecha_pagado
        if (_tmpFecha_pagado == null) {
            statement.bindNull(12)
        } else {
            statement.bindText(12, _tmpFecha_pagado)
        }
        val _tmpFecha_entrega: String? = entity.fecha_entrega
        if (_tmpFecha_entrega == null) {
            statement.bindNull(13)
        } else {
            statement.bindText(13, _tmpFecha_entrega)
        }
        val _tmpFecha_entregado: String? = entity.fecha_entregado
        if (_tmpFecha_entregado == null) {
            statement.bindNull(14)
        } else {
            statement.bindText(14, _tmpFecha_entregado)
        }
        // nombre, domicilio and colonia are bound with no null check, so their entity types cannot
        // be null; municipio and estado below are the nullable text exceptions.
        statement.bindText(15, entity.nombre)
        statement.bindText(16, entity.domicilio)
        statement.bindText(17, entity.colonia)
        val _tmpMunicipio: String? = entity.municipio
        if (_tmpMunicipio == null) {
            statement.bindNull(18)
        } else {
            statement.bindText(18, _tmpMunicipio)
        }
        val _tmpEstado: String? = entity.estado
        if (_tmpEstado == null) {
            statement.bindNull(19)
        } else {
            statement.bindText(19, _tmpEstado)
        }
        statement.bindText(20, entity.cp)
        // Indexes 21 to 27 carry subtotal through descuento as doubles, widened where the entity
        // field is a narrower numeric type.
        statement.bindDouble(21, entity.subtotal)
        statement.bindDouble(22, entity.iva.toDouble())
        statement.bindDouble(23, entity.ieps.toDouble())
        statement.bindDouble(24, entity.ret_iva.toDouble())
        statement.bindDouble(25, entity.ret_isr.toDouble())
        statement.bindDouble(26, entity.total.toDouble())
        statement.bindDouble(27, entity.descuento.toDouble())
        statement.bindLong(28, entity.es_pedido.toLong())
        statement.bindLong(29, entity.pedido_entregado.toLong())
        statement.bindLong(30, entity.consignacion.toLong())
        statement.bindDouble(31, entity.pagado.toDouble())
        statement.bindText(32, entity.posicion)
        statement.bindLong(33, entity.facturar.toLong())
        statement.bindLong(34, entity.facturado.toLong())
        statement.bindText(35, entity.notas)
        statement.bindLong(36, entity.cancelada.toLong())
        // lat and lon, like distancia at index 41, are bound directly with bindDouble, so these
        // fields are already Double.
        statement.bindDouble(37, entity.lat)
        statement.bindDouble(38, entity.lon)
        statement.bindLong(39, entity.credito.toLong())
        statement.bindLong(40, entity.id_salida.toLong())
        statement.bindDouble(41, entity.distancia)
        statement.bindLong(42, entity.id_motivo.toLong())
        statement.bindLong(43, entity.modif.toLong())
    }
}
