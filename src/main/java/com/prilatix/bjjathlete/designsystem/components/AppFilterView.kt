/*
 * Renders a collapsible filter panel whose sections come from a FilterConfiguration, and ships the
 * preset configurations used by athlete and progress screens. The host owns both the selection map
 * and the panel's expanded flag, so every change goes out through onSelectionsChange or
 * onExpandedChange and comes back as new arguments. AppFilterView draws FilterHeaderBar and, while
 * expanded, a FilterSectionRow per section, each of which lists FilterOptionPill entries. Which
 * single section is open is the only state kept locally. A selection is either an option id or
 * null for the synthetic "All" pill, and a missing key reads as null too.
 */
package com.prilatix.bjjathlete.designsystem.components

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.expandVertically
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.core.tween
import androidx.compose.animation.shrinkVertically
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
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
import androidx.compose.ui.unit.dp

import com.prilatix.bjjathlete.designsystem.theme.AppColors
import com.prilatix.bjjathlete.designsystem.theme.AppTypography
import com.prilatix.bjjathlete.designsystem.tokens.AppSpacing

/// Shared filter view for athlete screens.
///
/// Renders the sections of a [FilterConfiguration] as selectable option pills. The host owns the
/// selection map (section id -> option id, `null` meaning *All*) and the expanded state.
///
/// Two states:
/// - Collapsed: single "Filters" header bar with an active-count pill and a chevron that expands
///   or collapses the whole filter view with one tap.
/// - Expanded: a stack of thin section rows separated by hairlines, each row showing the section
///   label plus the currently-selected option name and a chevron. Tapping a row body expands that
///   section inline — only one section open at a time (tap another to switch).

@Composable
fun AppFilterView(
    configuration: FilterConfiguration,
    selections: Map<String, String?>,
    onSelectionsChange: (Map<String, String?>) -> Unit,
    expanded: Boolean,
    onExpandedChange: (Boolean) -> Unit,
    modifier: Modifier = Modifier,
) {
    // One section open at a time. Start collapsed; tapping a row toggles that section.
    var expandedSection by remember { mutableStateOf<String?>(null) }

    // Only non-null entries count, so a key set back to null by the "All" pill drops out of the
    // badge; for {"sort": "newest", "kind": null} the count is 1.
    val activeCount = selections.values.count { it != null }

    // Clip runs before background so the fill takes the rounded corners; swapping them would paint
    // square corners.
    Column(
        modifier = modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(AppSpacing.cornerRadiusLarge))
            // View background, not a card fill.
            .background(AppColors.secondaryBackground),
    ) {
        // Clearing sends an empty map rather than a map of nulls, which works because every row
        // reads a missing key as null and shows "All" as selected.
        FilterHeaderBar(
            count = activeCount,
            expanded = expanded,
            // Expands/collapses the WHOLE filter view. One tap toggles it; the host owns the state.
            onClick = { onExpandedChange(!expanded) },
            onClear = { onSelectionsChange(emptyMap()) },
        )

        // The open-section state lives outside this block, so collapsing the whole panel and
        // reopening it shows the same section still open.
        AnimatedVisibility(
            visible = expanded,
            enter = fadeIn(tween(250)) + expandVertically(tween(250)),
            exit = fadeOut(tween(250)) + shrinkVertically(tween(250)),
        ) {
            // Sections render in configuration order, and their position alone decides where the
            // hairlines go.
            Column(modifier = Modifier.fillMaxWidth()) {
                // withIndex supplies the position needed to skip the divider after the final row.
                for ((index, section) in configuration.sections.withIndex()) {
                    // A section id absent from the map yields null here, which the row treats
                    // exactly like an explicit "All" choice.
                    val selection = selections[section.id]
                    // Tapping the open row's header sets the open id to null, and tapping any
                    // other row replaces it, so at most one section is ever open.
                    FilterSectionRow(
                        section = section,
                        selection = selection,
                        expanded = expandedSection == section.id,
                        onHeaderClick = {
                            expandedSection = if (expandedSection == section.id) null else section.id
                        },
                        onOptionSelected = { optionID ->
                            val updated = selections.toMutableMap()
                            updated[section.id] = optionID
                            onSelectionsChange(updated.toMap())
                        },
                    )
                    // With three sections, dividers follow indices 0 and 1 only, so no hairline
                    // sits under the last row.
                    if (index < configuration.sections.size - 1) {
                        Box(
                            Modifier
                                .fillMaxWidth()
                                .height(AppSpacing.dividerHeight)
                                .background(AppColors.border),
                        )
                    }
                }
            }
        }
    }
}

