/*
 * Loads the weight history into a UI state flow: construction starts a load, and each refresh or
 * retry cancels any unfinished load, publishes Loading, then publishes Empty, Success or Error
 * from the repository result.
 */
package com.prilatix.bjjathlete.features.progress

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.prilatix.bjjathlete.core.AppResult
import com.prilatix.bjjathlete.data.model.WeightEntry
import com.prilatix.bjjathlete.shared.UiState
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class WeightViewModel(
    private val repository: ProgressRepository = ProgressRepository(),
) : ViewModel() {
    private val _entries = MutableStateFlow<UiState<List<WeightEntry>>>(UiState.Loading)
    val entries: StateFlow<UiState<List<WeightEntry>>> = _entries.asStateFlow()
    private var inFlight: Job? = null

    init {
        refresh()
    }

    fun refresh() {
        // Cancelling the previous job keeps an older, slower response from overwriting a newer
        // one.
        inFlight?.cancel()
        _entries.value = UiState.Loading
        inFlight = viewModelScope.launch {
            // A successful but empty list becomes Empty, not Success with no items.
            _entries.value = when (val result = repository.listWeightHistory()) {
                is AppResult.Success ->
                    if (result.data.isEmpty()) UiState.Empty else UiState.Success(result.data)
                is AppResult.Failure -> UiState.Error(result.error)
            }
        }
    }

    fun retry() = refresh()
}
