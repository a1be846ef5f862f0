/*
 * Shows the athlete's flowcharts as a scrollable list of cards, with a collapsible filter panel at
 * the top. The filter panel writes its selections into a string map, and the list is filtered and
 * sorted from that map on each recomposition. Tapping a card passes that flowchart's id up to the
 * caller through onFlowchartClick.
 */
package com.prilatix.bjjathlete.features.notes

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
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

import com.prilatix.bjjathlete.data.mock.MockAthleteData
import com.prilatix.bjjathlete.data.mock.MockFlowchart
import com.prilatix.bjjathlete.designsystem.components.AppFilterView
import com.prilatix.bjjathlete.designsystem.components.FilterConfiguration
import com.prilatix.bjjathlete.designsystem.components.athleteFlowcharts
import com.prilatix.bjjathlete.designsystem.theme.AppColors
import com.prilatix.bjjathlete.designsystem.theme.AppTypography
import com.prilatix.bjjathlete.designsystem.tokens.AppSpacing
import com.prilatix.bjjathlete.shared.components.AppScreenContainer
import com.prilatix.bjjathlete.shared.components.PreviewPillOverlay

import java.time.format.DateTimeFormatter

@Composable
fun FlowchartsListScreen(
    onFlowchartClick: (id: String) -> Unit,
    modifier: Modifier = Modifier,
) {
    // Remembered so the filter configuration is built once for this composition rather than on
    // every recomposition.
    val config = remember { FilterConfiguration.athleteFlowcharts() }
    // Holds the filter panel's selections by key; only "rootRole" and "sort" are read below. A
    // missing or null value means that option is not applied. Like showFilter, it is kept across
    // recreation by rememberSaveable.
    var filterValues by rememberSaveable { mutableStateOf<Map<String, String?>>(emptyMap()) }
    var showFilter by rememberSaveable { mutableStateOf(false) }

    PreviewPillOverlay(modifier = modifier) {
        AppScreenContainer {
            LazyColumn(
                modifier            = Modifier.fillMaxWidth(),
                contentPadding      = PaddingValues(vertical = AppSpacing.standard),
                verticalArrangement = Arrangement.spacedBy(AppSpacing.medium),
            ) {
                // ── Filter view (config & layout logic live in the design system) ─────
                item {
                    // The panel owns no state of its own. It reports changes through the two
                    // callbacks, which write back into filterValues and showFilter and so trigger
                    // the list to recompute.
                    AppFilterView(
                        configuration = config,
                        selections    = filterValues,
                        onSelectionsChange = { filterValues = it },
                        expanded      = showFilter,
                        onExpandedChange = { showFilter = it },
                    )
                }

                // The root role is the type of the node without a parent.
                val role = filterValues["rootRole"]
                // Without a role, every flowchart is kept. Otherwise the first parentless node's
                // type name is lowercased and compared, so a root of type GUARD matches role
                // "guard". A flowchart with no parentless node yields null and is dropped. A null
                // or unrecognised sort value keeps the mock data's order, and "mostNodes" puts
                // larger charts first.
                val shown = MockAthleteData.flowcharts
                    .filter { f -> role == null || f.nodes.firstOrNull { it.parentId == null }?.type?.name?.lowercase() == role }
                    .let { list ->
                        when (filterValues["sort"]) {
                            "newest" -> list.sortedByDescending { it.createdAt }
                            "oldest" -> list.sortedBy { it.createdAt }
                            "mostNodes" -> list.sortedByDescending { it.nodes.size }
                            else -> list
                        }
                    }
                // Keying by id keeps each row's identity when the sort changes the order. Ids must
                // be unique, because duplicate keys make LazyColumn throw.
                items(shown, key = { it.id }) { flowchart ->
                    FlowchartRow(flowchart, onClick = { onFlowchartClick(flowchart.id) })
                }
            }
        }
    }
}

/**
 * A tappable summary card for one flowchart, with the title, a two-line description, its size and
 * its creation date.
 */
@Composable
private fun FlowchartRow(
    flowchart: MockFlowchart,
    onClick: () -> Unit,
) {
    // The pattern does not pad the day, uses the default locale's abbreviated month name, and
    // gives a four-digit year. It is rebuilt on each recomposition of the row.
    val formatter = DateTimeFormatter.ofPattern("d MMM yyyy")
    // Clipping comes before background and clickable, so the fill and the ripple follow the
    // rounded corners. Padding is applied last, so the whole card, padding included, responds to
    // taps.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(AppSpacing.cornerRadiusLarge))
            .background(AppColors.cardBackground)
            .clickable(onClick = onClick)
            .padding(AppSpacing.standard),
        verticalArrangement = Arrangement.spacedBy(AppSpacing.small)
    ) {
        Text(flowchart.title, style = AppTypography.bodyLargeBold, color = AppColors.textPrimary)
        Text(
            flowchart.description,
            style = AppTypography.bodyRegular,
            color = AppColors.textSecondary,
            maxLines = 2
        )
        Row(
            modifier              = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment     = Alignment.CenterVertically
        ) {
            // The counts come straight from the list sizes, so five nodes and four edges read "5
            // nodes · 4 edges".
            Text(
                "${flowchart.nodes.size} nodes · ${flowchart.edges.size} edges",
                style = AppTypography.caption, color = AppColors.textTertiary
            )
            Text(
                flowchart.createdAt.format(formatter),
                style = AppTypography.caption, color = AppColors.textTertiary
            )
        }
    }
}
