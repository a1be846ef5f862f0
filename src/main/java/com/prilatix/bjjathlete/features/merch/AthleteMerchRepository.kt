/*
 * Reads the athlete merch catalogue and orders from the backend and places new orders, turning
 * envelope DTOs into domain models. The four read methods go through the private fetch. It builds
 * a GET on api.client from a path resolved by api, then maps the status range to an AppResult, and
 * a 401 also asks api to schedule sign-out. placeOrder goes through api.post and mapSuccess
 * instead. List calls send a limit of 200 and keep only the data list of the returned page.
 */
package com.prilatix.bjjathlete.features.merch

import com.prilatix.bjjathlete.core.AppError
import com.prilatix.bjjathlete.core.AppResult
import com.prilatix.bjjathlete.core.mapSuccess
import com.prilatix.bjjathlete.data.dto.AthleteMerchOrderDto
import com.prilatix.bjjathlete.data.dto.AthleteMerchProductDto
import com.prilatix.bjjathlete.data.dto.DataEnvelope
import com.prilatix.bjjathlete.data.dto.PaginatedEnvelope
import com.prilatix.bjjathlete.data.mapper.toDomain
import com.prilatix.bjjathlete.data.model.AthleteMerchOrder
import com.prilatix.bjjathlete.data.model.AthleteMerchProduct
import com.prilatix.bjjathlete.networking.BackendApiClient
import com.prilatix.bjjathlete.networking.NetworkContainer
import com.prilatix.bjjathlete.networking.applyQuery
import com.prilatix.bjjathlete.networking.mapTransportError
import com.prilatix.bjjathlete.networking.safeBodyText
import io.ktor.client.call.body
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.url
import io.ktor.client.statement.HttpStatement
import io.ktor.http.HttpMethod
import kotlinx.serialization.Serializable

class AthleteMerchRepository(
    private val api: BackendApiClient = NetworkContainer.backend,
) {
    /**
     * On success only the data list of the page is mapped. A Failure is returned unchanged.
     */
    suspend fun listProducts(): AppResult<List<AthleteMerchProduct>> =
        when (
            val result = fetch<PaginatedEnvelope<AthleteMerchProductDto>>(
                "/athlete/merch/products",
                mapOf("limit" to "200"),
            )
        ) {
            is AppResult.Success -> AppResult.Success(result.data.data.map { it.toDomain() })
            is AppResult.Failure -> result
        }

    /**
     * The id is placed into the path as given, so a product with id 7 is read from
     * /athlete/merch/products/7.
     */
    suspend fun getProduct(id: String): AppResult<AthleteMerchProduct> =
        when (val result = fetch<DataEnvelope<AthleteMerchProductDto>>("/athlete/merch/products/$id")) {
            is AppResult.Success -> AppResult.Success(result.data.data.toDomain())
            is AppResult.Failure -> result
        }

    /**
     * Uses the same page handling as listProducts: one request with limit 200, and only its data
     * list is mapped.
     */
    suspend fun listOrders(): AppResult<List<AthleteMerchOrder>> =
        when (
            val result = fetch<PaginatedEnvelope<AthleteMerchOrderDto>>(
                "/athlete/merch/orders",
                mapOf("limit" to "200"),
            )
        ) {
            is AppResult.Success -> AppResult.Success(result.data.data.map { it.toDomain() })
            is AppResult.Failure -> result
        }

    /**
     * The id is placed into the path as given. A failure from fetch is passed through unchanged.
     */
    suspend fun getOrder(id: String): AppResult<AthleteMerchOrder> =
        when (val result = fetch<DataEnvelope<AthleteMerchOrderDto>>("/athlete/merch/orders/$id")) {
            is AppResult.Success -> AppResult.Success(result.data.data.toDomain())
            is AppResult.Failure -> result
        }

    /**
     * Orders one size option, or pre-orders it with orderType "preorder"; the reply is the created
     * order.
     */
    suspend fun placeOrder(sizeOptionId: String, quantity: Int, orderType: String): AppResult<AthleteMerchOrder> =
        api.post<DataEnvelope<AthleteMerchOrderDto>>(
            "/athlete/merch/orders",
            AthleteMerchOrderRequest(sizeOptionId, quantity, orderType),
        ).mapSuccess { it.data.toDomain() }

    // Issues a GET and maps the HTTP status to an AppResult; transport failures and
    // decode failures are reported separately.
    private suspend inline fun <reified T> fetch(
        path: String,
        query: Map<String, String> = emptyMap(),
    ): AppResult<T> {
        val response = try {
            // The request is built by hand on api.client so that this function can inspect the raw
            // status itself.
            HttpStatement(
                HttpRequestBuilder().apply {
                    url(api.resolve(path))
                    applyQuery(query)
                    method = HttpMethod.Get
                },
                api.client,
            ).execute()
        } catch (e: Throwable) {
            // Any exception thrown while sending becomes a transport failure, so callers get a
            // Failure instead of an exception.
            return AppResult.Failure(mapTransportError(e))
        }
        val status = response.status.value
        return when {
            // Every 2xx status takes this branch. For example, a 204 still attempts to decode T
            // from the body.
            status in 200..299 -> try {
                AppResult.Success(response.body<T>())
            } catch (e: Throwable) {
                // A body that fails to decode gives a Decode error. If the exception has no
                // message, the fixed text is used.
                AppResult.Failure(AppError.Decode(e.message ?: "Failed to decode response"))
            }
            // The 401 check must come before the 400..499 range. Otherwise a 401 would become a
            // Validation error and no sign-out would be scheduled.
            status == 401 -> {
                api.scheduleSignOut()
                AppResult.Failure(AppError.Unauthenticated())
            }
            // For example, a 404 or 422 gives a Validation error carrying the status and the body
            // text.
            status in 400..499 ->
                AppResult.Failure(AppError.Validation(response.status.value, response.safeBodyText()))
            // Any status outside these ranges goes to the else branch. For example, a 302 gives
            // Unknown("Unexpected HTTP 302").
            status in 500..599 ->
                AppResult.Failure(AppError.Server(response.status.value, response.safeBodyText()))
            else -> AppResult.Failure(AppError.Unknown("Unexpected HTTP ${response.status.value}"))
        }
    }
}

/** The body of an order POST; orderType is "order" or "preorder". */
@Serializable
internal data class AthleteMerchOrderRequest(val sizeOptionId: String, val quantity: Int, val orderType: String)
