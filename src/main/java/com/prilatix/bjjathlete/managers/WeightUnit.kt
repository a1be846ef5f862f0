/*
 * Lists the two display weight units, each with a persisted code and a label.
 */
package com.prilatix.bjjathlete.managers

/**
 * Weight unit preference used when displaying values.
 */
enum class WeightUnit(val code: String, val displayName: String) {
    KILOGRAMS(code = "kg", displayName = "Kilograms (kg)"),
    POUNDS(code = "lbs", displayName = "Pounds (lbs)");

    companion object {
        fun fromCode(raw: String?): WeightUnit? {
            // Matching ignores case, so "LBS" gives POUNDS, while null or unknown input gives
            // null.
            return entries.firstOrNull { it.code.equals(raw, ignoreCase = true) }
        }
    }
}
