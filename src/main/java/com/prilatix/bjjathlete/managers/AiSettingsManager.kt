/*
 * Keeps the athlete's four AI preference strings in a StateFlow, seeded from SharedPreferences
 * when the object is built and written back on every change. A save updates memory and disk at
 * once, then sends the value to the repository on an IO coroutine. A refresh fetches from the
 * repository once per instance. Both background paths apply the backend result with compareAndSet
 * against the value they started from, so a reply lands only if no other edit happened in between.
 * Failures leave local state as it is, and get hands out one shared instance.
 */
package com.prilatix.bjjathlete.managers

import android.content.Context
import com.prilatix.bjjathlete.core.AppResult
import com.prilatix.bjjathlete.data.model.ai.AiSettings
import com.prilatix.bjjathlete.features.ai.AiRepository
import com.prilatix.bjjathlete.networking.NetworkContainer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/**
 * Singleton holding the athlete's AI preferences.
 * In-memory, backed by SharedPreferences, synced to backend in background.
 */
class AiSettingsManager private constructor(
    context: Context,
    private val repository: AiRepository,
) {
    private val prefs = context.applicationContext.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE)
    /**
     * SupervisorJob keeps one failed coroutine from cancelling later launches in this scope.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    /**
     * Declared after prefs because loadFromCache reads it during construction.
     */
    private val _settings = MutableStateFlow(loadFromCache())
    val settings: StateFlow<AiSettings> = _settings.asStateFlow()

    /**
     * Volatile so a flag set on one thread is seen by callers on others.
     */
    @Volatile
    private var hasLoadedRemote = false

    /**
     * Missing keys read as empty strings, so the result never holds null fields.
     */
    private fun loadFromCache(): AiSettings {
        return AiSettings(
            context = prefs.getString(KEY_CONTEXT, "") ?: "",
            addressPreference = prefs.getString(KEY_ADDRESS, "") ?: "",
            prominentInfo = prefs.getString(KEY_PROMINENT, "") ?: "",
            gymReportingNeeds = prefs.getString(KEY_REPORTING, "") ?: "",
        )
    }

    /**
     * apply() writes to disk asynchronously, and callers have already updated the in-memory flow.
     */
    private fun persist(value: AiSettings) {
        prefs.edit()
            .putString(KEY_CONTEXT, value.context)
            .putString(KEY_ADDRESS, value.addressPreference)
            .putString(KEY_PROMINENT, value.prominentInfo)
            .putString(KEY_REPORTING, value.gymReportingNeeds)
            .apply()
    }

    fun refreshFromBackendIfNeeded() {
        if (hasLoadedRemote) return
        // The flag is set before the fetch, so a failed fetch is not retried by later calls on
        // this instance.
        hasLoadedRemote = true
        // Snapshot taken now serves as the expected value for compareAndSet once the fetch
        // returns.
        val cached = _settings.value
        scope.launch {
            when (val result = repository.getSettings()) {
                is AppResult.Success -> {
                    // A save made while the fetch ran is newer, so the fetched value is dropped.
                    if (_settings.compareAndSet(cached, result.data)) persist(result.data)
                }
                is AppResult.Failure -> { /* non-fatal, keep cached value */ }
            }
        }
    }

    fun save(value: AiSettings) {
        // Memory and cache update first so readers see the edit at once; on backend success the
        // returned value replaces it, unless a newer save has replaced it first.
        _settings.value = value
        persist(value)
        scope.launch {
            when (val result = repository.saveSettings(value)) {
                is AppResult.Success -> {
                    // Compared against the value this call sent, and written to disk only when the
                    // swap succeeds, so disk keeps matching memory.
                    if (_settings.compareAndSet(value, result.data)) persist(result.data)
                }
                is AppResult.Failure -> { /* non-fatal, local state already updated */ }
            }
        }
    }

    companion object {
        private const val PREFS_FILE = "prilatix_athlete_ai_prefs"
        private const val KEY_CONTEXT = "ai_context"
        private const val KEY_ADDRESS = "ai_address_preference"
        private const val KEY_PROMINENT = "ai_prominent_info"
        private const val KEY_REPORTING = "ai_gym_reporting_needs"

        @Volatile
        private var INSTANCE: AiSettingsManager? = null

        /**
         * Double-checked locking builds at most one instance and passes it the application context
         * and the shared AI repository.
         */
        fun get(context: Context): AiSettingsManager =
            INSTANCE ?: synchronized(this) {
                INSTANCE ?: AiSettingsManager(
                    context.applicationContext,
                    NetworkContainer.aiRepository,
                ).also { INSTANCE = it }
            }
    }
}
