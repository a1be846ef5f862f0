package com.prilatix.bjjathlete.data.local

import kotlinx.serialization.Serializable

/**
 * Persisted shape for one conversation. Timestamps are ISO-8601 instant strings; the backend id
 * stays null until the backend assigns one.
 */
@Serializable
data class StoredConversation(
    val id: String,
    val backendConversationId: String? = null,
    val title: String,
    val createdAt: String? = null,
    val updatedAt: String? = null,
    val messages: List<StoredChatMessage> = emptyList(),
)
