/*
 * Three filter choices, each with a display label equal to its name.
 */
package com.prilatix.bjjathlete.features.progress

enum class DietFilter(val label: String) {
    All("All"),
    Active("Active"),
    Archived("Archived"),
}
