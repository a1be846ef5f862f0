package com.prilatix.bjjathlete.designsystem.components

/**
 * One selectable option of a [FilterSection].
 *
 * @param id Value stored in the selection map when this option is picked.
 * @param title Display title shown to the user.
 */
data class FilterOption(
    val id: String,
    val title: String
)
