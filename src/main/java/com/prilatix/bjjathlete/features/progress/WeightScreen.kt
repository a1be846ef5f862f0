/*
 * Builds the weight progress screen by collecting the view model's entries state and laying out
 * one lazy column: the filter bar first, then a loading, empty, error or success section chosen by
 * that state. On success the entries are sorted newest first, and from them come an optional goal
 * card, a trend card with current, lowest and highest weights, and a history list. The filter
 * selections and their expanded flag are held in rememberSaveable state inside this screen, and
 * they change only which history rows appear and in what order. StatBlock and HistoryRow format
 * weights to one decimal place with a "kg" suffix.
 */
package com.prilatix.bjjathlete.features.progress

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.compose.runtime.saveable.rememberSaveable

import com.prilatix.bjjathlete.core.userMessage
import com.prilatix.bjjathlete.data.mock.MockAthleteData
import com.prilatix.bjjathlete.data.model.WeightEntry
import com.prilatix.bjjathlete.designsystem.components.AppCard
import com.prilatix.bjjathlete.designsystem.components.AppFilterView
import com.prilatix.bjjathlete.designsystem.components.FilterConfiguration
import com.prilatix.bjjathlete.designsystem.components.progressWeight
import com.prilatix.bjjathlete.designsystem.theme.AppColors
import com.prilatix.bjjathlete.designsystem.theme.AppTypography
import com.prilatix.bjjathlete.designsystem.tokens.AppSpacing
import com.prilatix.bjjathlete.shared.UiState
import com.prilatix.bjjathlete.shared.components.AppScreenContainer
import com.prilatix.bjjathlete.shared.components.EmptyStateView
import com.prilatix.bjjathlete.shared.components.ErrorView
import com.prilatix.bjjathlete.shared.components.LoadingView
import com.prilatix.bjjathlete.shared.components.PreviewPillOverlay

import java.time.LocalDate
import java.time.format.DateTimeFormatter

