/*
 * Translates training sessions between wire and domain form. Inbound DTOs become AthleteSession
 * with a parsed date-time and a Duration. The training type is parsed from text on the way in and
 * written back as a spaced, title-cased name on the way out, so "openmat" read in is sent back as
 * "Open Mat".
 */
package com.prilatix.bjjathlete.data.mapper

import com.prilatix.bjjathlete.data.dto.AthleteSessionDto
import com.prilatix.bjjathlete.data.dto.toInstantOrNull
import com.prilatix.bjjathlete.data.dto.toLocalDateTimeOrNull
import com.prilatix.bjjathlete.data.model.AthleteSession
import com.prilatix.bjjathlete.data.model.AthleteTrainingType
import java.time.Duration

/**
 * duration is taken as whole minutes, and negatives are clamped to zero: -15 gives a zero Duration
 * and 90 gives 1h30m. An unparseable date stays null.
 */
internal fun AthleteSessionDto.toDomain(): AthleteSession = AthleteSession(
    id = id,
    title = title,
    date = date.toLocalDateTimeOrNull(),
    duration = Duration.ofMinutes(duration.coerceAtLeast(0).toLong()),
    trainingType = trainingType.toAthleteTrainingType(),
    techniques = techniques,
    notes = notes,
    gym = gym,
    warmupRoutine = warmupRoutine,
    sparringPlan = sparringPlan,
    cooldownExercises = cooldownExercises,
    completed = completed,
    isPersonal = isPersonal,
    memberId = memberId,
    createdAt = createdAt.toInstantOrNull(),
    updatedAt = updatedAt.toInstantOrNull(),
)

/**
 * Inner spaces are kept after trimming, so "Open Mat" and "openmat" both match but "open  mat"
 * with two spaces falls to Unknown, as do null and blank values.
 */
private fun String?.toAthleteTrainingType(): AthleteTrainingType = when (this?.trim()?.lowercase()) {
    "technique" -> AthleteTrainingType.Technique
    "sparring" -> AthleteTrainingType.Sparring
    "conditioning" -> AthleteTrainingType.Conditioning
    "drilling" -> AthleteTrainingType.Drilling
    "open mat", "openmat" -> AthleteTrainingType.OpenMat
    "competition prep", "competitionprep" -> AthleteTrainingType.CompetitionPrep
    "private" -> AthleteTrainingType.Private
    "", null -> AthleteTrainingType.Unknown
    else -> AthleteTrainingType.Unknown
}

internal fun AthleteTrainingType.toWireName(): String = when (this) {
    AthleteTrainingType.Technique -> "Technique"
    AthleteTrainingType.Sparring -> "Sparring"
    AthleteTrainingType.Conditioning -> "Conditioning"
    AthleteTrainingType.Drilling -> "Drilling"
    AthleteTrainingType.OpenMat -> "Open Mat"
    AthleteTrainingType.CompetitionPrep -> "Competition Prep"
    AthleteTrainingType.Private -> "Private"
    // Unknown has no wire name of its own and is written as "Technique", so a session read with an
    // unrecognised type goes back out as Technique.
    AthleteTrainingType.Unknown -> "Technique"
}
