/*
 * Closed set of actions: three add commands, a flowchart edit, a change of sub-tab in the
 * progress, schedule or notes section, and going back.
 */
package com.prilatix.bjjathlete.navigation

sealed interface ContextAction {
    data object AddProgress : ContextAction

    data object AddSchedule : ContextAction

    data object AddNote : ContextAction

    data object EditFlowchart : ContextAction

    data class ProgressSubTabChanged(
        val tab: ProgressSubTab,
    ) : ContextAction

    data class ScheduleSubTabChanged(
        val tab: ScheduleSubTab,
    ) : ContextAction

    data class NotesSubTabChanged(
        val tab: NotesSubTab,
    ) : ContextAction

    data object NavigateBack : ContextAction
}
