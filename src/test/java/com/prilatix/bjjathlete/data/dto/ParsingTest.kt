/*
 * Pins the lenient string-to-time parsers. Each returns null for input it cannot read instead of
 * throwing, and zoned input is converted to UTC.
 */
package com.prilatix.bjjathlete.data.dto

import java.time.Instant
import java.time.LocalDate
import java.time.LocalDateTime
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class ParsingTest {
    @Test
    fun `dates take the part before T and reject junk`() {
        assertEquals(LocalDate.of(2026, 3, 20), "2026-03-20".toLocalDateOrNull())
        // Only the part before T counts, so 10:00Z on 20 March still gives 20 March.
        assertEquals(LocalDate.of(2026, 3, 20), "2026-03-20T10:00:00Z".toLocalDateOrNull())
        assertNull("20/03/2026".toLocalDateOrNull())
        assertNull(" ".toLocalDateOrNull())
        assertNull((null as String?).toLocalDateOrNull())
    }

    @Test
    fun `instants accept offsets, naive date-times and bare dates as UTC`() {
        val expected = Instant.parse("2026-07-02T10:00:00Z")
        assertEquals(expected, "2026-07-02T10:00:00Z".toInstantOrNull())
        // 12:00 at +02:00 normalises to 10:00 UTC, the same instant as the line above.
        assertEquals(expected, "2026-07-02T12:00:00+02:00".toInstantOrNull())
        assertEquals(expected, "2026-07-02T10:00:00".toInstantOrNull())
        assertEquals(Instant.parse("2026-07-02T00:00:00Z"), "2026-07-02".toInstantOrNull())
        assertNull("yesterday".toInstantOrNull())
    }

    @Test
    fun `session times are read as UTC wall-clock`() {
        // The wall-clock is taken after converting to UTC, so 10:00+02:00 becomes 08:00, not
        // 10:00.
        assertEquals(LocalDateTime.of(2026, 7, 2, 8, 0), "2026-07-02T10:00:00+02:00".toLocalDateTimeOrNull())
    }
}
