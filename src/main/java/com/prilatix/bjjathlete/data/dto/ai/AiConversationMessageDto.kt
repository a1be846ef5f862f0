package com.prilatix.bjjathlete.data.dto.ai

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * A single message of an AI conversation. When absent from the payload,
 * [hasToolCalls] is false and [attachments] is an empty list.
 */
@Serializable
data class AiConversationMessageDto(
    val id: String,
    val content: String,
    @SerialName("is_from_user") val isFromUser: Boolean = false,
    val timestamp: String? = null,
    @SerialName("has_tool_calls") val hasToolCalls: Boolean = false,
    val attachments: List<AiTableAttachmentDto> = emptyList(),
)
