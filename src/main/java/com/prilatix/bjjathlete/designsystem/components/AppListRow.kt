/*
 * Draws one card-styled list row in Compose: a rounded, filled background, an optional boxed
 * leading icon, a title with an optional subtitle that fills the free width, and a trailing slot.
 * The caller's modifier is extended rather than replaced. Whether onClick is set decides both if
 * the row is tappable and if a default trailing icon can appear.
 */
package com.prilatix.bjjathlete.designsystem.components

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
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
 * Reusable row — leading icon + title/subtitle + optional trailing content.
 *
 * Pass [onClick] to make the whole row tappable; the trailing icon is only
 * shown for tappable rows. Pass [trailingContent] to use it in place of the
 * trailing icon.
 */
@Composable
fun AppListRow(
    title: String,
    modifier: Modifier = Modifier,
    subtitle: String? = null,
    leadingIcon: ImageVector? = null,
    trailingIcon: ImageVector? = AppIcons.chevronRight,
    trailingContent: @Composable (() -> Unit)? = null,
    onClick: (() -> Unit)? = null,
) {
    // Order matters here: clip comes before background and clickable so that the fill and the
    // touch ripple stay inside the rounded corners, and padding comes last so that the tap area
    // covers the whole card, padding included.
    val rowModifier = modifier
        .fillMaxWidth()
        .clip(RoundedCornerShape(AppSpacing.cornerRadiusMedium))
        .background(AppColors.cardBackground)
        .let { if (onClick != null) it.clickable(onClick = onClick) else it }
        .padding(horizontal = AppSpacing.standard, vertical = AppSpacing.medium)

    Row(
        modifier = rowModifier,
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(AppSpacing.medium),
    ) {
        // A null icon leaves out the box entirely, so the title starts at the row's padding edge
        // instead of after an empty slot.
        if (leadingIcon != null) {
            Box(
                modifier = Modifier
                    .size(AppSpacing.iconLarge)
                    .clip(RoundedCornerShape(AppSpacing.cornerRadiusSmall))
                    .background(AppColors.tertiaryBackground),
                contentAlignment = Alignment.Center,
            ) {
                // A null contentDescription marks the icon as decorative, so the title text
                // carries the row's meaning for accessibility.
                Icon(
                    imageVector = leadingIcon,
                    contentDescription = null,
                    modifier = Modifier.size(AppSpacing.iconSmall),
                    tint = AppColors.textPrimary,
                )
            }
        }

        // weight(1f) gives the text column all the width left after the icons, which pushes the
        // trailing content to the end edge.
        Column(modifier = Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(2.dp)) {
            Text(title, style = AppTypography.bodyLargeMedium, color = AppColors.textPrimary)
            if (subtitle != null) {
                Text(subtitle, style = AppTypography.footnote, color = AppColors.textTertiary)
            }
        }

        // trailingContent takes priority even when onClick is null, so a row that cannot be tapped
        // can still show trailing content. Passing trailingIcon = null hides the default chevron
        // on tappable rows.
        if (trailingContent != null) {
            trailingContent()
        } else if (onClick != null && trailingIcon != null) {
            Icon(
                imageVector = trailingIcon,
                contentDescription = null,
                modifier = Modifier.size(AppSpacing.iconSmall),
                tint = AppColors.textTertiary,
            )
        }
    }
}
