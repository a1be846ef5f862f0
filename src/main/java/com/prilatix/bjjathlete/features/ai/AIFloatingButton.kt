/*
 * Draws a circular button labelled AI that runs onClick when tapped, with its size, shadow, clip,
 * fill and click handling all chained on one Box.
 */
package com.prilatix.bjjathlete.features.ai

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import com.prilatix.bjjathlete.designsystem.theme.AppColors
import com.prilatix.bjjathlete.designsystem.theme.AppTypography
import com.prilatix.bjjathlete.designsystem.tokens.appShadow
import com.prilatix.bjjathlete.designsystem.tokens.AppShadows
import com.prilatix.bjjathlete.designsystem.tokens.AppSpacing

/**
 * Circular "AI" button drawn with the dark AI button colors.
 */
@Composable
fun AIFloatingButton(
    modifier: Modifier = Modifier,
    onClick: () -> Unit = {},
) {
    // Order matters here: the shadow is added before the clip so the clip does not cut it off, and
    // the clip comes before background and clickable so the fill and the touch ripple stay
    // circular instead of square.
    Box(
        modifier =
            modifier
                .size(AppSpacing.merchButtonSize)
                .appShadow(AppShadows.elevated, CircleShape)
                .clip(CircleShape)
                .background(AppColors.aiButtonDark)
                .clickable(onClick = onClick),
        contentAlignment = Alignment.Center,
    ) {
        Text(
            text = "AI",
            color = AppColors.aiButtonDarkText,
            style = AppTypography.aiBrandLabel,
        )
    }
}
