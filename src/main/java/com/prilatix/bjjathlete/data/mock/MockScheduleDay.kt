/*
 * Describes one calendar day with a today flag and how many sessions it holds.
 */
package com.prilatix.bjjathlete.data.mock

import java.time.LocalDate

data class MockScheduleDay(
    val date: LocalDate,
    val isToday: Boolean,
    val sessionCount: Int
)
