package com.prilatix.bjjathlete.data.mock

import java.time.LocalDate

/**
 * Diet plan — text + optional macro targets + measurable goal.
 */
data class MockDietPlan(
    val text: String,
    val startedOn: LocalDate,
    // Measurable goal (all optional — user can write only the text).
    val targetWeightKg: Double? = null,
    val targetDate: LocalDate? = null,
    val targetCalories: Int? = null,
    val macros: MockMacros? = null
)
