package com.prilatix.bjjathlete.shared

/** Where a form's save or delete stands. */
sealed class SubmitState<out T> {
    data object Idle : SubmitState<Nothing>()
    data object Submitting : SubmitState<Nothing>()
    data class Success<out T>(val data: T) : SubmitState<T>()
    data class Error(val message: String) : SubmitState<Nothing>()
}
