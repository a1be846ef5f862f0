/*
 * Renders the athlete's sessions as a scrollable list grouped by calendar day. ScheduleListScreen
 * collects the view model's UiState, passes Success data through applyFilters using the date-mode
 * toggle and filter selections held in saveable state, then groups the survivors by date into a
 * sorted map that drives the day headers and session rows. While loading it shows three skeleton
 * rows, and on error an ErrorView whose action calls the view model's retry. An Empty state and an
 * empty filtered result both show the add-session placeholder. Every add-session action goes to
 * the sheet controller read from LocalSheetController.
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
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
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
import com.prilatix.bjjathlete.designsystem.components.AppFilterView
import com.prilatix.bjjathlete.designsystem.components.AppIcons
import com.prilatix.bjjathlete.designsystem.components.FilterConfiguration
import com.prilatix.bjjathlete.designsystem.components.athleteSchedule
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
import java.time.YearMonth
import java.time.chrono.ChronoLocalDate
import java.time.format.DateTimeFormatter
import java.time.format.TextStyle
import java.time.temporal.WeekFields
import java.util.Locale

/**
 * Builds everything as one LazyColumn. The first two items are always the top controls and the
 * filter view, and the items after them depend on the current UiState. Tapping a row passes that
 * session's id to onSessionClick.
 */
@Composable
fun ScheduleListScreen(
    onSessionClick: (String) -> Unit,
    viewModel: AthleteScheduleViewModel,
    modifier: Modifier = Modifier,
) {
    val controller = LocalSheetController.current
    val state by viewModel.sessions.collectAsStateWithLifecycle()
    // Selections map a filter id to the chosen option, where null means nothing is chosen. Only
    // the "timePeriod" key is read by applyFilters.
    var selections by rememberSaveable { mutableStateOf<Map<String, String?>>(emptyMap()) }
    var filtersExpanded by rememberSaveable { mutableStateOf(false) }
    // The list opens in Month mode, and the choice is kept with rememberSaveable together with the
    // selections and the expanded flag.
    var dateMode by rememberSaveable { mutableStateOf(ListDateMode.Month) }
    val config = remember { FilterConfiguration.athleteSchedule() }

    // Any state other than Success gives null here, so filtered falls back to an empty list.
    val sessions = (state as? UiState.Success)?.data
    // Filtering reruns only when the session list, the selections or the date mode changes.
    val filtered = remember(sessions, selections, dateMode) {
        sessions?.let { it.applyFilters(selections, dateMode) } ?: emptyList()
    }
    val grouped = remember(filtered) {
        // Sessions are grouped by local date, and nullsLast sorts the days ascending with a
        // null-date group placed after them. Both date modes in applyFilters already drop sessions
        // without a date, so with the current modes the "Undated" group does not occur.
        filtered.groupBy { it.date?.toLocalDate() }.toSortedMap(nullsLast(naturalOrder<ChronoLocalDate>()))
    }

    AppScreenContainer(modifier = modifier) {
        LazyColumn(
            modifier = Modifier.fillMaxWidth(),
            verticalArrangement = Arrangement.spacedBy(AppSpacing.medium),
            contentPadding = PaddingValues(top = AppSpacing.standard, bottom = 180.dp),
        ) {
            item {
                TopControls(
                    mode = dateMode,
                    onModeChange = { dateMode = it },
                    onAddSession = controller::openAddPersonalSession,
                )
            }
            item {
                AppFilterView(
                    configuration = config,
                    selections = selections,
                    onSelectionsChange = { selections = it },
                    expanded = filtersExpanded,
                    onExpandedChange = { filtersExpanded = it },
                )
            }
            // Each UiState case contributes its own items below the two fixed items.
            when (val s = state) {
                // Three skeleton rows stand in for content while the data loads.
                UiState.Loading -> items(3) { ScheduleListSkeletonRow() }
                UiState.Empty -> item {
                    ListEmptyState(onAction = controller::openAddPersonalSession)
                }
                is UiState.Error -> item {
                    ErrorView(
                        title = "Couldn't load schedule",
                        body = s.error.userMessage(),
                        onAction = viewModel::retry,
                    )
                }
                is UiState.Success -> {
                    // A Success whose filters leave nothing shows the same add-session placeholder
                    // as the Empty state.
                    if (filtered.isEmpty()) {
                        item {
                            ListEmptyState(onAction = controller::openAddPersonalSession)
                        }
                    } else {
                        grouped.forEach { (date, rows) ->
                            item(key = "header_${date?.toEpochDay() ?: "undated"}") {
                                DayHeader(date)
                            }
                            // Rows are addressed by index into the day's group, and the click
                            // handler reads the id from that same index.
                            items(rows.size, key = { rows[it].id }) { idx ->
                                SessionListRow(
                                    session = rows[idx],
                                    onClick = { onSessionClick(rows[idx].id) },
                                )
                            }
                        }
                    }
                }
            }
        }
    }
}

