package com.prilatix.bjjathlete.designsystem.components

/**
 * Represents a section of filter options.
 *
 * @param id Unique identifier for this section.
 * @param title Display title shown to the user.
 * @param options List of [FilterOption] items in this section.
 */
data class FilterSection(
    val id: String,
    val title: String,
    val options: List<FilterOption>
)
