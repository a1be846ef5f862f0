/*
 * Draws the one-row action bar for the athlete shell. The left slot shows chips chosen by the
 * navigation context, and the AI button always sits at the right end. It reads the current sub-tab
 * state from LocalAthleteSubTabState. Each chip only reports a ContextAction through onAction; the
 * bar never changes the sub-tab state itself, so the highlighted chip updates only once the caller
 * updates that state.
 */
package com.prilatix.bjjathlete.navigation

import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector

import com.prilatix.bjjathlete.designsystem.components.AppIcons
import com.prilatix.bjjathlete.designsystem.theme.AppColors
import com.prilatix.bjjathlete.designsystem.theme.AppTypography
import com.prilatix.bjjathlete.designsystem.tokens.AppSpacing

@Composable
fun ContextualActionBar(
    selectedTab: AthleteTab,
    onAITapped: () -> Unit,
    onAction: (ContextAction) -> Unit,
    modifier: Modifier = Modifier,
) {
    // The state comes from a composition local, not a parameter, so a provider must be set higher
    // in the tree. The bar recomposes when the provided value changes.
    val subTabState = LocalAthleteSubTabState.current

    Row(
        modifier = modifier
            .fillMaxWidth()
            .padding(horizontal = AppSpacing.shellHorizontalPadding, vertical = AppSpacing.small),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Weight 1f gives this slot all width left after the spacer and AI button, which keeps the
        // AI button pinned to the right edge. Content is top-start aligned, so shorter rows hug
        // the left.
        Box(Modifier.weight(1f), contentAlignment = Alignment.TopStart) {
            // The when covers all four contexts. Only Root looks at the selected tab; every detail
            // context shows a back breadcrumb that sends NavigateBack.
            when (subTabState.navigationContext) {
                NavigationContext.Root -> RootContextActions(selectedTab, subTabState, onAction)
                NavigationContext.Detail -> BackBreadcrumb("Back") { onAction(ContextAction.NavigateBack) }
                // Flowchart detail adds an Edit chip beside Back. The chips are top-aligned, so
                // they line up on their top edges if their heights differ.
                NavigationContext.FlowchartDetail -> {
                    Row(
                        horizontalArrangement = Arrangement.spacedBy(AppSpacing.small),
                        verticalAlignment = Alignment.Top,
                    ) {
                        BackBreadcrumb("Back") { onAction(ContextAction.NavigateBack) }
                        EditChip { onAction(ContextAction.EditFlowchart) }
                    }
                }
                // Same NavigateBack action as Detail, but the breadcrumb reads "Merch" instead of
                // "Back".
                NavigationContext.MerchDetail ->
                    BackBreadcrumb("Merch") { onAction(ContextAction.NavigateBack) }
            }
        }
        Spacer(Modifier.size(AppSpacing.small))
        AIButton(onAITapped)
    }
}

@Composable
private fun RootContextActions(
    tab: AthleteTab,
    state: AthleteSubTabState,
    onAction: (ContextAction) -> Unit,
) {
    // The Merch tab has no root actions, so the left slot stays empty and only the AI button
    // shows.
    when (tab) {
        AthleteTab.Schedule -> ScheduleActions(state, onAction)
        AthleteTab.Progress -> ProgressActions(state, onAction)
        AthleteTab.Notes -> NotesActions(state, onAction)
        AthleteTab.Merch -> Unit
    }
}

@Composable
private fun ScheduleActions(state: AthleteSubTabState, onAction: (ContextAction) -> Unit) {
    Row(
        horizontalArrangement = Arrangement.spacedBy(AppSpacing.small),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // One chip per ScheduleSubTab entry, in enum declaration order. The add button always
        // comes after the mode chips.
        ScheduleSubTab.entries.forEach { mode ->
            ScheduleChip(mode, selected = state.schedule == mode) {
                onAction(ContextAction.ScheduleSubTabChanged(mode))
            }
        }
        IconChip(AppIcons.add) { onAction(ContextAction.AddSchedule) }
    }
}

