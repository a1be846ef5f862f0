/*
 * Decodes a JSON chat reply whose text and action id are required, while tool calls, conversation
 * id and attachments may be absent.
 */
package com.prilatix.bjjathlete.data.dto.ai

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * SerialName maps the snake_case JSON keys, and missing optional fields default to empty lists or
 * null.
 */
@Serializable
data class AiImageChatResponseDto(
    val response: String,
    @SerialName("action_id") val actionId: String,
    @SerialName("tool_calls") val toolCalls: List<AiToolCallDto> = emptyList(),
    @SerialName("conversation_id") val conversationId: String? = null,
    val attachments: List<AiTableAttachmentDto> = emptyList(),
)
