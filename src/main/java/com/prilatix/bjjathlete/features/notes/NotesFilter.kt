/*
 * Names the notes filter choices, each carrying the label it displays.
 */
package com.prilatix.bjjathlete.features.notes

internal enum class NotesFilter(val label: String) {
    All("All"),
    Recent("Recent"),
    Sessions("Sessions"),
}
