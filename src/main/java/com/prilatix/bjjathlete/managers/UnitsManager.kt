/*
 * Tracks the display weight unit in a StateFlow seeded from SharedPreferences, persists changes by
 * unit code, and converts stored kilogram values for display using whichever unit is current at
 * call time.
 */
package com.prilatix.bjjathlete.managers

import android.content.Context
import android.content.SharedPreferences
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * Controller for app unit preferences. Persists the user's choice
 * to SharedPreferences.
 */
class UnitsManager(context: Context? = null) {

    private val prefs: SharedPreferences? =
        context?.applicationContext?.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE)

    /**
     * Follows prefs so that loadInitial reads the initialized preferences.
     */
    private val _weightUnit = MutableStateFlow(loadInitial())
    val weightUnit: StateFlow<WeightUnit> = _weightUnit.asStateFlow()

    fun setWeightUnit(unit: WeightUnit) {
        _weightUnit.value = unit
        prefs?.edit()?.putString(PREFS_KEY, unit.code)?.apply()
    }

    /** Converts a kg value into the active display unit's scalar. */
    fun kgToDisplay(valueKg: Double): Double {
        // Reads the unit at call time, so for example 70.0 kg gives 70.0 under KILOGRAMS and 70.0
        // × 2.20462 = 154.3234 under POUNDS, without rounding.
        return when (_weightUnit.value) {
            WeightUnit.KILOGRAMS -> valueKg
            WeightUnit.POUNDS -> valueKg * KG_TO_LBS
        }
    }

    private fun loadInitial(): WeightUnit {
        // An unknown or missing code defaults to KILOGRAMS.
        return WeightUnit.fromCode(prefs?.getString(PREFS_KEY, null)) ?: WeightUnit.KILOGRAMS
    }

    companion object {
        private const val PREFS_FILE = "prilatix_athlete_prefs"
        private const val PREFS_KEY = "athlete_weight_unit"
        private const val KG_TO_LBS = 2.20462
    }
}
