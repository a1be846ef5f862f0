/*
 * Shows a bottom sheet with a month calendar that the user can page through one month at a time,
 * with each day tagged by an activity type that the caller supplies. MonthCalendarSheet keeps the
 * displayed month as local state. The header's chevrons move that month back or forward, and the
 * grid is redrawn from it. Tapping a day calls onDateSelected and then onDismiss, in that order.
 * The grid always lays out 42 days starting on a Monday, so days from the neighbouring months fill
 * its edges.
 */
package com.prilatix.bjjathlete.features.schedule

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.unit.dp

import com.prilatix.bjjathlete.designsystem.components.AppIcons
import com.prilatix.bjjathlete.designsystem.components.ActivityDot
import com.prilatix.bjjathlete.designsystem.components.MonthGridDayCell
import com.prilatix.bjjathlete.designsystem.theme.AppColors
import com.prilatix.bjjathlete.designsystem.theme.AppTypography
import com.prilatix.bjjathlete.designsystem.tokens.AppSpacing
import com.prilatix.bjjathlete.shared.components.AppModalBottomSheet

import java.time.DayOfWeek
import java.time.LocalDate
import java.time.YearMonth
import java.time.format.TextStyle
import java.time.temporal.TemporalAdjusters
import java.util.Locale

// MARK: - Month calendar bottom sheet

@Composable
fun MonthCalendarSheet(
    initialMonth: LocalDate,
    activityType: (LocalDate) -> DayActivityType,
    onDismiss: () -> Unit,
    onDateSelected: (LocalDate) -> Unit = {},
    selectedDate: LocalDate = LocalDate.now(),
) {
    // The remember has no keys, so initialMonth is read only on first composition; a later change
    // to initialMonth does not reset the month being shown. YearMonth.from drops the day part, so
    // any date in the month gives the same starting page.
    var displayedMonth by remember { mutableStateOf(YearMonth.from(initialMonth)) }

    AppModalBottomSheet(onDismiss = onDismiss) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = AppSpacing.standard, vertical = AppSpacing.large),
            verticalArrangement = Arrangement.spacedBy(AppSpacing.standard),
            horizontalAlignment = Alignment.Start,
        ) {
            // minusMonths and plusMonths roll the year over, so stepping back from January 2024
            // gives December 2023, with no lower or upper limit.
            MonthSheetHeader(
                month = displayedMonth,
                onPrevious = { displayedMonth = displayedMonth.minusMonths(1) },
                onNext = { displayedMonth = displayedMonth.plusMonths(1) },
            )
            WeekdayHeaderRow()
            // Selecting a day reports it and then closes the sheet.
            val onDayClick: (LocalDate) -> Unit = remember(onDateSelected, onDismiss) {
                { date ->
                    onDateSelected(date)
                    onDismiss()
                }
            }
            // The highlight follows the selectedDate parameter, not the last tap, because tapping
            // closes the sheet rather than updating local state.
            MonthGrid(
                month = displayedMonth,
                selectedDate = selectedDate,
                activityType = activityType,
                onDayClick = onDayClick,
            )
            LegendRow()
        }
    }
}

@Composable
private fun MonthSheetHeader(
    month: YearMonth,
    onPrevious: () -> Unit,
    onNext: () -> Unit,
) {
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The month name uses the full form in the device's default locale, with the year added
        // after it, for example "March 2024" in English. weight(1f) lets the title take the spare
        // width, which pushes both chevrons to the right edge.
        Text(
            text = "${month.month.getDisplayName(TextStyle.FULL, Locale.getDefault())} ${month.year}",
            modifier = Modifier.weight(1f),
            color = AppColors.textPrimary,
            style = AppTypography.heading3,
        )
        // Both buttons draw the same right-pointing chevron, and the previous-month one is turned
        // 180 degrees to point left.
        ChevronButton(AppIcons.chevronRight, invertRotation = true, onClick = onPrevious)
        ChevronButton(AppIcons.chevronRight, invertRotation = false, onClick = onNext)
    }
}

