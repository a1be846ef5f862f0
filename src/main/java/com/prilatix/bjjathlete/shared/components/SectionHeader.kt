/*
 * Draws a list-section heading row: a tertiary-coloured title that takes the free width and,
 * optionally, a blue tappable text at the right end.
 */
package com.prilatix.bjjathlete.shared.components

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import com.prilatix.bjjathlete.designsystem.theme.AppColors
import com.prilatix.bjjathlete.designsystem.theme.AppTypography

/**
 * Section title with an optional trailing text action; the action shows only when both
 * [actionText] and [onAction] are given.
 */
@Composable
fun SectionHeader(
    title: String,
    modifier: Modifier = Modifier,
    actionText: String? = null,
    onAction: (() -> Unit)? = null
) {
    Row(
        modifier = modifier.fillMaxWidth(),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // weight(1f) pushes the action text to the row's end. With no action, the title simply
        // fills the whole row.
        Text(
            text = title,
            modifier = Modifier.weight(1f),
            color = AppColors.textTertiary,
            style = AppTypography.sectionHeader
        )
        // Both values are required. Text without a handler, or a handler without text, renders no
        // action and no click target.
        if (actionText != null && onAction != null) {
            Text(
                text = actionText,
                modifier = Modifier.clickable(onClick = onAction),
                color = AppColors.primaryBlue,
                style = AppTypography.footnoteMedium
            )
        }
    }
}
