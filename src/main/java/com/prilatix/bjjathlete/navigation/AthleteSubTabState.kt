package com.prilatix.bjjathlete.navigation

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue

/**
 * Sub-tab selections and navigation callbacks shared across the athlete tabs.
 */
class AthleteSubTabState {
    /**
     * Backed by Compose state, so readers recompose when a selection changes. Each tab's chosen
     * sub-tab persists only while this instance is kept.
     */
    var schedule by mutableStateOf(ScheduleSubTab.Week)
    var progress by mutableStateOf(ProgressSubTab.Diet)
    var notes by mutableStateOf(NotesSubTab.Notes)

    /** Current navigation context; Root by default. */
    var navigationContext by mutableStateOf<NavigationContext>(NavigationContext.Root)

    /** Back action for the current content; no-op by default. */
    var navigateBack: () -> Unit by mutableStateOf({ })

    /** Add action for the current screen; no-op by default. */
    var requestAdd: () -> Unit by mutableStateOf({})
}
