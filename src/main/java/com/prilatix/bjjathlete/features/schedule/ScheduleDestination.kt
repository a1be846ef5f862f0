/*
 * Closed set of schedule destinations: the root, or an event or session detail carrying its id.
 */
package com.prilatix.bjjathlete.features.schedule

sealed interface ScheduleDestination {
    data object Root : ScheduleDestination
    data class EventDetail(val eventId: String) : ScheduleDestination
    data class SessionDetail(val sessionId: String) : ScheduleDestination
}
