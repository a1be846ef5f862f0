package com.prilatix.bjjathlete.features.schedule

import androidx.compose.runtime.Composable
import com.prilatix.bjjathlete.shared.components.EmptyStateView

/** Shown on the Events tab when no event or competition is loaded or left by the filters. */
@Composable
internal fun ScheduleEventsEmpty() {
    EmptyStateView(title = "No events", body = "No events or competitions for this period.")
}