// Keeps sessions inside the selected date mode, then applies the "timePeriod" filter selection.
private fun List<AthleteSession>.applyFilters(
    selections: Map<String, String?>,
    dateMode: ListDateMode,
): List<AthleteSession> {
    // Today's date is read once per call, so every session is compared against the same day.
    val today = LocalDate.now()
    return filter { s ->
        val d = s.date?.toLocalDate()
        val inMode = when (dateMode) {
            // Month mode keeps sessions in the current calendar month, and Today mode keeps only
            // today's. A session without a date fails both checks.
            ListDateMode.Month -> d != null && YearMonth.from(d) == YearMonth.now()
            ListDateMode.Today -> d == today
        }
        if (!inMode) return@filter false
        // The time-period option can only narrow what the mode kept. In Today mode every option
        // keeps all of today's sessions. In Month mode "today" narrows to today, "thisWeek"
        // narrows to this month's days in the current ISO week, and "thisMonth", any other value
        // or null change nothing.
        when (selections["timePeriod"]) {
            "today" -> d == today
            "thisWeek" -> d != null && d.get(WeekFields.ISO.weekOfWeekBasedYear()) ==
                today.get(WeekFields.ISO.weekOfWeekBasedYear()) && d.year == today.year
            "thisMonth" -> d != null && YearMonth.from(d) == YearMonth.now()
            else -> true
        }
    }
}

@Composable
private fun TopControls(
    mode: ListDateMode,
    onModeChange: (ListDateMode) -> Unit,
    onAddSession: () -> Unit,
) {
    // The date is remembered once, so both labels keep the day of the first composition even if
    // the screen stays open past midnight.
    val today = remember { LocalDate.now() }
    val monthName = remember(today) {
        today.month.getDisplayName(TextStyle.FULL, Locale.getDefault())
    }
    // The day is zero-padded to two digits, so the 7th shows as "07".
    val dayNumber = remember(today) { "%02d".format(today.dayOfMonth) }

    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(55.dp),
        horizontalArrangement = Arrangement.spacedBy(AppSpacing.small),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Month / Today toggle pill.
        Row(
            modifier = Modifier
                .clip(RoundedCornerShape(AppSpacing.cornerRadiusPill))
                .background(AppColors.secondaryBackground.copy(alpha = 0.55f))
                .padding(AppSpacing.extraSmall),
            horizontalArrangement = Arrangement.spacedBy(AppSpacing.extraSmall),
            verticalAlignment = Alignment.Top,
        ) {
            // The left pill shows the full month name in the default locale and selects Month
            // mode. The right pill shows today's day number and selects Today mode.
            PillToggle(
                text = monthName,
                selected = mode == ListDateMode.Month,
                onClick = { onModeChange(ListDateMode.Month) },
            )
            PillToggle(
                text = dayNumber,
                selected = mode == ListDateMode.Today,
                onClick = { onModeChange(ListDateMode.Today) },
            )
        }
        // The weighted spacer pushes the add capsule to the trailing edge.
        Spacer(Modifier.weight(1f))
        AddSessionCapsule(onClick = onAddSession)
    }
}

