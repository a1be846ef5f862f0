/*
 * Renders an athlete's weekly schedule: a horizontally scrolling strip with seven day cards, above
 * a vertical list of session rows. ScheduleScreen reads three flows from AthleteScheduleViewModel
 * (sessions, week start, events) and turns the sessions UiState into list items: a count header,
 * then skeletons, empty add-session slots, an error view or one row per session. The week strip
 * and the month sheet share one day-activity lookup that delegates to the view model. A date
 * picked in the month sheet goes to setWeekStart, and the strip redraws from whatever weekStart
 * the view model then emits.
 */
package com.prilatix.bjjathlete.features.schedule

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle

import com.prilatix.bjjathlete.core.userMessage
import com.prilatix.bjjathlete.data.model.AthleteSession
import com.prilatix.bjjathlete.data.model.displayLabel
import com.prilatix.bjjathlete.designsystem.components.AppIcons
import com.prilatix.bjjathlete.designsystem.components.MonthCalendarWidget
import com.prilatix.bjjathlete.designsystem.components.OpenCalendarPill
import com.prilatix.bjjathlete.designsystem.components.ScheduleDayCard
import com.prilatix.bjjathlete.designsystem.theme.AppColors
import com.prilatix.bjjathlete.designsystem.theme.AppTypography
import com.prilatix.bjjathlete.designsystem.tokens.AppShadows
import com.prilatix.bjjathlete.designsystem.tokens.AppSpacing
import com.prilatix.bjjathlete.designsystem.tokens.appShadow
import com.prilatix.bjjathlete.features.shell.LocalSheetController
import com.prilatix.bjjathlete.shared.UiState
import com.prilatix.bjjathlete.shared.components.AppScreenContainer
import com.prilatix.bjjathlete.shared.components.ErrorView
import com.prilatix.bjjathlete.shared.components.SkeletonRect

import java.time.LocalDate
import java.time.format.DateTimeFormatter

/**
 * The screen owns only the month-sheet visibility flag; every other value comes from the view
 * model. Session taps are reported upward as the session id through onSessionClick.
 */
@Composable
fun ScheduleScreen(
    modifier: Modifier = Modifier,
    viewModel: AthleteScheduleViewModel,
    onSessionClick: (String) -> Unit = {},
) {
    // Taps on the empty add-session slots go to the sheet controller taken from the composition,
    // not to the view model.
    val sheetCtrl = LocalSheetController.current
    // collectAsStateWithLifecycle collects only while the lifecycle is at least STARTED, so these
    // three values are not refreshed while the screen is in the background.
    val sessionsState by viewModel.sessions.collectAsStateWithLifecycle()
    val weekStart by viewModel.weekStart.collectAsStateWithLifecycle()
    val events by viewModel.events.collectAsStateWithLifecycle()

    // Kept in composition rather than in the view model, so an open month sheet is not restored
    // after the composable leaves composition.
    var showMonthCalendar by remember { mutableStateOf(false) }
    // Recreated whenever events or sessions change so the day indicators are redrawn.
    val activityType: (LocalDate) -> DayActivityType = remember(events, sessionsState) {
        { date -> viewModel.activityType(date) }
    }

    AppScreenContainer(modifier = modifier) {
        LazyColumn(
            contentPadding = PaddingValues(
                top = AppSpacing.standard,
                bottom = 180.dp,
            ),
            verticalArrangement = Arrangement.spacedBy(AppSpacing.standard),
        ) {
            // The week strip is the first list item in every state, including errors, so the week
            // can still be changed when loading fails.
            item {
                WeekStrip(
                    date = weekStart,
                    activityType = activityType,
                    onOpenCalendar = { showMonthCalendar = true },
                )
            }

            when (val s = sessionsState) {
                // Loading and Empty both show the header with a count of 0, which renders as "00".
                UiState.Loading -> {
                    item { TotalSessionsHeader(count = 0) }
                    item { ScheduleWeekSkeleton() }
                }

                // This state renders the same items as a Success whose list is empty.
                UiState.Empty -> {
                    item { TotalSessionsHeader(count = 0) }
                    item {
                        EmptyTimeSlots(
                            onAddPersonal = sheetCtrl::openAddPersonalSession,
                        )
                    }
                }

                is UiState.Error -> item {
                    // The error state shows no count header; the action button calls retry on the
                    // view model.
                    ErrorView(
                        title = "Couldn't load schedule",
                        body = s.error.userMessage(),
                        onAction = viewModel::retry,
                    )
                }

                is UiState.Success -> {
                    item { TotalSessionsHeader(count = s.data.size) }
                    // A Success with no sessions falls back to the same empty slots as
                    // UiState.Empty.
                    if (s.data.isEmpty()) {
                        item {
                            EmptyTimeSlots(onAddPersonal = sheetCtrl::openAddPersonalSession)
                        }
                    } else {
                        // Session ids are used as lazy-list keys, so they must be unique within
                        // the list, because lazy lists reject duplicate keys.
                        items(s.data, key = { it.id }) { session ->
                            SessionTimelineRow(
                                session = session,
                                onDetails = { onSessionClick(session.id) },
                            )
                        }
                    }
                }
            }
        }
    }

    // The sheet is shown outside the LazyColumn, so list scrolling does not affect it. Dismissing
    // it only clears the flag; a picked date goes straight to setWeekStart.
    if (showMonthCalendar) {
        MonthCalendarSheet(
            initialMonth = weekStart,
            activityType = activityType,
            onDismiss = { showMonthCalendar = false },
            onDateSelected = viewModel::setWeekStart,
        )
    }
}

