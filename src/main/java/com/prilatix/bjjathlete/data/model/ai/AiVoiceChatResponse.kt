package com.prilatix.bjjathlete.data.model.ai

/**
 * Response from AI voice chat
 */
data class AiVoiceChatResponse(
    val transcription: String,
    val response: String,
    val actionId: String,
    val toolCalls: List<AiToolCall> = emptyList(),
    val conversationId: String? = null,
    val attachments: List<AiTableAttachment> = emptyList()
)
