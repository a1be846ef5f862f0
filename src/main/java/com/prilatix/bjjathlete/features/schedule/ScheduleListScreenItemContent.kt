/*
 * Turns a list index into a SessionListRow for the session at that index, and wires the row's
 * click to pass that session's id to onSessionClick.
 */
package com.prilatix.bjjathlete.features.schedule

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

import com.prilatix.bjjathlete.data.model.AthleteSession

class ScheduleListScreenItemContent(
    private val items: List<AthleteSession>,
    private val onSessionClick: (String) -> Unit
) {
    @Composable
    public fun invoke(scope: LazyItemScope, index: Int) {
        // The index must lie within items, or the lookup throws.
        val session = items[index]
        SessionListRow(
            session,
            {
                onSessionClick(session.id)
            }
        )
    }
}