@Composable
private fun ChevronButton(vector: ImageVector, invertRotation: Boolean, onClick: () -> Unit) {
    Box(
        modifier = Modifier
            .size(36.dp)
            .clip(CircleShape)
            .background(AppColors.secondaryBackground)
            .clickable(onClick = onClick),
        contentAlignment = Alignment.Center,
    ) {
        // The same flag sets the icon direction and the accessibility label, so the two cannot
        // disagree.
        val contentDescriptionLabel = if (invertRotation) "Previous month" else "Next month"
        Icon(
            imageVector = vector,
            contentDescription = contentDescriptionLabel,
            modifier = Modifier.size(AppSpacing.iconSmall).let {
                if (invertRotation) it.rotate180() else it
            },
            tint = AppColors.textPrimary,
        )
    }
}

private fun Modifier.rotate180(): Modifier = this.rotate(180f)

@Composable
private fun WeekdayHeaderRow() {
    // The labels follow the default locale, but the column order is fixed to Monday first so that
    // it lines up with MonthGrid's rows.
    val locale = Locale.getDefault()
    // Weeks start on Monday.
    val weekDays = listOf(
        DayOfWeek.MONDAY,
        DayOfWeek.TUESDAY,
        DayOfWeek.WEDNESDAY,
        DayOfWeek.THURSDAY,
        DayOfWeek.FRIDAY,
        DayOfWeek.SATURDAY,
        DayOfWeek.SUNDAY,
    )
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.Top,
    ) {
        // Each short name is cut to three characters and upper-cased with Locale.ROOT, so casing
        // does not change with locale rules; English "Mon" becomes "MON".
        weekDays.forEach { day ->
            val label = day.getDisplayName(TextStyle.SHORT, locale).take(3).uppercase(Locale.ROOT)
            Text(
                text = label,
                modifier = Modifier.weight(1f),
                color = AppColors.textTertiary,
                style = AppTypography.calendarGridLabel,
            )
        }
    }
}

@Composable
private fun MonthGrid(
    month: YearMonth,
    selectedDate: LocalDate,
    activityType: (LocalDate) -> DayActivityType,
    onDayClick: (LocalDate) -> Unit,
) {
    val firstOfMonth = month.atDay(1)
    // previousOrSame keeps a first day that is already a Monday. Otherwise it steps back, so May
    // 2024, which starts on Wednesday 1 May, gets a grid starting on Monday 29 April and ending 41
    // days later on 9 June.
    val gridStart = firstOfMonth.with(TemporalAdjusters.previousOrSame(DayOfWeek.MONDAY))
    // Six full weeks, starting on the Monday on or before the first of the month.
    val visibleDates: List<LocalDate> = List(42) { gridStart.plusDays(it.toLong()) }
    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.spacedBy(6.dp),
    ) {
        // 42 days split into exactly six rows of seven. Even a 31-day month that starts on a
        // Sunday uses only 37 slots, so every month fits. February 2021 starts on a Monday and
        // fills four rows, leaving the last two rows entirely in March.
        visibleDates.chunked(7).forEach { week ->
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.Top,
            ) {
                week.forEach { day ->
                    val isCurrentMonth = YearMonth.from(day) == month
                    // The whole date is compared, so a selected date in the padding days from a
                    // neighbouring month is highlighted too.
                    val isSelected = day == selectedDate
                    // activityType is called for all 42 visible days on each recomposition,
                    // out-of-month days included, so it should be cheap.
                    val type = activityType(day)
                    // Per-day click lambda, kept across recompositions.
                    val onClick = remember(onDayClick, day) { { onDayClick(day) } }
                    MonthGridDayCell(
                        date = day,
                        inMonth = isCurrentMonth,
                        selected = isSelected,
                        activity = type,
                        onClick = onClick,
                    )
                }
            }
        }
    }
}

@Composable
private fun LegendRow() {
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(AppSpacing.standard),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The legend is fixed to these three types whether or not they occur in the displayed
        // month.
        LegendEntry(DayActivityType.Training, "Training")
        LegendEntry(DayActivityType.Event, "Event")
        LegendEntry(DayActivityType.Competition, "Competition")
    }
}

@Composable
private fun LegendEntry(type: DayActivityType, label: String) {
    Row(
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(AppSpacing.extraSmall),
    ) {
        // The legend dot takes the same DayActivityType values that MonthGrid passes to
        // MonthGridDayCell.
        ActivityDot(type)
        Text(
            text = label,
            color = AppColors.textSecondary,
            style = AppTypography.caption,
        )
    }
}
