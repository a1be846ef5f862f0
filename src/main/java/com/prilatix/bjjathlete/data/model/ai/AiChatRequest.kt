/*
 * Carries one chat message with an optional conversation id and settings, both null by default.
 */
package com.prilatix.bjjathlete.data.model.ai

data class AiChatRequest(
    val message: String,
    val conversationId: String? = null,
    val settings: AiSettings? = null,
)
