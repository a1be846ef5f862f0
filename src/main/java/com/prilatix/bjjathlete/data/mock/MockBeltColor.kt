package com.prilatix.bjjathlete.data.mock

/**
 * Belt color with its display label.
 */
enum class MockBeltColor(val label: String) {
    /**
     * Declared in belt rank order, so ordinal and compareTo rank belts from lowest to highest.
     */
    White("White"),
    Blue("Blue"),
    Purple("Purple"),
    Brown("Brown"),
    Black("Black")
}
