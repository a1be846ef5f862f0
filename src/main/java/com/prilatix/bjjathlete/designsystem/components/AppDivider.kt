/*
 * Draws a full-width horizontal line as a Spacer filled with a solid colour; its thickness and
 * colour default to theme tokens.
 */
package com.prilatix.bjjathlete.designsystem.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import com.prilatix.bjjathlete.designsystem.theme.AppColors
import com.prilatix.bjjathlete.designsystem.tokens.AppSpacing

@Composable
fun AppDivider(
    modifier: Modifier = Modifier,
    color: Color = defaultDividerColor(),
    height: Dp = AppSpacing.dividerHeight
) {
    // fillMaxWidth is chained after the caller's modifier, so the line spans whatever width that
    // modifier leaves, and height sets the line's thickness.
    Spacer(
        modifier = modifier
            .fillMaxWidth()
            .height(height)
            .background(color)
    )
}

/**
 * Supplies the default color for AppDivider by reading AppColors.divider.
 */
@Composable
private fun defaultDividerColor(): Color = AppColors.divider
