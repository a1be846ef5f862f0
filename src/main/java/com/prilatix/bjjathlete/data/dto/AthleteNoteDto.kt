/*
 * Holds one athlete note as a kotlinx-serializable record; only id, title and content are
 * required, other fields default to null or an empty list.
 */
package com.prilatix.bjjathlete.data.dto

import kotlinx.serialization.Serializable

/**
 * Dates and timestamps stay plain strings, so callers must parse them.
 */
@Serializable
data class AthleteNoteDto(
    val id: String,
    val memberId: String? = null,
    val sessionId: String? = null,
    val athleteSessionId: String? = null,
    val title: String,
    val content: String,
    val feeling: String? = null,
    val focusAreas: List<String> = emptyList(),
    val sessionTitle: String? = null,
    val sessionDate: String? = null,
    val sessionKind: String? = null,
    val createdAt: String? = null,
    val updatedAt: String? = null
)
