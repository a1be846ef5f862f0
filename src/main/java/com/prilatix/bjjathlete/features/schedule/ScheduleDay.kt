package com.prilatix.bjjathlete.features.schedule

import java.time.LocalDate

/** One day of the schedule's week, with its session count. */
data class ScheduleDay(
    val date: LocalDate,
    val isToday: Boolean,
    val sessionCount: Int
)
