/*
 * Wraps the backend's athlete-auth and password-reset HTTP endpoints on the shared AppHttpClient
 * instance, turning JSON envelopes into Kotlin values. The member lookup maps status codes into a
 * sealed result instead of throwing, while registration, reset and account deletion throw
 * BackendAuthException on any status outside 200..299. A password reset is three calls in order:
 * requestPasswordResetOtp, then verifyPasswordResetOtp, which yields temporary tokens, then
 * resetPasswordWithToken, which uses that access token as its bearer. Request bodies and response
 * envelopes are private serializable classes whose nullable defaults let a missing data field
 * decode to null.
 */
package com.prilatix.bjjathlete.data.auth

import com.prilatix.bjjathlete.networking.AppHttpClient
import com.prilatix.bjjathlete.networking.ServiceUrls
import io.ktor.client.call.body
import io.ktor.client.request.bearerAuth
import io.ktor.client.request.delete
import io.ktor.client.request.get
import io.ktor.client.request.headers
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.client.statement.HttpResponse
import io.ktor.http.ContentType
import io.ktor.http.HttpHeaders
import io.ktor.http.HttpStatusCode
import io.ktor.http.contentType
import kotlinx.serialization.Serializable

/**
 * A getter rather than a stored value, so ServiceUrls.backend is read again each time a request
 * URL is built.
 */
private val BACKEND_BASE_URL get() = ServiceUrls.backend

class BackendAuthApi {
    private val client = AppHttpClient.instance

    /**
     * Never throws on status: any 2xx gives Found, 401 or 404 gives Missing, and any other code,
     * e.g. 500, gives Error(500); network and decoding failures still propagate.
     */
    suspend fun fetchMemberId(accessToken: String): MemberLookupResult {
        val response =
            client.get("$BACKEND_BASE_URL/api/v1/athlete/auth/me") {
                headers {
                    // The Authorization header is built by hand here, where the other
                    // authenticated calls use bearerAuth.
                    append(HttpHeaders.Authorization, "Bearer $accessToken")
                    append(HttpHeaders.Accept, ContentType.Application.Json.toString())
                }
            }
        val status = response.status
        return when {
            status.isSuccessful() -> {
                val envelope = response.body<AuthMeEnvelope>()
                MemberLookupResult.Found(envelope.data?.id)
            }
            status.value == 401 || status.value == 404 -> MemberLookupResult.Missing
            else -> MemberLookupResult.Error(status.value)
        }
    }

    sealed interface MemberLookupResult {
        /**
         * memberId is nullable, so a 2xx reply whose envelope lacks data or data.id still counts
         * as Found, with a null id.
         */
        data class Found(val memberId: String?) : MemberLookupResult
        object Missing : MemberLookupResult
        data class Error(val statusCode: Int) : MemberLookupResult
    }

    /**
     * `POST /api/v1/athlete/auth/register-athlete` — authenticated registration of the athlete.
     * Returns the new member id, or null when the response carries none.
     */
    suspend fun registerAthlete(
        accessToken: String,
        name: String,
        email: String,
        referralCode: String?,
    ): String? {
        val body =
            RegisterAthleteBody(
                name = name,
                email = email.trim().lowercase(),
                referralCode = referralCode?.trim()?.uppercase()?.takeIf { it.isNotEmpty() },
            )
        val response =
            client.post("$BACKEND_BASE_URL/api/v1/athlete/auth/register-athlete") {
                bearerAuth(accessToken)
                contentType(ContentType.Application.Json)
                setBody(body)
            }
        // Same rule as requireSuccessful, written inline; the operation name in the exception is
        // fixed to "registerAthlete".
        if (!response.status.isSuccessful()) {
            throw BackendAuthException(
                operation = "registerAthlete",
                statusCode = response.status.value,
            )
        }
        val envelope = response.body<RegisterAthleteEnvelope>()
        return envelope.data?.id
    }

    /**
     * `POST /api/v1/auth/forgot-password` — step 1 of the password reset. Requests a one-time
     * code for the given email. The body is `{ email }` only.
     */
    suspend fun requestPasswordResetOtp(email: String) {
        // No bearer token is sent; the email is trimmed and lowercased as in registerAthlete and
        // verifyPasswordResetOtp.
        val body = EmailBody(email = email.trim().lowercase())
        val response =
            client.post("$BACKEND_BASE_URL/api/v1/auth/forgot-password") {
                contentType(ContentType.Application.Json)
                setBody(body)
            }
        response.requireSuccessful("requestPasswordResetOtp")
    }

