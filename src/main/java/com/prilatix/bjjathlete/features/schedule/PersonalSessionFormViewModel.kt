/*
 * Holds the state of a form for creating or editing an athlete's personal session and saves it
 * through SessionsRepository. Three flows drive the UI. loadState tracks fetching the stored
 * session when editingId is set. formState holds the fields changed by the update methods.
 * submitState reports the save. The init block starts the load. submit takes a snapshot of the
 * form and creates or updates depending on editingId. The UI calls consumeSuccess after acting on
 * Success.
 */
package com.prilatix.bjjathlete.features.schedule

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.prilatix.bjjathlete.core.AppResult
import com.prilatix.bjjathlete.core.FeatureRefreshBus
import com.prilatix.bjjathlete.core.userMessage
import com.prilatix.bjjathlete.data.model.AthleteSession
import com.prilatix.bjjathlete.data.model.AthleteTrainingType
import com.prilatix.bjjathlete.shared.SubmitState
import java.time.LocalDate
import java.time.LocalTime
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class PersonalSessionFormViewModel(
    /** Session id being edited, or null when creating a new one. */
    val editingId: String?,
    private val repository: SessionsRepository = SessionsRepository()
) : ViewModel() {

    sealed interface LoadState {
        data object Loading : LoadState
        data object Ready : LoadState
        data class Error(val message: String) : LoadState
    }

    private val _formState = MutableStateFlow(PersonalSessionFormState.default())
    val formState: StateFlow<PersonalSessionFormState> = _formState.asStateFlow()

    private val _submitState = MutableStateFlow<SubmitState<AthleteSession>>(SubmitState.Idle)
    val submitState: StateFlow<SubmitState<AthleteSession>> = _submitState.asStateFlow()

    /**
     * Starts as Loading when editing, so the UI never treats the default form as ready before the
     * stored session arrives; a new session is Ready at once.
     */
    private val _loadState = MutableStateFlow<LoadState>(
        if (editingId != null) LoadState.Loading else LoadState.Ready
    )
    val loadState: StateFlow<LoadState> = _loadState.asStateFlow()

    /**
     * Coroutine of the latest submit, kept so that a repeated submit can cancel it.
     */
    private var submitJob: Job? = null

    init {
        editingId?.let { loadExisting(it) }
    }

    private fun loadExisting(id: String) {
        viewModelScope.launch {
            _loadState.value = LoadState.Loading
            when (val result = repository.get(id)) {
                is AppResult.Success -> {
                    val session = result.data
                    // A session that is not personal leaves formState at its defaults and shows an
                    // error instead.
                    when {
                        // Only personal sessions are editable by the athlete.
                        !session.isPersonal ->
                            _loadState.value = LoadState.Error(
                                "This session was assigned by your coach and can't be edited here."
                            )
                        else -> {
                            _formState.value = PersonalSessionFormState.fromDomain(session)
                            _loadState.value = LoadState.Ready
                        }
                    }
                }
                is AppResult.Failure ->
                    _loadState.value = LoadState.Error(result.error.userMessage())
            }
        }
    }

    fun updateTitle(value: String) {
        _formState.value = _formState.value.copy(title = value)
    }

    fun updateTrainingType(value: AthleteTrainingType) {
        _formState.value = _formState.value.copy(trainingType = value)
    }

    fun updateDuration(value: String) {
        // Keeps only digits, so typing "1h30" stores "130" and the text never holds letters.
        _formState.value = _formState.value.copy(durationText = value.filter { it.isDigit() })
    }

    fun updateNotes(value: String) {
        _formState.value = _formState.value.copy(notes = value)
    }

    fun updateDate(value: LocalDate) {
        _formState.value = _formState.value.copy(date = value)
    }

    fun updateTime(value: LocalTime) {
        _formState.value = _formState.value.copy(time = value)
    }

    fun submit() {
        val current = _formState.value
        // An invalid form is ignored silently, and submitState keeps its current value.
        if (!current.isValid) return
        // Cancels any earlier submit coroutine before starting a new one with the current
        // snapshot.
        submitJob?.cancel()
        _submitState.value = SubmitState.Submitting
        submitJob = viewModelScope.launch {
            // Built from the snapshot taken before launch, so edits made while saving are not
            // sent.
            val dto = current.toRequest()
            val result = if (editingId == null) {
                repository.createPersonal(dto)
            } else {
                repository.updatePersonal(editingId, dto)
            }
            _submitState.value = when (result) {
                is AppResult.Success -> {
                    // The refresh is signalled only on success, and before Success is published.
                    FeatureRefreshBus.notifyPersonalSessionsChanged()
                    SubmitState.Success(result.data)
                }
                is AppResult.Failure -> SubmitState.Error(result.error.userMessage())
            }
        }
    }

    /** Reset the success state after the UI has consumed it. */
    fun consumeSuccess() {
        // Only Success is reset; an Error or an in-flight Submitting stays as it is.
        if (_submitState.value is SubmitState.Success) {
            _submitState.value = SubmitState.Idle
        }
    }
}
