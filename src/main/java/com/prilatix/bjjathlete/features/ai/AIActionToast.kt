/*
 * Draws a one-row pill with a sparkle icon, the message, and optional dimmed secondary text on a
 * dark shadowed background. It keeps no state or timing, so the caller decides when it appears and
 * for how long.
 */
package com.prilatix.bjjathlete.features.ai

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import com.prilatix.bjjathlete.designsystem.components.AppIcons
import com.prilatix.bjjathlete.designsystem.theme.AppColors
import com.prilatix.bjjathlete.designsystem.theme.AppTypography
import com.prilatix.bjjathlete.designsystem.tokens.AppShadows
import com.prilatix.bjjathlete.designsystem.tokens.AppSpacing
import com.prilatix.bjjathlete.designsystem.tokens.appShadow

/**
 * An inline toast shown as a dark sparkle pill after an AI action runs. When [secondary] is
 * given, it is shown after the message in a dimmed color.
 */
@Composable
public fun AIActionToast(
    message: String,
    modifier: Modifier = Modifier,
    secondary: String? = null,
) {
    val shape = CircleShape
    // The shadow comes before the clip, so it is drawn outside the pill's edge. The background
    // comes after the clip, so it fills only the clipped shape. Padding is last, so it insets the
    // content inside the fill.
    Row(
        modifier = modifier
            .appShadow(shadow = AppShadows.subtle, shape = shape)
            .clip(shape)
            .background(AppColors.aiButtonDark)
            .padding(horizontal = AppSpacing.standard, vertical = AppSpacing.small),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(AppSpacing.small),
    ) {
        // The icon has no content description, so accessibility services read only the text that
        // follows.
        Icon(
            imageVector = AppIcons.sparkle,
            contentDescription = null,
            tint = AppColors.aiButtonDarkText,
            modifier = Modifier.size(AppSpacing.aiTinyIconSize),
        )
        Text(message, style = AppTypography.footnoteMedium, color = AppColors.aiButtonDarkText)
        // A null value adds no child at all. An empty string still adds a Text and one more small
        // gap.
        if (secondary != null) {
            // The same text color at 0.6 alpha gives the dimmed look without a separate color
            // token.
            Text(
                secondary,
                style = AppTypography.footnote,
                color = AppColors.aiButtonDarkText.copy(alpha = 0.6f),
            )
        }
    }
}
