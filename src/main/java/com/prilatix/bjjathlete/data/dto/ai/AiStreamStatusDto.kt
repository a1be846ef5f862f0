package com.prilatix.bjjathlete.data.dto.ai

import kotlinx.serialization.Serializable

/**
 * Status frame payload. [text] defaults to empty when the field is absent.
 */
@Serializable
data class AiStreamStatusDto(
    val text: String = "",
)
