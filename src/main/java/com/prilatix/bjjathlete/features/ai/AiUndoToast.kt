/*
 * Renders the undo bar for the latest AI action. The action's summary and comma-joined tool names
 * go into AIActionToast, and Undo and the close icon call the caller's callbacks. Both controls
 * only call back, so the bar stays on screen until the caller sets toast to null.
 */
package com.prilatix.bjjathlete.features.ai

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import com.prilatix.bjjathlete.designsystem.components.AppIcons
import com.prilatix.bjjathlete.designsystem.theme.AppColors
import com.prilatix.bjjathlete.designsystem.theme.AppTypography
import com.prilatix.bjjathlete.designsystem.tokens.AppSpacing

/**
 * The action pill for the latest AI action, with Undo and a close control beside it. Nothing is
 * drawn while [toast] is null.
 */
@Composable
fun AiUndoToast(
    toast: UndoableAction?,
    onUndo: () -> Unit,
    onDismiss: () -> Unit,
) {
    if (toast == null) return
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = AppSpacing.shellHorizontalPadding, vertical = AppSpacing.small),
        horizontalArrangement = Arrangement.spacedBy(AppSpacing.small),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // With fill set to false, the pill takes only the width its content needs, up to its
        // weighted share. This keeps Undo and the close icon on the row even when the summary is
        // long.
        AIActionToast(
            message = toast.summary,
            modifier = Modifier.weight(1f, fill = false),
            secondary = toast.toolNames.joinToString(", "),
        )
        // Undo has no padding of its own, so its tap target is only the bounds of its text.
        Text(
            text = "Undo",
            modifier = Modifier.clickable(onClick = onUndo),
            color = AppColors.primaryBlue,
            style = AppTypography.footnoteMedium,
        )
        Icon(
            imageVector = AppIcons.close,
            contentDescription = "Dismiss undo",
            modifier = Modifier
                .size(AppSpacing.iconSmall)
                .clickable(onClick = onDismiss),
            tint = AppColors.textTertiary,
        )
    }
}
