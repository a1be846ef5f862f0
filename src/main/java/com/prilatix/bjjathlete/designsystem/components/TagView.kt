/*
 * Draws a pill-shaped label: when filled, the pill is painted in the given color with on-brand
 * text; otherwise it is outlined in that color and the text takes the same color.
 */
package com.prilatix.bjjathlete.designsystem.components

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color

import com.prilatix.bjjathlete.designsystem.theme.AppColors
import com.prilatix.bjjathlete.designsystem.theme.AppTypography
import com.prilatix.bjjathlete.designsystem.tokens.AppSpacing

@Composable
fun TagView(
    text: String,
    modifier: Modifier = Modifier,
    color: Color = AppColors.primaryBlue,
    filled: Boolean = false
) {
    val shape = CircleShape
    // Caller modifiers come before the clip, so any padding they add lies outside the pill, and
    // the clip keeps the filled background inside the circle shape.
    val containerModifier = modifier
        .clip(shape)
        .let {
            if (filled) {
                it.background(color)
            } else {
                it.border(
                    width = AppSpacing.borderWidth,
                    color = color,
                    shape = shape
                )
            }
        }

    Text(
        text = text,
        modifier = containerModifier.padding(
            horizontal = AppSpacing.medium,
            vertical = AppSpacing.chipVerticalPadding
        ),
        color = if (filled) AppColors.textOnBrand else color,
        style = AppTypography.pillText
    )
}
