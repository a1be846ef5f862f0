package com.prilatix.bjjathlete.features.schedule

import com.prilatix.bjjathlete.core.AppError
import com.prilatix.bjjathlete.core.AppResult
import com.prilatix.bjjathlete.data.dto.AthleteSessionDto
import com.prilatix.bjjathlete.data.dto.PaginatedEnvelope
import com.prilatix.bjjathlete.networking.applyQuery
import com.prilatix.bjjathlete.networking.mapTransportError
import com.prilatix.bjjathlete.networking.safeBodyText
import io.ktor.client.call.body
import io.ktor.client.request.get
import io.ktor.client.statement.HttpResponse

/**
 * GET /athlete/personal-sessions.
 *
 * Reads the raw [HttpResponse] and maps the status code itself:
 *
 *   * 2xx                 → body decoded into [PaginatedEnvelope]
 *   * 401                 → sign-out scheduled, unauthenticated failure
 *   * other 4xx           → validation failure with the body text
 *   * 5xx                 → server failure with the body text
 *   * anything else       → unknown failure
 *
 * Transport errors are mapped with the shared transport-error mapping.
 */
internal suspend fun SessionsRepository.fetchPersonalSessions(
  query: Map<String, String>,
): AppResult<PaginatedEnvelope<AthleteSessionDto>> {
  val response: HttpResponse = try {
    api.client.get(api.resolve("/athlete/personal-sessions")) {
      applyQuery(query)
    }
  } catch (t: Throwable) {
    // A transport failure returns early, so no status is read.
    return AppResult.Failure(mapTransportError(t))
  }

  val status = response.status.value
  return when (status) {
    in 200..299 -> try {
      // Decode errors on a 2xx are reported as Decode, not as transport failures, since the
      // request itself succeeded.
      AppResult.Success(response.body<PaginatedEnvelope<AthleteSessionDto>>())
    } catch (t: Throwable) {
      AppResult.Failure(
        AppError.Decode(t.message ?: "Failed to decode response"),
      )
    }
    // Must stay above the 400..499 branch: when takes the first matching branch, so moving it down
    // would turn 401 into a validation failure and skip the sign-out.
    401 -> {
      api.scheduleSignOut()
      AppResult.Failure(AppError.Unauthenticated())
    }
    in 400..499 -> AppResult.Failure(
      AppError.Validation(status, response.safeBodyText()),
    )
    in 500..599 -> AppResult.Failure(
      AppError.Server(status, response.safeBodyText()),
    )
    else -> AppResult.Failure(AppError.Unknown("Unexpected HTTP $status"))
  }
}
