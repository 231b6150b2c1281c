/*
 * Stand-in for the lender backend at AppConfig.baseUrl, which can't be had here. A small HTTP
 * server on a loopback port, serving the products in products.json. Every request is a POST whose
 * body is a JSON list of rows; every answer is {status, message, data}, status 0 when ok.
 */
package stubs

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.util.concurrent.CopyOnWriteArrayList

class StubBackend private constructor(data: JsonObject) {

    // One request as it arrived: its path, headers (names in lower case) and rows
    class Received(val path: String, val headers: Map<String, String>, val rows: List<List<Any?>>) {
        val aid get() = headers["aid"]
    }

    private val gson = Gson()
    private val products: List<JsonObject> = data.getAsJsonArray("products").map { it.asJsonObject }
    private val lists: Map<String, List<Int>> = data.getAsJsonObject("lists").entrySet()
        .associate { (name, ids) -> name to ids.asJsonArray.map { it.asInt } }
    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
    val received = CopyOnWriteArrayList<Received>()
    val baseUrl get() = "http://127.0.0.1:${server.address.port}"

    init {
        server.createContext("/") { exchange -> exchange.use { answer(it) } }
        server.start()
    }

    fun rows(path: String) = received.filter { it.path == path }.flatMap { it.rows }

    private fun answer(exchange: HttpExchange) {
        val path = exchange.requestURI.path
        val headers = exchange.requestHeaders.entries.associate { (name, values) -> name.lowercase() to values.first() }
        val body = exchange.requestBody.readBytes().toString(Charsets.UTF_8)
        val rows = runCatching { JsonParser.parseString(body).asJsonArray.map { row -> row.asJsonArray.map { cell -> gson.fromJson(cell, Any::class.java) } } }.getOrNull()
        val result = if (rows == null) {
            reply(1, "the body must be a list of rows", null)
        } else {
            received.add(Received(path, headers, rows))
            val values = rows.filter { it.size >= 2 }.associate { it[0].toString() to it[1].toString() }
            route(path, values, headers["aid"] ?: "")
        }
        val bytes = result.toByteArray()
        exchange.responseHeaders.add("Content-Type", "application/json")
        exchange.sendResponseHeaders(200, bytes.size.toLong())
        exchange.responseBody.write(bytes)
    }

    private fun route(path: String, values: Map<String, String>, aid: String): String = when (path) {
        "/idea/hi/getTheproduct" -> {
            val patterns = values["553"]?.split(",")?.map { it.trim().toInt() }
            val list = values["554"]?.let { name -> lists[name] ?: emptyList() }
            val chosen = products.filter { product ->
                (patterns == null || product["pattern"].asInt in patterns) && (list == null || product["bianhao"].asInt in list)
            }
            val page = values["562"]?.toInt()
            val size = values["563"]?.toInt() ?: chosen.size
            val shown = if (page == null) chosen else chosen.drop((page - 1) * size).take(size)
            reply(0, "success", mapOf("secaraKeseluruhan" to chosen.size, "halaman" to (page ?: 1), "information" to shown))
        }
        "/idea/hi/dapatkanDetailproduk" -> {
            val product = products.firstOrNull { it["bianhao"].asString == values["555"] }
            if (product == null) reply(2, "no product ${values["555"]}", null) else reply(0, "success", listOf(product))
        }
        "/idea/hi/savePhone" -> {
            val phone = values["525"]
            if (phone.isNullOrEmpty()) reply(3, "no phone", null) else reply(0, "success", listOf(phone))
        }
        "/idea/hi/getHistory" -> {
            val opened = received.filter { it.path == "/idea/hi/happenLog" && it.aid == aid }.flatMap { it.rows }
                .filter { it[0] == "catechumen" }.reversed().sortedByDescending { (it[2] as Number).toLong() }
                .map { it[3].toString() }.distinct()
            reply(0, "success", opened.mapNotNull { id -> products.firstOrNull { it["bianhao"].asString == id } })
        }
        "/idea/hi/happenLog", "/idea/hi/setdeviceinfo" -> reply(0, "success", null)
        else -> reply(4, "unknown path $path", null)
    }

    private fun reply(status: Int, message: String, data: Any?) =
        gson.toJson(mapOf("status" to status, "message" to message, "data" to data))

    companion object {
        fun start(): StubBackend {
            val text = StubBackend::class.java.getResource("/products.json")!!.readText()
            return StubBackend(JsonParser.parseString(text).asJsonObject)
        }
    }
}
