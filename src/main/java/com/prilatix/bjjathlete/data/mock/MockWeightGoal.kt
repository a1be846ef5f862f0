/*
 * Pairs a target weight and target date with a reason kind and its free-text value.
 */
package com.prilatix.bjjathlete.data.mock

import java.time.LocalDate

data class MockWeightGoal(
    val targetKg: Double,
    val targetDate: LocalDate,
    val reason: MockWeightGoalReason,
    val reasonValue: String,
)
