/*
 * Serializable table snapshot: columns, JSON object rows, optional footer and truncation details.
 */
package com.prilatix.bjjathlete.data.local

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonObject

/**
 * Decoding requires only title; missing fields take their defaults.
 */
@Serializable
data class StoredTableAttachment(
    val title: String,
    val columns: List<StoredTableColumn> = emptyList(),
    val rows: List<JsonObject> = emptyList(),
    val footer: JsonObject? = null,
    val truncated: Boolean = false,
    val totalCount: Int = 0,
)
