/*
 * Tracks one session's load state and a separate delete state as StateFlows. Construction starts a
 * load, and refresh or retry cancels any running load before publishing Success or Error from the
 * repository result. Delete runs only after a successful load of a personal session, and on
 * success it signals FeatureRefreshBus that personal sessions changed.
 */
package com.prilatix.bjjathlete.features.schedule

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.prilatix.bjjathlete.core.AppResult
import com.prilatix.bjjathlete.core.FeatureRefreshBus
import com.prilatix.bjjathlete.core.userMessage
import com.prilatix.bjjathlete.data.model.AthleteSession
import com.prilatix.bjjathlete.shared.SubmitState
import com.prilatix.bjjathlete.shared.UiState
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/**
 * Loads one session for the detail screen and deletes it when it is a
 * personal session.
 */
class SessionDetailViewModel(
    private val sessionId: String,
    private val repository: SessionsRepository = SessionsRepository(),
) : ViewModel() {
    private val _session = MutableStateFlow<UiState<AthleteSession>>(UiState.Loading)
    val session: StateFlow<UiState<AthleteSession>> = _session.asStateFlow()

    /** Delete state; only personal sessions can be deleted. */
    private val _deleteState = MutableStateFlow<SubmitState<Unit>>(SubmitState.Idle)
    val deleteState: StateFlow<SubmitState<Unit>> = _deleteState.asStateFlow()

    /**
     * Kept so that a new refresh can cancel the earlier load before starting another.
     */
    private var inFlight: Job? = null
    private var deleteJob: Job? = null

    /**
     * Loading starts at construction, so the screen does not need to call refresh first.
     */
    init {
        refresh()
    }

    fun refresh() {
        inFlight?.cancel()
        // Resetting to Loading first means a retry after an error shows progress again instead of
        // the old error.
        _session.value = UiState.Loading
        inFlight = viewModelScope.launch {
            _session.value = when (val result = repository.get(sessionId)) {
                is AppResult.Success -> UiState.Success(result.data)
                is AppResult.Failure -> UiState.Error(result.error)
            }
        }
    }

    fun retry() = refresh()

    fun delete() {
        // Returns without doing anything while loading or after a failed load, because there is no
        // session to check.
        val current = (_session.value as? UiState.Success)?.data ?: return
        // The Submitting check ignores repeated taps while a delete is running.
        if (!current.isPersonal || _deleteState.value is SubmitState.Submitting) return
        deleteJob?.cancel()
        _deleteState.value = SubmitState.Submitting
        deleteJob = viewModelScope.launch {
            _deleteState.value = when (val result = repository.deletePersonal(sessionId)) {
                is AppResult.Success -> {
                    FeatureRefreshBus.notifyPersonalSessionsChanged()
                    SubmitState.Success(Unit)
                }
                is AppResult.Failure -> SubmitState.Error(result.error.userMessage())
            }
        }
    }

    /**
     * Only Error goes back to Idle; Success and Submitting are left as they are.
     */
    fun clearDeleteError() {
        if (_deleteState.value is SubmitState.Error) _deleteState.value = SubmitState.Idle
    }
}
