/*
 * Draws a circular clickable button with a centred icon. The style picks the circle's fill, and
 * the icon keeps a fixed small size whatever size the button has. Tint applies to the icon only,
 * never to the circle.
 */
package com.prilatix.bjjathlete.designsystem.components

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.unit.Dp
import com.prilatix.bjjathlete.designsystem.theme.AppColors
import com.prilatix.bjjathlete.designsystem.tokens.AppSpacing

@Composable
fun AppIconButton(
    icon: ImageVector,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    contentDescription: String? = null,
    size: Dp = AppSpacing.aiButtonSize,
    style: AppIconButtonStyle = AppIconButtonStyle.Filled,
    tint: Color = AppColors.textPrimary,
    backgroundColor: Color = AppColors.cardBackground
) {
    // Only Filled uses backgroundColor. Subtle always uses the tertiary theme colour and Ghost is
    // transparent, so a colour passed with those styles has no effect.
    val background = when (style) {
        AppIconButtonStyle.Filled -> backgroundColor
        AppIconButtonStyle.Subtle -> AppColors.tertiaryBackground
        AppIconButtonStyle.Ghost -> Color.Transparent
    }

    // Size comes first and fixes a square, then clip cuts it to a circle. Because background and
    // clickable follow the clip, both the fill and the press indication stay inside the circle.
    Box(
        modifier = modifier
            .size(size)
            .clip(CircleShape)
            .background(background)
            .clickable(onClick = onClick),
        contentAlignment = Alignment.Center
    ) {
        // The icon stays at AppSpacing.iconSmall whatever the button size, and a null
        // contentDescription leaves it without an accessibility label.
        Icon(
            imageVector = icon,
            contentDescription = contentDescription,
            modifier = Modifier.size(AppSpacing.iconSmall),
            tint = tint
        )
    }
}
