package com.prilatix.bjjathlete.data.dto.ai

import kotlinx.serialization.Serializable

/** Response of the full conversation list: each conversation with its messages. */
@Serializable
data class AiConversationFullListResponseDto(
    val conversations: List<AiConversationFullDto> = emptyList(),
)
