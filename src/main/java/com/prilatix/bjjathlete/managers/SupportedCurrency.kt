package com.prilatix.bjjathlete.managers

/**
 * Data class equality compares code, symbol and name together.
 */
data class SupportedCurrency(
    val code: String,    // Currency code
    val symbol: String,  // Display symbol
    val name: String,    // Human-readable name
)
