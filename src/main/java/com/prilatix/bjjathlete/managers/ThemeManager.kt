/*
 * Keeps the chosen AppTheme in a StateFlow seeded from SharedPreferences at construction, and
 * setTheme updates the flow and then persists its raw value. The class only records and publishes
 * the choice and does not apply any theme itself.
 */
package com.prilatix.bjjathlete.managers

import android.content.Context
import android.content.SharedPreferences
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * Controller for manual theme override. Persists the user's choice
 * to SharedPreferences and exposes the current theme.
 */
class ThemeManager(context: Context? = null) {

    private val prefs: SharedPreferences? =
        context?.applicationContext?.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE)

    /**
     * Declared after prefs so that loadInitial sees the initialized preferences rather than null.
     */
    private val _currentTheme = MutableStateFlow(loadInitial())
    val currentTheme: StateFlow<AppTheme> = _currentTheme.asStateFlow()

    fun setTheme(theme: AppTheme) {
        _currentTheme.value = theme
        prefs?.edit()?.putString(PREFS_KEY, theme.rawValue)?.apply()
    }

    private fun loadInitial(): AppTheme {
        // An absent or unrecognised stored value falls back to System.
        return AppTheme.fromRaw(prefs?.getString(PREFS_KEY, null)) ?: AppTheme.System
    }

    companion object {
        private const val PREFS_FILE = "prilatix_athlete_prefs"
        private const val PREFS_KEY = "athlete_app_theme"
    }
}