/**
 * A selected pill gets a filled background and primary text, and an unselected one is transparent
 * with tertiary text. The 60dp minimum text width keeps the two pills close in size when the
 * labels differ in length.
 */
@Composable
private fun PillToggle(text: String, selected: Boolean, onClick: () -> Unit) {
    val bg = if (selected) AppColors.secondaryBackground else androidx.compose.ui.graphics.Color.Transparent
    Box(
        modifier = Modifier
            .clip(RoundedCornerShape(AppSpacing.cornerRadiusPill))
            .background(bg)
            .clickable(onClick = onClick)
            .padding(horizontal = 14.dp, vertical = 8.dp),
        contentAlignment = Alignment.Center,
    ) {
        Text(
            text = text,
            style = AppTypography.bodyLargeRegular,
            color = if (selected) AppColors.textPrimary else AppColors.textTertiary,
            modifier = Modifier.widthIn(min = 60.dp),
            textAlign = TextAlign.Center,
        )
    }
}

@Composable
private fun AddSessionCapsule(onClick: () -> Unit) {
    // The same shape is used for the clip and the border, so the outline follows the rounded edge
    // exactly.
    val shape = RoundedCornerShape(AppSpacing.cornerRadiusPill)
    Row(
        modifier = Modifier
            .clip(shape)
            .background(AppColors.backgroundSuccess)
            .border(1.2.dp, AppColors.successGreen.copy(alpha = 0.25f), shape)
            .clickable(onClick = onClick)
            .padding(horizontal = 14.dp, vertical = 12.dp),
        horizontalArrangement = Arrangement.spacedBy(AppSpacing.extraSmall),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Icon(AppIcons.add, null, Modifier.size(AppSpacing.iconSmall), AppColors.successGreen)
        Text(
            "Add personal session",
            style = AppTypography.bodyRegular,
            color = AppColors.successGreen,
        )
    }
}

@Composable
private fun DayHeader(date: LocalDate?) {
    // The pattern prints the day without padding and the full month name in the default locale. A
    // null date shows "Undated".
    val formatter = remember { DateTimeFormatter.ofPattern("d MMMM") }
    val text = date?.format(formatter) ?: "Undated"
    Text(
        text = text,
        style = AppTypography.heading3,
        color = AppColors.textPrimary,
        modifier = Modifier.padding(horizontal = AppSpacing.small),
    )
}

@Composable
internal fun SessionListRow(session: AthleteSession, onClick: () -> Unit) {
    val formatter = remember { DateTimeFormatter.ofPattern("HH:mm") }
    val shape = RoundedCornerShape(AppSpacing.cornerRadiusLarge)
    // Personal sessions use the success green accent, and all other sessions use the training
    // color.
    val accent = if (session.isPersonal) AppColors.successGreen else AppColors.scheduleTraining
    val start = session.date
    // With no start date the time column shows a dash, endStr stays null, and the pill then shows
    // only that dash.
    val startStr = start?.format(formatter) ?: "—"
    // The end time is the start plus the duration in whole minutes, with any seconds dropped. For
    // example, 18:30 plus 90 minutes gives "20:00". Only hours and minutes are printed, so 23:30
    // plus 60 minutes shows "00:30".
    val endStr = start?.plusMinutes(session.duration.toMinutes())?.format(formatter)

    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = AppSpacing.small),
        horizontalArrangement = Arrangement.spacedBy(AppSpacing.small),
        verticalAlignment = Alignment.Top,
    ) {
        Text(
            startStr,
            style = AppTypography.bodyRegular,
            color = AppColors.textPrimary,
            modifier = Modifier.width(40.dp),
        )
        // Modifier order matters here. The shadow comes before the clip so it is not cut off,
        // clickable comes after the clip so the ripple stays inside the rounded shape, and padding
        // comes last so the whole card is tappable.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .appShadow(AppShadows.subtle, shape)
                .clip(shape)
                .background(AppColors.cardBackground)
                .clickable(onClick = onClick)
                .padding(AppSpacing.medium),
            verticalArrangement = Arrangement.spacedBy(AppSpacing.medium),
        ) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.Top,
            ) {
                // The weight lets the title column take the spare width, which keeps the time pill
                // at the end even with long titles.
                Column(modifier = Modifier.weight(1f)) {
                    Text(session.title, style = AppTypography.bodyLargeBold, color = AppColors.textPrimary)
                    Text(
                        session.trainingType.displayLabel(),
                        style = AppTypography.bodyRegular,
                        color = AppColors.textTertiary,
                    )
                }
                FrostedTimePill(color = accent, start = startStr, end = endStr)
            }
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.End,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // "Details" has no click handler of its own, so a tap here reaches the card's
                // clickable.
                Text("Details ›", style = AppTypography.pillText, color = AppColors.successGreen)
            }
        }
    }
}

