/*
 * Each variant is a data class under a sealed interface, so a when over these events can cover
 * every case without an else branch.
 */
package com.prilatix.bjjathlete.data.model.ai

/** Events emitted while streaming an AI response. */
sealed interface AiStreamEvent {
    data class Status(val text: String) : AiStreamEvent
    data class Token(val delta: String) : AiStreamEvent
    data class Attachment(val table: AiTableAttachment) : AiStreamEvent
    data class ToolStart(val name: String) : AiStreamEvent
    data class ToolDone(val name: String, val ok: Boolean) : AiStreamEvent
    /**
     * conversationId is nullable, so a final event may carry none.
     */
    data class Final(val actionId: String, val conversationId: String?, val toolCalls: List<AiToolCall>) : AiStreamEvent
    data class Error(val message: String) : AiStreamEvent
}
