/*
 * Pairs a label with a click callback for the detail bar's trailing action.
 */
package com.prilatix.bjjathlete.shared.components

data class DetailTrailingAction(
    val title: String,
    val onClick: () -> Unit
)
