/*
 * Exposes the SheetController to composables through a composition local.
 */
@file:JvmName("SheetControllerKt")

package com.prilatix.bjjathlete.features.shell

import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.compositionLocalOf

val LocalSheetController: ProvidableCompositionLocal<SheetController> =
    compositionLocalOf {
        // Reading it with no provider above throws IllegalStateException.
        error("SheetController not provided. Wrap your composable in MainShell.")
    }
