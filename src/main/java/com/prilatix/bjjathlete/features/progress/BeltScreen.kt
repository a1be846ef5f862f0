/*
 * Renders the belt progress screen from the promotions state that the view model exposes.
 * BeltScreen collects that state and shows a loading, empty, error-with-retry or success view
 * under a filter panel. On success it sorts the promotions by award date, newest first, once. That
 * one list feeds both the current-belt card and the filtered history. BeltDot turns a belt level
 * into a coloured circle, and PromotionRow lays out one promotion with its date and the days since
 * it was awarded.
 */
package com.prilatix.bjjathlete.features.progress

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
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
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.prilatix.bjjathlete.core.userMessage
import com.prilatix.bjjathlete.data.model.BeltPromotion
import com.prilatix.bjjathlete.data.model.displayLabel
import com.prilatix.bjjathlete.designsystem.components.AppCard
import com.prilatix.bjjathlete.designsystem.components.AppFilterView
import com.prilatix.bjjathlete.designsystem.components.FilterConfiguration
import com.prilatix.bjjathlete.designsystem.components.progressBelt
import com.prilatix.bjjathlete.designsystem.theme.AppColors
import com.prilatix.bjjathlete.designsystem.theme.AppTypography
import com.prilatix.bjjathlete.designsystem.theme.BeltLevel
import com.prilatix.bjjathlete.designsystem.tokens.AppSpacing
import com.prilatix.bjjathlete.shared.UiState
import com.prilatix.bjjathlete.shared.components.AppScreenContainer
import com.prilatix.bjjathlete.shared.components.EmptyState
import com.prilatix.bjjathlete.shared.components.ErrorView
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.time.temporal.ChronoUnit

@Composable
fun BeltScreen(
    modifier: Modifier = Modifier,
    viewModel: BeltViewModel,
) {
    // Remembered with no keys, so the builder runs once while this composable stays in the
    // composition.
    val filterConfig = remember { FilterConfiguration.progressBelt() }
    // Filter values and the expanded flag are kept with rememberSaveable, so they survive
    // configuration changes. The filter configuration is only remembered and is rebuilt
    // after that.
    var filterValues by rememberSaveable { mutableStateOf(emptyMap<String, String?>()) }
    var filtersExpanded by rememberSaveable { mutableStateOf(false) }
    // collectAsStateWithLifecycle only collects while the lifecycle is at least STARTED, so
    // updates that arrive in the background are picked up on return.
    val state by viewModel.promotions.collectAsStateWithLifecycle()

    AppScreenContainer(modifier = modifier) {
        LazyColumn(
            modifier = Modifier.fillMaxWidth(),
            contentPadding = PaddingValues(vertical = AppSpacing.standard),
            verticalArrangement = Arrangement.spacedBy(AppSpacing.medium),
        ) {
            item {
                // The arguments are positional, so their order matters: the configuration, the
                // current values, the values setter, the expanded flag, then its setter. Each
                // setter writes back into the saveable state, which recomposes the list and
                // re-runs the filtering below.
                AppFilterView(
                    filterConfig,
                    filterValues,
                    { filterValues = it },
                    filtersExpanded,
                    { filtersExpanded = it },
                )
            }
            // Copying the delegated state into a local lets the is branches smart-cast, so s.error
            // and s.data can be read.
            when (val s = state) {
                UiState.Loading -> item { EmptyState("Loading…", message = "Just a moment.") }
                UiState.Empty -> item {
                    EmptyState(
                        title = "No promotions yet",
                        message = "Belt and stripe promotions appear here your coach awards them.",
                    )
                }
                is UiState.Error -> item {
                    ErrorView(
                        title = "Couldn't load promotions",
                        body = s.error.userMessage(),
                        onAction = viewModel::retry,
                    )
                }
                is UiState.Success -> {
                    // Newest promotion first; the first one is the current belt.
                    val sorted = s.data
                        .sortedByDescending { it.awardedOn }
                    // A success state with an empty list shows no current-belt card, and the
                    // history below is then empty as well.
                    sorted.firstOrNull()?.let { current ->
                        item {
                            AppCard {
                                Row(
                                    modifier = Modifier.fillMaxWidth(),
                                    horizontalArrangement = Arrangement.spacedBy(AppSpacing.standard),
                                    verticalAlignment = Alignment.CenterVertically,
                                ) {
                                    BeltDot(current.belt)
                                    Column(modifier = Modifier.weight(1f)) {
                                        Text(
                                            text = "${current.belt.displayLabel()} belt",
                                            style = AppTypography.heading3,
                                            color = AppColors.textPrimary,
                                        )
                                        Text(
                                            text = "${current.stripes} stripe(s)",
                                            style = AppTypography.caption,
                                            color = AppColors.textSecondary,
                                        )
                                    }
                                }
                            }
                        }
                    }

                    item {
                        Text("Promotion History", style = AppTypography.heading4, color = AppColors.textPrimary)
                    }
                    // The filters narrow and order the history only; the current belt above stays
                    // the newest promotion.
                    val source = filterValues["source"]
                    // A promotion matches when its source enum name, lowercased, equals the filter
                    // value. A missing "source" key keeps every promotion. Because the list is
                    // already newest first, reversing it gives oldest first. Any other "sort"
                    // value, or none, keeps newest first. Promotions with the same date keep their
                    // relative order in the stable sort and are flipped with the rest.
                    val history = sorted.filter { source == null || it.source.name.lowercase() == source }
                        .let { if (filterValues["sort"] == "oldest") it.reversed() else it }
                    // Promotion ids serve as item keys, so they must be unique within the history,
                    // since LazyColumn rejects duplicate keys.
                    items(history, key = { it.id }) { promotion ->
                        PromotionRow(promotion)
                    }
                }
            }
        }
    }
}

