/*
 * Shows AI history as two tabs, switched by a segmented control, with each tab backed by its own
 * view model whose flows are collected with lifecycle awareness. The chosen tab is held in local
 * remembered state, so only the selected list is composed at any time. The conversations list
 * reads a cached list alongside a load state, while the actions list renders purely from its
 * UiState. Undo taps go to the actions view model, which publishes the ids of in-flight undos so
 * each row can disable its button and show progress.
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
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.prilatix.bjjathlete.data.model.ai.AiAction
import com.prilatix.bjjathlete.data.model.ai.AiConversation
import com.prilatix.bjjathlete.designsystem.components.AppSegmentedControl
import com.prilatix.bjjathlete.designsystem.theme.AppColors
import com.prilatix.bjjathlete.designsystem.theme.AppTypography
import com.prilatix.bjjathlete.designsystem.tokens.AppSpacing
import com.prilatix.bjjathlete.shared.UiState
import java.time.ZoneId
import java.time.format.DateTimeFormatter

/**
 * Two tabs: Chats lists past conversations to pick from; Actions lists logged
 * actions and lets the undoable ones be undone.
 */
@Composable
fun AiHistoryScreen(
    conversationsViewModel: AiConversationHistoryViewModel,
    actionsViewModel: AiActionHistoryViewModel,
    onPickConversation: (AiConversation) -> Unit,
    modifier: Modifier = Modifier,
) {
    // Plain remember rather than rememberSaveable, so the selection returns to Chats whenever this
    // state is recreated, for example after a configuration change.
    var tab by remember { mutableStateOf(AiHistoryTab.Chats) }

    Column(
        modifier = modifier
            .fillMaxWidth()
            .padding(top = AppSpacing.small),
        verticalArrangement = Arrangement.spacedBy(AppSpacing.medium),
    ) {
        // Tabs appear in the enum's declaration order, and each tab's label property is the text
        // shown.
        AppSegmentedControl(
            options = AiHistoryTab.entries.toList(),
            selected = tab,
            onSelected = { tab = it },
            label = { it.label },
        )
        // Switching tabs removes the other list from composition, so leaving and re-entering
        // Actions restarts its LaunchedEffect and refreshes again.
        when (tab) {
            AiHistoryTab.Chats -> ConversationsList(conversationsViewModel, onPickConversation)
            AiHistoryTab.Actions -> ActionsList(actionsViewModel)
        }
    }
}

@Composable
private fun ConversationsList(
    conversationsViewModel: AiConversationHistoryViewModel,
    onPick: (AiConversation) -> Unit,
) {
    // The conversation list and the load state are separate flows, so cached conversations can be
    // shown while a load is still running.
    val conversations by conversationsViewModel.conversations.collectAsStateWithLifecycle()
    val state by conversationsViewModel.state.collectAsStateWithLifecycle()
    // Branch order matters: "Loading…" shows only while nothing is cached; an empty list in any
    // other state, including Error, falls through to "No conversations yet."; any non-empty list
    // is shown whatever the state.
    when {
        conversations.isEmpty() && state is UiState.Loading ->
            EmptyMessage("Loading…")
        conversations.isEmpty() ->
            EmptyMessage("No conversations yet.")
        else ->
            LazyColumn(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(420.dp),
                verticalArrangement = Arrangement.spacedBy(AppSpacing.small),
            ) {
                // Rows are keyed by id so they keep their identity when the list changes; Compose
                // requires these keys to be unique within the list.
                items(conversations, key = { it.id }) { conversation ->
                    ConversationRow(conversation) { onPick(conversation) }
                }
            }
    }
}

@Composable
private fun ActionsList(actionsViewModel: AiActionHistoryViewModel) {
    val state by actionsViewModel.state.collectAsStateWithLifecycle()
    // A set of action ids whose undo has started but not yet finished, used to put individual rows
    // into their undoing state.
    val undoIds by actionsViewModel.undoInFlight.collectAsStateWithLifecycle()
    // The Unit key runs refresh once each time this list enters composition, not on every
    // recomposition.
    LaunchedEffect(Unit) { actionsViewModel.refresh() }

    // Binding the state to current lets the Error and Success branches smart-cast to reach error
    // and data.
    when (val current = state) {
        is UiState.Loading -> EmptyMessage("Loading…")
        is UiState.Empty -> EmptyMessage("No actions yet.")
        is UiState.Error -> EmptyMessage("Couldn't load actions: ${current.error.message}")
        is UiState.Success ->
            LazyColumn(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(420.dp),
                verticalArrangement = Arrangement.spacedBy(AppSpacing.small),
            ) {
                // Membership in undoIds is checked per row, so only actions with a pending undo
                // show "Undoing…".
                items(current.data, key = { it.id }) { action ->
                    ActionRow(
                        action = action,
                        undoing = action.id in undoIds,
                        onUndo = { actionsViewModel.undo(action) },
                    )
                }
            }
    }
}

