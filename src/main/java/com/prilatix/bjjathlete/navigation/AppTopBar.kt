/*
 * Draws a full-width row with a profile button at the start and a settings button at the end. Both
 * buttons come from one private helper, which turns an icon into a round, tinted, clickable
 * target. The caller supplies both click callbacks and may add layout through the modifier.
 */
package com.prilatix.bjjathlete.navigation

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.vector.ImageVector

import com.prilatix.bjjathlete.designsystem.components.AppIcons
import com.prilatix.bjjathlete.designsystem.theme.AppColors
import com.prilatix.bjjathlete.designsystem.tokens.AppSpacing

/**
 * Top bar with person and settings icon buttons.
 */
@Composable
fun AppTopBar(
    onProfileClick: () -> Unit,
    onSettingsClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    // SpaceBetween pushes the two buttons to opposite edges. The caller's modifier is applied
    // first, so its settings wrap the width and padding added here.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .padding(horizontal = AppSpacing.screenHorizontalPadding, vertical = AppSpacing.extraSmall),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.SpaceBetween
    ) {
        TopBarIconButton(
            vector = AppIcons.person,
            onClick = onProfileClick
        )
        TopBarIconButton(
            vector = AppIcons.settings,
            onClick = onSettingsClick
        )
    }
}

@Composable
private fun TopBarIconButton(vector: ImageVector, onClick: () -> Unit) {
    // The clip comes before the background, so the fill is circular. The click area is set before
    // the inner padding, so the whole circle responds to taps, not just the glyph.
    Icon(
        imageVector = vector,
        contentDescription = null,
        modifier = Modifier
            .size(AppSpacing.topBarIconSize)
            .clip(CircleShape)
            .background(AppColors.secondaryBackground)
            .clickable(onClick = onClick)
            .padding(AppSpacing.small),
        tint = AppColors.textPrimary
    )
}
