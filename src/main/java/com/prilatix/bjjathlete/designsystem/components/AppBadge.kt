/*
 * Draws a pill-shaped badge that shows a value in title3 type and an optional footnote subtitle,
 * tinted by an AppBadgeStyle. Two private helpers map each style to a fill colour and a text
 * colour, and AppBadge applies them. Both when blocks are exhaustive, so a new style needs a
 * branch in each.
 */
package com.prilatix.bjjathlete.designsystem.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import com.prilatix.bjjathlete.designsystem.theme.AppColors
import com.prilatix.bjjathlete.designsystem.theme.AppTypography
import com.prilatix.bjjathlete.designsystem.tokens.AppSpacing

@Composable
private fun backgroundColor(style: AppBadgeStyle): Color = when (style) {
    AppBadgeStyle.Neutral -> AppColors.tertiaryBackground
    AppBadgeStyle.Success -> AppColors.backgroundSuccess
    AppBadgeStyle.Error -> AppColors.backgroundError
    AppBadgeStyle.Info -> AppColors.backgroundInfo
}

@Composable
private fun foregroundColor(style: AppBadgeStyle): Color = when (style) {
    AppBadgeStyle.Neutral -> AppColors.textTertiary
    AppBadgeStyle.Success -> AppColors.successGreen
    AppBadgeStyle.Error -> AppColors.errorRed
    AppBadgeStyle.Info -> AppColors.infoBlue
}

/**
 * Without a style argument, the badge uses Neutral colouring.
 */
@Composable
fun AppBadge(
    value: String,
    modifier: Modifier = Modifier,
    subtitle: String? = null,
    style: AppBadgeStyle = AppBadgeStyle.Neutral
) {
    val fgColor = foregroundColor(style)

    // Clipping before the background cuts the fill to a circle shape. Padding comes after, so it
    // sits inside the filled area.
    Row(
        modifier = modifier
            .clip(CircleShape)
            .background(backgroundColor(style))
            .padding(horizontal = AppSpacing.standard, vertical = AppSpacing.small),
        horizontalArrangement = Arrangement.spacedBy(AppSpacing.small),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(
            text = value,
            style = AppTypography.title3,
            color = fgColor
        )
        // With no subtitle the row has one child, so spacedBy adds no gap.
        if (subtitle != null) {
            // Non-Neutral subtitles reuse the foreground colour at 70% alpha, so they stay
            // secondary to the value.
            Text(
                text = subtitle,
                style = AppTypography.footnote,
                color = if (style == AppBadgeStyle.Neutral) AppColors.textTertiary else fgColor.copy(alpha = 0.7f)
            )
        }
    }
}
