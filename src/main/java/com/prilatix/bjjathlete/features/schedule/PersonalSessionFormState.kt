package com.prilatix.bjjathlete.features.schedule

import com.prilatix.bjjathlete.data.dto.AthletePersonalSessionRequestDto
import com.prilatix.bjjathlete.data.mapper.toWireName
import com.prilatix.bjjathlete.data.model.AthleteSession
import com.prilatix.bjjathlete.data.model.AthleteTrainingType
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.LocalTime
import java.time.ZoneId

/**
 * Editable form state for the personal session modal sheet. Used by
 * both the Log path (initial = default) and the Edit path (initial
 * = the existing row).
 *
 * Date / time are stored as `LocalDate` + `LocalTime` so the picker
 * dialogs round-trip cleanly; the request body is composed at submit
 * time as an ISO offset date-time in the system zone.
 */
data class PersonalSessionFormState(
    val title: String = "",
    val trainingType: AthleteTrainingType = AthleteTrainingType.Technique,
    val durationText: String = "60",
    val notes: String = "",
    val date: LocalDate = LocalDate.now(),
    val time: LocalTime = LocalTime.of(18, 0),
) {
    /** True when the form is "valid enough" to enable the Save
     *  button. */
    val isValid: Boolean
        get() = title.isNotBlank() && durationText.toIntOrNull()?.let { it > 0 } == true

    /**
     * Call this only when isValid is true. durationText.toInt() throws on text that is not an
     * integer.
     */
    fun toRequest(): AthletePersonalSessionRequestDto {
        // The title is trimmed here. isValid checks only that it is not blank.
        val cleanTitle = title.trim()
        // Compose date + time in the user's current zone and emit an
        // ISO string with that zone's offset, e.g. `2026-05-08T18:00+02:00`.
        val dateTime = LocalDateTime.of(date, time)
            .atZone(ZoneId.systemDefault())
            .toOffsetDateTime()
        // Blank or whitespace-only notes are sent as null instead of an empty string.
        return AthletePersonalSessionRequestDto(
            title = cleanTitle,
            date = dateTime.toString(),
            duration = durationText.toInt(),
            trainingType = trainingType.toWireName(),
            notes = notes.trim().takeIf { it.isNotBlank() },
        )
    }

    companion object {
        /**
         * Each call reads the current date again, so a form opened later defaults to that later
         * day.
         */
        fun default(): PersonalSessionFormState = PersonalSessionFormState()

        /** Training types offered in the personal session form. */
        val selectableTypes: List<AthleteTrainingType> = listOf(
            AthleteTrainingType.Technique,
            AthleteTrainingType.Sparring,
            AthleteTrainingType.Drilling,
            AthleteTrainingType.Conditioning,
            AthleteTrainingType.OpenMat,
            AthleteTrainingType.CompetitionPrep,
            AthleteTrainingType.Private,
        )

        /** Build a form pre-populated from an existing session for
         *  the Edit path. Defaults to 18:00 local today if the session
         *  has no parsed date. */
        fun fromDomain(session: AthleteSession): PersonalSessionFormState {
            val dt = session.date ?: LocalDate.now().atTime(18, 0)
            // Unknown is never offered in selectableTypes, so it falls back to Technique.
            return PersonalSessionFormState(
                title = session.title,
                trainingType = session.trainingType.takeIf { it != AthleteTrainingType.Unknown }
                    ?: AthleteTrainingType.Technique,
                durationText = session.duration.toMinutes().toString().ifBlank { "60" },
                notes = session.notes.orEmpty(),
                date = dt.toLocalDate(),
                time = dt.toLocalTime(),
            )
        }
    }
}
