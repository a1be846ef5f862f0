package com.prilatix.bjjathlete.networking

import com.prilatix.bjjathlete.core.AppError
import com.prilatix.bjjathlete.core.AppResult
import com.prilatix.bjjathlete.managers.AuthManager
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.delete
import io.ktor.client.request.get
import io.ktor.client.request.post
import io.ktor.client.request.put
import io.ktor.client.statement.HttpResponse
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

/**
 * Ktor client for the AI backend ([baseUrl] = `/api/v1/ai`). Sends the current access token,
 * uses long timeouts, and maps HTTP status codes and transport errors to [AppResult].
 *
 * On a 401 this class fires [AuthManager.signOut] as a best-effort, non-blocking backstop and
 * returns [AppError.Unauthenticated] without waiting for the sign-out to finish.
 *
 * Request bodies are passed as any Ktor-serializable value — pass a [String] only if the
 * payload is already encoded JSON.
 */
class AiApiClient(@PublishedApi internal val auth: AuthManager) {
    @PublishedApi
    internal val baseUrl: String = "${ServiceUrls.ai}/api/v1/ai".trimEnd('/')

    @PublishedApi
    internal val client: HttpClient = buildAuthenticatedClient(
        90_000L,
        90_000L,
        "PrilatixAthleteAi",
        auth::currentAccessToken,
    )

    /**
     * SupervisorJob keeps one failed sign-out from cancelling later ones. Main.immediate starts
     * the launch at once when already on the main thread.
     */
    @PublishedApi
    internal val signOutScope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)

    /** Absolute URLs are kept as they are; anything else is resolved against [baseUrl]. */
    fun resolve(path: String): String = when {
        // Matches both http and https prefixes, case-insensitively.
        path.startsWith("http", ignoreCase = true) -> path
        else -> "$baseUrl${if (path.startsWith("/")) path else "/$path"}"
    }

    suspend inline fun <reified T> get(
        path: String,
        query: Map<String, String> = emptyMap(),
    ): AppResult<T> = execute {
        client.get(resolve(path)) { applyQuery(query) }
    }

    suspend inline fun <reified T> post(
        path: String,
        body: Any? = null,
        query: Map<String, String> = emptyMap(),
    ): AppResult<T> = execute {
        client.post(resolve(path)) {
            applyQuery(query)
            applyJsonBody(body)
        }
    }

    suspend inline fun <reified T> put(
        path: String,
        body: Any? = null,
        query: Map<String, String> = emptyMap(),
    ): AppResult<T> = execute {
        client.put(resolve(path)) {
            applyQuery(query)
            applyJsonBody(body)
        }
    }

    suspend inline fun <reified T> delete(
        path: String,
        body: Any? = null,
        query: Map<String, String> = emptyMap(),
    ): AppResult<T> = execute {
        client.delete(resolve(path)) {
            applyQuery(query)
            applyJsonBody(body)
        }
    }

    /**
     * Runs an arbitrary request and maps its status/transport errors. A 401 returns
     * [AppError.Unauthenticated] immediately after scheduling the background sign-out.
     */
    suspend inline fun <reified T> execute(
        crossinline call: suspend () -> HttpResponse,
    ): AppResult<T> {
        val response = try {
            call()
        } catch (e: Throwable) {
            // Any exception thrown before a response arrives, other than a cancellation, becomes a
            // transport failure instead of propagating to the caller.
            return AppResult.Failure(mapTransportError(e))
        }
        return when (response.status.value) {
            in 200..299 -> decodeBody(response)
            // Must stay above the 400..499 branch: `when` takes the first match, so moving it
            // lower would report a 401 as Validation and skip the sign-out.
            401 -> {
                scheduleSignOut()
                AppResult.Failure(AppError.Unauthenticated())
            }
            in 400..499 -> AppResult.Failure(
                AppError.Validation(response.status.value, response.safeBodyText()),
            )
            in 500..599 -> AppResult.Failure(
                AppError.Server(response.status.value, response.safeBodyText()),
            )
            else -> AppResult.Failure(
                AppError.Unknown("Unexpected HTTP ${response.status.value}"),
            )
        }
    }

    suspend inline fun <reified T> decodeBody(response: HttpResponse): AppResult<T> =
        try {
            AppResult.Success(response.body<T>())
        } catch (e: Throwable) {
            AppResult.Failure(AppError.Decode(e.message ?: "Failed to decode response"))
        }

    /**
     * Best-effort, non-blocking sign-out backstop — see class docs. Deliberately NOT awaited
     * before returning to the caller, so [AppError.Unauthenticated] always surfaces promptly.
     */
    @PublishedApi
    internal fun scheduleSignOut() {
        // runCatching keeps a sign-out failure from escaping the launched coroutine.
        signOutScope.launch { runCatching { auth.signOut() } }
    }
}
