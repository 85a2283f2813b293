/*
 * STAND-IN for the company's backend, which can't be had: a small working server written from the
 * app's side of the protocol (apins.php, chkserver.php, the config server's ip.txt and the product
 * icons under iconos/). It holds its own data, read from stubs/backend-data.json and kept in
 * memory while it runs, and computes every reply from that data and the request: users with
 * SHA-256 password hashes and the session tokens it hands out, routes and their open closings,
 * clients and visit days, catalogue, prices, config, comodatos, company types, stock per route and
 * receivables. It answers on 127.0.0.1 under any path prefix (serverIp may end in /sistema).
 * Tests and the launcher start it in-process: BackendStub().start().
 */
package com.ixvatra.ns.stub

import com.google.gson.GsonBuilder
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.gson.JsonPrimitive
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.Base64
import java.util.UUID

class BackendStub(dataFile: File = File("stubs/backend-data.json")) {
    private val gson = GsonBuilder().serializeNulls().create()   // replies keep their null fields
    val data: JsonObject = JsonParser.parseString(dataFile.readText()).asJsonObject
    /** Every c/f received, in order. */
    val calls = mutableListOf<String>()
    /** Open sessions: token -> user. */
    val sessions = mutableMapOf<String, JsonObject>()
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)

    /** host:port of the API, which ip.txt hands out. */
    val address: String get() = "127.0.0.1:${server.address.port}"
    val url: String get() = "http://$address/"

    fun start(): BackendStub {
        server.createContext("/") { exchange ->
            try {
                handle(exchange)
            } catch (e: Exception) {
                send(exchange, 500, "text/plain", (e.message ?: "fallo").toByteArray())
            }
        }
        server.start()
        return this
    }

    fun stop() = server.stop(0)

    private fun handle(exchange: HttpExchange) {
        val path = exchange.requestURI.path
        when {
            path.endsWith("/chkserver.php") -> send(exchange, 200, "application/json", """{"ok":1,"mens":"ok"}""".toByteArray())
            path.endsWith("/ip.txt") -> send(exchange, 200, "text/plain", address.toByteArray())
            path.contains("/iconos/") -> send(exchange, 200, "image/png", ICON)
            path.endsWith("/apins.php") -> {
                val form = String(exchange.requestBody.readBytes()).split("&").associate {
                    val (k, v) = (it.split("=", limit = 2) + "")
                    k to URLDecoder.decode(v, "UTF-8")
                }
                val request = JsonParser.parseString(String(Base64.getDecoder().decode(form["i"] ?: ""))).asJsonObject
                val reply = call(request["c"].asString, request["f"].asString, request["t"]?.asString ?: "0", request["d"])
                send(exchange, 200, "application/json", gson.toJson(reply).toByteArray())
            }
            else -> send(exchange, 404, "text/plain", "no encontrado".toByteArray())
        }
    }

    private fun send(exchange: HttpExchange, code: Int, type: String, body: ByteArray) {
        exchange.responseHeaders.add("Content-Type", type)
        exchange.responseHeaders.add("Cache-Control", "no-store")
        exchange.sendResponseHeaders(code, body.size.toLong())
        exchange.responseBody.use { it.write(body) }
    }

    /** One request {c, f, t, d}; every call but login needs an open session. */
    @Synchronized
    fun call(c: String, f: String, token: String, d: JsonElement?): JsonElement {
        calls.add("$c/$f")
        if (c == "sincronizar" && f == "login") return login(d!!.asJsonObject)
        val user = sessions[token] ?: return obj("ids" to 0, "mens" to "Sesión expirada, ingrese de nuevo")
        return when ("$c/$f") {
            "sincronizar/clientes_x_ruta_v5" -> clientesRuta(d!!.asInt)
            "sincronizar/catalogo_venta" -> obj("lista" to array("conceptos"))
            "conceptos/inventario_ruta" -> obj("lista" to (data.getAsJsonObject("inventario")[d!!.asString] ?: JsonArray()))
            "sincronizar/cxc_x_ruta" -> obj("lista" to JsonArray().apply {
                array("cxc").filter { it.asJsonObject["id_alm"].asInt == d!!.asInt }.forEach { add(it) }
            })
            "sincronizar/guardar_cliente" -> guardarCliente(d!!.asJsonObject)
            "sincronizar/guardar_venta_v5" -> guardarVenta(d!!.asJsonObject)
            "sincronizar/guardar_pago_v5" -> guardarPago(d!!.asJsonObject)
            "sincronizar/desconectar" -> {
                sessions.entries.removeIf { it.value["id_usr"].asInt == d!!.asInt }
                obj("ok" to 1, "mens" to "Sesión cerrada en el servidor")
            }
            "sincronizar/listar_ultimas_entradas" -> obj("lista" to entreFechas("entradas", d!!.asJsonObject))
            "sincronizar/listar_ultimos_traspasos" -> obj("lista" to entreFechas("traspasos", d!!.asJsonObject).onEach {
                it.asJsonObject.remove("detalles")
            })
            "sincronizar/cargar_traspaso" -> array("traspasos").map { it.asJsonObject }
                .firstOrNull { it["id_traspaso"].asLong == d!!.asLong }
                ?.let { obj("generales" to it.deepCopy().apply { remove("detalles") }, "detalles" to it["detalles"]) }
                ?: obj("ok" to 0, "mens" to "No existe el traspaso ${d!!.asLong}")
            "sincronizar/cpxestado" -> array("cp").filter { it.asJsonObject["estado"].asString == d!!.asString }
                .let { cps ->
                    if (cps.isEmpty()) obj("ok" to 0, "mens" to "No hay códigos postales de ${d!!.asString}")
                    else obj("lista" to JsonArray().apply { cps.forEach { add(it) } })
                }
            "sincronizar/descargar_ultimas_ventas" -> obj("lista" to JsonArray().apply {
                val iconos = array("conceptos").associate { it.asJsonObject["id_concepto"].asInt to it.asJsonObject["icono"] }
                array("ventas").filter { it.asJsonObject["id_alm"].asInt == d!!.asInt }.forEach { venta ->
                    add(venta.deepCopy().apply {
                        asJsonObject.remove("id_ventam")   // the app's own folio stays on the app
                        asJsonObject.getAsJsonArray("detalles").forEach { line ->
                            val detalle = line.asJsonObject
                            detalle.remove("id_ventam")
                            if (!detalle.has("icono")) detalle.add("icono", iconos[detalle["id_concepto"].asInt] ?: JsonPrimitive("item.png"))
                        }
                    })
                }
            })
            "sincronizar/vendedores" -> obj("lista" to JsonArray().apply {
                array("usuarios").map { it.asJsonObject }.filter { it["tipo"].asInt != 7 }
                    .forEach { add(obj("id_usr" to it["id_usr"], "nombre" to it["nombre"])) }
            })
            "sincronizar/guardar_pedido_carga" -> guardarPedido(d!!.asJsonObject)
            "sincronizar/listar_pedidos" -> obj("lista" to JsonArray().apply {
                array("pedidos").forEach { add(it.deepCopy().apply { asJsonObject.remove("detalles") }) }
            })
            "sincronizar/checar_ultimo_pedido" -> obj("cargado" to (pedido(d!!.asInt)?.get("cargado")?.asInt ?: 0))
            "sincronizar/cargar_pedido_id", "sincronizar/obtener_detalles_pedido_carga" -> {
                val id = if (d!!.isJsonObject) d.asJsonObject["id_pedido"].asInt else d.asInt
                pedido(id)?.let { obj("generales" to it.deepCopy().apply { remove("detalles") }, "lista" to it["detalles"]) }
                    ?: obj("ok" to 0, "mens" to "No existe el pedido $id")
            }
            else -> obj("ok" to 0, "mens" to "Función desconocida: $c/$f (usuario ${user["nombre_usr"].asString})")
        }
    }

    private fun login(d: JsonObject): JsonElement {
        val user = array("usuarios").map { it.asJsonObject }.firstOrNull {
            it["nombre_usr"].asString == d["nombre_usr"]?.asString && it["clave"].asString == d["clave_usr"]?.asString
        } ?: return obj("ok" to 0, "mens" to "Error: usuario o clave incorrectos")
        val token = UUID.randomUUID().toString().replace("-", "")
        sessions[token] = user
        val ruta = user["ruta"].asInt
        val route = array("rutas").map { it.asJsonObject }.first { it["id_alm"].asInt == ruta }
        val listas = JsonArray().apply {
            array("listas").forEach { l ->
                val lista = l.asJsonObject.deepCopy()
                lista.add("decripcion", lista.remove("descripcion"))   // the key the app reads
                add(lista)
            }
        }
        return obj(
            "ids" to token, "id_usr" to user["id_usr"], "nombre_usr" to user["nombre_usr"], "nombre" to user["nombre"],
            "tipo" to user["tipo"], "ruta" to ruta, "tipo_ruta" to route["tipo_ruta"], "nombre_ruta" to route["nombre"],
            "celular" to user["celular"], "su" to user["su"], "id_cierre" to data.getAsJsonObject("cierres")[ruta.toString()],
            "status_liquida" to 0, "status" to 1, "mens" to "Bienvenido ${user["nombre"].asString}", "t" to "1",
            "config" to array("config"), "precios" to array("precios"), "listas" to listas,
            "tipos_empresa" to array("tipos_empresa"), "comodatos" to array("comodatos"), "rutas" to array("rutas")
        )
    }

    private fun clientesRuta(ruta: Int): JsonElement {
        if (array("rutas").none { it.asJsonObject["id_alm"].asInt == ruta }) return obj("ok" to 0, "mens" to "No existe la ruta $ruta")
        val clientes = array("clientes").filter { it.asJsonObject["id_ruta"].asInt == ruta }
        val ids = clientes.map { it.asJsonObject["id_cliente"].asInt }.toSet()
        return obj(
            "lista" to JsonArray().apply { clientes.forEach { add(it) } },
            "rutas" to JsonArray().apply { array("clientes_rutas").filter { it.asJsonObject["id_contacto"].asInt in ids }.forEach { add(it) } }
        )
    }

    /** A client from the app: a known id_cliente is updated, any other gets the next id. */
    private fun guardarCliente(d: JsonObject): JsonElement {
        val cliente = d.deepCopy().apply { remove("idc"); remove("modificado") }
        val clientes = array("clientes")
        val qr = cliente["qr"]?.takeUnless { it.isJsonNull }?.asString.orEmpty()
        clientes.map { it.asJsonObject }.firstOrNull { qr.isNotEmpty() && it["qr"]?.takeUnless { q -> q.isJsonNull }?.asString == qr && it["id_cliente"] != cliente["id_cliente"] }
            ?.let { return obj("ok" to 0, "mens" to "El código $qr ya es del cliente ${it["id_cliente"].asInt}") }
        val index = clientes.indexOfFirst { it.asJsonObject["id_cliente"].asInt == cliente["id_cliente"].asInt }
        val id = if (cliente["id_cliente"].asInt > 0 && index >= 0) {
            clientes.set(index, cliente)
            cliente["id_cliente"].asInt
        } else {
            ((clientes.maxOfOrNull { it.asJsonObject["id_cliente"].asInt } ?: 0) + 1).also {
                cliente.addProperty("id_cliente", it)
                clientes.add(cliente)
            }
        }
        return obj("ok" to 1, "mens" to "Cliente ${cliente["nombre"].asString} guardado con exito", "id_cliente" to id)
    }

    /**
     * A sale with its lines. Sales are sent again on every sync, so one the server already has (by
     * its id_venta, or by seller, closing and local folio) is updated in place.
     */
    private fun guardarVenta(d: JsonObject): JsonElement {
        val venta = d.getAsJsonObject("venta").deepCopy()
        val ventas = array("ventas")
        fun folio(v: JsonObject) = listOf(v["id_vendedor"].asLong, v["id_liquida"].asLong, v["id_ventam"]?.asLong)
        val index = ventas.indexOfFirst {
            val v = it.asJsonObject
            if (venta["id_venta"].asLong > 0) v["id_venta"].asLong == venta["id_venta"].asLong else folio(v) == folio(venta)
        }
        val id = if (index >= 0) ventas[index].asJsonObject["id_venta"].asLong
            else (ventas.maxOfOrNull { it.asJsonObject["id_venta"].asLong } ?: 5000L) + 1
        venta.addProperty("id_venta", id)
        venta.add("detalles", d.getAsJsonArray("detalles").deepCopy().onEach { it.asJsonObject.addProperty("id_venta", id) })
        if (index >= 0) ventas.set(index, venta) else ventas.add(venta)
        return obj("ok" to 1, "mens" to "Venta $id guardada", "id_venta" to id)
    }

    /** A payment on a receivable, stored once per route, closing and local id; it adds to the receivable's pagado. */
    private fun guardarPago(d: JsonObject): JsonElement {
        val pagos = array("pagos")
        fun key(p: JsonObject) = listOf(p["id_alm"].asLong, p["id_liquida"].asLong, p["idp"].asLong)
        pagos.map { it.asJsonObject }.firstOrNull { key(it) == key(d) }?.let {
            return obj("ok" to 1, "mens" to "Pago ya registrado", "id_pago" to it["id_pago"])
        }
        val pago = d.deepCopy().apply { addProperty("id_pago", pagos.size() + 1) }
        pagos.add(pago)
        array("cxc").map { it.asJsonObject }.firstOrNull { it["id_venta"].asLong == pago["id_venta"].asLong }
            ?.let { it.addProperty("pagado", it["pagado"].asDouble + pago["monto"].asDouble) }
        return obj("ok" to 1, "mens" to "Pago registrado", "id_pago" to pago["id_pago"])
    }

    fun pedido(id: Int): JsonObject? = array("pedidos").map { it.asJsonObject }.firstOrNull { it["id_pedido"].asInt == id }

    /** A load order from a seller: a known id_pedido is updated (keeping its loaded flag), any other gets the next id. */
    private fun guardarPedido(d: JsonObject): JsonElement {
        val pedido = d.getAsJsonObject("generales").deepCopy()
        pedido.add("detalles", d.getAsJsonArray("detalles"))
        val existing = pedido(pedido["id_pedido"].asInt)
        val fecha = pedido["fecha"].asString.take(10)
        if (pedido["fecha_carga"].asString < fecha) return obj("ok" to 0, "mens" to "La carga del ${pedido["fecha_carga"].asString} es anterior al pedido del $fecha")
        if (existing != null) {
            pedido.add("cargado", existing["cargado"])
            array("pedidos").remove(existing)
        } else {
            pedido.addProperty("id_pedido", (array("pedidos").maxOfOrNull { it.asJsonObject["id_pedido"].asInt } ?: 800) + 1)
            pedido.addProperty("cargado", 0)
        }
        array("pedidos").add(pedido)
        return obj("ok" to 1, "mens" to "Pedido guardado con exito", "id_pedido" to pedido["id_pedido"], "cargado" to pedido["cargado"])
    }

    /** Rows of a list whose fecha (its date part) lies in f1..f2; an empty bound is open. */
    private fun entreFechas(name: String, d: JsonObject): JsonArray {
        val f1 = d["f1"]?.asString.orEmpty()
        val f2 = d["f2"]?.asString.orEmpty()
        return JsonArray().apply {
            array(name).forEach {
                val fecha = it.asJsonObject["fecha"].asString.take(10)
                if ((f1.isEmpty() || fecha >= f1) && (f2.isEmpty() || fecha <= f2)) add(it.deepCopy())
            }
        }
    }

    fun array(name: String): JsonArray = data.getAsJsonArray(name) ?: JsonArray().also { data.add(name, it) }

    fun obj(vararg pairs: Pair<String, Any?>): JsonObject = JsonObject().apply {
        for ((k, v) in pairs) add(k, if (v is JsonElement) v else gson.toJsonTree(v))
    }

    companion object {
        /** The one placeholder icon served for every iconos/<file>: a plain orange square. */
        val ICON: ByteArray = File("stubs/icono.png").readBytes()
    }
}