@Composable
fun WeightScreen(
    modifier: Modifier = Modifier,
    viewModel: WeightViewModel,
) {
    // Remembered so the filter configuration is built once while the screen stays in composition,
    // not on every recomposition.
    val filterConfig = remember { FilterConfiguration.progressWeight() }
    // Maps each filter key to its chosen value, or null when nothing is chosen; the success branch
    // reads only the "range" and "sort" keys.
    var filterValues by rememberSaveable { mutableStateOf(mapOf<String, String?>()) }
    var showFilters by rememberSaveable { mutableStateOf(false) }
    // Read straight from MockAthleteData on every recomposition; when it is null, the goal card is
    // left out.
    val weightGoal = MockAthleteData.weightGoal
    // With the default lifecycle state, collection pauses while the screen is below STARTED and
    // resumes afterwards, so uiState may hold the last value it received.
    val uiState by viewModel.entries.collectAsStateWithLifecycle()
    PreviewPillOverlay(modifier = modifier) {
        AppScreenContainer {
            LazyColumn(
                modifier = Modifier.fillMaxWidth(),
                contentPadding = PaddingValues(vertical = AppSpacing.standard),
                verticalArrangement = Arrangement.spacedBy(AppSpacing.medium),
            ) {
                // The filter bar is always present, whatever the loading state.
                item {
                    AppFilterView(
                        configuration = filterConfig,
                        selections = filterValues,
                        onSelectionsChange = { filterValues = it },
                        expanded = showFilters,
                        onExpandedChange = { showFilters = it },
                    )
                }
                // uiState is a delegated property, so it cannot be smart cast; binding it to a
                // local val lets the Error and Success branches read state.error and state.data.
                when (val state = uiState) {
                    UiState.Loading -> item { LoadingView() }
                    UiState.Empty -> item { EmptyStateView(title = "Log your first weight to track your trend.") }
                    is UiState.Error -> item {
                        // The retry button calls viewModel.retry directly; the screen does not
                        // reset its filters or change state on retry.
                        ErrorView(
                            title = "Couldn't load weight history",
                            body = state.error.userMessage(),
                            onAction = viewModel::retry,
                        )
                    }
                    is UiState.Success -> {
                        // Descending = newest first, derived from the collected data.
                        val history = state.data.sortedByDescending { it.date }
                        // Because history is sorted by date descending, the first element is the
                        // most recent entry; with no data it is null and the Current stat shows a
                        // dash.
                        val current = history.firstOrNull()
                        // Lowest and highest use the unsorted data, since ordering does not matter
                        // for them; when weights tie, whichever entry is picked shows the same
                        // weight.
                        val lowest = state.data.minByOrNull { it.weightKg }
                        val highest = state.data.maxByOrNull { it.weightKg }
                        // Goal card
                        weightGoal?.let { goal ->
                            item {
                                AppCard {
                                    Column(verticalArrangement = Arrangement.spacedBy(AppSpacing.small)) {
                                        Text(
                                            "Goal",
                                            style = AppTypography.caption,
                                            color = AppColors.textTertiary,
                                        )
                                        // "%.1f" uses the default locale and rounds to one
                                        // decimal, so 81.26 shows as "81.3 kg", and some locales
                                        // use a comma as the separator.
                                        Text(
                                            "${"%.1f".format(goal.targetKg)} kg",
                                            style = AppTypography.heading2,
                                            color = AppColors.textPrimary,
                                        )
                                        // The pattern "d MMM yyyy" gives the day without a leading
                                        // zero, an abbreviated month name in the default locale
                                        // and a four-digit year.
                                        Text(
                                            "${goal.reason.label}: ${goal.reasonValue} · by ${goal.targetDate.format(DateTimeFormatter.ofPattern("d MMM yyyy"))}",
                                            style = AppTypography.caption,
                                            color = AppColors.textSecondary,
                                        )
                                    }
                                }
                            }
                        }
                        // Trend section with chart preview and current / lowest / highest stats
                        item {
                            AppCard {
                                Column(verticalArrangement = Arrangement.spacedBy(AppSpacing.small)) {
                                    Text(
                                        "Trend (last 60 days)",
                                        style = AppTypography.sectionHeader,
                                        color = AppColors.textPrimary,
                                    )
                                    // Placeholder chart area
                                    Box(
                                        modifier = Modifier
                                            .fillMaxWidth()
                                            .height(140.dp)
                                            .clip(RoundedCornerShape(AppSpacing.cornerRadiusMedium))
                                            .background(AppColors.tertiaryBackground),
                                        contentAlignment = Alignment.Center,
                                    ) {
                                        Text(
                                            "Chart preview",
                                            style = AppTypography.caption,
                                            color = AppColors.textTertiary,
                                        )
                                    }
                                    Row(
                                        modifier = Modifier.fillMaxWidth(),
                                        horizontalArrangement = Arrangement.SpaceBetween,
                                        verticalAlignment = Alignment.Top,
                                    ) {
                                        // Each stat is null only when the data list is empty, and
                                        // StatBlock then shows a dash in place of a number.
                                        StatBlock(label = "Current", value = current?.weightKg)
                                        StatBlock(label = "Min", value = lowest?.weightKg)
                                        StatBlock(label = "Max", value = highest?.weightKg)
                                    }
                                }
                            }
                        }
                        // History list
                        item {
                            Text("History", style = AppTypography.sectionHeader, color = AppColors.textPrimary)
                        }
                        // The filters narrow and order the history list only; the stats above
                        // keep every entry.
                        val today = LocalDate.now()
                        // Turns the "range" selection into a cutoff date relative to today; no
                        // selection or any other value gives null, which means no cutoff.
                        val since = when (filterValues["range"]) {
                            "week" -> today.minusWeeks(1)
                            "month" -> today.minusMonths(1)
                            "quarter" -> today.minusMonths(3)
                            "year" -> today.minusYears(1)
                            else -> null
                        }
                        // !isBefore keeps entries dated on the cutoff day itself, so "week" still
                        // shows an entry from exactly seven days ago. Only a "sort" of "oldest"
                        // reverses the newest-first list; any other value keeps it as is.
                        val shown = history.filter { since == null || !it.date.isBefore(since) }
                            .let { if (filterValues["sort"] == "oldest") it.reversed() else it }
                        // Rows are keyed by epoch day, and LazyColumn keys must be unique, so this
                        // assumes at most one entry per date.
                        items(shown.size, key = { shown[it].date.toEpochDay() }) { index ->
                            HistoryRow(shown[index])
                        }
                    }
                }
            }
        }
    }
}
/**
 * Shows a caption label above a bold weight, or above a dash when value is null.
 */
@Composable
private fun StatBlock(label: String, value: Double?) {
    Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
        Text(label, style = AppTypography.caption, color = AppColors.textTertiary)
        // A present value is formatted like the goal weight, to one decimal place in the default
        // locale.
        Text(value?.let { "${"%.1f".format(it)} kg" } ?: "—", style = AppTypography.bodyLargeBold, color = AppColors.textPrimary)
    }
}
/**
 * Renders one history entry as a rounded card row, with the date on the left and the weight on the
 * right.
 */
@Composable
internal fun HistoryRow(entry: WeightEntry) {
    // The formatter is created again on each call; it uses the same "d MMM yyyy" pattern as the
    // goal card, so dates look the same in both places.
    val df = DateTimeFormatter.ofPattern("d MMM yyyy")
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(AppSpacing.cornerRadiusMedium))
            .background(AppColors.cardBackground)
            .padding(AppSpacing.standard),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(entry.date.format(df), style = AppTypography.bodyRegular, color = AppColors.textPrimary)
        Text("${"%.1f".format(entry.weightKg)} kg", style = AppTypography.bodyLargeBold, color = AppColors.textPrimary)
    }
}