/**
 * Lays out the month widget, seven day cards and the open-calendar pill in one horizontally
 * scrolling row.
 */
@Composable
private fun WeekStrip(
    date: LocalDate,
    activityType: (LocalDate) -> DayActivityType,
    onOpenCalendar: () -> Unit,
) {
    // Read once when the strip first enters composition and reused on later recompositions.
    val today = remember { LocalDate.now() }
    LazyRow(horizontalArrangement = Arrangement.spacedBy(AppSpacing.small)) {
        item { MonthCalendarWidget(date = date) }
        // Builds date through date+6. For example, if date is a Monday, the cards run Monday to
        // Sunday. Epoch days are distinct for consecutive dates, so the keys never collide.
        items((0L until 7L).map { date.plusDays(it) }, key = LocalDate::toEpochDay) { day ->
            ScheduleDayCard(
                date = day,
                isToday = day == today,
                activity = activityType(day),
            )
        }
        item { OpenCalendarPill(onClick = onOpenCalendar) }
    }
}

@Composable
private fun TotalSessionsHeader(count: Int) {
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text("Total sessions", color = AppColors.textPrimary, style = AppTypography.heading3)
        // Pads to at least two digits: 5 shows as "05", 12 as "12", and 123 stays "123".
        Text(
            String.format("%02d", count),
            color = AppColors.textSecondary,
            style = AppTypography.heading3,
        )
    }
}

/**
 * Visible outside this file (internal) and takes no state of its own. Both the card and its
 * Details label call onDetails.
 */
