package com.prilatix.bjjathlete.networking

import com.prilatix.bjjathlete.core.AppError
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.parameter
import io.ktor.client.request.setBody
import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.bodyAsText
import io.ktor.http.ContentType
import io.ktor.http.contentType
import java.util.concurrent.CancellationException
import kotlinx.serialization.Serializable

/** Adds each entry as a query parameter. */
fun HttpRequestBuilder.applyQuery(query: Map<String, String>) {
    query.forEach { (name, value) -> parameter(name, value) }
}

/** Sends [body] as JSON; a [String] is sent as it is (already-encoded JSON); null sends no body. */
fun HttpRequestBuilder.applyJsonBody(body: Any?) {
    if (body == null) return
    contentType(ContentType.Application.Json)
    setBody(body)
}

/**
 * A failure before any response arrived (no connection, timeout, …). A cancellation is rethrown,
 * so a cancelled caller stays cancelled instead of handling a network error.
 */
fun mapTransportError(error: Throwable): AppError =
    if (error is CancellationException) throw error
    else AppError.Network(error.message ?: error::class.simpleName ?: "Network error")

/** The body as text for an error detail, or null when it cannot be read. */
suspend fun HttpResponse.safeBodyText(): String? = runCatching { bodyAsText() }.getOrNull()

/** `{}`: the body of a POST that carries no data. */
@Serializable
object EmptyJsonBody
