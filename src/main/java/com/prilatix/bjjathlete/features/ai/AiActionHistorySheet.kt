/*
 * Shows AI actions in a modal bottom sheet, driven by a view model that exposes two flows: the
 * list as a UiState and a collection of action ids with an undo in progress. The sheet collects
 * both flows and asks for a reload each time it enters composition. The list state selects one of
 * four bodies, and a successful list becomes one card row per action. A row's Undo button calls
 * back into the view model, and while that action's id is in the in-flight collection the button
 * is disabled and relabelled.
 */
package com.prilatix.bjjathlete.features.ai

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle

import com.prilatix.bjjathlete.data.model.ai.AiAction
import com.prilatix.bjjathlete.designsystem.theme.AppColors
import com.prilatix.bjjathlete.designsystem.theme.AppTypography
import com.prilatix.bjjathlete.designsystem.tokens.AppSpacing
import com.prilatix.bjjathlete.shared.UiState
import com.prilatix.bjjathlete.shared.components.AppModalBottomSheet
import com.prilatix.bjjathlete.shared.components.FormSheetLayout

import java.time.ZoneId
import java.time.format.DateTimeFormatter

/**
 * AI action history — lists AI actions with a per-row **Undo**.
 */
@Composable
fun AiActionHistorySheet(
    viewModel: AiActionHistoryViewModel,
    onDismiss: () -> Unit,
) {
    // Collection is tied to the lifecycle, so the flow is only observed while the owner is at
    // least started.
    val uiState by viewModel.state.collectAsStateWithLifecycle()
    // Only membership is read from this value, looked up by action id, so several rows can show an
    // undo in progress at the same time.
    val undoing by viewModel.undoInFlight.collectAsStateWithLifecycle()
    // Reloaded on every opening, so actions taken since the view model was built are listed too.
    LaunchedEffect(Unit) { viewModel.refresh() }

    AppModalBottomSheet(onDismiss = onDismiss) {
        FormSheetLayout(
            title = "Action history",
            onCancel = onDismiss,
            onSave = null,
        ) {
            // Binding the state to a local val lets each branch smart-cast it, which is what makes
            // state.error and state.data reachable below.
            when (val state = uiState) {
                is UiState.Loading -> {
                    Text(
                        text = "Loading…",
                        color = AppColors.textSecondary,
                        style = AppTypography.body,
                    )
                }
                is UiState.Empty -> {
                    Text(
                        text = "No actions yet.",
                        color = AppColors.textSecondary,
                        style = AppTypography.body,
                    )
                }
                is UiState.Error -> {
                    Text(
                        text = "Couldn't load actions: ${state.error.message}",
                        color = AppColors.errorRed,
                        style = AppTypography.body,
                    )
                }
                is UiState.Success -> {
                    // The fixed 420 dp height gives the list a bounded box, so it scrolls inside
                    // the sheet instead of growing with the number of actions.
                    LazyColumn(
                        verticalArrangement = Arrangement.spacedBy(AppSpacing.small),
                        modifier = Modifier.fillMaxWidth().height(420.dp),
                    ) {
                        // Keying rows by id keeps each row tied to its action across reloads. Lazy
                        // list keys must be unique, so two actions sharing an id would fail here.
                        items(state.data, key = { it.id }) { action ->
                            ActionRow(
                                action = action,
                                undoing = undoing.contains(action.id),
                                onUndo = { viewModel.undo(action) },
                            )
                        }
                    }
                }
            }
        }
    }
}

@Composable
private fun ActionRow(
    action: AiAction,
    undoing: Boolean,
    onUndo: () -> Unit,
) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(AppSpacing.cornerRadiusMedium))
            .background(AppColors.cardBackground)
            .padding(AppSpacing.standard),
        verticalArrangement = Arrangement.spacedBy(AppSpacing.extraSmall),
    ) {
        // A blank request text falls back to a generic label, and long text is cut off at two
        // lines.
        Text(
            text = action.redactedUserText.ifBlank { "AI action" },
            color = AppColors.textPrimary,
            style = AppTypography.bodyLargeMedium,
            maxLines = 2,
        )
        // The reply line is drawn only when the text is both non-null and non-blank, so an empty
        // reply adds no gap to the column.
        action.assistantText?.takeIf { it.isNotBlank() }?.let {
            Text(
                text = it,
                color = AppColors.textSecondary,
                style = AppTypography.caption1,
                maxLines = 2,
            )
        }
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The formatter renders creation times in the device's zone, for example "Mar 4,
            // 14:05". A null time produces an empty string, which keeps the Row's two-sided layout
            // in place.
            val formatter = DateTimeFormatter.ofPattern("MMM d, HH:mm")
                .withZone(ZoneId.systemDefault())
            Text(
                text = action.createdAt?.let { formatter.format(it) } ?: "",
                color = AppColors.textTertiary,
                style = AppTypography.caption2,
            )

            // Order matters here: canUndo is checked first, so it wins even when undoneAt is also
            // set. "Undone" appears only when undo is unavailable, and a row with neither shows
            // nothing on the right.
            when {
                // Clicks are disabled while this action's undo is in flight, so repeated taps
                // cannot start a second undo from the same row.
                action.canUndo -> Box(
                    modifier = Modifier
                        .clip(RoundedCornerShape(AppSpacing.cornerRadiusMedium))
                        .background(AppColors.primaryBlue.copy(alpha = 0.12f))
                        .clickable(enabled = !undoing) { onUndo() }
                        .padding(horizontal = AppSpacing.medium, vertical = AppSpacing.extraSmall),
                ) {
                    Text(
                        text = if (undoing) "Undoing…" else "Undo",
                        color = AppColors.primaryBlue,
                        style = AppTypography.caption1,
                    )
                }
                action.undoneAt != null -> Text(
                    text = "Undone",
                    color = AppColors.textTertiary,
                    style = AppTypography.caption2,
                )
                else -> {}
            }
        }
    }
}
