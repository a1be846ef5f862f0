package com.prilatix.bjjathlete.networking

import com.prilatix.bjjathlete.core.AppError
import com.prilatix.bjjathlete.core.AppResult
import com.prilatix.bjjathlete.data.dto.DataEnvelope
import com.prilatix.bjjathlete.managers.AuthManager
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.request
import io.ktor.client.request.url
import io.ktor.client.statement.HttpResponse
import io.ktor.http.HttpMethod
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

/**
 * The Ktor client that talks to the backend API.
 *
 * Requests are authenticated with the token from [AuthManager.currentAccessToken]. A 401 asks
 * AuthManager to sign out.
 */
class BackendApiClient(
    @PublishedApi internal val auth: AuthManager,
) {
    /** The base URL with no trailing slash, so `resolve` can append path segments safely. */
    @PublishedApi
    internal val baseUrl: String = "${ServiceUrls.backend}/api/v1".trimEnd('/')

    @PublishedApi
    internal val client: HttpClient = buildAuthenticatedClient(
        30_000L,
        120_000L,
        "PrilatixAthleteHttp",
        auth::currentAccessToken,
    )

    /**
     * A long-lived scope dedicated to the sign-out-on-401 path (`SupervisorJob()` so one failure
     * never cancels siblings).
     */
    @PublishedApi
    internal val signOutScope: CoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)

    /** Resolves a logical [path] (`/me`, `plans/…`) to an absolute `{baseUrl}/…` URL. An absolute [path] is returned unchanged. */
    fun resolve(path: String): String {
        // A full URL is used as is, with no baseUrl prefix.
        if (path.startsWith("http", ignoreCase = true)) return path
        val normalized = if (path.startsWith("/")) path else "/$path"
        return "$baseUrl$normalized"
    }

    /**
     * Builds a [HttpRequestBuilder] for [path] with optional [query] params, then [execute]s it.
     */
    suspend inline fun <reified T : Any> get(
        path: String,
        query: Map<String, String> = emptyMap(),
    ): AppResult<T> = execute {
        val url = resolve(path)
        val builder = HttpRequestBuilder().apply {
            url(url)
            applyQuery(query)
            method = HttpMethod.Get
        }
        client.request(builder)
    }

    /** GET [path] whose answer is `{"data": T}` (a list, for the events endpoints). */
    suspend inline fun <reified T : Any> getList(path: String): AppResult<DataEnvelope<T>> = get(path)

    suspend inline fun <reified T : Any> post(
        path: String,
        body: Any? = null,
        query: Map<String, String> = emptyMap(),
    ): AppResult<T> = execute {
        val url = resolve(path)
        val builder = HttpRequestBuilder().apply {
            url(url)
            applyQuery(query)
            applyJsonBody(body)
            method = HttpMethod.Post
        }
        client.request(builder)
    }

    suspend inline fun <reified T : Any> put(
        path: String,
        body: Any? = null,
        query: Map<String, String> = emptyMap(),
    ): AppResult<T> = execute {
        val url = resolve(path)
        val builder = HttpRequestBuilder().apply {
            url(url)
            applyQuery(query)
            applyJsonBody(body)
            method = HttpMethod.Put
        }
        client.request(builder)
    }

    suspend inline fun <reified T : Any> delete(
        path: String,
        body: Any? = null,
        query: Map<String, String> = emptyMap(),
    ): AppResult<T> = execute {
        val url = resolve(path)
        val builder = HttpRequestBuilder().apply {
            url(url)
            applyQuery(query)
            applyJsonBody(body)
            method = HttpMethod.Delete
        }
        client.request(builder)
    }

    /**
     * Runs [call] and maps the result to an [AppResult]. Handles transport errors, 2xx decode,
     * 401 → Unauthenticated, 4xx → Validation, 5xx → Server, anything else → Unknown. On a
     * Decode error (a 2xx that didn't match the model), the raw body is NOT captured here;
     * the 4xx/5xx paths pass the server body text into the error.
     */
    suspend inline fun <reified T : Any> execute(crossinline call: suspend () -> HttpResponse): AppResult<T> {
        val response = try {
            call()
        } catch (e: Throwable) {
            // Any exception thrown while sending, other than a cancellation, is returned as a
            // Failure and never rethrown to the caller.
            return AppResult.Failure(mapTransportError(e))
        }

        val code = response.status.value
        return when {
            code in 200..299 -> try {
                // A 2xx whose body does not fit T becomes Decode, not Success. The body is read
                // only once, here.
                AppResult.Success(response.body<T>())
            } catch (e: Throwable) {
                AppResult.Failure(AppError.Decode(e.message ?: "Failed to decode response"))
            }

            // 401 must be matched before the 400..499 branch below. Otherwise it would become a
            // Validation error and sign-out would never be scheduled.
            code == 401 -> {
                // Sign-out is launched, not awaited, so the caller gets Unauthenticated at once.
                // Several concurrent 401s each schedule their own sign-out.
                scheduleSignOut()
                AppResult.Failure(AppError.Unauthenticated())
            }

            code in 400..499 -> {
                // The error body is read only for 4xx and 5xx responses, where it is passed to the
                // caller as the error detail.
                val body = response.safeBodyText()
                AppResult.Failure(AppError.Validation(code, body))
            }

            code in 500..599 -> {
                val body = response.safeBodyText()
                AppResult.Failure(AppError.Server(code, body))
            }

            else -> AppResult.Failure(AppError.Unknown("Unexpected HTTP $code"))
        }
    }

    /** Decodes a response into `T`, treating a decode mismatch (the server changed a key/type) as [AppError.Decode]. */
    suspend inline fun <reified T : Any> decodeBody(response: HttpResponse): AppResult<T> = try {
        AppResult.Success(response.body<T>())
    } catch (e: Throwable) {
        AppResult.Failure(AppError.Decode(e.message ?: "Failed to decode response"))
    }

    /**
     * Fires `auth.signOut()` off the current call stack without tying its lifetime to any caller's
     * scope. Failures of the sign-out are swallowed.
     */
    @PublishedApi
    internal fun scheduleSignOut() {
        // This is reachable from the public inline execute, which is why it and signOutScope are
        // @PublishedApi.
        signOutScope.launch {
            // runCatching stops a failing signOut from surfacing in signOutScope. The
            // SupervisorJob keeps later launches working.
            runCatching { auth.signOut() }
        }
    }
}
