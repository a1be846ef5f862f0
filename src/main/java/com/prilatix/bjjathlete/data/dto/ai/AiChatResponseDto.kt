/*
 * Holds a decoded AI chat reply, mapping the snake_case JSON keys onto Kotlin properties.
 */
package com.prilatix.bjjathlete.data.dto.ai

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Only response and action_id must be present; missing lists decode as empty and a missing
 * conversation_id decodes as null.
 */
@Serializable
data class AiChatResponseDto(
    val response: String,
    @SerialName("action_id")
    val actionId: String,
    @SerialName("tool_calls")
    val toolCalls: List<AiToolCallDto> = emptyList(),
    @SerialName("conversation_id")
    val conversationId: String? = null,
    val attachments: List<AiTableAttachmentDto> = emptyList(),
    val warnings: List<String> = emptyList(),
)