/// Collapsed-state top header. Always visible. Active count pill right of the label,
/// clear-all on the right, chevrons that flip based on expansion state.
@Composable
private fun FilterHeaderBar(
    count: Int,
    expanded: Boolean,
    onClick: () -> Unit,
    onClear: () -> Unit,
) {
    // clickable comes before padding, so the whole padded bar responds to taps, not just the text.
    Row(
        modifier = Modifier.fillMaxWidth().clickable(onClick = onClick).padding(horizontal = AppSpacing.medium, vertical = AppSpacing.medium),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(AppSpacing.small),
    ) {
        // Icon arguments are positional: image, content description (null marks it decorative),
        // modifier, then tint.
        Icon(AppIcons.filter, null, Modifier.size(AppSpacing.iconSmall), AppColors.textPrimary)
        Text("Filters", color = AppColors.textPrimary, style = AppTypography.bodyRegular)
        // The badge is hidden at zero, so an unfiltered view shows only the plain label.
        if (count > 0) {
            Box(
                modifier = Modifier.clip(CircleShape).background(AppColors.primaryBlue)
                    .padding(horizontal = AppSpacing.small, vertical = 2.dp),
                contentAlignment = Alignment.TopStart,
            ) {
                // The count is shown unformatted; any number of active sections appears as its
                // digits.
                Text("$count", color = AppColors.textOnBrand, style = AppTypography.caption)
            }
        }
        // The weighted spacer takes all leftover width, pushing the clear and chevron icons to the
        // trailing edge.
        Spacer(Modifier.weight(1f))
        // Clear-all appears only when the panel is open and at least one section has a non-null
        // choice, and it carries the only content description in the header.
        if (expanded && count > 0) {
            Icon(
                AppIcons.cancel,
                "Clear filters",
                Modifier.size(AppSpacing.iconSmall).clickable(onClick = onClear),
                AppColors.textTertiary,
            )
        }
        // The chevron reflects the host's expanded flag, pointing down while open and right while
        // collapsed.
        Icon(
            if (expanded) AppIcons.chevronDown else AppIcons.chevronRight,
            null,
            Modifier.size(AppSpacing.iconSmall),
            AppColors.textTertiary,
        )
    }
}

/// One filter section. Collapsed: label + currently-selected option + chevron. Expanded: stacked
/// option pills in a column.
@Composable
private fun FilterSectionRow(
    section: FilterSection,
    selection: String?,
    expanded: Boolean,
    onHeaderClick: () -> Unit,
    onOptionSelected: (String?) -> Unit,
) {
    // The title is looked up by id among this section's options; if the selection is null or
    // matches no option, this stays null and no suffix is drawn.
    val selectedTitle = selection?.let { section.options.firstOrNull { o -> o.id == it }?.title }
    // The header row stays in place at all times, and only the option list below it animates.
    Column(modifier = Modifier.fillMaxWidth()) {
        // Same modifier order as the header bar: the padded area is the tap target.
        Row(
            modifier = Modifier.fillMaxWidth().clickable(onClick = onHeaderClick).padding(horizontal = AppSpacing.medium, vertical = AppSpacing.small),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The section title always shows; the current choice is appended after it.
            Text(section.title, color = AppColors.textPrimary, style = AppTypography.bodyRegular)
            if (selectedTitle != null) {
                // The middle dot separates the section title from the chosen option, for example
                // "Sort · Newest".
                Text(" \u00b7 $selectedTitle", color = AppColors.textTertiary, style = AppTypography.bodyRegular)
            }
            // Pushes the chevron to the trailing edge regardless of title length.
            Spacer(Modifier.weight(1f))
            // Tracks this row's open state, not the whole panel's.
            Icon(
                if (expanded) AppIcons.chevronDown else AppIcons.chevronRight,
                null,
                Modifier.size(AppSpacing.iconSmall),
                AppColors.textTertiary,
            )
        }
        // Only fades are used here, so the list appears and disappears without a size animation;
        // fade-in takes 200 ms and fade-out 150 ms.
        AnimatedVisibility(
            visible = expanded,
            enter = fadeIn(tween(200)),
            exit = fadeOut(tween(150)),
        ) {
            // Pills stack vertically with 6 dp gaps and are sized to their text, not stretched to
            // the full width.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = AppSpacing.medium, vertical = 6.dp),
                verticalArrangement = Arrangement.spacedBy(6.dp),
            ) {
                // The synthetic "All" pill always comes first and reports null, which clears this
                // section's key to a null value rather than removing it.
                FilterOptionPill(
                    title = "All",
                    selected = selection == null,
                    onClick = { onOptionSelected(null) },
                )
                // Selection compares ids, so if two options share an id, both pills show as
                // selected together.
                for (option in section.options) {
                    // In the progressWeight preset this loop also draws an option titled "All"
                    // with id "all", which is separate from the null pill above.
                    FilterOptionPill(
                        title = option.title,
                        selected = option.id == selection,
                        onClick = { onOptionSelected(option.id) },
                    )
                }
            }
        }
    }
}

