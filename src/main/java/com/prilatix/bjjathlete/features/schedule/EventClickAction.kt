/*
 * Binds one event to a click callback, so invoking it passes that event's id.
 */
package com.prilatix.bjjathlete.features.schedule

import com.prilatix.bjjathlete.data.model.AthleteEvent

internal class EventClickAction(
    private val onEventClick: (String) -> Unit,
    private val event: AthleteEvent,
) : () -> Unit {
    override fun invoke() {
        onEventClick(event.id)
    }
}
