/*
 * A stateless card: every colour, type style and size comes from the AppColors, AppTypography and
 * AppSpacing tokens, and the only input it reacts to is a tap on the row, which calls onClick.
 */
package com.prilatix.bjjathlete.designsystem.components

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import com.prilatix.bjjathlete.designsystem.theme.AppColors
import com.prilatix.bjjathlete.designsystem.theme.AppTypography
import com.prilatix.bjjathlete.designsystem.tokens.AppSpacing

/**
 * Dark AI entry point: sparkle, [label] and an optional [hint] line, with an optional suggested
 * [prompt] chip at the end. The whole card takes the tap.
 */
@Composable
fun AppAIAssist(
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    label: String = "AI",
    hint: String? = null,
    prompt: String? = null,
) {
    // Clipping comes before background and clickable, so the fill and the touch ripple stay inside
    // the rounded corners; padding after clickable keeps the padded edge tappable too.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(AppSpacing.cornerRadiusXLarge))
            .background(AppColors.aiButtonDark)
            .clickable(onClick = onClick)
            .padding(horizontal = AppSpacing.standard, vertical = AppSpacing.medium),
        horizontalArrangement = Arrangement.spacedBy(AppSpacing.medium),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The icon has no content description, so accessibility services read only the texts.
        Icon(AppIcons.sparkle, null, Modifier.size(AppSpacing.iconSmall), AppColors.aiButtonDarkText)
        // weight(1f) gives the text column all the width left after the icon and the chip, which
        // pushes the chip to the end.
        Column(modifier = Modifier.weight(1f)) {
            Text(label, style = AppTypography.aiBrandLabel, color = AppColors.aiButtonDarkText)
            // The hint is the label colour at 70% opacity, and when it is null no line is added at
            // all.
            hint?.let { Text(it, style = AppTypography.footnote, color = AppColors.aiButtonDarkText.copy(alpha = 0.7f)) }
        }
        // The chip has no click handler of its own, so tapping it runs the card's onClick like any
        // other spot.
        prompt?.let {
            Text(
                text = it,
                modifier = Modifier
                    .clip(CircleShape)
                    .background(AppColors.aiButtonDarkText.copy(alpha = 0.12f))
                    .padding(horizontal = AppSpacing.medium, vertical = AppSpacing.chipVerticalPadding),
                style = AppTypography.pillText,
                color = AppColors.aiButtonDarkText,
            )
        }
    }
}