/// One option inside an expanded section. Selected state shows a brand-tinted fill with the brand
/// color for both the label and a check icon; unselected is a neutral tertiary fill with
/// muted text. Used for both the synthetic "All" option and every [FilterOption] in the section.
@Composable
private fun FilterOptionPill(
    title: String,
    selected: Boolean,
    onClick: () -> Unit,
) {
    // The selected fill is the brand blue at 8% alpha, so it reads as a faint tint behind the blue
    // text.
    val bg = if (selected) AppColors.primaryBlue.copy(alpha = 0.08f) else AppColors.tertiaryBackground
    // Selection changes both the fill and the text color.
    val textColor = if (selected) AppColors.primaryBlue else AppColors.textTertiary
    // clip comes before background and clickable, so both the fill and the touch ripple follow the
    // pill shape.
    Row(
        modifier = Modifier
            .clip(CircleShape)
            .background(bg)
            .clickable(onClick = onClick)
            .padding(horizontal = AppSpacing.medium, vertical = AppSpacing.small),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(AppSpacing.extraSmall),
    ) {
        // The title is shown as passed in, with no lookup.
        Text(title, color = textColor, style = AppTypography.pillText)
        // The check icon is added only when selected, so selected pills are wider by the icon plus
        // the spacing.
        if (selected) {
            Icon(
                AppIcons.check,
                null,
                Modifier.size(AppSpacing.iconSmall),
                AppColors.primaryBlue,
            )
        }
    }
}

// ── Section presets ──

private val periodSection = FilterSection(
    id = "timePeriod",
    title = "Period",
    options = listOf(
        FilterOption("today", "Today"),
        FilterOption("thisWeek", "This week"),
        FilterOption("thisMonth", "This month"),
        FilterOption("custom", "Custom"),
    ),
)

/**
 * Each id is the value lowercased with each space turned into an underscore: "Extra Large" becomes
 * "extra_large". Inputs that differ only in case or by space versus underscore collapse to the
 * same id.
 */
private fun stringOptions(values: List<String>): List<FilterOption> =
    values.map { FilterOption(id = it.lowercase().replace(' ', '_'), title = it) }

/**
 * This sort section is reused by progressDiet, progressWeight, progressBelt and athleteNotes,
 * while athleteFlowcharts defines its own "sort" with an extra option.
 */
private val sortSection = FilterSection(
    id = "sort",
    title = "Sort",
    options = listOf(
        FilterOption("newest", "Newest"),
        FilterOption("oldest", "Oldest"),
    ),
)

// ── Configuration presets ──

fun FilterConfiguration.Companion.athleteSchedule(): FilterConfiguration = FilterConfiguration(
    sections = listOf(
        FilterSection(
            id = "timePeriod",
            title = "Period",
            options = listOf(
                FilterOption("today", "Today"),
                FilterOption("thisWeek", "This week"),
                FilterOption("thisMonth", "This month"),
                FilterOption("custom", "Custom"),
            ),
        ),
        FilterSection(
            id = "kind",
            title = "Kind",
            options = listOf(
                FilterOption("training", "Training"),
                FilterOption("personal", "Personal"),
            ),
        ),
    ),
)

/**
 * Shares the "timePeriod" section id and options with athleteSchedule, so a stored period choice
 * uses the same ids on both screens.
 */
fun FilterConfiguration.Companion.athleteEvents(): FilterConfiguration = FilterConfiguration(
    sections = listOf(
        FilterSection(
            id = "timePeriod",
            title = "Period",
            options = listOf(
                FilterOption("today", "Today"),
                FilterOption("thisWeek", "This week"),
                FilterOption("thisMonth", "This month"),
                FilterOption("custom", "Custom"),
            ),
        ),
        FilterSection(
            id = "eventType",
            title = "Type",
            options = listOf(
                FilterOption("event", "Event"),
                FilterOption("competition", "Competition"),
            ),
        ),
    ),
)

