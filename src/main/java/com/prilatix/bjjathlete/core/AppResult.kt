package com.prilatix.bjjathlete.core

/** The outcome of a backend or AI call: the decoded value, or the [AppError] that stopped it. */
sealed class AppResult<out T> {
    data class Success<out T>(val data: T) : AppResult<T>()
    data class Failure(val error: AppError) : AppResult<Nothing>()
}

/** Maps the value of a [AppResult.Success]; a failure passes through unchanged. */
inline fun <T, R> AppResult<T>.mapSuccess(transform: (T) -> R): AppResult<R> = when (this) {
    is AppResult.Success -> AppResult.Success(transform(data))
    is AppResult.Failure -> this
}
