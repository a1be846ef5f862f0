/*
 * Draws a fixed-height top bar for detail screens, with an optional back button on the left, a
 * title in the middle and an optional trailing slot on the right. Both side slots are boxes of the
 * same fixed width, so the title stays centered whether or not either slot is filled.
 */
package com.prilatix.bjjathlete.shared.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.text.style.TextAlign
import com.prilatix.bjjathlete.designsystem.components.AppIconButton
import com.prilatix.bjjathlete.designsystem.components.AppIconButtonStyle
import com.prilatix.bjjathlete.designsystem.components.AppIcons
import com.prilatix.bjjathlete.designsystem.theme.AppColors
import com.prilatix.bjjathlete.designsystem.theme.AppTypography
import com.prilatix.bjjathlete.designsystem.tokens.AppSpacing

@Composable
fun DetailNavigationBar(
    title: String,
    modifier: Modifier = Modifier,
    onBack: (() -> Unit)? = null,
    trailing: @Composable (() -> Unit)? = null
) {
    Row(
        modifier = modifier
            .fillMaxWidth()
            .background(AppColors.background)
            .height(AppSpacing.tabButtonHeight)
            .padding(horizontal = AppSpacing.standard, vertical = 0.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // This box is laid out even when onBack is null. An empty slot still reserves iconXLarge
        // of width, so the title does not shift to the left.
        Box(modifier = Modifier.width(AppSpacing.iconXLarge)) {
            if (onBack != null) {
                AppIconButton(
                    icon = AppIcons.back,
                    onClick = onBack,
                    contentDescription = "Back",
                    style = AppIconButtonStyle.Subtle
                )
            }
        }
        // weight(1f) gives the title all the width left between the two side boxes. Because those
        // boxes are equally wide, centering the text here also centers it on the whole bar.
        Text(
            text = title,
            modifier = Modifier.weight(1f),
            color = AppColors.textPrimary,
            style = AppTypography.bodyLargeBold,
            textAlign = TextAlign.Center
        )
        // Trailing content is measured within this fixed width, which matches the leading slot.
        Box(modifier = Modifier.width(AppSpacing.iconXLarge)) {
            trailing?.invoke()
        }
    }
}
