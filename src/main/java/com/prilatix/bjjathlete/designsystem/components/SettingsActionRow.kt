/*
 * Renders a full-width rounded settings row whose title colour comes from the destructive and
 * enabled flags, and shows a small spinner in place of the title while loading. Taps are ignored
 * whenever the row is disabled or loading.
 */
package com.prilatix.bjjathlete.designsystem.components

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp
import com.prilatix.bjjathlete.designsystem.theme.AppColors
import com.prilatix.bjjathlete.designsystem.theme.AppTypography
import com.prilatix.bjjathlete.designsystem.tokens.AppSpacing

/**
 * Action entry for the Settings screen. Centered title on a
 * full-width surface row, with optional destructive styling and loading state.
 */
@Composable
fun SettingsActionRow(
    title: String,
    modifier: Modifier = Modifier,
    isDestructive: Boolean = false,
    isEnabled: Boolean = true,
    isLoading: Boolean = false,
    onClick: () -> Unit,
) {
    val shape = RoundedCornerShape(AppSpacing.cornerRadiusXXLarge)
    // Destructive is checked first, so a disabled destructive row still shows red, because the
    // first matching branch wins.
    val textColor =
        when {
            isDestructive -> AppColors.errorRed
            !isEnabled -> AppColors.textTertiary
            else -> AppColors.textPrimary
        }

    // Clip comes before background so the fill follows the rounded corners, and clickable comes
    // before padding so the padded area also responds to taps.
    Box(
        modifier =
            modifier
                .fillMaxWidth()
                .clip(shape)
                .background(AppColors.secondaryBackground)
                .clickable(enabled = isEnabled && !isLoading, onClick = onClick)
                .defaultMinSize(minHeight = 52.dp)
                .padding(horizontal = AppSpacing.large, vertical = AppSpacing.medium),
        contentAlignment = Alignment.Center,
    ) {
        if (isLoading) {
            // The spinner reuses textColor so it matches the title it replaces.
            CircularProgressIndicator(
                modifier = Modifier.size(18.dp),
                color = textColor,
                strokeWidth = 2.dp,
            )
        } else {
            Text(
                text = title,
                style = AppTypography.bodyLargeRegular,
                color = textColor,
            )
        }
    }
}
