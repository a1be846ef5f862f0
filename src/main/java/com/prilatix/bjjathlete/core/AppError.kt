package com.prilatix.bjjathlete.core

/** Why a call failed, as the HTTP clients map it (see BackendApiClient.execute). */
sealed class AppError(open val message: String?) {
    /** 401: the session is gone; the clients sign out. */
    class Unauthenticated : AppError("Your session has expired. Please sign in again.")

    /** Any other 4xx, with the server's body text. */
    data class Validation(val code: Int, val body: String?) : AppError(body)

    /** 5xx, with the server's body text. */
    data class Server(val code: Int, val body: String?) : AppError(body)

    /** The request never got an answer (no connection, timeout). */
    data class Network(override val message: String) : AppError(message)

    /** A 2xx whose body did not fit the expected model. */
    data class Decode(override val message: String) : AppError(message)

    data class Unknown(override val message: String) : AppError(message)
}

/** The text a screen shows for [this] error. */
fun AppError.userMessage(): String = when (this) {
    is AppError.Unauthenticated -> message ?: "Please sign in again."
    is AppError.Validation -> body?.takeIf { it.isNotBlank() } ?: "The request was not accepted ($code)."
    is AppError.Server -> "The server had a problem ($code). Please try again."
    is AppError.Network -> "Can't reach the server. Check your connection and try again."
    is AppError.Decode -> "Unexpected response from the server."
    is AppError.Unknown -> message
}
