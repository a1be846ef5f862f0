/*
 * Holds one summary of an AI action, decoded with kotlinx.serialization from snake_case JSON keys
 * into camelCase properties.
 */
package com.prilatix.bjjathlete.data.dto.ai

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Only id must be present in the input; every other field takes its declared default when its key
 * is absent.
 */
@Serializable
data class AiActionSummaryDto(
    val id: String,
    @SerialName("conversation_id") val conversationId: String? = null,
    @SerialName("redacted_user_text") val redactedUserText: String = "",
    @SerialName("assistant_text") val assistantText: String? = null,
    @SerialName("tool_count") val toolCount: Int = 0,
    @SerialName("created_at") val createdAt: String? = null,
    /** Non-null when this action was undone. */
    @SerialName("undone_at") val undoneAt: String? = null,
)
