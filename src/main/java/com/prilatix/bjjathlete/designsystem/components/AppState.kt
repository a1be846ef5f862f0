/*
 * Maps each screen state to one of the shared views and fixes its wording, so screens pass only
 * what varies: the error message and retry callback, or the empty title and subtitle. The offline
 * state reuses the empty-state view with the warning icon instead of the error view.
 */
package com.prilatix.bjjathlete.designsystem.components

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.prilatix.bjjathlete.shared.components.EmptyStateView
import com.prilatix.bjjathlete.shared.components.ErrorView
import com.prilatix.bjjathlete.shared.components.LoadingView

/**
 * The screen states under one name, drawn by the shared state views.
 */
object AppState {
    @Composable
    fun LoadingState(modifier: Modifier = Modifier) = LoadingView(modifier = modifier)

    /**
     * A null onRetry is passed through unchanged as onAction, so ErrorView decides what to show
     * without one.
     */
    @Composable
    fun ErrorState(message: String, onRetry: (() -> Unit)? = null, modifier: Modifier = Modifier) =
        ErrorView(title = "Something went wrong", modifier = modifier, body = message, onAction = onRetry)

    @Composable
    fun OfflineState(modifier: Modifier = Modifier) = EmptyStateView(
        title = "You're offline",
        modifier = modifier,
        body = "Check your connection and try again.",
        icon = AppIcons.warning,
    )

    @Composable
    fun EmptyState(title: String, subtitle: String? = null, modifier: Modifier = Modifier) =
        EmptyStateView(title = title, modifier = modifier, body = subtitle)
}
