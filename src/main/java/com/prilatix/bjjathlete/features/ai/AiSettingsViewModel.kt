/*
 * Holds an editable draft of the AI settings for a form, seeded from the manager's current value.
 * Each update function replaces one field of the draft, and `save` passes the whole draft to the
 * manager and returns it.
 */
package com.prilatix.bjjathlete.features.ai

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.prilatix.bjjathlete.data.model.ai.AiSettings
import com.prilatix.bjjathlete.managers.AiSettingsManager
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class AiSettingsViewModel(
    private val manager: AiSettingsManager
) : ViewModel() {
    private val initialDraft = manager.settings.value
    private val _draft = MutableStateFlow(initialDraft)
    val draft: StateFlow<AiSettings> = _draft.asStateFlow()

    init {
        manager.refreshFromBackendIfNeeded()
        viewModelScope.launch {
            manager.settings.collect { backendSettings ->
                if (_draft.value == initialDraft && backendSettings != initialDraft) {
                    _draft.value = backendSettings
                }
            }
        }
    }

    fun updateContext(value: String) {
        _draft.value = _draft.value.copy(context = value)
    }

    fun updateAddressPreference(value: String) {
        _draft.value = _draft.value.copy(addressPreference = value)
    }

    fun updateProminentInfo(value: String) {
        _draft.value = _draft.value.copy(prominentInfo = value)
    }

    fun updateGymReportingNeeds(value: String) {
        _draft.value = _draft.value.copy(gymReportingNeeds = value)
    }

    fun save(): AiSettings {
        val settings = _draft.value
        manager.save(settings)
        return settings
    }
}
