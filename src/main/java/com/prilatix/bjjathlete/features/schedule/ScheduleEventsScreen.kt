/*
 * Shows the athlete's schedule as a scrolling list of events grouped under day headers, with a
 * Month/Today toggle and a filter panel above the list. ScheduleEventsScreen collects the view
 * model's events state and passes successful data through applyFilters with the current selections
 * and date mode. It then groups the result by date in ascending order. Depending on the state, the
 * list shows skeleton rows, an empty view, an error view with retry, or day headers followed by
 * EventRow cards. The toggle, the filter selections and the panel's expanded flag are kept in
 * rememberSaveable, so they survive configuration changes.
 */
package com.prilatix.bjjathlete.features.schedule

import androidx.compose.foundation.background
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
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.prilatix.bjjathlete.core.userMessage
import com.prilatix.bjjathlete.data.model.AthleteEvent
import com.prilatix.bjjathlete.designsystem.components.AppFilterView
import com.prilatix.bjjathlete.designsystem.components.AppIcons
import com.prilatix.bjjathlete.designsystem.components.FilterConfiguration
import com.prilatix.bjjathlete.designsystem.components.athleteEvents
import com.prilatix.bjjathlete.designsystem.theme.AppColors
import com.prilatix.bjjathlete.designsystem.theme.AppTypography
import com.prilatix.bjjathlete.designsystem.tokens.appShadow
import com.prilatix.bjjathlete.designsystem.tokens.AppShadows
import com.prilatix.bjjathlete.designsystem.tokens.AppSpacing
import com.prilatix.bjjathlete.shared.UiState
import com.prilatix.bjjathlete.shared.components.AppScreenContainer
import com.prilatix.bjjathlete.shared.components.ErrorView
import com.prilatix.bjjathlete.shared.components.SkeletonRect

import java.time.LocalDate
import java.time.YearMonth
import java.time.format.DateTimeFormatter
import java.time.format.TextStyle
import java.time.temporal.WeekFields
import java.util.Locale

/**
 * onEventClick receives the tapped event's id, not the event itself.
 */
@Composable
fun ScheduleEventsScreen(
    onEventClick: (String) -> Unit,
    viewModel: AthleteEventsViewModel,
    modifier: Modifier = Modifier,
) {
    // collectAsStateWithLifecycle only collects while the lifecycle is at least STARTED, so the
    // list stops updating when the screen is in the background.
    val eventsState by viewModel.events.collectAsStateWithLifecycle()
    val configuration = remember { FilterConfiguration.athleteEvents() }
    // Keys are filter ids read by applyFilters ("timePeriod", "eventType"); a missing key or a
    // null value means that filter places no restriction.
    var selections by rememberSaveable { mutableStateOf<Map<String, String?>>(emptyMap()) }
    var isFilterExpanded by rememberSaveable { mutableStateOf(false) }
    var dateMode by rememberSaveable { mutableStateOf(EventsDateMode.Month) }

    // This is null for every state except Success, so filtering while loading or after an error
    // yields an empty list.
    val allEvents = (eventsState as? UiState.Success)?.data
    // Filtering reruns only when the events, the selections or the date mode change; other
    // recompositions reuse the cached list.
    val filtered = remember(allEvents, selections, dateMode) {
        allEvents?.applyFilters(selections, dateMode) ?: emptyList()
    }
    val grouped = remember(filtered) {
        // toSortedMap orders the days ascending, and groupBy keeps each day's events in list
        // order. For example, events a on day 5, b on day 3 and c on day 5 become {3: [b], 5: [a,
        // c]}.
        filtered.groupBy { it.date }.toSortedMap()
    }

    AppScreenContainer(modifier = modifier) {
        LazyColumn(
            modifier = Modifier.fillMaxWidth(),
            contentPadding = PaddingValues(top = AppSpacing.standard, bottom = 180.dp),
            verticalArrangement = Arrangement.spacedBy(AppSpacing.medium),
        ) {
            item {
                DateModeRow(mode = dateMode, onModeChange = { dateMode = it })
            }
            item {
                AppFilterView(
                    configuration = configuration,
                    selections = selections,
                    onSelectionsChange = { selections = it },
                    expanded = isFilterExpanded,
                    onExpandedChange = { isFilterExpanded = it },
                )
            }
            when (val state = eventsState) {
                // Three fixed placeholder rows stand in for content while loading.
                UiState.Loading -> items(3) { EventsSkeletonRow() }
                UiState.Empty -> item { ScheduleEventsEmpty() }
                is UiState.Error -> item {
                    ErrorView(
                        title = "Couldn't load events",
                        body = state.error.userMessage(),
                        onAction = viewModel::retry,
                    )
                }
                is UiState.Success -> {
                    // A successful load whose events are all filtered out shows the same empty
                    // view as UiState.Empty.
                    if (filtered.isEmpty()) {
                        item { ScheduleEventsEmpty() }
                    } else {
                        // LazyColumn rejects duplicate keys, so event ids must be unique across
                        // the whole list. Header keys are "header_" plus the epoch day, for
                        // example "header_19800".
                        grouped.forEach { (date, dayEvents) ->
                            item(key = "header_${date.toEpochDay()}") {
                                DayHeader(date = date)
                            }
                            items(dayEvents, key = { it.id }) { event ->
                                EventRow(event = event, onClick = { onEventClick(event.id) })
                            }
                        }
                    }
                }
            }
        }
    }
}

