/*
 * Holds one scheduled entry with its place and local date-time, flagged when it is a competition.
 */
package com.prilatix.bjjathlete.data.mock

import java.time.LocalDateTime

data class MockEvent(
    val id: String,
    val title: String,
    val location: String,
    val date: LocalDateTime,
    val isCompetition: Boolean = false,
    val notes: String = ""
)
