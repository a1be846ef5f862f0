/*
 * Lists named shadow tokens. Each is black at low alpha, from 0.03 to 0.08. Radius grows with
 * alpha in card, elevated and subtle. All have a zero x offset.
 */
package com.prilatix.bjjathlete.designsystem.tokens

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

object AppShadows {
    val card = AppShadow(Color.Black.copy(alpha = 0.05f), radius = 8.dp, x = 0.dp, y = 2.dp)
    val elevated = AppShadow(Color.Black.copy(alpha = 0.08f), radius = 12.dp, x = 0.dp, y = 4.dp)
    val subtle = AppShadow(Color.Black.copy(alpha = 0.03f), radius = 4.dp, x = 0.dp, y = 1.dp)
    /**
     * Matches card except for its slightly higher alpha.
     */
    val tabBar = AppShadow(Color.Black.copy(alpha = 0.06f), radius = 8.dp, x = 0.dp, y = 2.dp)
    /**
     * The only token with a negative y offset.
     */
    val bottomNav = AppShadow(Color.Black.copy(alpha = 0.08f), radius = 12.dp, x = 0.dp, y = (-2).dp)
}
