/*
 * Opens one streaming AI chat call per collection and turns what the server pushes into
 * AiStreamEvent values, either over a WebSocket or over a Server-Sent Events POST. Each flow
 * serialises the request with moduleJson and attaches the current access token. It then decodes
 * each incoming text frame or SSE record through the private decode helpers. Events are emitted
 * until a Final event ends the stream normally or an Error event is emitted and then thrown as
 * AiStreamException. Both flows are cold, so each collect opens a new connection, and the network
 * work runs on Dispatchers.IO.
 */
package com.prilatix.bjjathlete.networking

import com.prilatix.bjjathlete.data.dto.ai.AiChatRequestDto
import com.prilatix.bjjathlete.data.dto.ai.AiStreamFrameDto
import com.prilatix.bjjathlete.data.dto.moduleJson
import com.prilatix.bjjathlete.data.mapper.ai.parseAiStreamEvent
import com.prilatix.bjjathlete.data.mapper.ai.toDomainOrNull
import com.prilatix.bjjathlete.data.model.ai.AiStreamEvent
import com.prilatix.bjjathlete.managers.AuthManager
import io.ktor.client.HttpClient
import io.ktor.client.engine.android.Android
import io.ktor.client.plugins.HttpTimeout
import io.ktor.client.plugins.contentnegotiation.ContentNegotiation
import io.ktor.client.plugins.websocket.WebSockets
import io.ktor.client.plugins.websocket.webSocketSession
import io.ktor.client.request.accept
import io.ktor.client.request.header
import io.ktor.client.request.preparePost
import io.ktor.client.request.setBody
import io.ktor.client.request.url
import io.ktor.client.statement.bodyAsChannel
import io.ktor.http.ContentType
import io.ktor.http.HttpHeaders
import io.ktor.http.contentType
import io.ktor.http.isSuccess
import io.ktor.serialization.kotlinx.json.json
import io.ktor.utils.io.readUTF8Line
import io.ktor.websocket.Frame
import io.ktor.websocket.close
import io.ktor.websocket.readText
import io.ktor.websocket.send
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement

/**
 * Streams AI chat responses over WebSocket or SSE.
 */
class AiStreamingClient(
    private val auth: AuthManager,
) {
    private val baseUrl: String = "${ServiceUrls.ai}/api/v1/ai".trimEnd('/')
    private val wsUrl: String = "${ServiceUrls.ai.replaceFirst("http", "ws")}/api/v1/ai/chat/ws"

    private val client = HttpClient(Android) {
        // Non-2xx responses do not throw inside Ktor, so consumeSse reads the status itself and
        // decides how to fail.
        expectSuccess = false
        install(ContentNegotiation) {
            json(Json {
                ignoreUnknownKeys = true
                coerceInputValues = true
                explicitNulls = false
                encodeDefaults = false
            })
        }
        install(WebSockets) { pingInterval = 30_000L }
        install(HttpTimeout) {
            requestTimeoutMillis = 90_000L
            connectTimeoutMillis = 30_000L
            socketTimeoutMillis = 90_000L
        }
    }

    fun consumeWebSocket(request: AiChatRequestDto): Flow<AiStreamEvent> = flow {
        // With no token the header below still goes out, as "bearer." with nothing after the dot.
        val token = auth.currentAccessToken() ?: ""
        val payload = moduleJson.encodeToString(AiChatRequestDto.serializer(), request)
        val session = client.webSocketSession {
            url(wsUrl)
            header(HttpHeaders.SecWebSocketProtocol, "bearer.$token")
        }
        try {
            session.send(payload)
            for (frame in session.incoming) {
                if (frame is Frame.Text) {
                    val text = frame.readText()
                    // Frames that fail to parse, or that map to no event, are skipped rather than
                    // ending the stream.
                    val event = decodeFrame(text) ?: continue
                    emit(event)
                    if (event is AiStreamEvent.Final) break
                    // The Error event has already been emitted, so collectors see it before the
                    // flow fails with the exception.
                    if (event is AiStreamEvent.Error) throw AiStreamException(event.message)
                }
            }
        } finally {
            // A failing close must not mask the stream's own outcome.
            runCatching { session.close() }
        }
    }.flowOn(Dispatchers.IO)

    fun consumeSse(request: AiChatRequestDto): Flow<AiStreamEvent> = flow {
        val payloadJson = moduleJson.encodeToString(AiChatRequestDto.serializer(), request)
        val bearer = auth.currentAccessToken() ?: ""
        val statement = client.preparePost("$baseUrl/chat/stream") {
            contentType(ContentType.Application.Json)
            accept(ContentType.parse("text/event-stream"))
            // Unlike the WebSocket path, a blank token means no Authorization header is sent at
            // all.
            if (bearer.isNotBlank()) header(HttpHeaders.Authorization, "Bearer $bearer")
            setBody(payloadJson)
        }
        statement.execute { response ->
            if (!response.status.isSuccess()) {
                // The second argument is true only for status 404; the response body is not read
                // in this case.
                throw AiStreamException(
                    "HTTP ${response.status.value}",
                    response.status.value == 404,
                )
            }
            val channel = response.bodyAsChannel()
            val buffer = StringBuilder()
            // Records with no "event:" line are passed on with type "message", and this value
            // resets after every record.
            var currentEvent = "message"
            while (true) {
                // A null line means the body has ended, so a last record not followed by a blank
                // line is never decoded.
                val line = channel.readUTF8Line() ?: break
                // A blank line closes a record: the buffered data is decoded together with the
                // most recent event type.
                if (line.isEmpty()) {
                    if (buffer.isNotEmpty()) {
                        decodeSseRecord(currentEvent, buffer.toString())?.let { event ->
                            emit(event)
                            // Leaving the execute block finishes the flow normally and releases
                            // the response.
                            if (event is AiStreamEvent.Final) return@execute
                            if (event is AiStreamEvent.Error) throw AiStreamException(event.message)
                        }
                    }
                    buffer.clear()
                    currentEvent = "message"
                    continue
                }
                // Lines starting with a colon are SSE comments, such as keep-alives, and are
                // ignored; any other field besides event and data is also ignored.
                if (line.startsWith(":")) continue
                when {
                    line.startsWith("event:") -> {
                        currentEvent = line.removePrefix("event:").trim()
                    }
                    line.startsWith("data:") -> {
                        val data = line.removePrefix("data:").trim()
                        if (buffer.isEmpty()) {
                            buffer.append(data)
                        } else {
                            // Several data lines join into one payload, so "data: a" followed by
                            // "data: b" becomes "a\nb".
                            buffer.append('\n').append(data)
                        }
                    }
                }
            }
        }
    }.flowOn(Dispatchers.IO)

    /**
     * Any decoding failure is turned into null, so a malformed frame is dropped instead of failing
     * the flow.
     */
    private fun decodeFrame(raw: String): AiStreamEvent? {
        return runCatching {
            val dto = moduleJson.decodeFromString(AiStreamFrameDto.serializer(), raw)
            dto.toDomainOrNull()
        }.getOrNull()
    }

    /**
     * The data text is parsed as generic JSON, and any failure in parsing or mapping yields null,
     * which the caller skips.
     */
    private fun decodeSseRecord(event: String, data: String): AiStreamEvent? {
        return runCatching {
            val payload: JsonElement = moduleJson.parseToJsonElement(data)
            parseAiStreamEvent(event, payload)
        }.getOrNull()
    }
}
