/*
 * Writes a VentaDetallesEntity into venta_detalles the same way: Room prepares the 22-placeholder
 * INSERT OR REPLACE from createQuery() and calls bind, whose indexes 1 to 22 follow that query's
 * column order, with a conflicting row replaced by the new one.
 */
package com.ixvatra.ns.data.local.dao

import androidx.room.EntityInsertAdapter
import androidx.sqlite.SQLiteStatement

import com.ixvatra.ns.data.local.entity.VentaDetallesEntity

class VentaDetallesInsertAdapter : EntityInsertAdapter<VentaDetallesEntity>() {
    // nullif(?, 0) turns an id of 0 into NULL so SQLite assigns a new row id
    protected override fun createQuery(): String =
        "INSERT OR REPLACE INTO `venta_detalles` (`id_detalle_m`,`id_detalle`,`id_cliente`,`id_venta`,`id_ventam`,`id_liquida`,`id_concepto`,`id_alm`,`id_vendedor`,`fecha`,`fecha_entrega`,`cantidad`,`entregado`,`concepto`,`precio`,`costo`,`iva`,`ieps`,`importe`,`icono`,`nocta`,`tipo`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"

    /**
     * Only fecha_entrega gets a null check and binds SQL NULL at index 11 when absent; fecha,
     * concepto, icono and nocta are bound as plain text, so the entity types for those cannot be
     * null.
     */
    protected override fun bind(statement: SQLiteStatement, entity: VentaDetallesEntity) {
        statement.bindLong(1, entity.id_detalle_m)
        statement.bindLong(2, entity.id_detalle.toLong())
        statement.bindLong(3, entity.id_cliente.toLong())
        statement.bindLong(4, entity.id_venta)
        statement.bindLong(5, entity.id_ventam)
        statement.bindLong(6, entity.id_liquida.toLong())
        statement.bindLong(7, entity.id_concepto.toLong())
        statement.bindLong(8, entity.id_alm.toLong())
        statement.bindLong(9, entity.id_vendedor.toLong())
        statement.bindText(10, entity.fecha)
        val _tmpFecha_entrega: String? = entity.fecha_entrega
        if (_tmpFecha_entrega == null) {
            statement.bindNull(11)
        } else {
            statement.bindText(11, _tmpFecha_entrega)
        }
        statement.bindDouble(12, entity.cantidad.toDouble())
        statement.bindDouble(13, entity.entregado.toDouble())
        statement.bindText(14, entity.concepto)
        statement.bindDouble(15, entity.precio.toDouble())
        statement.bindDouble(16, entity.costo.toDouble())
        statement.bindDouble(17, entity.iva.toDouble())
        statement.bindDouble(18, entity.ieps.toDouble())
        statement.bindDouble(19, entity.importe.toDouble())
        statement.bindText(20, entity.icono)
        statement.bindText(21, entity.nocta)
        // tipo fills the 22nd and last placeholder, matching the final column in createQuery().
        statement.bindLong(22, entity.tipo.toLong())
    }
}
