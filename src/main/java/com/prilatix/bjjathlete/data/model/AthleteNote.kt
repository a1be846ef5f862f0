/*
 * Holds a titled note with its content, an optional feeling and focus areas, and optional links to
 * a member, a session and session details. Timestamps are Instant, while sessionDate is a
 * LocalDate.
 */
package com.prilatix.bjjathlete.data.model

import java.time.Instant
import java.time.LocalDate

data class AthleteNote(
    val id: String,
    val memberId: String? = null,
    val sessionId: String? = null,
    val athleteSessionId: String? = null,
    val title: String,
    val content: String,
    val feeling: AthleteNoteFeeling? = null,
    val focusAreas: List<String> = emptyList(),
    val sessionTitle: String? = null,
    val sessionDate: LocalDate? = null,
    val sessionKind: AthleteNoteSessionKind? = null,
    val createdAt: Instant? = null,
    val updatedAt: Instant? = null,
)
