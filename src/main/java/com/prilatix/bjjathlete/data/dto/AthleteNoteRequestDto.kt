package com.prilatix.bjjathlete.data.dto

import kotlinx.serialization.Serializable

/**
 * Only title and content are required; the nullable fields default to null, so decoding accepts
 * input that omits them.
 */
@Serializable
data class AthleteNoteRequestDto(
    val title: String,
    val content: String,
    val feeling: String? = null,
    val focusAreas: List<String>? = null,
    val sessionId: String? = null,
    val athleteSessionId: String? = null
)
