/*
 * Draws a pill-shaped two-state switch with a check side and a close side, and highlights
 * whichever side matches the current value. AppToggle holds no state of its own: a tap reports the
 * flipped value through onCheckedChange, and the caller must pass that value back as checked to
 * redraw.
 */
package com.prilatix.bjjathlete.designsystem.components

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector

import com.prilatix.bjjathlete.designsystem.theme.AppColors
import com.prilatix.bjjathlete.designsystem.tokens.AppSpacing

/**
 * Tapping anywhere on the pill, not just one side, calls onCheckedChange with the opposite of
 * checked.
 */
@Composable
fun AppToggle(
    checked: Boolean,
    onCheckedChange: (Boolean) -> Unit,
    modifier: Modifier = Modifier
) {
    // Clipping before clickable keeps the touch ripple inside the pill, and padding after
    // clickable keeps the padded edge tappable.
    Row(
        modifier = modifier
            .clip(CircleShape)
            .background(AppColors.tertiaryBackground)
            .clickable { onCheckedChange(!checked) }
            .padding(AppSpacing.extraSmall),
        horizontalArrangement = Arrangement.spacedBy(AppSpacing.extraSmall),
        verticalAlignment = Alignment.CenterVertically
    ) {
        ToggleSide(
            vector = AppIcons.check,
            checked = checked,
            backgroundColor = AppColors.background,
            checkedTint = AppColors.successGreen,
            uncheckedTint = AppColors.textDisabled
        )
        // This side receives !checked, so exactly one side is highlighted at a time; for example,
        // checked=false fills this side with backgroundError and tints it errorRed, while the
        // check side goes transparent and textDisabled.
        ToggleSide(
            vector = AppIcons.close,
            checked = !checked,
            backgroundColor = AppColors.backgroundError,
            checkedTint = AppColors.errorRed,
            uncheckedTint = AppColors.textDisabled
        )
    }
}

/**
 * When checked is true, the side gets a filled circle and checkedTint; otherwise it gets a
 * transparent background and uncheckedTint.
 */
@Composable
private fun ToggleSide(
    vector: ImageVector,
    checked: Boolean,
    backgroundColor: Color,
    checkedTint: Color,
    uncheckedTint: Color
) {
    Box(
        modifier = Modifier
            .size(AppSpacing.toggleKnobSize)
            .clip(CircleShape)
            .background(if (checked) backgroundColor else Color.Transparent),
        contentAlignment = Alignment.Center
    ) {
        Icon(
            imageVector = vector,
            contentDescription = null,
            modifier = Modifier.size(AppSpacing.iconSmall),
            tint = if (checked) checkedTint else uncheckedTint
        )
    }
}
