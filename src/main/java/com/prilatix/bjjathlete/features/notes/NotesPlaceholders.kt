/*
 * Supplies the two non-content states of the notes list: a loading column of three three-line
 * skeleton cards spaced by the medium token, and a fixed empty-state message.
 */
package com.prilatix.bjjathlete.features.notes

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.Composable
import com.prilatix.bjjathlete.designsystem.components.AppCard
import com.prilatix.bjjathlete.designsystem.tokens.AppSpacing
import com.prilatix.bjjathlete.shared.components.EmptyStateView
import com.prilatix.bjjathlete.shared.components.SkeletonText

/**
 * Three skeleton cards in the shape of note rows, shown while the list loads.
 */
@Composable
fun NotesLoadingPlaceholder() {
    Column(verticalArrangement = Arrangement.spacedBy(AppSpacing.medium)) {
        repeat(3) {
            AppCard { SkeletonText(lines = 3) }
        }
    }
}

/**
 * Takes no parameters, so its title and body are fixed strings, and the + control it mentions is
 * not part of this view.
 */
@Composable
fun NotesEmptyPlaceholder() {
    EmptyStateView(
        title = "No notes yet",
        body = "Tap + to write down what you worked on.",
    )
}
