/*
 * Renders one week-strip day by showing the LocalDate at index as a ScheduleDayCard, with a today
 * flag and the activity type computed for that date.
 */
package com.prilatix.bjjathlete.features.schedule

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.prilatix.bjjathlete.designsystem.components.ScheduleDayCard
import java.time.LocalDate

internal class WeekStripDayContent(
    private val items: List<*>,
    private val today: LocalDate,
    private val activityType: (LocalDate) -> DayActivityType,
) {
    @Composable
    fun invoke(scope: LazyItemScope, index: Int) {
        val date = items[index] as LocalDate
        ScheduleDayCard(
            date = date,
            isToday = date == today,
            activity = activityType(date),
        )
    }
}
