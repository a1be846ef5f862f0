/*
 * Stores the chosen AppLanguage in a StateFlow seeded from SharedPreferences at construction, and
 * setLanguage updates that flow, persists the language code and pushes it to AppCompat as the
 * app-wide locale. applyPersistedLocale re-sends the held value, for example at startup. Without a
 * context, choices live only in memory.
 */
package com.prilatix.bjjathlete.managers

import android.content.Context
import android.content.SharedPreferences
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.os.LocaleListCompat
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * Controller for the app language. Persists the choice to
 * SharedPreferences and applies it at runtime via
 * [AppCompatDelegate.setApplicationLocales].
 */
class LanguageManager(context: Context? = null) {

    private val prefs: SharedPreferences? =
        context?.applicationContext?.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE)

    /**
     * Must stay below prefs, because property initializers run in order and loadInitial would
     * otherwise read prefs as null.
     */
    private val _currentLanguage = MutableStateFlow(loadInitial())
    val currentLanguage: StateFlow<AppLanguage> = _currentLanguage.asStateFlow()

    /** Re-applies the persisted locale. */
    fun applyPersistedLocale() {
        applyLocale(_currentLanguage.value)
    }

    fun setLanguage(language: AppLanguage) {
        _currentLanguage.value = language
        // apply() writes asynchronously, and the in-memory value is set first so observers see the
        // change immediately.
        prefs?.edit()?.putString(PREFS_KEY, language.code)?.apply()
        applyLocale(language)
    }

    private fun applyLocale(language: AppLanguage) {
        AppCompatDelegate.setApplicationLocales(
            LocaleListCompat.forLanguageTags(language.code)
        )
    }

    private fun loadInitial(): AppLanguage {
        // A missing key, null prefs or a code fromCode cannot map all fall back to ENGLISH.
        return AppLanguage.fromCode(prefs?.getString(PREFS_KEY, null)) ?: AppLanguage.ENGLISH
    }

    companion object {
        private const val PREFS_FILE = "prilatix_athlete_prefs"
        private const val PREFS_KEY = "athlete_app_language"
    }
}
