/*
 * Two notes sub-tabs, each holding a label equal to its name.
 */
package com.prilatix.bjjathlete.navigation

// ─── Sub-tab enums ──────────────────────────────────────────────────────────────

enum class NotesSubTab(
    val label: String,
) {
    Notes("Notes"),
    Flowcharts("Flowcharts"),
}
