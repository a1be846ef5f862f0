/*
 * Maps exceptions from the sign-in service to fixed texts for the sign-in, sign-up and
 * one-time-code flows. Each mapper tests its cases in order: network failures first, then the
 * service's error text, then any other REST error, so the more specific match wins.
 */
package com.prilatix.bjjathlete.data.auth

import io.github.jan.supabase.exceptions.HttpRequestException
import io.github.jan.supabase.exceptions.RestException
import io.ktor.client.plugins.HttpRequestTimeoutException
import java.io.IOException

/** Turns the sign-in service's failures into the messages the auth screens show. */
object AuthErrorMapper {
    private const val NETWORK = "Can't reach the server. Check your connection and try again."

    fun mapSignIn(error: Throwable): String = when {
        isNetwork(error) -> NETWORK
        // Checked before the RestException case, because an unconfirmed account also fails as a
        // RestException and would otherwise read as a wrong password.
        error.mentions("not confirmed") -> "Please verify your email before signing in."
        error is RestException -> "Incorrect email or password."
        else -> "Sign in failed. Please try again."
    }

    fun mapSignUp(error: Throwable): String = when {
        isNetwork(error) -> NETWORK
        error.mentions("already") -> "An account with this email already exists."
        // Falls back to the fixed text when the service sends no description.
        error is RestException -> error.description ?: "Sign up failed. Please try again."
        else -> "Sign up failed. Please try again."
    }

    fun mapOtp(error: Throwable): String = when {
        isNetwork(error) -> NETWORK
        error is RestException -> "Invalid or expired code. Please try again."
        else -> "Verification failed. Please try again."
    }

    private fun isNetwork(error: Throwable): Boolean =
        error is HttpRequestException || error is HttpRequestTimeoutException || error is IOException

    /** The service's own error text (code and description), not the exception's long message. */
    private fun Throwable.mentions(text: String): Boolean =
        this is RestException &&
            "$error ${description.orEmpty()}".contains(text, ignoreCase = true)
}
