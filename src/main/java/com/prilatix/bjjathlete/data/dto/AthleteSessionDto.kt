/*
 * Holds one training session record for kotlinx serialization; every field except id and title has
 * a default, so only those two keys must be present when decoding.
 */
package com.prilatix.bjjathlete.data.dto

import kotlinx.serialization.Serializable

/**
 * Missing keys decode to their defaults: duration becomes 0, techniques an empty list, and the
 * flags false.
 */
@Serializable
data class AthleteSessionDto(
    val id: String,
    val memberId: String? = null,
    val title: String,
    val date: String? = null,
    val duration: Int = 0,
    val trainingType: String? = null,
    val techniques: List<String> = emptyList(),
    val notes: String? = null,
    val gym: String? = null,
    val warmupRoutine: String? = null,
    val sparringPlan: String? = null,
    val cooldownExercises: String? = null,
    val completed: Boolean = false,
    val isPersonal: Boolean = false,
    val createdAt: String? = null,
    val updatedAt: String? = null
)
