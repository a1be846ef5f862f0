/*
 * Shows a bottom sheet listing the user's AI chat conversations, picking one of three bodies: a
 * loading message, an empty message or a scrollable list. It reads two view-model flows, the
 * conversation list and a UI state, and shows the loading text only while the list is empty and
 * the state is Loading. Each row shows a title, a preview of the last message and a local update
 * time. Tapping a row passes that conversation to onPick, while dismissing or cancelling the sheet
 * calls onDismiss.
 */
package com.prilatix.bjjathlete.features.ai

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle

import com.prilatix.bjjathlete.data.model.ai.AiConversation
import com.prilatix.bjjathlete.designsystem.theme.AppColors
import com.prilatix.bjjathlete.designsystem.theme.AppTypography
import com.prilatix.bjjathlete.designsystem.tokens.AppSpacing
import com.prilatix.bjjathlete.shared.UiState
import com.prilatix.bjjathlete.shared.components.AppModalBottomSheet
import com.prilatix.bjjathlete.shared.components.FormSheetLayout

import java.time.ZoneId
import java.time.format.DateTimeFormatter

@Composable
fun AiConversationHistorySheet(
    viewModel: AiConversationHistoryViewModel,
    onPick: (AiConversation) -> Unit,
    onDismiss: () -> Unit,
) {
    // Collection pauses while the lifecycle is below STARTED, so the sheet only reacts to list
    // changes while it is visible.
    val conversations by viewModel.conversations.collectAsStateWithLifecycle()
    val uiState by viewModel.state.collectAsStateWithLifecycle()

    AppModalBottomSheet(onDismiss = onDismiss) {
        FormSheetLayout(
            title = "Chat history",
            onCancel = onDismiss,
        ) {
            // Branch order matters: the loading check must come before the plain empty check. A
            // non-empty list is shown even while the state is still Loading.
            when {
                conversations.isEmpty() && uiState is UiState.Loading -> Text(
                    "Loading…",
                    color = AppColors.textSecondary,
                    style = AppTypography.body,
                )

                conversations.isEmpty() -> Text(
                    "No conversations yet.",
                    color = AppColors.textSecondary,
                    style = AppTypography.body,
                )

                else -> LazyColumn(
                    modifier = Modifier.fillMaxWidth().height(420.dp),
                    verticalArrangement = Arrangement.spacedBy(AppSpacing.small),
                ) {
                    // Keying by id keeps each row tied to its conversation when the list reorders.
                    // LazyColumn throws if two conversations share an id.
                    items(conversations, key = { it.id }) { conversation ->
                        ConversationRow(
                            conversation = conversation,
                            onClick = { onPick(conversation) },
                        )
                    }
                }
            }
        }
    }
}

@Composable
private fun ConversationRow(
    conversation: AiConversation,
    onClick: () -> Unit,
) {
    // Clipping before background and clickable makes the fill and ripple follow the rounded
    // corners. Padding applied after clickable keeps the whole card tappable.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(AppSpacing.cornerRadiusMedium))
            .background(AppColors.cardBackground)
            .clickable(onClick = onClick)
            .padding(AppSpacing.standard),
        verticalArrangement = Arrangement.spacedBy(AppSpacing.extraSmall),
    ) {
        // A null title falls back to a fixed label, so every row has a heading.
        Text(
            text = conversation.title ?: "Untitled chat",
            color = AppColors.textPrimary,
            style = AppTypography.bodyLargeMedium,
            maxLines = 1,
        )
        // A null preview renders an empty Text, which still takes its place in the column spacing.
        Text(
            text = conversation.lastMessage ?: "",
            color = AppColors.textSecondary,
            style = AppTypography.caption1,
            maxLines = 2,
        )
        Box(modifier = Modifier.fillMaxWidth(), contentAlignment = Alignment.CenterEnd) {
            // The time is converted to the device zone and formatted with the default locale. For
            // example, 14:05 on March 3 becomes "Mar 3, 14:05". A null time gives an empty string.
            Text(
                text = conversation.updatedAt
                    ?.atZone(ZoneId.systemDefault())
                    ?.format(DateTimeFormatter.ofPattern("MMM d, HH:mm"))
                    .orEmpty(),
                color = AppColors.textTertiary,
                style = AppTypography.caption2,
            )
        }
    }
}
