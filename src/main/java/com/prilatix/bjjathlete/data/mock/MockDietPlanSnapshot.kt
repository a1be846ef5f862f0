package com.prilatix.bjjathlete.data.mock

import java.time.LocalDate

/**
 * Previous diet plan, archived.
 */
data class MockDietPlanSnapshot(
    val id: String,
    val archivedOn: LocalDate,
    val text: String
)
