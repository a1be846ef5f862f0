package com.prilatix.bjjathlete.designsystem.theme

import androidx.compose.ui.graphics.Color

/** A belt's colours: the [badge] dot, and the [text] drawn on a pill filled with [background]. */
data class BeltColors(
    val badge: Color,
    val background: Color,
    val text: Color,
)
