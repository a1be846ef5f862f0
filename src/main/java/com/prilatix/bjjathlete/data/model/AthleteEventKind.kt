/*
 * Separates ordinary events from competitions, each with a display label.
 */
package com.prilatix.bjjathlete.data.model

enum class AthleteEventKind(val displayLabel: String) {
    Event("Event"),
    Competition("Competition"),
}
