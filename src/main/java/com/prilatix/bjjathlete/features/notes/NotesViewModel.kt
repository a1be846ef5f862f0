/*
 * Loads the athlete's notes from NotesRepository and exposes them as one UiState stream: Loading,
 * Empty, Success with the list, or Error. A fetch runs at construction and again on every
 * FeatureRefreshBus.notes emission. byId answers only from the last loaded list.
 */
package com.prilatix.bjjathlete.features.notes

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.prilatix.bjjathlete.core.AppResult
import com.prilatix.bjjathlete.core.FeatureRefreshBus
import com.prilatix.bjjathlete.data.model.AthleteNote
import com.prilatix.bjjathlete.shared.UiState
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

class NotesViewModel(
    private val repository: NotesRepository = NotesRepository(),
) : ViewModel() {

    private val _notes = MutableStateFlow<UiState<List<AthleteNote>>>(UiState.Loading)
    val notes: StateFlow<UiState<List<AthleteNote>>> = _notes.asStateFlow()

    private var inFlight: Job? = null

    init {
        refresh()
        FeatureRefreshBus.notes.onEach { refresh() }.launchIn(viewModelScope)
    }

    fun refresh() {
        // Cancelling the previous job stops a slower, older fetch from overwriting a newer result.
        inFlight?.cancel()
        _notes.value = UiState.Loading
        inFlight = viewModelScope.launch {
            _notes.value =
                when (val result = repository.list()) {
                    is AppResult.Success -> {
                        // An empty list becomes Empty rather than Success(emptyList()).
                        if (result.data.isEmpty()) UiState.Empty else UiState.Success(result.data)
                    }
                    is AppResult.Failure -> UiState.Error(result.error)
                }
        }
    }

    fun retry() = refresh()

    /**
     * Never calls the repository. Returns null for a null id, for any state other than Success, or
     * when no note matches.
     */
    fun byId(id: String?): AthleteNote? {
        if (id == null) return null
        val cached = _notes.value
        if (cached is UiState.Success) {
            return cached.data.firstOrNull { it.id == id }
        }
        return null
    }
}
