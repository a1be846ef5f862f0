package com.prilatix.bjjathlete.data.model.ai

import kotlinx.serialization.json.JsonElement

/** A table attached to an AI stream event. */
data class AiTableAttachment(
    val title: String,
    val columns: List<AiTableColumn> = emptyList(),
    val rows: List<Map<String, JsonElement>> = emptyList(),
    val footer: Map<String, JsonElement>? = null,
    val truncated: Boolean = false,
    val totalCount: Int = 0,
)
