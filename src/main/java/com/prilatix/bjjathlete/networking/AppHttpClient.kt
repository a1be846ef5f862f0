package com.prilatix.bjjathlete.networking

import com.prilatix.bjjathlete.data.dto.moduleJson
import io.ktor.client.HttpClient
import io.ktor.client.engine.android.Android
import io.ktor.client.plugins.HttpTimeout
import io.ktor.client.plugins.UserAgent
import io.ktor.client.plugins.contentnegotiation.ContentNegotiation
import io.ktor.client.plugins.defaultRequest
import io.ktor.client.request.header
import io.ktor.http.HttpHeaders
import io.ktor.serialization.kotlinx.json.json

/** The plain client (JSON, no token) for calls that set their own headers, such as BackendAuthApi. */
object AppHttpClient {
    val instance: HttpClient by lazy {
        HttpClient(Android) {
            install(ContentNegotiation) { json(moduleJson) }
        }
    }
}

/**
 * A JSON client that sends [tokenProvider]'s current token as `Authorization: Bearer` on every
 * request (none when it is null or blank) and identifies itself as [userAgent].
 */
fun buildAuthenticatedClient(
    connectTimeoutMs: Long,
    requestTimeoutMs: Long,
    userAgent: String,
    tokenProvider: () -> String?,
): HttpClient = HttpClient(Android) {
    install(ContentNegotiation) { json(moduleJson) }
    install(HttpTimeout) {
        connectTimeoutMillis = connectTimeoutMs
        requestTimeoutMillis = requestTimeoutMs
    }
    install(UserAgent) { agent = userAgent }
    defaultRequest {
        tokenProvider()?.takeIf { it.isNotBlank() }?.let { header(HttpHeaders.Authorization, "Bearer $it") }
    }
}
