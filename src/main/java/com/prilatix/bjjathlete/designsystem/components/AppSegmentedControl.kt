/*
 * Turns a list of options into tappable pill segments, comparing each one to selected with ==; the
 * caller owns the state, and label turns each option into its text.
 */
package com.prilatix.bjjathlete.designsystem.components

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import com.prilatix.bjjathlete.designsystem.theme.AppColors
import com.prilatix.bjjathlete.designsystem.theme.AppTypography
import com.prilatix.bjjathlete.designsystem.tokens.AppSpacing

/**
 * Equal-width segments in a pill track. Holds no state: a tap reports the option, and the caller
 * passes it back as [selected] for the highlight to move.
 */
@Composable
fun <T> AppSegmentedControl(
    options: List<T>,
    selected: T,
    onSelected: (T) -> Unit,
    modifier: Modifier = Modifier,
    label: (T) -> String = { it.toString() },
) {
    // The track's extraSmall padding and gaps leave tertiary background showing around and between
    // the segments, so the card-coloured selected segment stands out.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .clip(CircleShape)
            .background(AppColors.tertiaryBackground)
            .padding(AppSpacing.extraSmall),
        horizontalArrangement = Arrangement.spacedBy(AppSpacing.extraSmall),
    ) {
        // Segments keep the order of options. An empty list draws only the padded track, and if no
        // option equals selected, nothing is highlighted.
        options.forEach { option ->
            val isSelected = option == selected
            // weight(1f) on every segment splits the width evenly: three options each get a third
            // of what is left after padding and gaps. Tapping the segment that is already selected
            // still calls onSelected.
            Box(
                modifier = Modifier
                    .weight(1f)
                    .clip(CircleShape)
                    .background(if (isSelected) AppColors.cardBackground else Color.Transparent)
                    .clickable { onSelected(option) }
                    .padding(vertical = AppSpacing.small),
                contentAlignment = Alignment.Center,
            ) {
                // maxLines = 1 keeps every segment one line high; a label too long for its share
                // is cut.
                Text(
                    text = label(option),
                    style = AppTypography.pillText,
                    color = if (isSelected) AppColors.textPrimary else AppColors.textTertiary,
                    maxLines = 1,
                )
            }
        }
    }
}
