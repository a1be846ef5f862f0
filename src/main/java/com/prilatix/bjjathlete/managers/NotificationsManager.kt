/*
 * Holds a single upcoming-sessions notification switch, read once from SharedPreferences at
 * construction and written back on each change, with callers observing it through StateFlows.
 */
package com.prilatix.bjjathlete.managers

import android.content.Context
import android.content.SharedPreferences
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * Persisted in-app notification preferences, backed by SharedPreferences.
 */
class NotificationsManager(context: Context? = null) {

    private val prefs: SharedPreferences? =
        context?.applicationContext?.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE)

    /**
     * Defaults to enabled when the key was never written or no context was given.
     */
    private val _upcomingSessionsEnabled =
        MutableStateFlow(prefs?.getBoolean(KEY_TRAINING, true) ?: true)
    val upcomingSessionsEnabled: StateFlow<Boolean> = _upcomingSessionsEnabled.asStateFlow()

    /**
     * Exposes the same flow as upcomingSessionsEnabled, so both always report the same value.
     */
    val hasAnyEnabled: StateFlow<Boolean> = _upcomingSessionsEnabled.asStateFlow()

    fun setUpcomingSessions(enabled: Boolean) {
        _upcomingSessionsEnabled.value = enabled
        // Skipped when prefs is null, so the change then lasts only for this instance.
        prefs?.edit()?.putBoolean(KEY_TRAINING, enabled)?.apply()
    }

    companion object {
        private const val PREFS_FILE = "prilatix_athlete_prefs"
        private const val KEY_TRAINING = "notif_training"
    }
}
