/*
 * Carries a decoded voice chat reply with its transcription, reply text and optional extras.
 */
package com.prilatix.bjjathlete.data.dto.ai

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Absent tool_calls or attachments decode as empty lists, while the first three fields are
 * required.
 */
@Serializable
data class AiVoiceChatResponseDto(
    val transcription: String,
    val response: String,
    @SerialName("action_id") val actionId: String,
    @SerialName("tool_calls") val toolCalls: List<AiToolCallDto> = emptyList(),
    @SerialName("conversation_id") val conversationId: String? = null,
    val attachments: List<AiTableAttachmentDto> = emptyList()
)
