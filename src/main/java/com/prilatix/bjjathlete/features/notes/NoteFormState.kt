package com.prilatix.bjjathlete.features.notes

import com.prilatix.bjjathlete.data.dto.AthleteNoteRequestDto
import com.prilatix.bjjathlete.data.model.AthleteNote
import com.prilatix.bjjathlete.data.model.AthleteNoteFeeling

/**
 * Immutable form-state model for the note form.
 */
data class NoteFormState(
    val title: String = "",
    val content: String = "",
    /** null when the user has not selected a feeling. */
    val feeling: AthleteNoteFeeling? = null,
    val focusAreas: List<String> = emptyList(),
    /** Mirrors AthleteNote.sessionId — nullable passthrough. */
    val sessionId: String? = null,
    /** Mirrors AthleteNote.athleteSessionId — nullable passthrough. */
    val athleteSessionId: String? = null,
) {

    /** Pre-submit validation: title and content must not be blank. */
    val isValid: Boolean
        get() = title.isNotBlank() && content.isNotBlank()

    /**
     * Build the wire DTO. Trims whitespace on title and content;
     * an empty focus-area list is sent as null. Feeling is sent by
     * its wire name (see [toWireName]); no feeling is sent as `null`.
     */
    fun toRequest(): AthleteNoteRequestDto =
        AthleteNoteRequestDto(
            title = title.trim(),
            content = content.trim(),
            feeling = feeling?.toWireName(),
            focusAreas = focusAreas.ifEmpty { null },
            sessionId = sessionId,
            athleteSessionId = athleteSessionId,
        )

    /**
     * An Unknown feeling becomes null, so the form shows no selection and toRequest sends null
     * instead of Unknown's wire name. Other fields are copied as they stand. Title and content are
     * not trimmed here, so only toRequest trims them.
     */
    companion object {
        /** Hydrate form state from an existing domain model (edit-mode entry). */
        fun fromDomain(note: AthleteNote): NoteFormState =
            NoteFormState(
                title = note.title,
                content = note.content,
                feeling = note.feeling.takeIf { it != AthleteNoteFeeling.Unknown },
                focusAreas = note.focusAreas,
                sessionId = note.sessionId,
                athleteSessionId = note.athleteSessionId,
            )
    }
}
