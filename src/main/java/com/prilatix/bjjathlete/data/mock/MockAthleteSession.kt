package com.prilatix.bjjathlete.data.mock

import java.time.LocalDateTime

/**
 * In-memory training log / session.
 */
data class MockAthleteSession(
    val id: String,
    val title: String,
    val date: LocalDateTime,
    val durationMinutes: Int,
    val trainingType: String,
    /** What was trained, as free-text labels (e.g. "Armbar", "De la Riva"). */
    val techniques: List<String>,
    val isPersonal: Boolean,
    val completed: Boolean,
    val gym: String? = null,
    val warmup: String = "",
    val sparring: String = "",
    val cooldown: String = "",
    val notes: String = ""
)
