// Stand-in plumbing, no real counterpart: routing, JSON bodies and multipart forms on the JDK's HttpServer, shared by
// the stand-ins for the backend, the Supabase sign-in service and the AI service.
package com.prilatix.standins

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpHandler
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.time.Instant
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.OffsetDateTime
import java.time.ZoneOffset
import java.time.temporal.ChronoUnit
import java.util.UUID
import java.util.concurrent.Executors
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.intOrNull
import kotlinx.serialization.json.jsonObject

/** Ends a request with [status] and [message] (each server shapes the error body). */
class HttpError(val status: Int, message: String, val code: String? = null) : Exception(message)

/** One file or text field of a multipart form. */
class Part(val contentType: String?, val bytes: ByteArray) {
    val text: String get() = bytes.decodeToString()
}

/** One request: its path parameters (the `{}` of the route), query, headers and body. */
class Call(val exchange: HttpExchange, val params: List<String>) {
    val bytes: ByteArray by lazy { exchange.requestBody.readBytes() }

    val query: Map<String, String> by lazy {
        exchange.requestURI.rawQuery.orEmpty().split('&').filter { it.isNotEmpty() }.associate {
            val (k, v) = (it.split('=', limit = 2) + "").take(2).map { s -> URLDecoder.decode(s, Charsets.UTF_8) }
            k to v
        }
    }

    fun header(name: String): String? = exchange.requestHeaders.getFirst(name)

    val bearer: String?
        get() = header("Authorization")?.takeIf { it.startsWith("Bearer ", ignoreCase = true) }?.substring(7)?.trim()

    fun json(): JsonObject = runCatching { Json.parseToJsonElement(bytes.decodeToString()).jsonObject }
        .getOrElse { throw HttpError(400, "The body must be a JSON object") }

    /** The parts of a multipart/form-data body by field name. */
    fun multipart(): Map<String, Part> {
        val boundary = header("Content-Type")?.substringAfter("boundary=", "")?.trim('"')
            ?.takeIf { it.isNotEmpty() } ?: throw HttpError(400, "Expected a multipart/form-data body")
        // ISO-8859-1 maps each byte to one char and back, so file bytes survive the split.
        val body = String(bytes, Charsets.ISO_8859_1)
        return body.split("--$boundary").drop(1).filter { !it.startsWith("--") }.mapNotNull { raw ->
            val part = raw.removePrefix("\r\n").removeSuffix("\r\n")
            val head = part.substringBefore("\r\n\r\n")
            val headers = head.lines().associate { it.substringBefore(':').trim().lowercase() to it.substringAfter(':').trim() }
            val name = Regex("""\bname="?([^";]+)"?""").find(headers["content-disposition"].orEmpty())?.groupValues?.get(1)
            name?.let { it to Part(headers["content-type"], part.substringAfter("\r\n\r\n").toByteArray(Charsets.ISO_8859_1)) }
        }.toMap()
    }
}

private val handling = Any()

class Reply(val status: Int, val body: JsonElement? = null)

/** Routes `METHOD /path/{}` patterns to handlers; every request and its status go to [log]. */
class Router(
    private val name: String,
    private val log: (String) -> Unit,
    private val errorBody: (HttpError) -> JsonElement = { obj("error" to it.message) },
) : HttpHandler {
    private val routes = mutableListOf<Triple<String, Regex, (Call) -> Reply>>()
    private var guard: (Call) -> Unit = {}

    fun route(method: String, pattern: String, handler: (Call) -> Reply) {
        routes += Triple(method, Regex(pattern.replace("{}", "([^/]+)")), handler)
    }

    /** Runs before every handler (an API key check, an outage switch). */
    fun guard(check: (Call) -> Unit) { guard = check }

    override fun handle(exchange: HttpExchange) {
        val path = exchange.requestURI.path.trimEnd('/')
        val reply = try {
            val matches = routes.mapNotNull { (m, regex, h) -> regex.matchEntire(path)?.let { Triple(m, it, h) } }
            val (_, match, handler) = matches.firstOrNull { it.first == exchange.requestMethod }
                ?: throw HttpError(if (matches.isEmpty()) 404 else 405, "No route for ${exchange.requestMethod} $path")
            val call = Call(exchange, match.groupValues.drop(1))
            // One request at a time across the three servers: they share one state.
            synchronized(handling) {
                guard(call)
                handler(call)
            }
        } catch (e: HttpError) {
            Reply(e.status, errorBody(e))
        } catch (e: Exception) {
            Reply(500, errorBody(HttpError(500, e.toString())))
        }
        log("$name ${exchange.requestMethod} ${exchange.requestURI} -> ${reply.status}")
        exchange.requestBody.readBytes()
        val bytes = reply.body?.toString()?.toByteArray()
        if (bytes != null) exchange.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
        exchange.sendResponseHeaders(reply.status, bytes?.size?.toLong()?.takeIf { it > 0 } ?: -1)
        bytes?.let { exchange.responseBody.write(it) }
        exchange.close()
    }
}

