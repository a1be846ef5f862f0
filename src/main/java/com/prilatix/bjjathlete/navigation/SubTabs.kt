package com.prilatix.bjjathlete.navigation

import androidx.compose.runtime.Composable
import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.runtime.remember

// ─── Compositional wiring ───────────────────────────────────────────────────────

/** Provides [AthleteSubTabState] to the composition; fails if it was never provided. */
val LocalAthleteSubTabState: ProvidableCompositionLocal<AthleteSubTabState> =
    compositionLocalOf {
        // This runs only when no provider is above the caller, so such a read throws
        // IllegalStateException.
        error("AthleteSubTabState not provided. Wrap your composable in MainShell.")
    }

/** Creates and remembers an [AthleteSubTabState]. */
@Composable
fun rememberAthleteSubTabState(): AthleteSubTabState =
    remember {
        // With no keys, one instance lasts while this call site stays composed. It is lost on
        // configuration change.
        AthleteSubTabState()
    }
