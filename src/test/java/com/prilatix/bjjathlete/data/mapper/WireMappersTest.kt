package com.prilatix.bjjathlete.data.mapper

import com.prilatix.bjjathlete.data.dto.AthleteEventDto
import com.prilatix.bjjathlete.data.dto.AthleteNoteDto
import com.prilatix.bjjathlete.data.dto.AthleteSessionDto
import com.prilatix.bjjathlete.data.dto.BeltPromotionDto
import com.prilatix.bjjathlete.data.dto.PaginatedEnvelope
import com.prilatix.bjjathlete.data.dto.WeightEntryDto
import com.prilatix.bjjathlete.data.dto.moduleJson
import com.prilatix.bjjathlete.data.model.AthleteEventKind
import com.prilatix.bjjathlete.data.model.AthleteEventStatus
import com.prilatix.bjjathlete.data.model.AthleteNoteFeeling
import com.prilatix.bjjathlete.data.model.AthleteNoteSessionKind
import com.prilatix.bjjathlete.data.model.AthleteTrainingType
import com.prilatix.bjjathlete.data.model.BeltPromotionSource
import com.prilatix.bjjathlete.data.model.MerchOrderStatus
import com.prilatix.bjjathlete.designsystem.theme.BeltLevel
import java.time.Duration
import java.time.LocalDate
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class WireMappersTest {
    /**
     * Decodes a PaginatedEnvelope and keeps only its data list. reified T lets decodeFromString
     * pick the envelope's serializer for each DTO type.
     */
    private inline fun <reified T> page(json: String): List<T> =
        moduleJson.decodeFromString<PaginatedEnvelope<T>>(json).data

    @Test
    fun `belt promotions clamp stripes and drop records with an unknown belt or date`() {
        val promotions = page<BeltPromotionDto>(
            """{"data":[
              {"id":"a","belt":"purple","stripes":6,"awardedOn":"2026-01-05","source":" COACH "},
              {"id":"b","belt":"Blue","stripes":-1,"awardedOn":"2025-06-01T10:00:00Z"},
              {"id":"c","belt":"Red","awardedOn":"2026-01-05"},
              {"id":"d","belt":"","awardedOn":"2026-01-05"},
              {"id":"e","belt":"White","awardedOn":"soon"}]}""",
        ).mapNotNull { it.toDomain() }
        // c (Red, no such belt), d (blank belt) and e (date "soon") are dropped. b survives
        // because its date-time is cut down to the date.
        assertEquals(listOf("a", "b"), promotions.map { it.id })
        assertEquals(listOf(BeltLevel.Purple, BeltLevel.Blue), promotions.map { it.belt })
        // Stripes are clamped to 0..4: 6 becomes 4 and -1 becomes 0.
        assertEquals(listOf(4, 0), promotions.map { it.stripes })
        // Source is trimmed and case-folded, so " COACH " gives Coach. A missing source defaults
        // to Self.
        assertEquals(listOf(BeltPromotionSource.Coach, BeltPromotionSource.Self), promotions.map { it.source })
    }

    @Test
    fun `events read status and kind case-insensitively with Scheduled and Event as fallbacks`() {
        val events = page<AthleteEventDto>(
            """{"data":[
              {"id":"1","name":"Open","date":"2026-05-02","status":" Confirmed ","eventType":"COMPETITION","location":" "},
              {"id":"2","name":"Seminar","date":"junk","status":"postponed","eventType":"Seminar"}]}""",
        ).map { it.toDomain() }
        // "Confirmed" with spaces is still read. The unrecognised "postponed" falls back to
        // Scheduled, and "Seminar" falls back to the generic Event kind.
        assertEquals(listOf(AthleteEventStatus.Confirmed, AthleteEventStatus.Scheduled), events.map { it.status })
        assertEquals(listOf(AthleteEventKind.Competition, AthleteEventKind.Event), events.map { it.kind })
        // A blank location is stored as null, not as a space.
        assertNull(events[0].location)
        // An unreadable event date is replaced by today's date instead of dropping the event.
        assertEquals(LocalDate.now(), events[1].date)
    }

    @Test
    fun `sessions parse training types, clamp negative minutes and send Unknown as Technique`() {
        fun session(type: String?, minutes: Int) =
            AthleteSessionDto(id = "s", title = "t", trainingType = type, duration = minutes).toDomain()
        // The type is trimmed and matched on its display name, space included.
        assertEquals(AthleteTrainingType.OpenMat, session(" Open Mat ", 60).trainingType)
        assertEquals(AthleteTrainingType.Unknown, session("yoga", 60).trainingType)
        // A null type is accepted, and -15 minutes is clamped to a zero duration.
        assertEquals(Duration.ZERO, session(null, -15).duration)
        assertEquals("Open Mat", AthleteTrainingType.OpenMat.toWireName())
        // On the way out, Unknown is sent as Technique, so a round trip turns an unrecognised type
        // into Technique.
        assertEquals("Technique", AthleteTrainingType.Unknown.toWireName())
    }

    @Test
    fun `note feeling and session kind keep absent apart from unrecognised`() {
        fun note(feeling: String?, kind: String?) =
            AthleteNoteDto(id = "n", title = "t", content = "c", feeling = feeling, sessionKind = kind).toDomain()
        assertEquals(AthleteNoteFeeling.Great, note("GREAT", null).feeling)
        // A blank feeling counts as absent (null), while a non-blank unknown word such as "meh"
        // becomes Unknown.
        assertNull(note("  ", null).feeling)
        assertEquals(AthleteNoteFeeling.Unknown, note("meh", null).feeling)
        // Session kind follows the same rule: an unrecognised word gives Unknown.
        assertEquals(AthleteNoteSessionKind.Unknown, note(null, "gym").sessionKind)
    }

    @Test
    fun `merch order statuses accept both spellings and fall back to Unknown`() {
        // The snake_case form and both spellings of cancelled are accepted. Any other word, such
        // as "shipped", gives Unknown.
        assertEquals(MerchOrderStatus.PreOrdered, "pre_ordered".toMerchOrderStatus())
        assertEquals(MerchOrderStatus.Cancelled, "canceled".toMerchOrderStatus())
        assertEquals(MerchOrderStatus.Unknown, "shipped".toMerchOrderStatus())
    }

    @Test
    fun `weight entries with a bad date are dropped`() {
        val entries = page<WeightEntryDto>(
            """{"data":[{"date":"2026-02-01","weight":77.5},{"date":"02/03/2026","weight":77.0}]}""",
        ).mapNotNull { it.toDomain() }
        assertEquals(1, entries.size)
        // A delta of 0.0 demands an exact match, which works because 77.5 is exactly representable
        // as a double.
        assertEquals(77.5, entries[0].weightKg, 0.0)
    }
}