/** Binds [router] on the loopback address ([port] 0 = any free port) and starts serving. */
fun serve(port: Int, router: Router): HttpServer =
    HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0).apply {
        createContext("/", router)
        executor = Executors.newCachedThreadPool()
        start()
    }

val HttpServer.url: String get() = "http://127.0.0.1:${address.port}"

/** Any plain value, list, map or JsonElement as JSON. */
fun json(value: Any?): JsonElement = when (value) {
    null -> JsonNull
    is JsonElement -> value
    is String -> JsonPrimitive(value)
    is Number -> JsonPrimitive(value)
    is Boolean -> JsonPrimitive(value)
    is Map<*, *> -> JsonObject(value.entries.associate { it.key.toString() to json(it.value) })
    is Iterable<*> -> JsonArray(value.map(::json))
    else -> JsonPrimitive(value.toString())
}

/** A JSON object of the pairs whose value is not null. */
fun obj(vararg pairs: Pair<String, Any?>): JsonObject =
    JsonObject(pairs.filter { it.second != null }.associate { it.first to json(it.second) })

/** This object with [pairs] set (a null value removes the key). */
fun JsonObject.with(vararg pairs: Pair<String, Any?>): JsonObject =
    JsonObject(toMutableMap().apply { pairs.forEach { (k, v) -> if (v == null) remove(k) else put(k, json(v)) } })

fun JsonObject.str(key: String): String? = (this[key] as? JsonPrimitive)?.contentOrNull
fun JsonObject.int(key: String): Int? = (this[key] as? JsonPrimitive)?.intOrNull

fun newId(): String = UUID.randomUUID().toString()
fun now(): String = Instant.now().truncatedTo(ChronoUnit.MILLIS).toString()

/** Reads an instant the way clients send dates: instant, offset date-time, local date-time (UTC) or date. */
fun parseInstant(s: String?): Instant? = s?.let {
    runCatching { Instant.parse(it) }.recoverCatching { _ -> OffsetDateTime.parse(it).toInstant() }
        .recoverCatching { _ -> LocalDateTime.parse(it).toInstant(ZoneOffset.UTC) }
        .recoverCatching { _ -> LocalDate.parse(it.substringBefore('T')).atStartOfDay().toInstant(ZoneOffset.UTC) }
        .getOrNull()
}

/** The UTC calendar day of a date or date-time string. */
fun utcDate(s: String?): LocalDate? = parseInstant(s)?.atOffset(ZoneOffset.UTC)?.toLocalDate()

/** `{"data": [...], "meta": {...}}`: one page of [items] by the `page`/`limit` query. */
fun page(items: List<JsonElement>, query: Map<String, String>): Reply {
    val limit = query["limit"]?.toIntOrNull()?.coerceAtLeast(1) ?: 100
    val page = query["page"]?.toIntOrNull()?.coerceAtLeast(1) ?: 1
    val pages = (items.size + limit - 1) / limit
    val meta = obj(
        "page" to page, "limit" to limit, "total" to items.size, "totalPages" to pages,
        "hasNext" to (page < pages), "hasPrev" to (page > 1),
    )
    return Reply(200, obj("data" to items.drop((page - 1) * limit).take(limit), "meta" to meta))
}
