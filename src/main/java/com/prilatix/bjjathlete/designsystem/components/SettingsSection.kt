/*
 * Renders a titled group of settings: an uppercased caption label sits above a full-width column
 * holding the caller's content. The same small vertical gap separates the label from that block
 * and each child row from the next.
 */
package com.prilatix.bjjathlete.designsystem.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

import com.prilatix.bjjathlete.designsystem.theme.AppColors
import com.prilatix.bjjathlete.designsystem.theme.AppTypography
import com.prilatix.bjjathlete.designsystem.tokens.AppSpacing

@Composable
fun SettingsSection(
    title: String,
    modifier: Modifier = Modifier,
    content: @Composable () -> Unit
) {
    Column(
        modifier = modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.spacedBy(AppSpacing.small)
    ) {
        Text(
            text = title.uppercase(),
            modifier = Modifier.padding(horizontal = AppSpacing.standard),
            color = AppColors.textTertiary,
            style = AppTypography.caption2
        )
        // Wrapping the content in its own spaced column puts AppSpacing.small between every
        // composable the caller emits, so callers need not add spacers themselves.
        Column(
            modifier = Modifier.fillMaxWidth(),
            verticalArrangement = Arrangement.spacedBy(AppSpacing.small),
            content = { content() }
        )
    }
}
