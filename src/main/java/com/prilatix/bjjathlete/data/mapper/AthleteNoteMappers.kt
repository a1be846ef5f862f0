/*
 * Converts a training note DTO to the domain note, parsing the session date and timestamps and
 * turning the free-text feeling and session kind into enums. Both enum parsers separate an absent
 * value (null) from an unrecognised one (Unknown), so a note with no feeling can be told apart
 * from one whose feeling isn't known.
 */
package com.prilatix.bjjathlete.data.mapper

import com.prilatix.bjjathlete.data.dto.AthleteNoteDto
import com.prilatix.bjjathlete.data.dto.toInstantOrNull
import com.prilatix.bjjathlete.data.dto.toLocalDateOrNull
import com.prilatix.bjjathlete.data.model.AthleteNote
import com.prilatix.bjjathlete.data.model.AthleteNoteFeeling
import com.prilatix.bjjathlete.data.model.AthleteNoteSessionKind

internal fun AthleteNoteDto.toDomain(): AthleteNote = AthleteNote(
    id = id,
    memberId = memberId,
    sessionId = sessionId,
    athleteSessionId = athleteSessionId,
    title = title,
    content = content,
    feeling = feeling.toFeeling(),
    focusAreas = focusAreas,
    sessionTitle = sessionTitle,
    sessionDate = sessionDate.toLocalDateOrNull(),
    sessionKind = sessionKind.toSessionKind(),
    createdAt = createdAt.toInstantOrNull(),
    updatedAt = updatedAt.toInstantOrNull(),
)

/**
 * Input is trimmed and lower-cased first, so " Great " maps to Great.
 */
private fun String?.toFeeling(): AthleteNoteFeeling? = when (this?.trim()?.lowercase()) {
    // A whitespace-only string trims to "", so it counts as absent and gives null, not Unknown.
    null, "" -> null
    "ok" -> AthleteNoteFeeling.Ok
    "good" -> AthleteNoteFeeling.Good
    "great" -> AthleteNoteFeeling.Great
    "tired" -> AthleteNoteFeeling.Tired
    "bad" -> AthleteNoteFeeling.Bad
    else -> AthleteNoteFeeling.Unknown
}

private fun String?.toSessionKind(): AthleteNoteSessionKind? = when (this?.trim()?.lowercase()) {
    null, "" -> null
    "coach" -> AthleteNoteSessionKind.Coach
    "personal" -> AthleteNoteSessionKind.Personal
    else -> AthleteNoteSessionKind.Unknown
}
