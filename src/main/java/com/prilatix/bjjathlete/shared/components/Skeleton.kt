/*
 * Draws shimmering loading placeholders in Compose. The skeleton modifier clips to a shape, paints
 * the tertiary background, then draws a moving translucent white gradient over it. Each skeleton
 * call builds its own infinite transition, so no animation state is shared between placeholders.
 * The rect, circle and text composables only size plain boxes and apply that modifier.
 */
package com.prilatix.bjjathlete.shared.components

import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.prilatix.bjjathlete.designsystem.theme.AppColors
import com.prilatix.bjjathlete.designsystem.tokens.AppSpacing

/** Shimmer placeholder: clips to [shape], fills with the tertiary background
 *  and sweeps an animated highlight over the content. */
@Composable
fun Modifier.skeleton(shape: Shape = RoundedCornerShape(AppSpacing.cornerRadiusSmall)): Modifier {
    // The animated value is read here during composition, so the modifier is rebuilt on every
    // animation frame.
    val brush = shimmerBrush()
    return this
        .clip(shape)
        .background(AppColors.tertiaryBackground)
        .drawWithContent {
            drawContent()
            // SrcAtop paints the highlight only where pixels already exist, so it stays inside the
            // clipped background.
            drawRect(brush = brush, blendMode = BlendMode.SrcAtop)
        }
}

@Composable
private fun shimmerBrush(): Brush {
    // The transition runs for as long as the caller stays in composition.
    val transition = rememberInfiniteTransition(label = "skeleton")
    // Restart jumps back to 0 after each 1200 ms pass, so the sweep always moves left to right.
    val translate by transition.animateFloat(
        initialValue = 0f,
        targetValue = 1f,
        animationSpec = infiniteRepeatable(
            animation = tween(durationMillis = 1200),
            repeatMode = RepeatMode.Restart,
        ),
        label = "skeletonTranslate",
    )
    val base = Color.White.copy(alpha = 0f)
    val highlight = Color.White.copy(alpha = 0.35f)
    // This width is in pixels, not dp, so the sweep distance does not scale with the box or the
    // screen density.
    val width = 800f
    // For example, translate 0 gives a gradient from -800 to 0, translate 0.5 gives 0 to 800, and
    // translate 1 gives 800 to 1600.
    val offset = -width + translate * (width * 2f)
    return Brush.linearGradient(
        colors = listOf(base, highlight, base),
        start = Offset(offset, 0f),
        end = Offset(offset + width, 0f),
    )
}

/** A shimmering rectangle skeleton. `width` is an optional explicit width; without it the rect fills the available width. */
@Composable
fun SkeletonRect(
    modifier: Modifier = Modifier,
    width: Dp? = null,
    height: Dp = 14.dp,
    cornerRadius: Dp = AppSpacing.cornerRadiusSmall,
) {
    Box(
        modifier = modifier
            .then(if (width != null) Modifier.size(width, height) else Modifier.fillMaxWidth().height(height))
            .skeleton(RoundedCornerShape(cornerRadius)),
    )
}

/** A shimmering circle skeleton. */
@Composable
fun SkeletonCircle(size: Dp = AppSpacing.iconLarge, modifier: Modifier = Modifier) {
    Box(
        modifier = modifier
            .size(size)
            .skeleton(CircleShape),
    )
}

/** Multi-line text skeleton — the last line is shorter, like a paragraph. */
@Composable
fun SkeletonText(
    lines: Int = 3,
    modifier: Modifier = Modifier,
    lineHeight: Dp = 12.dp,
) {
    Column(
        modifier = modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.spacedBy(AppSpacing.small),
    ) {
        for (i in 0 until lines) {
            // The last line is drawn at 60% width. When lines is 1, the only line is short, and a
            // count of 0 or less draws nothing.
            val fraction = if (i == lines - 1) 0.6f else 1f
            Box(
                modifier = Modifier
                    .fillMaxWidth(fraction)
                    .height(lineHeight)
                    .skeleton(RoundedCornerShape(AppSpacing.cornerRadiusSmall)),
            )
        }
    }
}
