/*
 * Renders the row for one list position by looking up the event at that index and giving it a
 * click action.
 */
package com.prilatix.bjjathlete.features.schedule

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

import com.prilatix.bjjathlete.data.model.AthleteEvent

private class EventRowItemContent(
    private val items: List<AthleteEvent>,
    private val onEventClick: (String) -> Unit,
) {
    @Composable
    fun Content(scope: LazyItemScope, index: Int) {
        // The index must lie within items, or this throws.
        val event = items[index]
        // The same action object is kept until the callback or the event changes, so the row gets
        // a stable onClick.
        val onClick = remember(onEventClick, event) { EventClickAction(onEventClick, event) }

        EventRow(
            event = event,
            onClick = onClick,
        )
    }
}
