package com.prilatix.bjjathlete.data.model.ai

import kotlinx.serialization.json.JsonObject

/** A tool invocation reported in a final stream event. */
data class AiToolCall(
    val id: String,
    val name: String,
    val arguments: JsonObject = JsonObject(emptyMap()),
)
