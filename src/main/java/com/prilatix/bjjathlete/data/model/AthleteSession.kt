/*
 * Holds one training session as an immutable value; only id and title are required, and every
 * other field has a default, so a session can be built from partial data.
 */
package com.prilatix.bjjathlete.data.model

import java.time.Duration
import java.time.Instant
import java.time.LocalDateTime

data class AthleteSession(
    val id: String,
    val title: String,
    val date: LocalDateTime? = null,
    val duration: Duration = Duration.ZERO,
    val trainingType: AthleteTrainingType = AthleteTrainingType.Unknown,
    val techniques: List<String> = emptyList(),
    val notes: String? = null,
    val gym: String? = null,
    val warmupRoutine: String? = null,
    val sparringPlan: String? = null,
    val cooldownExercises: String? = null,
    val completed: Boolean = false,
    val isPersonal: Boolean = false,
    val memberId: String? = null,
    val createdAt: Instant? = null,
    val updatedAt: Instant? = null,
) {
    /**
     * Computed rather than stored: any session not flagged personal counts as coach-assigned,
     * including one built with the defaults.
     */
    val isCoachAssigned: Boolean get() = !isPersonal
}
