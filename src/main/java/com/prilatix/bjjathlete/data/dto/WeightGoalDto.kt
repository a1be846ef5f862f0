/*
 * Serializable weight goal holding a target, its date text and two reason strings.
 */
package com.prilatix.bjjathlete.data.dto

import kotlinx.serialization.Serializable

@Serializable
data class WeightGoalDto(
    val target: Double,
    val targetDate: String,
    val reason: String,
    val reasonValue: String,
)
