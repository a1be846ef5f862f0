/*
 * Names three theme choices, each with the raw string it is stored as.
 */
package com.prilatix.bjjathlete.managers

enum class AppTheme(val rawValue: String) {
    Light("Light"),
    Dark("Dark"),
    System("System");

    companion object {
        /**
         * Case-sensitive match, so null or unknown text returns null.
         */
        fun fromRaw(raw: String?): AppTheme? = entries.firstOrNull { it.rawValue == raw }
    }
}
