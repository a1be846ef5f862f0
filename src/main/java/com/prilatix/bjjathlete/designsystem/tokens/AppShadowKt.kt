/*
 * Turns an AppShadow token into a Compose shadow modifier, defaulting to the card shadow on 12 dp
 * rounded corners.
 */
@file:JvmName("AppShadowKt")

package com.prilatix.bjjathlete.designsystem.tokens

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Shape

fun Modifier.appShadow(
    shadow: AppShadow = AppShadows.card,
    shape: Shape = RoundedCornerShape(AppSpacing.cornerRadiusMedium)
): Modifier {
    // Only radius, as elevation, and color reach shadow(). The x and y offsets are not passed on.
    // The same color serves as both ambient and spot color.
    return this.shadow(
        elevation = shadow.radius,
        shape = shape,
        ambientColor = shadow.color,
        spotColor = shadow.color
    )
}
