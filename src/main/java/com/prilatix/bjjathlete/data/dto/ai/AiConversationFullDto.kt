package com.prilatix.bjjathlete.data.dto.ai

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * One AI conversation with its inline messages. Only id is required when decoding.
 */
@Serializable
data class AiConversationFullDto(
    val id: String,
    val title: String? = null,
    @SerialName("last_message") val lastMessage: String? = null,
    @SerialName("message_count") val messageCount: Int = 0,
    @SerialName("created_at") val createdAt: String? = null,
    @SerialName("updated_at") val updatedAt: String? = null,
    val messages: List<AiConversationMessageDto> = emptyList(),
)
