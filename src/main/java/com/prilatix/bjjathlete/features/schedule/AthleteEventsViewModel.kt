/*
 * Loads the athlete event list for a schedule screen and exposes it as UI state. Construction,
 * refresh and retry each cancel any running load and publish Loading. The state then becomes
 * Success, Empty for a zero-length list, or Error with the repository's failure.
 */
package com.prilatix.bjjathlete.features.schedule

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.prilatix.bjjathlete.core.AppResult
import com.prilatix.bjjathlete.data.model.AthleteEvent
import com.prilatix.bjjathlete.shared.UiState

import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class AthleteEventsViewModel(
    private val repository: EventsRepository = EventsRepository(),
) : ViewModel() {

    private val _events = MutableStateFlow<UiState<List<AthleteEvent>>>(UiState.Loading)
    val events: StateFlow<UiState<List<AthleteEvent>>> = _events.asStateFlow()

    // In-flight guard against double-tap retry.
    private var inFlight: Job? = null

    init { refresh() }

    fun refresh() {
        inFlight?.cancel()
        _events.value = UiState.Loading
        inFlight = viewModelScope.launch {
            _events.value = when (val r = repository.listAll()) {
                is AppResult.Success -> {
                    // An empty successful list maps to Empty instead of Success with an empty
                    // list, so it stays distinct from a populated result.
                    if (r.data.isEmpty()) UiState.Empty else UiState.Success(r.data)
                }
                is AppResult.Failure -> UiState.Error(r.error)
            }
        }
    }

    fun retry() = refresh()
}
