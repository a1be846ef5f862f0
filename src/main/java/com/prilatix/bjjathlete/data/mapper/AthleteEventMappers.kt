/*
 * Converts an event DTO into the domain event without ever failing: a missing date, an unknown
 * status and an unknown type each fall back to a default.
 */
package com.prilatix.bjjathlete.data.mapper

import com.prilatix.bjjathlete.data.dto.AthleteEventDto
import com.prilatix.bjjathlete.data.dto.toLocalDateOrNull
import com.prilatix.bjjathlete.data.model.AthleteEvent
import com.prilatix.bjjathlete.data.model.AthleteEventKind
import com.prilatix.bjjathlete.data.model.AthleteEventStatus
import java.time.LocalDate

/**
 * A missing or unparseable date becomes today's date, and a blank location becomes null.
 */
internal fun AthleteEventDto.toDomain(): AthleteEvent = AthleteEvent(
    id = id,
    name = name,
    date = date.toLocalDateOrNull() ?: LocalDate.now(),
    location = location?.ifBlank { null },
    status = status.toAthleteEventStatus(),
    kind = if (eventType.equals("Competition", ignoreCase = true)) {
        AthleteEventKind.Competition
    } else {
        AthleteEventKind.Event
    },
    cost = cost,
)

/**
 * The value is trimmed and lower-cased before matching, so " Confirmed " maps to Confirmed; null
 * and unrecognised values become Scheduled.
 */
private fun String?.toAthleteEventStatus(): AthleteEventStatus = when (this?.trim()?.lowercase()) {
    "confirmed" -> AthleteEventStatus.Confirmed
    "completed" -> AthleteEventStatus.Completed
    "cancelled" -> AthleteEventStatus.Cancelled
    "scheduled" -> AthleteEventStatus.Scheduled
    else -> AthleteEventStatus.Scheduled
}
