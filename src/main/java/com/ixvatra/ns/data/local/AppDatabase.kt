/*
 * Exposes the Room database that holds the app's local data, with one abstract DAO accessor per
 * table group whose implementation Room generates. Callers get it through getDatabase, which
 * builds it from the application context and caches it in a volatile field so later calls reuse
 * that object. A schema version change without a matching migration drops and recreates the tables
 * instead of failing, so stored rows are lost in that case.
 */
package com.ixvatra.ns.data.local

import android.content.Context
import androidx.room.Room
import androidx.room.RoomDatabase
import com.ixvatra.ns.data.local.dao.CategoriaDao
import com.ixvatra.ns.data.local.dao.ClienteDao
import com.ixvatra.ns.data.local.dao.ClienteRutaDao
import com.ixvatra.ns.data.local.dao.ComodatoDao
import com.ixvatra.ns.data.local.dao.ConceptoDao
import com.ixvatra.ns.data.local.dao.ConfigDao
import com.ixvatra.ns.data.local.dao.CpDao
import com.ixvatra.ns.data.local.dao.CxCDao
import com.ixvatra.ns.data.local.dao.CxcCDetallesDao
import com.ixvatra.ns.data.local.dao.CxcPagoDao
import com.ixvatra.ns.data.local.dao.EstadoDao
import com.ixvatra.ns.data.local.dao.InventarioDao
import com.ixvatra.ns.data.local.dao.ListaPrecioDao
import com.ixvatra.ns.data.local.dao.LocalidadDao
import com.ixvatra.ns.data.local.dao.MunicipioDao
import com.ixvatra.ns.data.local.dao.PedidoDao
import com.ixvatra.ns.data.local.dao.PrecioDao
import com.ixvatra.ns.data.local.dao.RastreoDao
import com.ixvatra.ns.data.local.dao.RutaDao
import com.ixvatra.ns.data.local.dao.TipoEmpresaDao
import com.ixvatra.ns.data.local.dao.VentaDao
import com.ixvatra.ns.data.local.dao.VentaPagoDao

abstract class AppDatabase : RoomDatabase() {

    abstract fun clienteDao(): ClienteDao
    abstract fun rutaDao(): RutaDao
    abstract fun clienteRutaDao(): ClienteRutaDao
    abstract fun ventaDao(): VentaDao
    abstract fun ventaPagoDao(): VentaPagoDao
    abstract fun cxcDao(): CxCDao
    abstract fun cxcPagoDao(): CxcPagoDao
    abstract fun rastreoDao(): RastreoDao
    abstract fun comodatoDao(): ComodatoDao
    abstract fun inventarioDao(): InventarioDao
    abstract fun configDao(): ConfigDao
    abstract fun listaPrecioDao(): ListaPrecioDao
    abstract fun precioDao(): PrecioDao
    abstract fun pedidoDao(): PedidoDao
    abstract fun municipioDao(): MunicipioDao
    abstract fun localidadDao(): LocalidadDao
    abstract fun cpDao(): CpDao
    abstract fun tipoEmpresaDao(): TipoEmpresaDao
    abstract fun categoriaDao(): CategoriaDao
    abstract fun conceptoDao(): ConceptoDao
    abstract fun cxcCDetallesDao(): CxcCDetallesDao
    abstract fun estadoDao(): EstadoDao

    companion object {
        @Volatile
        private var INSTANCE: AppDatabase? = null

        fun getDatabase(context: Context): AppDatabase {
            // When INSTANCE is already set, the elvis returns it without locking; otherwise the
            // block builds a new database while holding the companion object's lock, unless a
            // thread that held the lock first has built it meanwhile.
            return INSTANCE ?: synchronized(this) {
                INSTANCE?.let { return it }
                val instance = Room.databaseBuilder(
                    context.applicationContext,
                    AppDatabase::class.java,
                    "elgrullense_db"
                )
                .fallbackToDestructiveMigration()
                .build()
                INSTANCE = instance
                instance
            }
        }
    }
}
