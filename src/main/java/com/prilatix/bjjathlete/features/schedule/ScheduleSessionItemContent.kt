/*
 * Renders one schedule row by showing the item at index as a SessionTimelineRow whose details
 * action passes that session's id to onSessionClick.
 */
package com.prilatix.bjjathlete.features.schedule

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.prilatix.bjjathlete.data.model.AthleteSession

internal class ScheduleSessionItemContent(
    private val items: List<*>,
    private val onSessionClick: (String) -> Unit,
) {
    @Composable
    fun invoke(scope: LazyItemScope, index: Int) {
        // The cast throws ClassCastException if the element at index is not an AthleteSession.
        val session = items[index] as AthleteSession

        SessionTimelineRow(
            session = session,
            onDetails = { onSessionClick(session.id) },
        )
    }
}
