/*
 * Shows the schedule area and runs its own small navigation, which starts at Root. At Root it
 * shows one of three list screens, picked by the schedule sub-tab in the shared sub-tab state.
 * Clicking a session or an event moves to its detail screen, and that screen's back callback
 * returns to Root. Each change of destination also updates the shared sub-tab state, so outside
 * controls know whether a detail is open and can go back.
 */
package com.prilatix.bjjathlete.features.schedule

import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.lifecycle.viewmodel.compose.viewModel
import com.prilatix.bjjathlete.navigation.LocalAthleteSubTabState
import com.prilatix.bjjathlete.navigation.NavigationContext
import com.prilatix.bjjathlete.navigation.ScheduleSubTab

@Composable
fun ScheduleFlow() {
    // Uses remember, not rememberSaveable, so the destination survives recomposition but resets to
    // Root when state is recreated.
    var destination by remember { mutableStateOf<ScheduleDestination>(ScheduleDestination.Root) }
    val subTabState = LocalAthleteSubTabState.current
    // The Week and List tabs share this view model, so both show the same schedule state.
    val scheduleVm: AthleteScheduleViewModel = viewModel { AthleteScheduleViewModel() }
    val eventsVm: AthleteEventsViewModel = viewModel { AthleteEventsViewModel() }

    // Tells the sub-tab state whether a detail screen is open and how to go back from it.
    DisposableEffect(destination) {
        if (destination == ScheduleDestination.Root) {
            subTabState.navigationContext = NavigationContext.Root
            subTabState.navigateBack = {}
        } else {
            subTabState.navigationContext = NavigationContext.Detail
            subTabState.navigateBack = { destination = ScheduleDestination.Root }
        }
        // Nothing is cleared on dispose. The shared state keeps these values until the next
        // destination change runs the effect again.
        onDispose { }
    }

    // Binding to dest gives a stable value, so the detail branches can smart-cast to read their
    // ids.
    when (val dest = destination) {
        ScheduleDestination.Root -> when (subTabState.schedule) {
            ScheduleSubTab.Week -> ScheduleScreen(
                viewModel = scheduleVm,
                onSessionClick = { destination = ScheduleDestination.SessionDetail(it) },
            )
            ScheduleSubTab.List -> ScheduleListScreen(
                onSessionClick = { destination = ScheduleDestination.SessionDetail(it) },
                viewModel = scheduleVm,
            )
            ScheduleSubTab.Events -> ScheduleEventsScreen(
                onEventClick = { destination = ScheduleDestination.EventDetail(it) },
                viewModel = eventsVm,
            )
        }
        is ScheduleDestination.SessionDetail -> SessionDetailScreen(
            sessionId = dest.sessionId,
            onBack = { destination = ScheduleDestination.Root },
        )
        is ScheduleDestination.EventDetail -> EventDetailScreen(
            eventId = dest.eventId,
            onBack = { destination = ScheduleDestination.Root },
        )
    }
}
