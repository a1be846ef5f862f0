package com.prilatix.bjjathlete.features.schedule

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.prilatix.bjjathlete.core.AppResult
import com.prilatix.bjjathlete.core.FeatureRefreshBus
import com.prilatix.bjjathlete.data.model.AthleteEvent
import com.prilatix.bjjathlete.data.model.AthleteSession
import com.prilatix.bjjathlete.shared.UiState
import java.time.DayOfWeek
import java.time.LocalDate
import java.time.temporal.TemporalAdjusters
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

/**
 * Drives the athlete Schedule screen. Owns the currently-displayed
 * weekly window (Monday-anchored) and exposes:
 *
 *   - [weekStart] — the Monday of the visible week.
 *   - [sessions]  — the [UiState] of the sessions for that week.
 *   - [events]    — all events, used for the per-day activity type.
 *   - [refresh]   — re-fetch the current week.
 *   - [setWeekStart] — move the visible week.
 *   - [retry]     — alias for [refresh] called by the error CTA.
 */
class AthleteScheduleViewModel(
    private val repository: SessionsRepository = SessionsRepository(),
    private val eventsRepository: EventsRepository = EventsRepository(),
    /** Source of the current date, used to compute the initial
     *  Monday; can be replaced with a fixed-date lambda. */
    private val today: () -> LocalDate = { LocalDate.now() },
) : ViewModel() {

    private val _weekStart = MutableStateFlow(currentMonday())
    val weekStart: StateFlow<LocalDate> = _weekStart.asStateFlow()

    private val _sessions =
        MutableStateFlow<UiState<List<AthleteSession>>>(UiState.Loading)
    val sessions: StateFlow<UiState<List<AthleteSession>>> =
        _sessions.asStateFlow()

    /** All events. Fetched once per week change and filtered client-side. */
    private val _events = MutableStateFlow<List<AthleteEvent>>(emptyList())
    val events: StateFlow<List<AthleteEvent>> = _events.asStateFlow()

    private var inFlight: Job? = null
    private var eventsJob: Job? = null

    // Every property above is initialised before this block runs, so refresh can read the week and
    // the state flows. Moving the block above them would break that.
    init {
        refresh()
        refreshEvents()
        FeatureRefreshBus.personalSessions
            .onEach { refresh() }
            .launchIn(viewModelScope)
    }

    /** Re-fetch the current week. Re-entrant — calling while a
     *  previous fetch is still in flight cancels the older one to
     *  keep the StateFlow consistent. */
    fun refresh() {
        // Cancel the older fetch so a slow response for a previous week cannot overwrite the state
        // of the week now shown.
        inFlight?.cancel()
        // Loading is set at once, before the coroutine starts, so the screen clears the old week
        // straight away.
        _sessions.value = UiState.Loading
        inFlight = viewModelScope.launch {
            val start = _weekStart.value
            // An empty result becomes Empty rather than Success with an empty list, so Success
            // always holds at least one session.
            _sessions.value = when (val result = repository.listForWeek(start)) {
                is AppResult.Success ->
                    if (result.data.isEmpty()) UiState.Empty
                    else UiState.Success(result.data)
                is AppResult.Failure -> UiState.Error(result.error)
            }
        }
    }

    /** Same as [refresh] — exposed under a different name so the
     *  Error chrome's Retry CTA reads naturally. */
    fun retry() = refresh()

    /** Move to a new weekly window; the new anchor is normalised
     *  back to its ISO Monday. */
    fun setWeekStart(date: LocalDate) {
        // A Sunday moves back six days and a Monday stays as it is, so any day of a week selects
        // the same window.
        val monday = date.with(TemporalAdjusters.previousOrSame(DayOfWeek.MONDAY))
        // The new Monday is stored before refresh, because the fetch reads the week from this
        // flow.
        _weekStart.value = monday
        refresh()
        refreshEvents()
    }

    /** Fetch all events; failures keep the previous list. */
    private fun refreshEvents() {
        // Cancel the previous events fetch so an older response cannot replace a newer list.
        eventsJob?.cancel()
        eventsJob = viewModelScope.launch {
            when (val result = eventsRepository.listAll()) {
                is AppResult.Success -> _events.value = result.data
                is AppResult.Failure -> { /* events are non-critical */ }
            }
        }
    }

    /** Returns the most significant activity type for a given date.
     *  Priority: Competition > Event > Training > None. */
    fun activityType(date: LocalDate): DayActivityType {
        val eventsOnDay = _events.value.filter { it.date == date }
        if (eventsOnDay.any { it.isCompetition }) return DayActivityType.Competition
        if (eventsOnDay.isNotEmpty()) return DayActivityType.Event
        // Training is seen only while sessions are in Success. Loading, Empty and Error all count
        // as no sessions. Only the loaded week is checked, and sessions with no date never match.
        val hasSessions = (_sessions.value as? UiState.Success)?.data
            ?.any { it.date?.toLocalDate() == date } ?: false
        if (hasSessions) return DayActivityType.Training
        return DayActivityType.None
    }

    private fun currentMonday(): LocalDate =
        today().with(TemporalAdjusters.previousOrSame(DayOfWeek.MONDAY))
}
