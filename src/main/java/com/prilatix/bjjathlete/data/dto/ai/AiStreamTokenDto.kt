/*
 * Decodes one streamed text fragment; a missing delta becomes an empty string.
 */
package com.prilatix.bjjathlete.data.dto.ai

import kotlinx.serialization.Serializable

@Serializable
data class AiStreamTokenDto(
    val delta: String = "",
)
