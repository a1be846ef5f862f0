/*
 * Shows a small card while an assistant reply is pending. One infinite alpha animation drives all
 * three dots, and the status text is added beside them when it is non-null. The transition is
 * remembered in composition, so it starts when the indicator appears and stops when it leaves.
 */
package com.prilatix.bjjathlete.features.ai

import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp
import com.prilatix.bjjathlete.designsystem.theme.AppColors
import com.prilatix.bjjathlete.designsystem.theme.AppTypography
import com.prilatix.bjjathlete.designsystem.tokens.AppSpacing

/**
 * Assistant-side row shown while a request is in flight: three pulsing dots, followed by the
 * status text when there is one.
 */
@Composable
fun AiTypingIndicator(streamingStatus: String?) {
    // Alpha moves from 0.3 to 1 over 600 ms and then back, so each full pulse lasts 1.2 s and the
    // dots never fully vanish.
    val pulse by rememberInfiniteTransition(label = "typing").animateFloat(
        initialValue = 0.3f,
        targetValue = 1f,
        animationSpec = infiniteRepeatable(tween(600), RepeatMode.Reverse),
        label = "dots",
    )
    Row(
        modifier = Modifier
            .clip(RoundedCornerShape(AppSpacing.cornerRadiusMedium))
            .background(AppColors.cardBackground)
            .padding(AppSpacing.medium),
        horizontalArrangement = Arrangement.spacedBy(AppSpacing.extraSmall),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // All three dots read the same pulse value, so they fade together rather than in sequence.
        repeat(3) {
            // Alpha comes before clip and background, so it fades the whole dot.
            Box(
                modifier = Modifier
                    .size(6.dp)
                    .alpha(pulse)
                    .clip(CircleShape)
                    .background(AppColors.textTertiary),
            )
        }
        // The padding sits on the text, so the gap before the status is added on top of the row's
        // extra-small spacing.
        if (streamingStatus != null) {
            Text(
                text = streamingStatus,
                modifier = Modifier.padding(start = AppSpacing.small),
                color = AppColors.textSecondary,
                style = AppTypography.footnote,
            )
        }
    }
}
