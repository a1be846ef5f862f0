/*
 * Wraps Compose's FlowRow so children run left to right and wrap onto new lines, with separate
 * horizontal and vertical gaps that both default to AppSpacing.small.
 */
package com.prilatix.bjjathlete.shared.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import com.prilatix.bjjathlete.designsystem.tokens.AppSpacing

@OptIn(ExperimentalLayoutApi::class)
@Composable
fun FlowLayout(
    modifier: Modifier = Modifier,
    horizontalSpacing: Dp = AppSpacing.small,
    verticalSpacing: Dp = AppSpacing.small,
    content: @Composable () -> Unit
) {
    // spacedBy puts each gap only between neighbouring items or lines, never before the first or
    // after the last.
    FlowRow(
        modifier = modifier,
        horizontalArrangement = Arrangement.spacedBy(horizontalSpacing),
        verticalArrangement = Arrangement.spacedBy(verticalSpacing),
    ) {
        content()
    }
}
