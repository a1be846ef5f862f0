/*
 * Holds one shadow token: its color, blur radius and x/y offset.
 */
package com.prilatix.bjjathlete.designsystem.tokens

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp

data class AppShadow(
    val color: Color,
    val radius: Dp,
    val x: Dp,
    val y: Dp
)
