package com.prilatix.bjjathlete.data.dto.ai

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonObject

/**
 * A single tool call proposed by the AI.
 */
@Serializable
data class AiToolCallDto(
    val id: String,
    val name: String,
    val arguments: JsonObject = JsonObject(emptyMap()),
)
