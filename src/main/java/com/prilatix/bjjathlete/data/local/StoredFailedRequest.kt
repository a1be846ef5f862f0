package com.prilatix.bjjathlete.data.local

import kotlinx.serialization.Serializable

/**
 * Persisted shape for one failed request. `attachedKind` is the kind of the
 * attachment that went with the failed message, or null when there was none.
 */
@Serializable
data class StoredFailedRequest(
    val id: String,
    val conversationId: String,
    val originalText: String,
    val errorMessage: String,
    val timestamp: String,
    val attachedKind: String? = null,
)
