/*
 * Draws a loading placeholder shaped like a list row by placing the shared skeleton circle and
 * text shapes side by side. The caller's modifier is applied before fillMaxWidth, so the row
 * always spans the width it is given.
 */
package com.prilatix.bjjathlete.designsystem.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import com.prilatix.bjjathlete.designsystem.tokens.AppSpacing
import com.prilatix.bjjathlete.shared.components.SkeletonCircle
import com.prilatix.bjjathlete.shared.components.SkeletonText

/**
 * Skeleton placeholders shaped like the app's rows.
 */
object AppSkeleton {
    /** A list row while it loads: avatar circle and two text lines. */
    @Composable
    fun SkeletonListRow(modifier: Modifier = Modifier) {
        Row(
            modifier = modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(AppSpacing.medium),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The circle is sized by the extra-large icon token, so the placeholder avatar follows
            // that token rather than a fixed size.
            SkeletonCircle(AppSpacing.iconXLarge)
            // Weight 1 gives the two text lines all the width left after the circle and the medium
            // gap.
            SkeletonText(lines = 2, modifier = Modifier.weight(1f))
        }
    }
}
