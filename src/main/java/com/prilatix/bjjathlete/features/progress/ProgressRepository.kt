package com.prilatix.bjjathlete.features.progress

import com.prilatix.bjjathlete.core.AppError
import com.prilatix.bjjathlete.core.AppResult
import com.prilatix.bjjathlete.data.dto.BeltPromotionDto
import com.prilatix.bjjathlete.data.dto.PaginatedEnvelope
import com.prilatix.bjjathlete.data.dto.WeightEntryDto
import com.prilatix.bjjathlete.data.mapper.toDomain
import com.prilatix.bjjathlete.data.model.BeltPromotion
import com.prilatix.bjjathlete.data.model.WeightEntry
import com.prilatix.bjjathlete.networking.BackendApiClient
import com.prilatix.bjjathlete.networking.NetworkContainer
import com.prilatix.bjjathlete.networking.applyQuery
import com.prilatix.bjjathlete.networking.mapTransportError
import com.prilatix.bjjathlete.networking.safeBodyText

import io.ktor.client.call.body
import io.ktor.client.request.get
import io.ktor.client.statement.HttpResponse

/**
 * api defaults to NetworkContainer.backend; passing another BackendApiClient changes where
 * requests go and how sessions are ended.
 */
class ProgressRepository(
    private val api: BackendApiClient = NetworkContainer.backend,
) {
    suspend fun listWeightHistory(): AppResult<List<WeightEntry>> {
        val result: AppResult<PaginatedEnvelope<WeightEntryDto>> = run {
            // return@run leaves only the run block, so a transport failure still passes through
            // the when below and comes back unchanged as a Failure.
            val response: HttpResponse = try {
                api.client.get(api.resolve("/athlete/progress/weight")) {
                    applyQuery(emptyMap())
                }
            } catch (e: Throwable) {
                return@run AppResult.Failure(mapTransportError(e))
            }
            val status = response.status.value
            // Branch order matters: 401 is checked before the 400..499 range, otherwise it would
            // be reported as Validation and no sign-out would be scheduled. A status such as 302
            // falls to else.
            when {
                status in 200..299 -> try {
                    AppResult.Success(response.body<PaginatedEnvelope<WeightEntryDto>>())
                } catch (e: Throwable) {
                    // A 2xx whose body does not match the envelope becomes Decode with the
                    // exception message, or a fixed text when the message is null.
                    AppResult.Failure(AppError.Decode(e.message ?: "Failed to decode response"))
                }
                status == 401 -> {
                    // Expired or revoked session: sign the user out.
                    api.scheduleSignOut()
                    AppResult.Failure(AppError.Unauthenticated())
                }
                status in 400..499 -> AppResult.Failure(
                    AppError.Validation(response.status.value, response.safeBodyText()),
                )
                status in 500..599 -> AppResult.Failure(
                    AppError.Server(response.status.value, response.safeBodyText()),
                )
                else -> AppResult.Failure(AppError.Unknown("Unexpected HTTP ${response.status.value}"))
            }
        }
        return when (result) {
            is AppResult.Success -> AppResult.Success(result.data.data.mapNotNull { it.toDomain() })
            is AppResult.Failure -> result
        }
    }

    /**
     * Same flow as listWeightHistory, differing only in path and DTO type; a change to status
     * handling has to be made in both methods.
     */
    suspend fun listBeltPromotions(): AppResult<List<BeltPromotion>> {
        val result: AppResult<PaginatedEnvelope<BeltPromotionDto>> = run {
            val response: HttpResponse = try {
                api.client.get(api.resolve("/athlete/progress/belt-promotions")) {
                    applyQuery(emptyMap())
                }
            } catch (e: Throwable) {
                return@run AppResult.Failure(mapTransportError(e))
            }
            val status = response.status.value
            when {
                status in 200..299 -> try {
                    AppResult.Success(response.body<PaginatedEnvelope<BeltPromotionDto>>())
                } catch (e: Throwable) {
                    AppResult.Failure(AppError.Decode(e.message ?: "Failed to decode response"))
                }
                status == 401 -> {
                    // Expired or revoked session: sign the user out.
                    api.scheduleSignOut()
                    AppResult.Failure(AppError.Unauthenticated())
                }
                status in 400..499 -> AppResult.Failure(
                    AppError.Validation(response.status.value, response.safeBodyText()),
                )
                status in 500..599 -> AppResult.Failure(
                    AppError.Server(response.status.value, response.safeBodyText()),
                )
                else -> AppResult.Failure(AppError.Unknown("Unexpected HTTP ${response.status.value}"))
            }
        }
        return when (result) {
            is AppResult.Success -> AppResult.Success(result.data.data.mapNotNull { it.toDomain() })
            is AppResult.Failure -> result
        }
    }
}
