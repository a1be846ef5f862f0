package com.prilatix.bjjathlete.shared

import com.prilatix.bjjathlete.core.AppError

/** What a screen that loads data shows. */
sealed class UiState<out T> {
    data object Loading : UiState<Nothing>()
    data object Empty : UiState<Nothing>()
    data class Success<out T>(val data: T) : UiState<T>()
    data class Error(val error: AppError) : UiState<Nothing>()
}
