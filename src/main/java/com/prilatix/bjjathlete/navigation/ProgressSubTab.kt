/*
 * Three progress sub-tabs, and each label string equals the constant's own name.
 */
package com.prilatix.bjjathlete.navigation

// ─── Sub-tab enums ──────────────────────────────────────────────────────────────

enum class ProgressSubTab(
    val label: String,
) {
    Diet("Diet"),
    Weight("Weight"),
    Belt("Belt"),
}
