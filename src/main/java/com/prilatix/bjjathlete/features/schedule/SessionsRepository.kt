package com.prilatix.bjjathlete.features.schedule

import com.prilatix.bjjathlete.core.AppError
import com.prilatix.bjjathlete.core.AppResult
import com.prilatix.bjjathlete.core.mapSuccess
import com.prilatix.bjjathlete.data.dto.AthletePersonalSessionRequestDto
import com.prilatix.bjjathlete.data.dto.AthleteSessionDto
import com.prilatix.bjjathlete.data.dto.DataEnvelope
import com.prilatix.bjjathlete.data.dto.DeleteAck
import com.prilatix.bjjathlete.data.dto.PaginatedEnvelope
import com.prilatix.bjjathlete.data.mapper.toDomain
import com.prilatix.bjjathlete.data.model.AthleteSession
import com.prilatix.bjjathlete.networking.BackendApiClient
import com.prilatix.bjjathlete.networking.NetworkContainer

import java.time.LocalDate
import java.time.format.DateTimeFormatter

import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope

class SessionsRepository(internal val api: BackendApiClient = NetworkContainer.backend) {

    /**
     * Week calendar feed — fetches coach sessions and personal sessions in parallel
     * (filtered by `startDate`/`endDate`) and merges them. If either call fails,
     * its error is returned instead of the merged list.
     */
    suspend fun listForWeek(weekStart: LocalDate): AppResult<List<AthleteSession>> {
        // The range is seven days inclusive: a start on a Monday gives an end on the following
        // Sunday.
        val weekEnd = weekStart.plusDays(6)
        // Both feeds share these filters, and each asks for one page of up to 200 sessions; no
        // further pages are requested.
        val params = mapOf(
            "startDate" to weekStart.format(DateTimeFormatter.ISO_LOCAL_DATE),
            "endDate"   to weekEnd.format(DateTimeFormatter.ISO_LOCAL_DATE),
            "limit"     to "200",
        )
        return coroutineScope {
            val coachDeferred    = async {
                api.get<PaginatedEnvelope<AthleteSessionDto>>("/athlete/sessions", params)
            }
            val personalDeferred = async {
                api.get<PaginatedEnvelope<AthleteSessionDto>>("/athlete/personal-sessions", params)
            }
            // Both calls finish before merging, so a coach failure still waits for the personal
            // call.
            mergeWeek(coachDeferred.await(), personalDeferred.await())
        }
    }

    suspend fun get(id: String): AppResult<AthleteSession> =
        api.get<DataEnvelope<AthleteSessionDto>>("/athlete/sessions/$id")
            .mapSuccess { it.data.toDomain() }

    suspend fun createPersonal(request: AthletePersonalSessionRequestDto): AppResult<AthleteSession> =
        api.post<DataEnvelope<AthleteSessionDto>>(
            "/athlete/personal-sessions",
            request,
        ).mapSuccess { it.data.toDomain() }

    suspend fun updatePersonal(
        id: String,
        request: AthletePersonalSessionRequestDto,
    ): AppResult<AthleteSession> =
        api.put<DataEnvelope<AthleteSessionDto>>(
            "/athlete/personal-sessions/$id",
            request,
        ).mapSuccess { it.data.toDomain() }

    suspend fun deletePersonal(id: String): AppResult<Unit> =
        api.delete<DeleteAck>("/athlete/personal-sessions/$id").mapSuccess { }

    /** Merges coach + personal sessions, sorted by start time. */
    private fun mergeWeek(
        coachResult: AppResult<PaginatedEnvelope<AthleteSessionDto>>,
        personalResult: AppResult<PaginatedEnvelope<AthleteSessionDto>>,
    ): AppResult<List<AthleteSession>> {
        // The coach result is checked first, so when both calls fail the coach error is the one
        // returned.
        val (coachDtos, coachError) = coachResult.unwrap()
        if (coachError != null) return AppResult.Failure(coachError)
        val (personalDtos, personalError) = personalResult.unwrap()
        if (personalError != null) return AppResult.Failure(personalError)
        // The non-null assertions hold because unwrap gives a list whenever its error is null. A
        // session without a start time sorts ahead of every dated one.
        val merged = (coachDtos!! + personalDtos!!)
            .map { it.toDomain() }
            .sortedBy { s ->
                s.date
            }
        return AppResult.Success(merged)
    }

    /** Splits a result into its page data or its error; exactly one is non-null. */
    private fun AppResult<PaginatedEnvelope<AthleteSessionDto>>.unwrap(): Pair<List<AthleteSessionDto>?, AppError?> =
        when (this) {
            is AppResult.Success -> data.data to null
            is AppResult.Failure -> null to error
        }
}
