/*
 * Serializable wrapper pairing a list of items with a total; both fall back to empty or zero when
 * absent.
 */
package com.prilatix.bjjathlete.data.dto

import kotlinx.serialization.Serializable

@Serializable
data class AiConversationListEnvelope<T>(
    val data: List<T> = emptyList(),
    val total: Int = 0,
)