@Composable
private fun ScheduleChip(tab: ScheduleSubTab, selected: Boolean, onClick: () -> Unit) {
    // The icon choice is exhaustive over ScheduleSubTab, so adding an entry forces a new case
    // here.
    val vector = when (tab) {
        ScheduleSubTab.Week -> AppIcons.calendar
        ScheduleSubTab.List -> AppIcons.list
        ScheduleSubTab.Events -> AppIcons.flag
    }
    // Events is shown as "Planner"; every other mode shows its own label.
    val label = if (tab == ScheduleSubTab.Events) "Planner" else tab.label
    // Only the selected mode shows its text. For example, with Week selected, Week is an icon and
    // label pill while List and Events are bare circular icons.
    if (selected) IconLabelChip(vector, label, onClick) else IconChip(vector, onClick)
}

@Composable
private fun IconLabelChip(vector: ImageVector, label: String, onClick: () -> Unit) {
    // In Compose the modifier order matters. Clipping first rounds the background and the click
    // ripple, and padding after clickable puts the padded area inside the touch target. The other
    // chips below use the same order.
    Row(
        modifier = Modifier
            .clip(RoundedCornerShape(AppSpacing.cornerRadiusPill))
            .background(AppColors.secondaryBackground)
            .clickable(onClick = onClick)
            .padding(horizontal = AppSpacing.medium, vertical = AppSpacing.chipVerticalPadding),
        horizontalArrangement = Arrangement.spacedBy(AppSpacing.extraSmall),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Icon(vector, null, Modifier.size(AppSpacing.iconSmall), tint = AppColors.textPrimary)
        Text(label, style = AppTypography.pillText, color = AppColors.textPrimary)
    }
}

@Composable
private fun ProgressActions(state: AthleteSubTabState, onAction: (ContextAction) -> Unit) {
    Row(
        horizontalArrangement = Arrangement.spacedBy(AppSpacing.small),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The add label follows the current progress sub-tab through addLabel, but every sub-tab
        // sends the same AddProgress action, so the action itself does not say which kind to add.
        OutlineChip(addLabel(state.progress)) { onAction(ContextAction.AddProgress) }
        ProgressSubTab.entries.forEach { mode ->
            ChipPill(mode.label, selected = state.progress == mode) {
                onAction(ContextAction.ProgressSubTabChanged(mode))
            }
        }
    }
}

/**
 * Exhaustive over ProgressSubTab, so a new entry will not compile until it gets a label.
 */
private fun addLabel(progress: ProgressSubTab): String = when (progress) {
    ProgressSubTab.Diet -> "+ Diet"
    ProgressSubTab.Weight -> "+ Weight"
    ProgressSubTab.Belt -> "+ Belt"
}

@Composable
private fun NotesActions(state: AthleteSubTabState, onAction: (ContextAction) -> Unit) {
    Row(
        horizontalArrangement = Arrangement.spacedBy(AppSpacing.small),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Shows "+ Note" only for the Notes sub-tab and "+ Flowchart" for any other NotesSubTab
        // entry. Either label sends AddNote.
        OutlineChip(if (state.notes == NotesSubTab.Notes) "+ Note" else "+ Flowchart") {
            onAction(ContextAction.AddNote)
        }
        NotesSubTab.entries.forEach { mode ->
            ChipPill(mode.label, selected = state.notes == mode) {
                onAction(ContextAction.NotesSubTabChanged(mode))
            }
        }
    }
}

