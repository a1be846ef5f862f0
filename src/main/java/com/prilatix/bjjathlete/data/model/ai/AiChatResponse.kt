/*
 * Carries one chat reply as immutable data; only the reply text and action id must be supplied.
 */
package com.prilatix.bjjathlete.data.model.ai

data class AiChatResponse(
    val response: String,
    val actionId: String,
    val toolCalls: List<AiToolCall> = emptyList(),
    val conversationId: String? = null,
    val attachments: List<AiTableAttachment> = emptyList(),
    val warnings: List<String> = emptyList()
)
