package com.prilatix.bjjathlete.data.dto

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json

/** The JSON settings shared by the backend and AI clients and the DTO helpers. */
val moduleJson: Json = Json {
    ignoreUnknownKeys = true
    coerceInputValues = true
    explicitNulls = false
    encodeDefaults = true
}

/** `{"data": …}`: one object (or a list) from the backend. */
@Serializable
data class DataEnvelope<T>(val data: T)

/** `{"data": [...], "meta": {...}}`: one page of a backend list. */
@Serializable
data class PaginatedEnvelope<T>(
    val data: List<T> = emptyList(),
    val meta: PaginationMeta = PaginationMeta(),
)

/** The body of a 2xx answer to a DELETE. */
@Serializable
data class DeleteAck(val id: String? = null, val deleted: Boolean = true)