/**
 * Status comes first and the shared sort second.
 */
fun FilterConfiguration.Companion.progressDiet(): FilterConfiguration = FilterConfiguration(
    sections = listOf(
        FilterSection(
            id = "status",
            title = "Status",
            options = listOf(
                FilterOption("active", "Active"),
                FilterOption("archived", "Archived"),
            ),
        ),
        sortSection,
    ),
)

/**
 * Option ids are fixed strings, and the host decides what each one filters.
 */
fun FilterConfiguration.Companion.progressWeight(): FilterConfiguration = FilterConfiguration(
    sections = listOf(
        FilterSection(
            id = "range",
            title = "Range",
            options = listOf(
                FilterOption("week", "Week"),
                FilterOption("month", "Month"),
                FilterOption("quarter", "Quarter"),
                FilterOption("year", "Year"),
                FilterOption("all", "All"),
            ),
        ),
        sortSection,
    ),
)

/**
 * Only two source ids exist here, and the shared sort follows them.
 */
fun FilterConfiguration.Companion.progressBelt(): FilterConfiguration = FilterConfiguration(
    sections = listOf(
        FilterSection(
            id = "source",
            title = "Source",
            options = listOf(
                FilterOption("coach", "Coach"),
                FilterOption("self", "Self"),
            ),
        ),
        sortSection,
    ),
)

/**
 * Feeling ids come from stringOptions, so "Focused" becomes "focused", and so on.
 */
fun FilterConfiguration.Companion.athleteNotes(): FilterConfiguration = FilterConfiguration(
    sections = listOf(
        FilterSection(
            id = "feeling",
            title = "Feeling",
            options = stringOptions(listOf("Focused", "Confident", "Calm", "Frustrated", "Tired")),
        ),
        FilterSection(
            id = "scope",
            title = "Scope",
            options = listOf(
                FilterOption("recent", "Recent"),
                FilterOption("sessions", "Sessions"),
                FilterOption("standalone", "Standalone"),
            ),
        ),
        sortSection,
    ),
)

/**
 * Uses its own sort section because it adds "mostNodes" to newest and oldest.
 */
fun FilterConfiguration.Companion.athleteFlowcharts(): FilterConfiguration = FilterConfiguration(
    sections = listOf(
        FilterSection(
            id = "rootRole",
            title = "Root role",
            options = listOf(
                FilterOption("position", "Position"),
                FilterOption("technique", "Technique"),
                FilterOption("decision", "Decision"),
            ),
        ),
        FilterSection(
            id = "sort",
            title = "Sort",
            options = listOf(
                FilterOption("newest", "Newest"),
                FilterOption("oldest", "Oldest"),
                FilterOption("mostNodes", "Most nodes"),
            ),
        ),
    ),
)

/**
 * Category and size options are built at call time from the given lists, so their ids track
 * whatever strings the caller passes.
 */
fun FilterConfiguration.Companion.athleteMerchShop(
    categories: List<String>,
    sizes: List<String>,
): FilterConfiguration = FilterConfiguration(
    sections = buildList {
        // An empty list omits the section entirely, so with no categories and sizes ["S", "M"] the
        // sections are size, then availability.
        if (categories.isNotEmpty()) add(FilterSection("category", "Category", stringOptions(categories)))
        // Sizes also go through stringOptions: "XL" becomes "xl".
        if (sizes.isNotEmpty()) add(FilterSection("size", "Size", stringOptions(sizes)))
        // Availability is added unconditionally and always comes last.
        add(
            FilterSection(
                id = "availability",
                title = "Availability",
                options = listOf(
                    FilterOption("inStock", "In stock"),
                    FilterOption("preorder", "Pre-order"),
                ),
            ),
        )
    },
)

/**
 * Selections carry the ids, so picking "Picked up" stores "satisfied"; the title only affects what
 * is displayed.
 */
fun FilterConfiguration.Companion.athleteOrders(): FilterConfiguration = FilterConfiguration(
    sections = listOf(
        FilterSection(
            id = "orderStatus",
            title = "Status",
            options = listOf(
                FilterOption("preordered", "Pre-ordered"),
                FilterOption("ordered", "Ordered"),
                FilterOption("ready", "Ready"),
                FilterOption("satisfied", "Picked up"),
                FilterOption("cancelled", "Cancelled"),
            ),
        ),
    ),
)
