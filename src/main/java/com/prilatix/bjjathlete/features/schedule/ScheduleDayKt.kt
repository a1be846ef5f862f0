/*
 * Turns a list of sessions into seven consecutive ScheduleDay entries from weekStart, counting
 * sessions per date and marking today.
 */
@file:JvmName("ScheduleDayKt")

package com.prilatix.bjjathlete.features.schedule

import com.prilatix.bjjathlete.data.model.AthleteSession
import java.time.LocalDate

/** Builds the seven days starting at [weekStart], with per-day session counts. */
internal fun List<AthleteSession>.toWeekDays(
    weekStart: LocalDate,
    today: LocalDate = LocalDate.now()
): List<ScheduleDay> {
    // Sessions whose date yields null are dropped; dates outside the week are counted but never
    // looked up.
    val countByDate = mapNotNull { it.date?.toLocalDate() }.groupingBy { it }.eachCount()
    return (0L until 7L).map { offset ->
        val date = weekStart.plusDays(offset)
        ScheduleDay(
            date = date,
            isToday = date == today,
            sessionCount = countByDate[date] ?: 0
        )
    }
}
