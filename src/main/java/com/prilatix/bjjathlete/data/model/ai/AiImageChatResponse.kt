/*
 * Carries a reply to an image chat request, with the same fields as AiChatResponse except
 * warnings.
 */
package com.prilatix.bjjathlete.data.model.ai

data class AiImageChatResponse(
    val response: String,
    val actionId: String,
    val toolCalls: List<AiToolCall> = emptyList(),
    val conversationId: String? = null,
    val attachments: List<AiTableAttachment> = emptyList(),
)
