package com.prilatix.bjjathlete.features.notes

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.prilatix.bjjathlete.core.AppResult
import com.prilatix.bjjathlete.core.FeatureRefreshBus
import com.prilatix.bjjathlete.core.userMessage
import com.prilatix.bjjathlete.data.model.AthleteNote
import com.prilatix.bjjathlete.data.model.AthleteNoteFeeling
import com.prilatix.bjjathlete.shared.SubmitState
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/**
 * ViewModel for the note form. Holds the form, submit and delete
 * state as flows for the UI layer.
 */
class NoteFormViewModel(
    /** Non-null when editing an existing note; null when creating. */
    val editingId: String?,
    initial: AthleteNote?,
    private val repository: NotesRepository = NotesRepository(),
) : ViewModel() {

    /**
     * When no initial note is given, the form starts empty even if editingId is set. Submitting
     * then updates that id with whatever the user typed.
     */
    private val _formState = MutableStateFlow(initial?.let { NoteFormState.fromDomain(it) } ?: NoteFormState())
    val formState: StateFlow<NoteFormState> = _formState.asStateFlow()

    private val _submitState = MutableStateFlow<SubmitState<AthleteNote>>(SubmitState.Idle)
    val submitState: StateFlow<SubmitState<AthleteNote>> = _submitState.asStateFlow()

    private val _deleteState = MutableStateFlow<SubmitState<Unit>>(SubmitState.Idle)
    val deleteState: StateFlow<SubmitState<Unit>> = _deleteState.asStateFlow()

    // Running jobs, cancelled when a new request is started.
    private var submitJob: Job? = null
    private var deleteJob: Job? = null

    fun updateTitle(value: String) {
        _formState.value = _formState.value.copy(title = value)
    }

    fun updateContent(value: String) {
        _formState.value = _formState.value.copy(content = value)
    }

    /**
     * Select a feeling. Toggle semantics: tapping the currently
     * selected feeling clears it to null.
     */
    fun toggleFeeling(value: AthleteNoteFeeling) {
        val current = _formState.value
        val next = if (current.feeling == value) null else value
        _formState.value = _formState.value.copy(feeling = next)
    }

    /** Create or update the note depending on [editingId]. */
    fun submit() {
        // The snapshot is taken before launching. Edits made while the request runs are not sent,
        // and the launched code never reads _formState.
        val state = _formState.value
        // An invalid form returns without touching submitState, so any previous Error or Success
        // stays visible.
        if (!state.isValid) return

        // Unlike delete, a second submit is not ignored. It cancels the earlier job so only the
        // newest request's result reaches submitState.
        submitJob?.cancel()
        _submitState.value = SubmitState.Submitting

        submitJob = viewModelScope.launch {
            val request = state.toRequest()
            val result = if (editingId == null) {
                repository.create(request)
            } else {
                repository.update(editingId, request)
            }
            _submitState.value = when (result) {
                is AppResult.Success -> {
                    // Listeners are notified only on success, before the UI sees Success.
                    FeatureRefreshBus.notifyNotesChanged()
                    SubmitState.Success(result.data)
                }
                is AppResult.Failure -> {
                    // Map the error to a user-facing message.
                    SubmitState.Error(result.error.userMessage())
                }
            }
        }
    }

    /**
     * Delete the editing note. Only meaningful in edit mode
     * (editingId != null); no-op for create mode or while a delete
     * is already running.
     */
    fun delete() {
        val id = editingId ?: return
        // Repeated delete taps while one is running are ignored rather than restarting the
        // request.
        if (_deleteState.value is SubmitState.Submitting) return

        deleteJob?.cancel()
        _deleteState.value = SubmitState.Submitting

        deleteJob = viewModelScope.launch {
            _deleteState.value = when (val result = repository.delete(id)) {
                is AppResult.Success -> {
                    FeatureRefreshBus.notifyNotesChanged()
                    SubmitState.Success(Unit)
                }
                is AppResult.Failure -> SubmitState.Error(result.error.userMessage())
            }
        }
    }

    /** Resets a successful submit state back to idle. */
    fun consumeSubmitSuccess() {
        // Only Success is reset. An Error stays until the next submit replaces it.
        if (_submitState.value is SubmitState.Success) {
            _submitState.value = SubmitState.Idle
        }
    }

    /** Mirrors [consumeSubmitSuccess] for the delete flow. */
    fun consumeDeleteSuccess() {
        if (_deleteState.value is SubmitState.Success) {
            _deleteState.value = SubmitState.Idle
        }
    }
}

// ── Pure helpers ─────────────────────────────────────────────────────────────

internal fun AthleteNoteFeeling.toWireName(): String? =
    when (this) {
        AthleteNoteFeeling.Great -> "great"
        AthleteNoteFeeling.Good -> "good"
        AthleteNoteFeeling.Ok -> "ok"
        AthleteNoteFeeling.Tired -> "tired"
        AthleteNoteFeeling.Bad -> "bad"
        // Unknown has no wire name, so callers get null and must handle a missing value.
        AthleteNoteFeeling.Unknown -> null
    }
