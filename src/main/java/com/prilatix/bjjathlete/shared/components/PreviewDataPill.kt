/*
 * Shows an unfilled tag reading "Preview data" in warning orange, and an overlay that fills its
 * available space, draws the given content and pins that tag to its top-end corner.
 */
package com.prilatix.bjjathlete.shared.components

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import com.prilatix.bjjathlete.designsystem.components.TagView
import com.prilatix.bjjathlete.designsystem.theme.AppColors
import com.prilatix.bjjathlete.designsystem.tokens.AppSpacing

@Composable
fun PreviewDataPill(modifier: Modifier = Modifier) {
    TagView(text = "Preview data", modifier = modifier, color = AppColors.warningOrange, filled = false)
}

@Composable
fun PreviewPillOverlay(
    modifier: Modifier = Modifier,
    topPadding: Dp = AppSpacing.small,
    endPadding: Dp = AppSpacing.standard,
    content: @Composable () -> Unit,
) {
    Box(modifier = modifier.fillMaxSize()) {
        content()
        // Emitted after content, so it stacks above it; the padding insets the pill from the
        // corner by topPadding and endPadding.
        PreviewDataPill(
            modifier = Modifier
                .align(Alignment.TopEnd)
                .padding(top = topPadding, end = endPadding),
        )
    }
}
