package com.prilatix.bjjathlete.designsystem.components

/**
 * One entry of an [AppDropdown]: the value reported on selection and the label shown for it.
 */
data class AppDropdownOption<Value>(
    val value: Value,
    val label: String,
)
