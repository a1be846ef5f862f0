/*
 * Holds a serializable table as column definitions plus rows and an optional footer kept as raw
 * JSON objects.
 */
package com.prilatix.bjjathlete.data.dto.ai

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonObject

/**
 * Every field except title has a default, so JSON may omit them; total_count maps to totalCount.
 */
@Serializable
data class AiTableAttachmentDto(
    val kind: String = "table",
    val title: String,
    val columns: List<AiTableColumnDto> = emptyList(),
    val rows: List<JsonObject> = emptyList(),
    val footer: JsonObject? = null,
    val truncated: Boolean = false,
    @SerialName("total_count") val totalCount: Int = 0,
)
