/*
 * Decodes one streamed tool event; absent fields default to empty text, and ok defaults to true.
 */
package com.prilatix.bjjathlete.data.dto.ai

import kotlinx.serialization.Serializable

@Serializable
data class AiStreamToolDto(
    val phase: String = "",
    val name: String = "",
    val ok: Boolean = true,
)
