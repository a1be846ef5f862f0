/*
 * A collapsible single-choice picker that shows a title and the chosen option's label in a
 * tappable header, with an animated list of options beneath it. AppDropdown owns only the
 * open/closed flag and passes it down to DropdownHeader, which toggles it, and to OptionList,
 * which renders one OptionRow per option. Tapping a row hands the value to the caller and closes
 * the list. The caller owns the selection, so the header label and check mark change only when the
 * caller passes a new selection back in.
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
import androidx.compose.foundation.layout.defaultMinSize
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
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp
import com.prilatix.bjjathlete.designsystem.theme.AppColors
import com.prilatix.bjjathlete.designsystem.theme.AppTypography
import com.prilatix.bjjathlete.designsystem.tokens.AppSpacing

@Composable
fun <Value> AppDropdown(
    title: String,
    options: List<AppDropdownOption<Value>>,
    selection: Value,
    onSelectionChange: (Value) -> Unit,
    modifier: Modifier = Modifier,
) {
    // rememberSaveable keeps the open/closed flag across configuration changes and saved-state
    // restoration, not just recomposition.
    var expanded by rememberSaveable { mutableStateOf(false) }
    val containerShape = RoundedCornerShape(AppSpacing.cornerRadiusXXLarge)
    // Keyed on options and selection, so the lookup reruns only when either changes. Matching uses
    // ==, so Value's equals decides, and the first matching option wins. When nothing matches, the
    // label is empty and the header hides both the dot and the label.
    val selectedLabel = remember(options, selection) {
        options.firstOrNull { it.value == selection }?.label.orEmpty()
    }

    // clip comes before background, so the fill is drawn inside the rounded shape, and the
    // expanding list is also cut to the same rounded container.
    Column(
        modifier = modifier
            .fillMaxWidth()
            .clip(containerShape)
            .background(AppColors.secondaryBackground),
    ) {
        DropdownHeader(
            title = title,
            selectedLabel = selectedLabel,
            expanded = expanded,
            onClick = { expanded = !expanded },
        )

        // The list fades and expands in over 180 ms and collapses out over 160 ms. Once the exit
        // finishes, the option rows leave composition.
        AnimatedVisibility(
            visible = expanded,
            enter = fadeIn(tween(180)) + expandVertically(animationSpec = tween(180)),
            exit = fadeOut(tween(160)) + shrinkVertically(animationSpec = tween(160)),
        ) {
            OptionList(
                options = options,
                selection = selection,
                onSelectionChange = {
                    onSelectionChange(it)
                    expanded = false
                },
            )
        }
    }
}

@Composable
private fun DropdownHeader(
    title: String,
    selectedLabel: String,
    expanded: Boolean,
    onClick: () -> Unit,
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .defaultMinSize(minHeight = 52.dp)
            .clickable(onClick = onClick),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // weight(1f) gives the title and label group all width left over after the chevron, so a
        // long label cannot push the icon out of the row.
        Row(
            modifier = Modifier
                .weight(1f)
                .padding(start = AppSpacing.large, top = 14.dp, bottom = 14.dp),
            horizontalArrangement = Arrangement.spacedBy(AppSpacing.medium),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Text(
                text = title,
                style = AppTypography.bodyLargeRegular,
                color = AppColors.textTertiary,
            )
            // The dot separator and label show only when the lookup produced a non-empty label.
            // This also covers a matched option whose own label is empty.
            if (selectedLabel.isNotEmpty()) {
                Box(
                    modifier = Modifier
                        .size(6.dp)
                        .clip(CircleShape)
                        .background(AppColors.textTertiary),
                )
                Text(
                    text = selectedLabel,
                    style = AppTypography.bodyLargeRegular,
                    color = AppColors.textTertiary,
                    maxLines = 1,
                )
            }
        }
        // The chevron points down while open and right while closed. A null contentDescription
        // leaves it out of accessibility announcements.
        Icon(
            imageVector = if (expanded) AppIcons.chevronDown else AppIcons.chevronRight,
            contentDescription = null,
            modifier = Modifier
                .padding(end = AppSpacing.large)
                .size(16.dp),
            tint = AppColors.textTertiary,
        )
    }
}

@Composable
private fun <Value> OptionList(
    options: List<AppDropdownOption<Value>>,
    selection: Value,
    onSelectionChange: (Value) -> Unit,
) {
    // The two padding calls add up: the first gives only horizontal inset, because its vertical
    // value is zero, and the second adds the top and bottom space.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = AppSpacing.large, vertical = 0.dp)
            .padding(top = AppSpacing.extraSmall, bottom = AppSpacing.standard),
    ) {
        // Every row except the last gets a divider. With three options, indexes 0 and 1 show one
        // and index 2 (lastIndex) does not. An empty list renders no rows.
        options.forEachIndexed { index, option ->
            val selected = option.value == selection
            // Selection is also decided with ==, so if several options equal the selection, each
            // of them shows the check.
            OptionRow(
                option = option,
                selected = selected,
                onClick = { onSelectionChange(option.value) },
                showDivider = index != options.lastIndex,
            )
        }
    }
}

@Composable
private fun <Value> OptionRow(
    option: AppDropdownOption<Value>,
    selected: Boolean,
    onClick: () -> Unit,
    showDivider: Boolean,
) {
    // clickable sits before padding, so the whole row, including its top padding, spacer and
    // divider, is the tap target.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(onClick = onClick)
            .padding(top = AppSpacing.medium),
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Text(
                text = option.label,
                modifier = Modifier.weight(1f),
                style = AppTypography.bodyLargeRegular,
                color = if (selected) AppColors.textPrimary else AppColors.textTertiary,
                maxLines = 1,
            )
            if (selected) {
                Icon(
                    imageVector = AppIcons.check,
                    contentDescription = null,
                    modifier = Modifier.size(16.dp),
                    tint = AppColors.textPrimary,
                )
            }
        }
        // The spacer mirrors the top padding, so the label is centred between the row's top and
        // its divider.
        Spacer(modifier = Modifier.height(AppSpacing.medium))
        if (showDivider) {
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(AppSpacing.dividerHeight)
                    .background(AppColors.border),
            )
        }
    }
}
