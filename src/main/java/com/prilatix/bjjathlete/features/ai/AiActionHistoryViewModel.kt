/*
 * Loads the AI action history from AiRepository into a UI state flow and lets the screen undo
 * single actions. Loading starts when the view model is created, and each successful undo reloads
 * the list. A separate flow of action IDs marks which undos are still waiting on the repository.
 */
package com.prilatix.bjjathlete.features.ai

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.prilatix.bjjathlete.core.AppResult
import com.prilatix.bjjathlete.data.model.ai.AiAction
import com.prilatix.bjjathlete.shared.UiState
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class AiActionHistoryViewModel(
    private val repository: AiRepository,
) : ViewModel() {
    private val _state = MutableStateFlow<UiState<List<AiAction>>>(UiState.Loading)
    val state: StateFlow<UiState<List<AiAction>>> = _state.asStateFlow()

    /** Action IDs with an undo in flight. */
    private val _undoInFlight = MutableStateFlow<Set<String>>(emptySet())
    val undoInFlight: StateFlow<Set<String>> = _undoInFlight.asStateFlow()

    init {
        refresh()
    }

    fun refresh() {
        _state.value = UiState.Loading
        viewModelScope.launch {
            val result = repository.listActions().mapData { it.items }
            // A successful but empty list becomes Empty rather than Success, so the screen can
            // show a distinct empty view, while a failure carries its error into Error.
            _state.value =
                when (result) {
                    is AppResult.Success ->
                        if (result.data
                                .isEmpty()
                        ) {
                            UiState.Empty
                        } else {
                            UiState.Success(result.data)
                        }
                    is AppResult.Failure ->
                        UiState.Error(result.error)
                }
        }
    }

    fun undo(action: AiAction) {
        // Actions that cannot be undone are ignored without touching either flow.
        if (!action.canUndo) return
        viewModelScope.launch {
            _undoInFlight.value = _undoInFlight.value + action.id
            val result = repository.undoAction(action.id)
            // The ID is cleared whether the undo succeeded or failed, so a failed undo leaves the
            // list as it was.
            _undoInFlight.value = _undoInFlight.value - action.id
            // Reload the list only once the undo succeeded.
            if (result is AppResult.Success) refresh()
        }
    }
}

// Map an AppResult over its success value; a Failure passes through unchanged.
private fun <T, R> AppResult<T>.mapData(transform: (T) -> R): AppResult<R> =
    when (this) {
        is AppResult.Success -> AppResult.Success(transform(this.data))
        is AppResult.Failure -> this
    }
