/*
 * Loads the athlete's personal events and competitions from two backend endpoints in parallel and
 * returns them as one date-ordered list. listAll starts both requests, then merge unwraps each
 * result, stops on the first failure, tags every item with its kind and sorts.
 */
package com.prilatix.bjjathlete.features.schedule

import com.prilatix.bjjathlete.core.AppError
import com.prilatix.bjjathlete.core.AppResult
import com.prilatix.bjjathlete.data.dto.AthleteEventDto
import com.prilatix.bjjathlete.data.dto.DataEnvelope
import com.prilatix.bjjathlete.data.mapper.toDomain
import com.prilatix.bjjathlete.data.model.AthleteEvent
import com.prilatix.bjjathlete.data.model.AthleteEventKind
import com.prilatix.bjjathlete.networking.BackendApiClient
import com.prilatix.bjjathlete.networking.NetworkContainer
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope

/** Facade merging personal events + competitions, sorted ascending by date. */
class EventsRepository(private val api: BackendApiClient = NetworkContainer.backend) {

    /**
     * Both requests run concurrently, and the scope waits for both before merging.
     */
    suspend fun listAll(): AppResult<List<AthleteEvent>> = coroutineScope {
        val eventsJob = async { api.getList<List<AthleteEventDto>>("/athlete/events") }
        val compsJob = async { api.getList<List<AthleteEventDto>>("/athlete/progress/competitions") }
        merge(eventsJob.await(), compsJob.await())
    }

    private fun merge(
        events: AppResult<DataEnvelope<List<AthleteEventDto>>>,
        competitions: AppResult<DataEnvelope<List<AthleteEventDto>>>,
    ): AppResult<List<AthleteEvent>> {
        // (data, error): error wins — a failure on either branch surfaces (no silent drop).
        val (eventData, eventsErr) = events.unwrap()
        if (eventsErr != null) return AppResult.Failure(eventsErr)
        // Events are checked first, so when both calls fail, the events error is the one returned.
        val (compData, compErr) = competitions.unwrap()
        if (compErr != null) return AppResult.Failure(compErr)

        // sortedBy is stable, so items sharing a date keep events before competitions.
        val merged = buildList {
            // The data is non-null here because unwrap pairs a null error only with a Success
            // payload. The kind set by mapping is overwritten.
            eventData!!.forEach { add(it.toDomain().copy(kind = AthleteEventKind.Event)) }
            compData!!.forEach { add(it.toDomain().copy(kind = AthleteEventKind.Competition)) }
        }.sortedBy { it.date }
        return AppResult.Success(merged)
    }

    private fun AppResult<DataEnvelope<List<AthleteEventDto>>>.unwrap(): Pair<List<AthleteEventDto>?, AppError?> = when (this) {
        is AppResult.Success -> this.data.data to null
        is AppResult.Failure -> null to this.error
    }
}