/**
 * An event is kept only if it passes three checks in order: the date mode, then timePeriod, then
 * eventType. The first failing check drops it. The result is sorted by date.
 */
private fun List<AthleteEvent>.applyFilters(
    selections: Map<String, String?>,
    dateMode: EventsDateMode,
): List<AthleteEvent> {
    // today is read once, so every event is compared against the same day within one call.
    val today = LocalDate.now()
    return asSequence()
        .filter { event ->
            // Top-level Month / Today toggle.
            val d = event.date
            val inMode = when (dateMode) {
                // Month mode keeps events in the current calendar month of the current year. Today
                // mode keeps only events dated today.
                EventsDateMode.Month -> YearMonth.from(d) == YearMonth.now()
                EventsDateMode.Today -> d == today
            }
            // The timePeriod filter can only narrow the date mode. Month mode with "today" keeps
            // just today's events, while Today mode with "thisMonth" keeps exactly what Today mode
            // alone keeps.
            if (!inMode) return@filter false

            // Filter: time period.
            val timePeriodOk = when (selections["timePeriod"]) {
                "today" -> d == today
                "thisWeek" -> {
                    // ISO weeks start on Monday, and week 1 is the first week that has at least
                    // four days in the new year.
                    val weekField = WeekFields.ISO.weekOfWeekBasedYear()
                    // A date matches when its ISO week number and its calendar year both equal
                    // today's.
                    d.get(weekField) == today.get(weekField) && d.year == today.year
                }
                "thisMonth" -> YearMonth.from(d) == YearMonth.now()
                else -> true
            }
            // An unknown or null timePeriod value falls through to true and keeps the event.
            if (!timePeriodOk) return@filter false

            // Filter: event type.
            when (selections["eventType"]) {
                "event" -> !event.isCompetition
                "competition" -> event.isCompetition
                else -> true
            }
        }
        .sortedBy { it.date }
        .toList()
}

/**
 * Both pill labels come from the current date. The month pill shows the full month name in the
 * default locale, and the day pill shows a zero-padded day, so day 7 becomes "07".
 */
