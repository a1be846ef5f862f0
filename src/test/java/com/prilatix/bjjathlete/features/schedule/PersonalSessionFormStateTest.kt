/*
 * Unit-tests PersonalSessionFormState without Android: its validity rule, the request toRequest
 * builds, and how fromDomain turns a saved session back into form fields.
 */
package com.prilatix.bjjathlete.features.schedule

import com.prilatix.bjjathlete.data.model.AthleteSession
import com.prilatix.bjjathlete.data.model.AthleteTrainingType
import java.time.Duration
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.LocalTime
import java.time.OffsetDateTime
import java.time.ZoneId
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class PersonalSessionFormStateTest {
    @Test
    fun `save needs a title and a positive duration, and the request carries the form`() {
        val form = PersonalSessionFormState(
            title = "  Drills ", trainingType = AthleteTrainingType.OpenMat, durationText = "45", notes = " ",
            date = LocalDate.of(2026, 3, 2), time = LocalTime.of(18, 30),
        )
        // The padded title is valid. A whitespace-only title, a duration of "0" and an empty
        // duration are each rejected.
        assertTrue(form.isValid)
        assertFalse(form.copy(title = " ").isValid)
        assertFalse(form.copy(durationText = "0").isValid)
        assertFalse(form.copy(durationText = "").isValid)

        val request = form.toRequest()
        // toRequest trims the title, turns blank notes into null, and gives OpenMat as the label
        // "Open Mat".
        assertEquals("Drills", request.title)
        assertEquals(45, request.duration)
        assertEquals("Open Mat", request.trainingType)
        assertNull(request.notes)
        // request.date is an offset timestamp. Converted to the system zone, it must give back the
        // form's local date and time.
        val local = OffsetDateTime.parse(request.date).atZoneSameInstant(ZoneId.systemDefault()).toLocalDateTime()
        assertEquals(LocalDateTime.of(2026, 3, 2, 18, 30), local)
    }

    @Test
    fun `editing starts from the session, an unknown type as Technique`() {
        val session = AthleteSession(
            id = "p1", title = "Open mat", date = LocalDateTime.of(2026, 3, 4, 7, 15),
            duration = Duration.ofMinutes(90), notes = "hips",
        )
        // The session is built without a training type, so fromDomain falls back to Technique. Its
        // 90 minutes become the text "90".
        assertEquals(
            PersonalSessionFormState("Open mat", AthleteTrainingType.Technique, "90", "hips", LocalDate.of(2026, 3, 4), LocalTime.of(7, 15)),
            PersonalSessionFormState.fromDomain(session),
        )
    }
}
