/*
 * Models one athlete event whose location and cost are optional; status defaults to Scheduled and
 * kind to Event, so only id, name and date must be given.
 */
package com.prilatix.bjjathlete.data.model

import java.time.LocalDate

data class AthleteEvent(
    val id: String,
    val name: String,
    val date: LocalDate,
    val location: String? = null,
    val status: AthleteEventStatus = AthleteEventStatus.Scheduled,
    val kind: AthleteEventKind = AthleteEventKind.Event,
    val cost: Double? = null,
) {
    /**
     * Computed from kind on every read, so it cannot disagree with kind; true only for
     * Competition.
     */
    val isCompetition: Boolean get() = kind == AthleteEventKind.Competition
}
