/*
 * Decodes an AI stream error; a missing message falls back to "stream error".
 */
package com.prilatix.bjjathlete.data.dto.ai

import kotlinx.serialization.Serializable

@Serializable
data class AiStreamErrorDto(
    val message: String = "stream error",
)
