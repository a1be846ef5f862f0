/*
 * Shows a diet-progress screen as a single lazy list: a filter chip row at the top, then the
 * active diet plan card, the archived plan history, or both. ProgressScreen owns the selected
 * filter and passes it to FilterRow, which reports taps back through onSelect; changing the state
 * recomposes the list with a different set of items. The plan data is read directly from
 * MockAthleteData rather than passed in. The active card and the history rows both format dates
 * with the pattern "d MMM yyyy".
 */
package com.prilatix.bjjathlete.features.progress

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip

import com.prilatix.bjjathlete.data.mock.MockAthleteData
import com.prilatix.bjjathlete.data.mock.MockDietPlan
import com.prilatix.bjjathlete.data.mock.MockDietPlanSnapshot
import com.prilatix.bjjathlete.designsystem.components.AppBadge
import com.prilatix.bjjathlete.designsystem.components.AppBadgeStyle
import com.prilatix.bjjathlete.designsystem.components.AppCard
import com.prilatix.bjjathlete.designsystem.components.TagView
import com.prilatix.bjjathlete.designsystem.theme.AppColors
import com.prilatix.bjjathlete.designsystem.theme.AppTypography
import com.prilatix.bjjathlete.designsystem.tokens.AppSpacing
import com.prilatix.bjjathlete.shared.components.AppScreenContainer
import com.prilatix.bjjathlete.shared.components.FlowLayout
import com.prilatix.bjjathlete.shared.components.PreviewPillOverlay

import java.time.format.DateTimeFormatter

@Composable
fun ProgressScreen(modifier: Modifier = Modifier) {
    // rememberSaveable keeps the chosen filter across configuration changes and activity
    // recreation. The list starts out showing both sections.
    var filter by rememberSaveable { mutableStateOf(DietFilter.All) }
    PreviewPillOverlay(
        modifier = modifier
    ) {
        AppScreenContainer {
            LazyColumn(
                modifier = Modifier.fillMaxWidth(),
                contentPadding = PaddingValues(vertical = AppSpacing.standard),
                verticalArrangement = Arrangement.spacedBy(AppSpacing.medium)
            ) {
                item {
                    FilterRow(filter = filter, onSelect = { filter = it })
                }
                // The two checks below pick the sections. Archived hides the active card, Active
                // hides the history, and any other value, such as All, passes both checks and
                // shows both.
                if (filter != DietFilter.Archived) {
                    item { SectionLabel("Active diet plan") }
                    item {
                        ActiveDietBlock(plan = MockAthleteData.activeDiet)
                    }
                }
                if (filter != DietFilter.Active) {
                    item { SectionLabel("History") }
                    // Keying rows by id lets Compose keep each row's identity when the list
                    // changes. Lazy list keys must be unique, so duplicate ids in dietHistory
                    // would make the list throw.
                    items(
                        items = MockAthleteData.dietHistory,
                        key = { it.id }
                    ) { row -> HistoryDietRow(row) }
                }
            }
        }
    }
}

@Composable
private fun FilterRow(filter: DietFilter, onSelect: (DietFilter) -> Unit) {
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(AppSpacing.small),
        verticalAlignment = Alignment.Top
    ) {
        // One chip is drawn for each DietFilter entry, in declaration order. Only the chip equal
        // to the current filter is drawn filled, so exactly one chip appears selected.
        DietFilter.entries.forEach { option ->
            Box(modifier = Modifier.clickable { onSelect(option) }) {
                TagView(
                    text = option.label,
                    color = AppColors.primaryBlue,
                    filled = option == filter
                )
            }
        }
    }
}

@Composable
private fun SectionLabel(text: String) {
    Text(
        text = text.uppercase(),
        style = AppTypography.caption,
        color = AppColors.textTertiary
    )
}

@Composable
private fun ActiveDietBlock(plan: MockDietPlan?) {
    // A null plan renders a placeholder card, and the early return skips all the detail rendering
    // below.
    if (plan == null) {
        AppCard {
            Text(
                text = "Your coach hasn't set a diet plan yet",
                style = AppTypography.bodyRegular,
                color = AppColors.textSecondary
            )
        }
        return
    }
    // ofPattern without a locale uses the default locale, so month abbreviations follow the device
    // language.
    val formatter = DateTimeFormatter.ofPattern("d MMM yyyy")
    AppCard {
        Column(verticalArrangement = Arrangement.spacedBy(AppSpacing.medium)) {
            AppBadge(value = "Active", style = AppBadgeStyle.Success)
            Text(
                text = plan.text,
                style = AppTypography.bodyRegular,
                color = AppColors.textPrimary
            )
            FlowLayout {
                // Each optional tag is emitted only when its value is non-null, so FlowLayout may
                // receive anywhere from zero tags upward. "%.0f" rounds to a whole number, so 72.6
                // is shown as "Target 73 kg".
                plan.targetWeightKg?.let {
                    TagView(
                        text = "Target ${"%.0f".format(it)} kg",
                        color = AppColors.primaryBlue,
                        filled = true
                    )
                }
                plan.targetCalories?.let {
                    TagView(
                        text = "$it kcal",
                        color = AppColors.chartOrange,
                        filled = true
                    )
                }
                // The macro tags come as a group: all three protein, carbs and fat tags appear
                // together, or none do.
                plan.macros?.let { macros ->
                    TagView(text = "P ${macros.proteinGrams}g", color = AppColors.chartGreen, filled = true)
                    TagView(text = "C ${macros.carbsGrams}g", color = AppColors.chartBlue, filled = true)
                    TagView(text = "F ${macros.fatGrams}g", color = AppColors.chartPurple, filled = true)
                }
            }
            // startedOn is formatted unconditionally, so it must be non-null whenever a plan
            // exists.
            Text(
                text = "Started ${plan.startedOn.format(formatter)}",
                style = AppTypography.caption,
                color = AppColors.textSecondary
            )
        }
    }
}

@Composable
private fun HistoryDietRow(snapshot: MockDietPlanSnapshot) {
    val formatter = DateTimeFormatter.ofPattern("d MMM yyyy")
    // The clip rounds the card's corners to cornerRadiusMedium and trims any drawing that falls
    // outside them.
    AppCard(modifier = Modifier.clip(RoundedCornerShape(AppSpacing.cornerRadiusMedium))) {
        Column(verticalArrangement = Arrangement.spacedBy(AppSpacing.small)) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                AppBadge(value = "Archived", style = AppBadgeStyle.Neutral)
                Text(
                    text = snapshot.archivedOn.format(formatter),
                    style = AppTypography.caption,
                    color = AppColors.textTertiary
                )
            }
            // Archived text is cut off after three lines to keep history rows short. The active
            // plan's text above has no line limit.
            Text(
                text = snapshot.text,
                style = AppTypography.bodyRegular,
                color = AppColors.textSecondary,
                maxLines = 3
            )
        }
    }
}
