/*
 * Request body for sending one chat message, optionally with a conversation id and settings.
 */
package com.prilatix.bjjathlete.data.dto.ai

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The conversation id is serialized under the JSON key conversation_id; the other fields keep
 * their property names.
 */
@Serializable
data class AiChatRequestDto(
    val message: String,
    @SerialName("conversation_id")
    val conversationId: String? = null,
    val settings: AiSettingsPayloadDto? = null
)
