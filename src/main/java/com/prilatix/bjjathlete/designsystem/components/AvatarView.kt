/*
 * Draws a circular avatar: a box of the given size is clipped to a circle and filled with the
 * background color. Inside, it shows either a cropped image or up to two uppercased initials,
 * centered. If neither a painter nor initials is passed, only the colored circle appears.
 */
package com.prilatix.bjjathlete.designsystem.components

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.Dp

import com.prilatix.bjjathlete.designsystem.theme.AppColors
import com.prilatix.bjjathlete.designsystem.theme.AppTypography
import com.prilatix.bjjathlete.designsystem.tokens.AppSpacing

@Composable
fun AvatarView(
    modifier: Modifier = Modifier,
    size: Dp = AppSpacing.iconLarge,
    initials: String? = null,
    painter: Painter? = null,
    background: Color = AppColors.tertiaryBackground,
    textColor: Color = AppColors.textPrimary,
) {
    // The clip is applied before the background, so the fill is painted in the circle shape rather
    // than the full square.
    Box(
        modifier = modifier
            .size(size)
            .clip(CircleShape)
            .background(background),
        contentAlignment = Alignment.Center,
    ) {
        // The image takes precedence over the initials
        when {
            // Crop scaling fills the whole square before the circular clip, so images that are not
            // square get trimmed instead of letterboxed. The null content description makes
            // accessibility services skip the image.
            painter != null -> Image(
                painter = painter,
                contentDescription = null,
                modifier = Modifier.size(size),
                contentScale = ContentScale.Crop,
            )
            // Only the first two characters are kept, so "maria" shows "MA". An empty string gives
            // empty text over the circle.
            initials != null -> Text(
                text = initials.take(2).uppercase(),
                color = textColor,
                style = AppTypography.bodyLargeBold,
            )
        }
    }
}
