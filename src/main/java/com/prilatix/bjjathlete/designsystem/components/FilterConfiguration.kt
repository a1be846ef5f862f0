package com.prilatix.bjjathlete.designsystem.components

/**
 * Defines the structure and content of filter UI.
 *
 * @param sections A list of [FilterSection] to be displayed in order.
 */
data class FilterConfiguration(
    val sections: List<FilterSection>
) {
    /**
     * Left empty so extension functions can be declared on FilterConfiguration.Companion.
     */
    companion object
}
