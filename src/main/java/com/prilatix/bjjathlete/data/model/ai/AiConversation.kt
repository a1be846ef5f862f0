/*
 * Describes a chat conversation with its messages and timestamps; everything except the local id
 * is optional.
 */
package com.prilatix.bjjathlete.data.model.ai

import java.time.Instant

/**
 * backendConversationId is kept apart from id and may be null; messageCount is its own field, not
 * computed from messages.
 */
data class AiConversation(
    val id: String,
    val backendConversationId: String? = null,
    val title: String? = null,
    val lastMessage: String? = null,
    val messageCount: Int = 0,
    val createdAt: Instant? = null,
    val updatedAt: Instant? = null,
    val messages: List<AiChatMessage> = emptyList(),
)
