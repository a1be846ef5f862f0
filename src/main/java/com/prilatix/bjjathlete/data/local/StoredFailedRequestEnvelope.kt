package com.prilatix.bjjathlete.data.local

import kotlinx.serialization.Serializable

/**
 * Root persistence envelope for the stored failed requests.
 */
@Serializable
data class StoredFailedRequestEnvelope(
    val items: List<StoredFailedRequest> = emptyList(),
)