    data class OtpTokens(
        val accessToken: String,
        val refreshToken: String,
    )

    /**
     * `POST /api/v1/auth/verify-otp` — step 2. Verifies the code and exchanges it for temporary
     * tokens used by the follow-up [resetPasswordWithToken] call.
     */
    suspend fun verifyPasswordResetOtp(
        email: String,
        code: String,
    ): OtpTokens {
        /**
         * Only the email is normalized; the user's code goes out unchanged in the field named
         * token.
         */
        val body = VerifyOtpBody(email = email.trim().lowercase(), token = code)
        val response =
            client.post("$BACKEND_BASE_URL/api/v1/auth/verify-otp") {
                contentType(ContentType.Application.Json)
                setBody(body)
            }
        response.requireSuccessful("verifyPasswordResetOtp")
        val envelope = response.body<VerifyOtpEnvelope>()
        /**
         * A 2xx reply without a data object throws IllegalStateException from checkNotNull, not
         * BackendAuthException.
         */
        val data = checkNotNull(envelope.data) { "verifyPasswordResetOtp: missing data envelope" }
        return OtpTokens(accessToken = data.accessToken, refreshToken = data.refreshToken)
    }

    /**
     * `DELETE /api/v1/athlete/auth/account` — deletes the athlete's account. Any non-2xx status
     * throws [BackendAuthException].
     */
    suspend fun deleteAccount(accessToken: String) {
        val response =
            client.delete("$BACKEND_BASE_URL/api/v1/athlete/auth/account") {
                bearerAuth(accessToken)
                // The JSON content type is set even though this DELETE carries no body.
                contentType(ContentType.Application.Json)
            }
        response.requireSuccessful("deleteAccount")
    }

    /**
     * `POST /api/v1/auth/reset-password` — step 3. Uses the [temporaryAccessToken] returned by
     * [verifyPasswordResetOtp] as the bearer to set a new password.
     */
    suspend fun resetPasswordWithToken(
        temporaryAccessToken: String,
        newPassword: String,
    ) {
        // The new password is sent exactly as given, with no trimming.
        val body = PasswordBody(password = newPassword)
        val response =
            client.post("$BACKEND_BASE_URL/api/v1/auth/reset-password") {
                bearerAuth(temporaryAccessToken)
                contentType(ContentType.Application.Json)
                setBody(body)
            }
        response.requireSuccessful("resetPasswordWithToken")
    }

    @Serializable
    private data class RegisterAthleteBody(
        val name: String,
        val email: String,
        val referralCode: String? = null,
    )

    @Serializable
    private data class RegisterAthleteData(val id: String? = null)

    @Serializable
    private data class RegisterAthleteEnvelope(val data: RegisterAthleteData? = null)

    @Serializable
    private data class EmailBody(val email: String)

    @Serializable
    private data class VerifyOtpBody(val email: String, val token: String)

    @Serializable
    private data class PasswordBody(val password: String)

    @Serializable
    private data class AuthMeEnvelope(val data: AuthMeData? = null)

    @Serializable
    private data class AuthMeData(val id: String? = null)

    @Serializable
    private data class VerifyOtpEnvelope(val data: VerifyOtpData? = null)

    /**
     * Neither field has a default, so a data object missing either token fails decoding instead of
     * yielding nulls.
     */
    @Serializable
    private data class VerifyOtpData(
        val accessToken: String,
        val refreshToken: String,
    )

    /**
     * Shared guard for the calls that must succeed; the caller's operation name and the numeric
     * status go into the thrown exception.
     */
    private fun HttpResponse.requireSuccessful(operation: String) {
        if (!status.isSuccessful()) {
            throw BackendAuthException(
                operation = operation,
                statusCode = status.value,
            )
        }
    }

    /**
     * Only 2xx counts as success; a 3xx such as 304 is treated as a failure by every caller.
     */
    private fun HttpStatusCode.isSuccessful(): Boolean = value in 200..299
}
