/*
 * Holds a target weight in kilograms, the date to reach it, and the reason.
 */
package com.prilatix.bjjathlete.data.model

import java.time.LocalDate

data class WeightGoal(
    val targetKg: Double,
    val targetDate: LocalDate,
    val reason: WeightGoalReason,
    val reasonValue: String,
)
