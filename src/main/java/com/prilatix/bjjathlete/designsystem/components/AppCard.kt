/*
 * Draws a rounded card: a Column that stacks the caller's content from the top-start inside a
 * shadowed, clipped surface in the card colour. One shape built from cornerRadius is shared by the
 * shadow and the clip, so their outlines match.
 */
package com.prilatix.bjjathlete.designsystem.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.Dp
import com.prilatix.bjjathlete.designsystem.theme.AppColors
import com.prilatix.bjjathlete.designsystem.tokens.AppShadows
import com.prilatix.bjjathlete.designsystem.tokens.AppSpacing
import com.prilatix.bjjathlete.designsystem.tokens.appShadow

@Composable
fun AppCard(
    modifier: Modifier = Modifier,
    padding: Dp = AppSpacing.standard,
    cornerRadius: Dp = AppSpacing.cornerRadiusMedium,
    content: @Composable ColumnScope.() -> Unit
) {
    val shape = RoundedCornerShape(cornerRadius)
    // Modifier order matters here. Clip comes after appShadow, so only the background and content
    // are cut to the shape, not the shadow. Padding comes after background, so the card colour
    // fills the padded area while the content sits inset by padding.
    Column(
        modifier = modifier
            .appShadow(AppShadows.card, shape)
            .clip(shape)
            .background(AppColors.cardBackground)
            .padding(padding),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
        content = content
    )
}
