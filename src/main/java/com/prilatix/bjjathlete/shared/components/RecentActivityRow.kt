/*
 * Lays out one feed entry in a single full-width row. On the left is a fixed-size rounded tile
 * with the icon inside it. In the middle is a weighted text column that takes the leftover width.
 * On the right is the trailing text at its natural width. The single color parameter drives both
 * the tile tint and the icon tint.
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
import com.prilatix.bjjathlete.designsystem.theme.AppColors
import com.prilatix.bjjathlete.designsystem.theme.AppTypography
import com.prilatix.bjjathlete.designsystem.tokens.AppSpacing

/**
 * Activity feed row: tinted icon tile, title and subtitle, and a short trailing text such as a
 * time.
 */
@Composable
fun RecentActivityRow(
    icon: ImageVector,
    title: String,
    subtitle: String,
    trailing: String,
    modifier: Modifier = Modifier,
    color: Color = AppColors.primaryBlue
) {
    Row(
        modifier = modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(AppSpacing.medium),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The tile is color at 12% alpha, so the same hue shows faintly behind the full-strength
        // icon. Clip comes before background so the tint follows the rounded corners.
        Box(
            modifier = Modifier
                .size(AppSpacing.iconLarge)
                .clip(RoundedCornerShape(AppSpacing.cornerRadiusSmall))
                .background(color.copy(alpha = 0.12f)),
            contentAlignment = Alignment.Center
        ) {
            // A null content description leaves the icon without its own accessibility label, so
            // the title text carries the meaning.
            Icon(icon, null, Modifier.size(AppSpacing.iconSmall), color)
        }
        // weight(1f) gives this column all the width the tile and trailing text leave. Long titles
        // are squeezed here instead of pushing the trailing text off the row.
        Column(modifier = Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(2.dp)) {
            Text(text = title, style = AppTypography.bodyMedium, color = AppColors.textPrimary)
            Text(text = subtitle, style = AppTypography.footnote, color = AppColors.textSecondary)
        }
        // No weight, so this text keeps its natural width at the row's end.
        Text(text = trailing, style = AppTypography.caption, color = AppColors.textTertiary)
    }
}
