package com.prilatix.bjjathlete.data.dto.ai

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement

/**
 * One stream frame: the `event` name and its raw JSON `data` payload,
 * to be decoded into the matching typed DTO.
 */
@Serializable
data class AiStreamFrameDto(
    val event: String,
    val data: JsonElement,
)
