/*
 * Records a chat request that failed, with its original text, error message and time.
 */
package com.prilatix.bjjathlete.data.model.ai

import java.time.Instant

data class AiFailedRequest(
    val id: String,
    val conversationId: String,
    val originalText: String,
    val errorMessage: String,
    val timestamp: Instant,
    val attachedKind: String? = null,
)
