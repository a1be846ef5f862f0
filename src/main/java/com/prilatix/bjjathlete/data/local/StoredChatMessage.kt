/*
 * Holds one chat message in a form kotlinx.serialization can store and read back locally; input
 * that lacks a field with a default still decodes.
 */
package com.prilatix.bjjathlete.data.local

import kotlinx.serialization.Serializable

/**
 * Only id, content and isFromUser have no default, so stored input must supply these three.
 */
@Serializable
data class StoredChatMessage(
    val id: String,
    val content: String,
    val isFromUser: Boolean,
    val timestamp: String? = null,
    val hasToolCalls: Boolean = false,
    val attachments: List<StoredTableAttachment> = emptyList(),
    val imagePath: String? = null,
    val failedRequestId: String? = null,
    val isStreaming: Boolean = false
)
