/*
 * Draws the schedule's calendar tiles: a day card for a strip of days, an inverse-colored month
 * widget, an "open calendar" tile and a small cell for a month grid. The day card and grid cell
 * share ActivityDot, which maps an activity type to a dot color. Each tile clips to a rounded
 * shape, fills its background, adds click handling when needed and then pads its content. Clipping
 * comes before background so the fill is rounded, and clickable comes before padding so the whole
 * tile, padding included, takes touches. Day and month names use the device's default locale.
 */
package com.prilatix.bjjathlete.designsystem.components

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import com.prilatix.bjjathlete.designsystem.theme.AppColors
import com.prilatix.bjjathlete.designsystem.theme.AppTypography
import com.prilatix.bjjathlete.designsystem.tokens.AppSpacing
import com.prilatix.bjjathlete.features.schedule.DayActivityType

import java.time.LocalDate
import java.time.format.TextStyle
import java.util.Locale

/**
 * The 70×109 dp day card.
 * Shows the day-of-week label, big day number, and an activity dot.
 *
 * Today gets the card background and a heavier day number. The
 * `showDayOfWeek` flag hides the day-of-week label.
 */
@Composable
fun ScheduleDayCard(
    date: LocalDate,
    isToday: Boolean,
    activity: DayActivityType,
    modifier: Modifier = Modifier,
    onClick: (() -> Unit)? = null,
    showDayOfWeek: Boolean = true,
) {
    // Only today gets cardBackground; every other day uses secondaryBackground.
    val cardBackground = if (isToday) AppColors.cardBackground else AppColors.secondaryBackground

    Column(
        modifier = modifier
            .size(70.dp, 109.dp)
            .clip(RoundedCornerShape(AppSpacing.cornerRadiusLarge))
            .background(cardBackground)
            .then(if (onClick != null) Modifier.clickable(onClick = onClick) else Modifier)
            .padding(AppSpacing.small),
        verticalArrangement = Arrangement.SpaceBetween,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // When the label is hidden, SpaceBetween has only two children, which puts the number at
        // the top and the dot at the bottom.
        if (showDayOfWeek) {
            // take(3) trims any locale's short weekday name to at most three characters, so "Mon"
            // becomes "MON".
            Text(
                text = date.dayOfWeek
                    .getDisplayName(TextStyle.SHORT, Locale.getDefault())
                    .take(3)
                    .uppercase(),
                color = AppColors.textTertiary,
                style = AppTypography.calendarGridLabel,
            )
        }
        // Only the weight changes with isToday (Black versus Bold); the rest comes from
        // calendarDayNumber.
        Text(
            text = date.dayOfMonth.toString(),
            color = AppColors.textPrimary,
            style = AppTypography.calendarDayNumber.copy(
                fontWeight = if (isToday) FontWeight.Black else FontWeight.Bold,
            ),
        )
        ActivityDot(activity = activity)
    }
}

@Composable
fun ActivityDot(activity: DayActivityType, modifier: Modifier = Modifier) {
    // This when is used as a value and has no else branch, so it must cover every DayActivityType,
    // and adding a type fails compilation until it is mapped here.
    val color = when (activity) {
        DayActivityType.Competition -> AppColors.scheduleCompetition
        DayActivityType.Event -> AppColors.scheduleEvent
        DayActivityType.Training -> AppColors.scheduleTraining
        // None still draws a divider-colored dot, so cards keep the same layout whether or not
        // they have an activity.
        DayActivityType.None -> AppColors.divider
    }
    // An 8 dp square clipped with the pill radius renders as a circle.
    Box(
        modifier = modifier
            .size(8.dp)
            .clip(RoundedCornerShape(AppSpacing.cornerRadiusPill))
            .background(color),
    )
}

/** Inverse-colored month widget showing month, day number and day of week. */
@Composable
fun MonthCalendarWidget(
    date: LocalDate,
    modifier: Modifier = Modifier,
    onClick: (() -> Unit)? = null,
) {
    // Unlike the day card, this widget is 88 dp wide and left-aligned, and its names are not cut
    // to three characters, so their length depends on the locale.
    Column(
        modifier = modifier
            .size(88.dp, 109.dp)
            .clip(RoundedCornerShape(AppSpacing.cornerRadiusLarge))
            .background(AppColors.calendarWidgetBackground)
            .then(if (onClick != null) Modifier.clickable(onClick = onClick) else Modifier)
            .padding(AppSpacing.small),
        verticalArrangement = Arrangement.SpaceBetween,
        horizontalAlignment = Alignment.Start,
    ) {
        Text(
            text = date.month
                .getDisplayName(TextStyle.SHORT, Locale.getDefault())
                .uppercase(),
            color = AppColors.textInverse,
            style = AppTypography.calendarGridLabel,
        )
        Text(
            text = date.dayOfMonth.toString(),
            color = AppColors.textInverse,
            style = AppTypography.calendarDayNumber,
        )
        Text(
            text = date.dayOfWeek
                .getDisplayName(TextStyle.SHORT, Locale.getDefault())
                .uppercase(),
            color = AppColors.textInverse,
            style = AppTypography.calendarGridLabel,
        )
    }
}

/** "Open calendar" affordance — tertiary card with icon. */
@Composable
fun OpenCalendarPill(onClick: () -> Unit, modifier: Modifier = Modifier) {
    // onClick is required here, so this tile is always clickable, and the Box centers the icon in
    // the 70×109 dp area.
    Box(
        modifier = modifier
            .size(70.dp, 109.dp)
            .clip(RoundedCornerShape(AppSpacing.cornerRadiusLarge))
            .background(AppColors.tertiaryBackground)
            .clickable(onClick = onClick),
        contentAlignment = Alignment.Center,
    ) {
        // contentDescription gives the icon-only tile an accessibility label.
        Icon(
            imageVector = AppIcons.calendar,
            contentDescription = "Open calendar",
            modifier = Modifier.size(AppSpacing.iconMedium),
            tint = AppColors.textSecondary,
        )
    }
}

/**
 * A cell inside the month-grid calendar — day number + activity dot.
 */
@Composable
fun MonthGridDayCell(
    date: LocalDate,
    inMonth: Boolean,
    selected: Boolean,
    activity: DayActivityType,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // selected is checked first, so a selected day from a neighboring month gets cardBackground,
    // while unselected out-of-month days are transparent.
    val cardBackground = when {
        selected -> AppColors.cardBackground
        inMonth -> AppColors.secondaryBackground
        else -> Color.Transparent
    }
    Column(
        modifier = modifier
            .size(40.dp, 56.dp)
            .clip(RoundedCornerShape(AppSpacing.cornerRadiusMedium))
            .background(cardBackground)
            .clickable(onClick = onClick)
            .padding(horizontal = 4.dp, vertical = 6.dp),
        verticalArrangement = Arrangement.SpaceBetween,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // Text color follows inMonth and weight follows selected, independently: a selected
        // out-of-month day shows tertiary text in Black weight.
        Text(
            text = date.dayOfMonth.toString(),
            color = if (inMonth) AppColors.textPrimary else AppColors.textTertiary,
            style = AppTypography.calendarDayNumber.copy(
                fontWeight = if (selected) FontWeight.Black else FontWeight.Bold,
            ),
        )
        ActivityDot(activity = activity)
    }
}
