/*
 * Sends a GET request for athlete sessions with the caller's query parameters and turns the
 * outcome into an AppResult. Exceptions from sending the request become failures through
 * mapTransportError. A 2xx response body is decoded into a paginated envelope of session DTOs.
 * Other statuses each map to a distinct AppError kind, and a 401 also calls scheduleSignOut first.
 */
package com.prilatix.bjjathlete.features.schedule

import com.prilatix.bjjathlete.core.AppError
import com.prilatix.bjjathlete.core.AppResult
import com.prilatix.bjjathlete.data.dto.AthleteSessionDto
import com.prilatix.bjjathlete.data.dto.PaginatedEnvelope
import com.prilatix.bjjathlete.networking.applyQuery
import com.prilatix.bjjathlete.networking.mapTransportError
import com.prilatix.bjjathlete.networking.safeBodyText

import io.ktor.client.call.body
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.url
import io.ktor.client.statement.HttpStatement
import io.ktor.http.HttpMethod

/** GET /athlete/sessions -> 200 PaginatedEnvelope<AthleteSessionDto> */
class FetchAthleteSessions(
    private val repository: SessionsRepository,
    private val query: Map<String, String>,
) {
    suspend operator fun invoke(): AppResult<PaginatedEnvelope<AthleteSessionDto>> {
        val api = repository.api
        val response = try {
            HttpStatement(
                HttpRequestBuilder().apply {
                    url(api.resolve("/athlete/sessions"))
                    applyQuery(query)
                    method = HttpMethod.Get
                },
                api.client,
            ).execute()
        } catch (e: Throwable) {
            return AppResult.Failure(mapTransportError(e))
        }
        val code = response.status.value
        return when (code) {
            in 200..299 -> try {
                // Decoding happens inside its own try, so a malformed 2xx body becomes a Decode
                // failure instead of escaping.
                AppResult.Success(response.body<PaginatedEnvelope<AthleteSessionDto>>())
            } catch (e: Throwable) {
                AppResult.Failure(AppError.Decode(e.message ?: "Failed to decode response"))
            }
            // This branch must stay above 400..499, because when takes the first match; moved
            // below, a 401 would become Validation and skip sign-out.
            401 -> {
                api.scheduleSignOut()
                AppResult.Failure(AppError.Unauthenticated())
            }
            in 400..499 -> AppResult.Failure(AppError.Validation(code, response.safeBodyText()))
            in 500..599 -> AppResult.Failure(AppError.Server(code, response.safeBodyText()))
            else -> AppResult.Failure(AppError.Unknown("Unexpected HTTP $code"))
        }
    }
}
