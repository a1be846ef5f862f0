/*
 * Lists the states an event can be in, each with a display label.
 */
package com.prilatix.bjjathlete.data.model

enum class AthleteEventStatus(val displayLabel: String) {
    Scheduled("Scheduled"),
    Confirmed("Confirmed"),
    Cancelled("Cancelled"),
    Completed("Completed"),
}
