package com.prilatix.bjjathlete.data.dto

import java.time.Instant
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.OffsetDateTime
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter

private val isoLocalDate: DateTimeFormatter = DateTimeFormatter.ISO_LOCAL_DATE

// Flexible conversions for date/time strings. These are tolerant of several formats
// rather than assuming one strict format, and return null instead of crashing.

/** Parses a date like "2026-03-20", or a date-time by truncating the time part. */
fun String?.toLocalDateOrNull(): LocalDate? = runCatching {
    // Null or blank input returns null from the whole function.
    val s = this?.takeIf { it.isNotBlank() } ?: return null
    try { LocalDate.parse(s, isoLocalDate) } catch (_: Exception) {
        // Retries on the text before 'T', so "2026-03-20T10:00:00Z" gives 2026-03-20.
        LocalDate.parse(s.substringBefore('T'), isoLocalDate)
    }
}.getOrNull()

/** Parses a UTC instant like "2026-07-02T10:00:00Z" into a LocalDateTime. */
fun String?.toLocalDateTimeOrNull(): LocalDateTime? = toInstantOrNull()
    ?.let { LocalDateTime.ofInstant(it, ZoneOffset.UTC) }

/**
 * Parses an ISO-8601 instant, falling back to an offset date-time, a naive local
 * date-time (as UTC) or a bare date (start of day, UTC) rather than crashing.
 */
fun String?.toInstantOrNull(): Instant? = runCatching {
    val s = this?.takeIf { it.isNotBlank() } ?: return null
    try {
        Instant.parse(s)
    } catch (_: Exception) {
        try {
            OffsetDateTime.parse(s).toInstant()
        } catch (_: Exception) {
            try {
                // A date-time with no offset is read as UTC.
                LocalDateTime.parse(s).atOffset(ZoneOffset.UTC).toInstant()
            } catch (_: Exception) {
                // This is the last attempt; if it throws, runCatching turns the result into null.
                LocalDate.parse(s, isoLocalDate).atStartOfDay(ZoneOffset.UTC).toInstant()
            }
        }
    }
}.getOrNull()
