package com.prilatix.bjjathlete.data.local

import kotlinx.serialization.Serializable

/**
 * Root persistence envelope for the stored conversations.
 */
@Serializable
data class StoredConversationListEnvelope(
    val items: List<StoredConversation> = emptyList(),
)
