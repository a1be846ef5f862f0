/*
 * Loads a single athlete event for a detail screen by listing every event from the repository and
 * matching on eventId. The exposed event flow starts as Loading and then becomes Success with the
 * match. It becomes Error with the repository's failure, or with a 404 validation error when no
 * event has that id. Construction starts the first load, and retry simply reruns refresh.
 */
package com.prilatix.bjjathlete.features.schedule

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.prilatix.bjjathlete.core.AppError
import com.prilatix.bjjathlete.core.AppResult
import com.prilatix.bjjathlete.data.model.AthleteEvent
import com.prilatix.bjjathlete.shared.UiState

import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

// Fetches the full athlete event list and picks the event with the requested id.
class AthleteEventDetailViewModel(
    private val eventId: String,
    private val repository: EventsRepository = EventsRepository(),
) : ViewModel() {

    private val _event = MutableStateFlow<UiState<AthleteEvent>>(UiState.Loading)
    val event: StateFlow<UiState<AthleteEvent>> = _event.asStateFlow()

    // In-flight guard against double-tap retry.
    private var inFlight: Job? = null

    init { refresh() }

    fun refresh() {
        // Cancelling the earlier job means a slower, stale load cannot overwrite the state set by
        // this newer one.
        inFlight?.cancel()
        _event.value = UiState.Loading
        inFlight = viewModelScope.launch {
            _event.value = when (val r = repository.listAll()) {
                is AppResult.Success -> {
                    val match = r.data.firstOrNull { it.id == eventId }
                    if (match != null) UiState.Success(match)
                    else UiState.Error(
                        AppError.Validation(404, "Event not found"),
                    )
                }
                is AppResult.Failure -> UiState.Error(r.error)
            }
        }
    }

    fun retry() = refresh()
}