@Composable
private fun ChipPill(label: String, selected: Boolean, onClick: () -> Unit) {
    // The background fades between the secondary background and transparent over 200 ms when
    // selection changes. An unselected pill therefore shows only its text.
    val bg by animateColorAsState(
        if (selected) AppColors.secondaryBackground else Color.Transparent,
        tween(200),
        label = "chipBg",
    )
    // The text color animates with the same 200 ms tween, so the text and background change
    // together.
    val fg by animateColorAsState(
        if (selected) AppColors.textPrimary else AppColors.textSecondary,
        tween(200),
        label = "chipText",
    )
    Box(
        modifier = Modifier
            .clip(RoundedCornerShape(AppSpacing.cornerRadiusPill))
            .background(bg)
            .clickable(onClick = onClick)
            .padding(horizontal = AppSpacing.medium, vertical = AppSpacing.chipVerticalPadding),
    ) {
        Text(label, style = AppTypography.pillText, color = fg)
    }
}

@Composable
private fun OutlineChip(label: String, onClick: () -> Unit) {
    // The border uses the same pill shape as the clip, so the outline follows the rounded edge.
    Box(
        modifier = Modifier
            .clip(RoundedCornerShape(AppSpacing.cornerRadiusPill))
            .border(
                AppSpacing.borderWidth,
                AppColors.borderStrong,
                RoundedCornerShape(AppSpacing.cornerRadiusPill),
            )
            .clickable(onClick = onClick)
            .padding(horizontal = AppSpacing.medium, vertical = AppSpacing.chipVerticalPadding),
    ) {
        Text(label, style = AppTypography.pillText, color = AppColors.textPrimary)
    }
}

@Composable
private fun EditChip(onClick: () -> Unit) {
    // Styled like OutlineChip, but both the border and the fixed "Edit" text use the warning
    // orange.
    Box(
        modifier = Modifier
            .clip(RoundedCornerShape(AppSpacing.cornerRadiusPill))
            .border(
                AppSpacing.borderWidth,
                AppColors.warningOrange,
                RoundedCornerShape(AppSpacing.cornerRadiusPill),
            )
            .clickable(onClick = onClick)
            .padding(horizontal = AppSpacing.medium, vertical = AppSpacing.chipVerticalPadding),
    ) {
        Text("Edit", style = AppTypography.pillText, color = AppColors.warningOrange)
    }
}

@Composable
private fun IconChip(vector: ImageVector, onClick: () -> Unit) {
    // The size is set before the clip, so the circle is the full contextIconSize and the icon is
    // centred inside it. The null content description leaves the icon with no spoken label.
    Box(
        modifier = Modifier
            .size(AppSpacing.contextIconSize)
            .clip(CircleShape)
            .background(AppColors.tertiaryBackground)
            .clickable(onClick = onClick),
        contentAlignment = Alignment.Center,
    ) {
        Icon(vector, null, Modifier.size(AppSpacing.iconSmall), tint = AppColors.textTertiary)
    }
}

@Composable
private fun BackBreadcrumb(label: String, onClick: () -> Unit) {
    // Built like OutlineChip, but with a leading back icon before the label.
    Row(
        modifier = Modifier
            .clip(RoundedCornerShape(AppSpacing.cornerRadiusPill))
            .border(
                AppSpacing.borderWidth,
                AppColors.borderStrong,
                RoundedCornerShape(AppSpacing.cornerRadiusPill),
            )
            .clickable(onClick = onClick)
            .padding(horizontal = AppSpacing.medium, vertical = AppSpacing.chipVerticalPadding),
        horizontalArrangement = Arrangement.spacedBy(AppSpacing.extraSmall),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Icon(AppIcons.back, null, Modifier.size(AppSpacing.iconSmall), tint = AppColors.textPrimary)
        Text(label, style = AppTypography.pillText, color = AppColors.textPrimary)
    }
}

@Composable
private fun AIButton(onClick: () -> Unit) {
    // A fixed-size dark circle with "AI" text. It is placed after the weighted slot, so it shows
    // in every navigation context.
    Box(
        modifier = Modifier
            .size(AppSpacing.aiButtonSize)
            .clip(CircleShape)
            .background(AppColors.aiButtonDark)
            .clickable(onClick = onClick),
        contentAlignment = Alignment.Center,
    ) {
        Text("AI", style = AppTypography.bodyMedium, color = AppColors.aiButtonDarkText)
    }
}