@Composable
internal fun SessionTimelineRow(
    session: AthleteSession,
    onDetails: () -> Unit,
) {
    // Remembered so the pattern is not rebuilt on every recomposition.
    val timeFormatter = remember { DateTimeFormatter.ofPattern("HH:mm") }
    // The accent dot is green for personal sessions and uses the training colour for all others.
    val accentColor = if (session.isPersonal) {
        AppColors.sessionsGreen
    } else {
        AppColors.scheduleTraining
    }
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(AppSpacing.medium),
        verticalAlignment = Alignment.Top,
    ) {
        // A session without a date shows a dash. Otherwise the 24-hour pattern renders an evening
        // time such as 7:05 as "19:05".
        FrostedTimePill(session.date?.format(timeFormatter) ?: "—")
        val cardShape = RoundedCornerShape(14.dp)
        // Modifier order matters here. The shadow comes before clip so the clip does not cut it
        // off. Clip comes before background and clickable so the fill and the ripple stay inside
        // the rounded shape. Padding is last so the whole card, padding included, reacts to taps.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .appShadow(AppShadows.subtle, cardShape)
                .clip(cardShape)
                .background(AppColors.cardBackground)
                .clickable(onClick = onDetails)
                .padding(14.dp),
            verticalArrangement = Arrangement.spacedBy(AppSpacing.small),
            horizontalAlignment = Alignment.Start,
        ) {
            Text(session.title, color = AppColors.textPrimary, style = AppTypography.bodyLargeBold)
            Text(
                session.trainingType.displayLabel(),
                color = AppColors.textSecondary,
                style = AppTypography.bodyRegular,
            )
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.End,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // An 8dp dot rounded with the pill radius and filled with the accent colour chosen
                // above.
                Box(
                    modifier = Modifier
                        .size(8.dp)
                        .clip(RoundedCornerShape(AppSpacing.cornerRadiusPill))
                        .background(accentColor),
                )
                // The leading spaces separate the label from the dot, because this row has no
                // spacing. The label's own clickable handles taps on it before the enclosing card
                // does; both run the same onDetails.
                Text(
                    "  Details ›",
                    color = AppColors.successGreen,
                    style = AppTypography.pillText,
                    modifier = Modifier.clickable(onClick = onDetails),
                )
            }
        }
    }
}

/**
 * The fixed 64dp width keeps times in every row aligned, and it matches the width of the
 * skeleton's time placeholder.
 */
@Composable
private fun FrostedTimePill(text: String) {
    Box(
        modifier = Modifier
            .width(64.dp)
            .clip(RoundedCornerShape(AppSpacing.cornerRadiusPill))
            .background(AppColors.secondaryBackground)
            .padding(horizontal = 10.dp, vertical = 8.dp),
        contentAlignment = Alignment.Center,
    ) {
        Text(
            text,
            color = AppColors.textPrimary,
            style = AppTypography.timeLabel,
            textAlign = TextAlign.Center,
        )
    }
}

/**
 * Draws four placeholder rows, each with a dashed time and a bordered slot. Tapping any slot opens
 * the add-personal-session sheet.
 */
@Composable
private fun EmptyTimeSlots(onAddPersonal: () -> Unit) {
    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.spacedBy(AppSpacing.small),
    ) {
        // The count of four is fixed; it does not depend on any data.
        repeat(4) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(AppSpacing.medium),
                verticalAlignment = Alignment.Top,
            ) {
                FrostedTimePill("—:—")
                val slotShape = RoundedCornerShape(14.dp)
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(60.dp)
                        .clip(slotShape)
                        .border(AppSpacing.borderWidth, AppColors.divider, slotShape)
                        .clickable(onClick = onAddPersonal),
                    contentAlignment = Alignment.Center,
                ) {
                    Row(
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.spacedBy(AppSpacing.extraSmall),
                    ) {
                        Icon(
                            imageVector = AppIcons.add,
                            contentDescription = null,
                            modifier = Modifier.size(AppSpacing.iconSmall),
                            tint = AppColors.textTertiary,
                        )
                        Text(
                            "Add personal session",
                            color = AppColors.textTertiary,
                            style = AppTypography.bodyRegular,
                        )
                    }
                }
            }
        }
    }
}

/**
 * Mirrors the session row layout while loading: a pill-shaped time block beside a card block.
 */
@Composable
private fun ScheduleWeekSkeleton() {
    Column(
        verticalArrangement = Arrangement.spacedBy(AppSpacing.small),
    ) {
        repeat(4) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(AppSpacing.medium),
                verticalAlignment = Alignment.Top,
            ) {
                // The 64dp width and the 14dp corner below match FrostedTimePill and the session
                // card shape, so the layout does not shift when real rows replace the skeleton.
                SkeletonRect(width = 64.dp, height = 32.dp, cornerRadius = AppSpacing.cornerRadiusPill)
                SkeletonRect(modifier = Modifier.fillMaxWidth(), height = 80.dp, cornerRadius = 14.dp)
            }
        }
    }
}