@Composable
private fun FrostedTimePill(color: androidx.compose.ui.graphics.Color, start: String, end: String?) {
    Row(
        modifier = Modifier
            .clip(RoundedCornerShape(AppSpacing.cornerRadiusPill))
            .background(color.copy(alpha = 0.65f))
            .padding(start = 4.dp, end = 12.dp, top = 4.dp, bottom = 4.dp),
        horizontalArrangement = Arrangement.spacedBy(AppSpacing.small),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Frosted white chip holding the start time.
        Box(
            modifier = Modifier
                .clip(RoundedCornerShape(AppSpacing.cornerRadiusPill))
                .background(androidx.compose.ui.graphics.Color.White.copy(alpha = 0.65f))
                .padding(8.dp),
            contentAlignment = Alignment.TopStart,
        ) {
            Text(start, style = AppTypography.bodyRegular, color = AppColors.textOnFrostedSurface)
        }
        if (end != null) {
            Text(end, style = AppTypography.bodyRegular, color = AppColors.textOnFrostedSurface)
        }
    }
}

@Composable
private fun ListEmptyState(onAction: () -> Unit) {
    // The placeholder copies the row layout, with a 40dp time skeleton beside a 72dp card. Each of
    // its three bordered cards is tappable and calls onAction.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(top = AppSpacing.standard),
        verticalArrangement = Arrangement.spacedBy(AppSpacing.medium),
    ) {
        repeat(3) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = AppSpacing.small),
                horizontalArrangement = Arrangement.spacedBy(AppSpacing.small),
                verticalAlignment = Alignment.Top,
            ) {
                SkeletonRect(width = 40.dp, height = 16.dp, cornerRadius = AppSpacing.cornerRadiusSmall)
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(72.dp)
                        .clip(RoundedCornerShape(AppSpacing.cornerRadiusLarge))
                        .border(
                            AppSpacing.borderWidth,
                            AppColors.divider,
                            RoundedCornerShape(AppSpacing.cornerRadiusLarge),
                        )
                        .clickable(onClick = onAction),
                    contentAlignment = Alignment.Center,
                ) {
                    Row(
                        horizontalArrangement = Arrangement.spacedBy(AppSpacing.extraSmall),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        Icon(
                            AppIcons.add, null,
                            Modifier.size(AppSpacing.iconSmall),
                            AppColors.textTertiary,
                        )
                        Text("Add personal session", style = AppTypography.bodyRegular, color = AppColors.textTertiary)
                    }
                }
            }
        }
    }
}

@Composable
internal fun ScheduleListSkeletonRow() {
    // The skeleton matches SessionListRow's geometry, a 40dp time slot and a full-width card, so
    // the list shifts little when real rows replace it.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = AppSpacing.small),
        horizontalArrangement = Arrangement.spacedBy(AppSpacing.small),
        verticalAlignment = Alignment.Top,
    ) {
        SkeletonRect(width = 40.dp, height = 16.dp, cornerRadius = AppSpacing.cornerRadiusSmall)
        SkeletonRect(modifier = Modifier.fillMaxWidth(), height = 90.dp, cornerRadius = AppSpacing.cornerRadiusLarge)
    }
}
