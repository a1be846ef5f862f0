package com.prilatix.bjjathlete.data.dto.ai

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** Final stream payload: the action id, an optional conversation id and the tool calls. */
@Serializable
data class AiStreamFinalDto(
    @SerialName("action_id") val actionId: String,
    @SerialName("conversation_id") val conversationId: String? = null,
    @SerialName("tool_calls") val toolCalls: List<AiToolCallDto> = emptyList(),
)
