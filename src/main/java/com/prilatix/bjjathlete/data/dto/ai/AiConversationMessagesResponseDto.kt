package com.prilatix.bjjathlete.data.dto.ai

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** Response envelope holding the messages of an AI conversation. */
@Serializable
data class AiConversationMessagesResponseDto(
    @SerialName("conversation_id") val conversationId: String,
    val messages: List<AiConversationMessageDto> = emptyList(),
    @SerialName("has_more") val hasMore: Boolean = false,
)
