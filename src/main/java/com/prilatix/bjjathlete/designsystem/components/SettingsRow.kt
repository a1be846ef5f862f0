/*
 * Builds one full-width, rounded settings row as a Compose layout. The modifier chain sets the
 * shape, background and optional click handling, and a Row lays the children out left to right. A
 * `when` then picks at most one trailing icon, from the `checked`, `showChevron` and `value`
 * inputs.
 */
package com.prilatix.bjjathlete.designsystem.components

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.unit.dp
import com.prilatix.bjjathlete.designsystem.theme.AppColors
import com.prilatix.bjjathlete.designsystem.theme.AppTypography
import com.prilatix.bjjathlete.designsystem.tokens.AppSpacing

/**
 * Settings row with a leading icon, a title, an optional value and a trailing
 * check mark or chevron.
 */
@Composable
fun SettingsRow(
    title: String,
    icon: ImageVector,
    modifier: Modifier = Modifier,
    value: String? = null,
    checked: Boolean = false,
    showChevron: Boolean = true,
    onClick: (() -> Unit)? = null
) {
    // The same shape is used for both clipping and click handling, so the background and the press
    // ripple share the rounded corners.
    val shape = RoundedCornerShape(AppSpacing.cornerRadiusXXLarge)
    var baseModifier = modifier
        .fillMaxWidth()
        .clip(shape)
        .background(AppColors.secondaryBackground)
    // The row is made clickable only when a handler is given, so a row without one gives no click
    // feedback. It is added after `clip`, which keeps the ripple inside the rounded shape.
    if (onClick != null) baseModifier = baseModifier.clickable(onClick = onClick)

    // `defaultMinSize` comes before `padding`, so the 52dp minimum height includes the vertical
    // padding rather than adding to it.
    Row(
        modifier = baseModifier
            .defaultMinSize(minHeight = 52.dp)
            .padding(horizontal = AppSpacing.large, vertical = AppSpacing.medium),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(AppSpacing.medium)
    ) {
        // Fixed-width slot keeps titles aligned across rows
        Box(modifier = Modifier.width(24.dp), contentAlignment = Alignment.Center) {
            // A null content description marks the icon as decorative, so accessibility services
            // rely on the title text alone.
            Icon(
                imageVector = icon,
                contentDescription = null,
                modifier = Modifier.size(16.dp),
                tint = AppColors.textTertiary
            )
        }

        // `weight(1f)` gives the title all leftover width, which pushes the value and the trailing
        // icon to the row's end edge.
        Text(
            text = title,
            modifier = Modifier.weight(1f),
            color = AppColors.textPrimary,
            style = AppTypography.bodyLargeRegular
        )

        if (value != null) {
            Text(
                text = value,
                color = AppColors.textTertiary,
                style = AppTypography.bodyLargeRegular
            )
        }

        when {
            // `checked` takes priority: with `checked=true` and `showChevron=true`, only the check
            // mark is drawn.
            checked -> Icon(
                imageVector = AppIcons.check,
                contentDescription = null,
                modifier = Modifier.size(16.dp),
                tint = AppColors.successGreen
            )
            // The chevron appears only when no value is shown, so value "English" hides it even if
            // `showChevron` is true. When no branch matches, no trailing icon is drawn.
            showChevron && value == null -> Icon(
                imageVector = AppIcons.chevronRight,
                contentDescription = null,
                modifier = Modifier.size(14.dp),
                tint = AppColors.textTertiary
            )
        }
    }
}
