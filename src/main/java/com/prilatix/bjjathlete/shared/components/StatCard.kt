/*
 * Two card composables show a statistic with its label, wrapped in AppCard and stretched to the
 * full width offered by the parent. StatCard stacks three things: a header row with the label and
 * an optional icon badge, the value in large type, and an optional caption. MetricCard puts an
 * optional badge beside a two-line title and value column. Both tint the badge with the accent
 * colour at 12% alpha and draw the icon in the full colour.
 */
package com.prilatix.bjjathlete.shared.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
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
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.unit.dp
import com.prilatix.bjjathlete.designsystem.components.AppCard
import com.prilatix.bjjathlete.designsystem.theme.AppColors
import com.prilatix.bjjathlete.designsystem.theme.AppTypography
import com.prilatix.bjjathlete.designsystem.tokens.AppSpacing

/**
 * Stat card showing a large value, label and optional icon/caption.
 */
@Composable
fun StatCard(
    value: String,
    label: String,
    modifier: Modifier = Modifier,
    icon: ImageVector? = null,
    color: Color = AppColors.primaryBlue,
    caption: String? = null
) {
    // fillMaxWidth is chained after the caller's modifier, so the caller's modifiers apply first
    // and the card still spans the available width.
    AppCard(
        modifier = modifier.fillMaxWidth(),
        padding = AppSpacing.standard
    ) {
        Column(verticalArrangement = Arrangement.spacedBy(AppSpacing.small)) {
            // SpaceBetween pins the label to the start and the badge to the end. Without an icon,
            // the row holds only the label.
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    text = label,
                    style = AppTypography.statLabel,
                    color = AppColors.textSecondary
                )
                if (icon != null) {
                    // The badge exists only when an icon is given, so no empty space is reserved
                    // for it.
                    Box(
                        modifier = Modifier
                            .size(AppSpacing.iconLarge)
                            .clip(RoundedCornerShape(AppSpacing.cornerRadiusSmall))
                            .background(color.copy(alpha = 0.12f)),
                        contentAlignment = Alignment.Center
                    ) {
                        // A null contentDescription marks the icon as decorative, so accessibility
                        // services read only the texts.
                        Icon(icon, null, Modifier.size(AppSpacing.iconSmall), color)
                    }
                }
            }
            Text(text = value, style = AppTypography.statValue, color = AppColors.textPrimary)
            if (caption != null) {
                // The caption takes the accent colour, while the label and value use the theme's
                // text colours.
                Text(text = caption, style = AppTypography.footnoteMedium, color = color)
            }
        }
    }
}

/**
 * Compact metric card for secondary stats.
 */
@Composable
fun MetricCard(
    title: String,
    value: String,
    modifier: Modifier = Modifier,
    icon: ImageVector? = null,
    color: Color = AppColors.primaryBlue
) {
    AppCard(
        modifier = modifier.fillMaxWidth(),
        padding = AppSpacing.medium
    ) {
        Row(
            horizontalArrangement = Arrangement.spacedBy(AppSpacing.medium),
            verticalAlignment = Alignment.CenterVertically
        ) {
            if (icon != null) {
                // This badge uses the larger iconXLarge box and iconMedium glyph, compared with
                // iconLarge and iconSmall in StatCard.
                Box(
                    modifier = Modifier
                        .size(AppSpacing.iconXLarge)
                        .clip(RoundedCornerShape(AppSpacing.cornerRadiusSmall))
                        .background(color.copy(alpha = 0.12f)),
                    contentAlignment = Alignment.Center
                ) {
                    Icon(icon, null, Modifier.size(AppSpacing.iconMedium), color)
                }
            }
            Column(
                modifier = Modifier.weight(1f),
                verticalArrangement = Arrangement.spacedBy(2.dp)
            ) {
                Text(text = title, style = AppTypography.footnote, color = AppColors.textSecondary)
                Text(text = value, style = AppTypography.bodyLargeBold, color = AppColors.textPrimary)
            }
        }
    }
}