@Composable
private fun BeltDot(level: BeltLevel) {
    // Used as an expression, this when must cover every BeltLevel, so a new level needs a colour
    // here before the code compiles. The float channels run from 0 to 1, with full alpha.
    val color = when (level) {
        BeltLevel.White -> Color(0.95f, 0.95f, 0.95f)
        BeltLevel.Blue -> Color(0.0f, 0.33f, 0.85f)
        BeltLevel.Purple -> Color(0.5f, 0.0f, 0.7f)
        BeltLevel.Brown -> Color(0.55f, 0.35f, 0.15f)
        BeltLevel.Black -> Color.Black
    }
    // Clipping before the background paints the colour only inside the 48 dp circle.
    Box(
        modifier = Modifier
            .size(48.dp)
            .clip(CircleShape)
            .background(color),
    )
}

@Composable
private fun PromotionRow(promotion: BeltPromotion) {
    // The day has no leading zero and the month is abbreviated text, which follows the default
    // locale.
    val fmt = DateTimeFormatter.ofPattern("d MMM yyyy")
    // Counts whole days from the award date to today's date, read when this row composes. A
    // promotion awarded ten days ago shows "10 d", and a future date would give a negative count.
    val daysSince = ChronoUnit.DAYS.between(promotion.awardedOn, LocalDate.now())
    // The clip comes before the background so the card colour has rounded corners, and the padding
    // comes after it so the content sits inside the coloured area. SpaceBetween pushes the day
    // count to the right edge.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(AppSpacing.cornerRadiusMedium))
            .background(AppColors.cardBackground)
            .padding(AppSpacing.standard),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.SpaceBetween,
    ) {
        Row(
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(AppSpacing.medium),
        ) {
            BeltDot(promotion.belt)
            Column {
                Text(
                    text = "${promotion.belt.displayLabel()} · ${promotion.stripes} stripe(s)",
                    style = AppTypography.bodyMedium,
                    color = AppColors.textPrimary,
                )
                Text(
                    text = promotion.awardedOn.format(fmt),
                    style = AppTypography.caption,
                    color = AppColors.textSecondary,
                )
            }
        }
        Text(
            text = "$daysSince d",
            style = AppTypography.caption,
            color = AppColors.textTertiary,
        )
    }
}