@Composable
private fun EmptyMessage(message: String) {
    Text(text = message, style = AppTypography.body, color = AppColors.textSecondary)
}

@Composable
private fun ConversationRow(conversation: AiConversation, onClick: () -> Unit) {
    // The pattern gives text such as "Mar 5, 14:07", with month names taken from the default
    // locale.
    val fmt = DateTimeFormatter.ofPattern("MMM d, HH:mm")
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(AppSpacing.cornerRadiusMedium))
            .background(AppColors.cardBackground)
            .clickable(onClick = onClick)
            .padding(AppSpacing.standard),
        verticalArrangement = Arrangement.spacedBy(AppSpacing.extraSmall),
    ) {
        // A null title falls back to "Untitled chat"; long titles are clipped to one line.
        Text(
            text = conversation.title ?: "Untitled chat",
            style = AppTypography.bodyLargeMedium,
            color = AppColors.textPrimary,
            maxLines = 1,
        )
        Text(
            text = conversation.lastMessage.orEmpty(),
            style = AppTypography.caption1,
            color = AppColors.textSecondary,
            maxLines = 2,
        )
        Box(modifier = Modifier.fillMaxWidth(), contentAlignment = Alignment.CenterEnd) {
            // The timestamp is shown in the device's current time zone; a null updatedAt leaves
            // the caption empty rather than showing a placeholder.
            Text(
                text = conversation.updatedAt?.atZone(ZoneId.systemDefault())?.format(fmt).orEmpty(),
                style = AppTypography.caption2,
                color = AppColors.textTertiary,
            )
        }
    }
}

@Composable
private fun ActionRow(
    action: AiAction,
    undoing: Boolean,
    onUndo: () -> Unit,
) {
    val fmt = DateTimeFormatter.ofPattern("MMM d, HH:mm")
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(AppSpacing.cornerRadiusMedium))
            .background(AppColors.cardBackground)
            .padding(AppSpacing.standard),
        verticalArrangement = Arrangement.spacedBy(AppSpacing.extraSmall),
    ) {
        // ifBlank also replaces whitespace-only text, so a row never shows an empty headline.
        Text(
            text = action.redactedUserText.ifBlank { "AI action" },
            style = AppTypography.bodyLargeMedium,
            color = AppColors.textPrimary,
            maxLines = 2,
        )
        val reply = action.assistantText
        // A null or blank reply omits the line entirely, so no empty gap appears in the row.
        if (!reply.isNullOrBlank()) {
            Text(
                text = reply,
                style = AppTypography.caption1,
                color = AppColors.textSecondary,
                maxLines = 2,
            )
        }
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // A null createdAt gives an empty string, while SpaceBetween keeps any undo control
            // aligned to the far end.
            Text(
                text = action.createdAt?.atZone(ZoneId.systemDefault())?.format(fmt).orEmpty(),
                style = AppTypography.caption2,
                color = AppColors.textTertiary,
            )
            // canUndo is checked first, so "Undone" appears only for actions that can no longer be
            // undone and have an undoneAt time; rows with neither show only the timestamp.
            if (action.canUndo) {
                Box(
                    modifier = Modifier
                        .clip(RoundedCornerShape(AppSpacing.cornerRadiusMedium))
                        .background(AppColors.primaryBlue.copy(alpha = 0.12f))
                        .clickable(enabled = !undoing, onClick = onUndo)
                        .padding(
                            horizontal = AppSpacing.medium,
                            vertical = AppSpacing.extraSmall,
                        ),
                ) {
                    Text(
                        text = if (undoing) "Undoing…" else "Undo",
                        style = AppTypography.caption1,
                        color = AppColors.primaryBlue,
                    )
                }
            } else if (action.undoneAt != null) {
                Text(text = "Undone", style = AppTypography.caption2, color = AppColors.textTertiary)
            }
        }
    }
}
