/*
 * Holds one personal training session as kotlinx-serializable fields.
 */
package com.prilatix.bjjathlete.data.dto

import kotlinx.serialization.Serializable

/**
 * Title, date, duration and trainingType are required; optional fields left out of the input
 * decode to null.
 */
@Serializable
data class AthletePersonalSessionRequestDto(
    val title: String,
    val date: String,
    val duration: Int,
    val trainingType: String,
    val techniques: List<String>? = null,
    val notes: String? = null,
    val gym: String? = null,
    val warmupRoutine: String? = null,
    val sparringPlan: String? = null,
    val cooldownExercises: String? = null
)
