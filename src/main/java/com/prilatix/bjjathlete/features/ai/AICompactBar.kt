/*
 * Draws a pill-shaped dark AI prompt bar as one row: a tinted "AI" badge, a faded placeholder that
 * fills the spare width, then camera and microphone buttons that pass taps to the caller's
 * lambdas. It holds no state and takes no typed input, because the placeholder is plain text.
 */
package com.prilatix.bjjathlete.features.ai

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip

import com.prilatix.bjjathlete.designsystem.components.AppIconButton
import com.prilatix.bjjathlete.designsystem.components.AppIconButtonStyle
import com.prilatix.bjjathlete.designsystem.components.AppIcons
import com.prilatix.bjjathlete.designsystem.theme.AppColors
import com.prilatix.bjjathlete.designsystem.theme.AppTypography
import com.prilatix.bjjathlete.designsystem.tokens.AppShadows
import com.prilatix.bjjathlete.designsystem.tokens.AppSpacing
import com.prilatix.bjjathlete.designsystem.tokens.appShadow

/**
 * Compact AI input bar with an "AI" badge, a placeholder and camera / microphone buttons.
 */
@Composable
fun AICompactBar(
    modifier: Modifier = Modifier,
    placeholder: String = "Ask Prilatix AI…",
    onMicClick: () -> Unit = {},
    onCameraClick: () -> Unit = {},
) {
    // One shape value is shared by the shadow and the clip, so the shadow outline matches the
    // clipped pill.
    val shape = CircleShape

    // Modifier order matters here. The shadow comes before the clip, so it is drawn outside the
    // clipped area. The background comes after the clip, so it fills only the pill. Height is set
    // before padding, so the padding sits inside that height, which is the chat input height plus
    // one small spacing.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .appShadow(AppShadows.tabBar, shape)
            .clip(shape)
            .background(AppColors.aiButtonDark)
            .height(AppSpacing.aiChatInputHeight + AppSpacing.small)
            .padding(horizontal = AppSpacing.medium, vertical = AppSpacing.small),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(AppSpacing.small),
    ) {
        // The badge fill is the bar's text colour at 12% alpha, a faint tint over the dark
        // background, and the camera button reuses the same tint.
        Box(
            modifier = Modifier
                .clip(CircleShape)
                .background(AppColors.aiButtonDarkText.copy(alpha = 0.12f))
                .padding(horizontal = AppSpacing.medium, vertical = AppSpacing.extraSmall),
        ) {
            Text(
                text = "AI",
                style = AppTypography.aiBrandLabel,
                color = AppColors.aiButtonDarkText,
            )
        }

        // weight(1f) gives the placeholder all the width left after the badge and both buttons,
        // which pushes the buttons to the end.
        Text(
            text = placeholder,
            modifier = Modifier.weight(1f),
            style = AppTypography.subheadline,
            color = AppColors.aiButtonDarkText.copy(alpha = 0.65f),
        )

        AppIconButton(
            icon = AppIcons.camera,
            onClick = onCameraClick,
            contentDescription = "Camera",
            size = AppSpacing.aiActionButtonSize,
            style = AppIconButtonStyle.Subtle,
            tint = AppColors.aiButtonDarkText,
            backgroundColor = AppColors.aiButtonDarkText.copy(alpha = 0.12f),
        )

        // The mic button inverts the colours, with a light fill and a dark icon, which makes it
        // stand out more than the subtle camera button.
        AppIconButton(
            icon = AppIcons.mic,
            onClick = onMicClick,
            contentDescription = "Microphone",
            size = AppSpacing.aiActionButtonSize,
            style = AppIconButtonStyle.Filled,
            tint = AppColors.aiButtonDark,
            backgroundColor = AppColors.aiButtonDarkText,
        )
    }
}