@Composable
private fun DateModeRow(mode: EventsDateMode, onModeChange: (EventsDateMode) -> Unit) {
    // remember has no key here, so the date stays fixed for as long as this composable remains in
    // the composition.
    val today = remember { LocalDate.now() }
    val monthName = remember(today) { today.month.getDisplayName(TextStyle.FULL, Locale.getDefault()) }
    val dayString = remember(today) { "%02d".format(today.dayOfMonth) }

    Row(
        modifier = Modifier.fillMaxWidth().height(55.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(AppSpacing.small),
    ) {
        Row(
            modifier = Modifier
                .clip(RoundedCornerShape(AppSpacing.cornerRadiusPill))
                .background(AppColors.secondaryBackground.copy(alpha = 0.55f))
                .padding(AppSpacing.extraSmall),
            horizontalArrangement = Arrangement.spacedBy(AppSpacing.extraSmall),
            verticalAlignment = Alignment.Top,
        ) {
            PillToggle(
                label = monthName,
                selected = mode == EventsDateMode.Month,
                onClick = { onModeChange(EventsDateMode.Month) },
            )
            PillToggle(
                label = dayString,
                selected = mode == EventsDateMode.Today,
                onClick = { onModeChange(EventsDateMode.Today) },
            )
        }
        // The weighted spacer takes the remaining width, which pins the pill group to the start of
        // the row.
        Spacer(Modifier.weight(1f))
    }
}

@Composable
private fun PillToggle(label: String, selected: Boolean, onClick: () -> Unit) {
    // Only the selected pill gets a filled background; the unselected one lets the group's
    // translucent background show through.
    val bg = if (selected) AppColors.secondaryBackground else Color.Transparent
    Box(
        modifier = Modifier
            .clip(RoundedCornerShape(AppSpacing.cornerRadiusPill))
            .background(bg)
            .clickable(onClick = onClick)
            .padding(horizontal = 14.dp, vertical = 8.dp),
        contentAlignment = Alignment.Center,
    ) {
        Text(
            text = label,
            color = if (selected) AppColors.textPrimary else AppColors.textTertiary,
            style = AppTypography.bodyLargeRegular,
            textAlign = TextAlign.Center,
            modifier = Modifier.widthIn(min = 60.dp),
        )
    }
}

@Composable
private fun DayHeader(date: LocalDate) {
    // The pattern prints the day without a leading zero, then the full month name, using the
    // default locale because no locale is given.
    val formatter = remember { DateTimeFormatter.ofPattern("d MMMM") }
    Text(
        text = date.format(formatter),
        style = AppTypography.heading3,
        color = AppColors.textPrimary,
        modifier = Modifier.padding(horizontal = AppSpacing.small),
    )
}

@Composable
internal fun EventRow(event: AthleteEvent, onClick: () -> Unit) {
    val shape = RoundedCornerShape(AppSpacing.cornerRadiusLarge)
    // Competitions get the warning background and all other events get the info background. This
    // is the same isCompetition flag that the eventType filter tests.
    val bg = if (event.isCompetition) AppColors.backgroundWarning else AppColors.backgroundInfo
    Row(
        modifier = Modifier.fillMaxWidth().padding(horizontal = AppSpacing.small),
        horizontalArrangement = Arrangement.spacedBy(AppSpacing.small),
        verticalAlignment = Alignment.Top,
    ) {
        // Left indent before the event card.
        Spacer(Modifier.width(40.dp))
        // The shadow is drawn before clip so it stays outside the rounded shape. clickable is
        // placed before padding so the whole card, padding included, responds to taps.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .appShadow(AppShadows.subtle, shape)
                .clip(shape)
                .background(bg)
                .clickable(onClick = onClick)
                .padding(AppSpacing.medium),
            verticalArrangement = Arrangement.spacedBy(AppSpacing.small),
        ) {
            Text(
                text = event.name,
                style = AppTypography.bodyLargeBold,
                color = AppColors.textPrimary,
            )
            // A null or blank location hides the entire location row, icon included.
            event.location?.takeIf { it.isNotBlank() }?.let {
                Row(
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.spacedBy(AppSpacing.small),
                ) {
                    Icon(
                        imageVector = AppIcons.flag,
                        contentDescription = null,
                        tint = AppColors.textTertiary,
                        modifier = Modifier.size(12.dp),
                    )
                    Text(
                        text = it,
                        style = AppTypography.bodyRegular,
                        color = AppColors.textTertiary,
                    )
                }
            }
            // The "Details ›" label is only decoration; the tap is handled by the whole card's
            // clickable.
            Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.End) {
                Text(
                    text = "Details ›",
                    style = AppTypography.pillText,
                    color = AppColors.successGreen,
                )
            }
        }
    }
}

/**
 * Each placeholder mimics an EventRow: a 40dp block in place of the card's indent spacer, then a
 * full-width 90dp card.
 */
@Composable
private fun EventsSkeletonRow() {
    Row(
        modifier = Modifier.fillMaxWidth().padding(horizontal = AppSpacing.small),
        horizontalArrangement = Arrangement.spacedBy(AppSpacing.small),
        verticalAlignment = Alignment.Top,
    ) {
        SkeletonRect(width = 40.dp, height = 16.dp, cornerRadius = AppSpacing.cornerRadiusSmall)
        SkeletonRect(
            height = 90.dp,
            cornerRadius = AppSpacing.cornerRadiusLarge,
            modifier = Modifier.fillMaxWidth(),
        )
    }
}
