package com.prilatix.bjjathlete.data.dto.ai

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Result of undoing an AI execution.
 */
@Serializable
data class AiUndoResponseDto(
    val success: Boolean = false,
    @SerialName("action_id") val actionId: String,
    @SerialName("undone_at") val undoneAt: String? = null,
    @SerialName("operations_reversed") val operationsReversed: Int = 0,
    val errors: List<String> = emptyList(),
)
