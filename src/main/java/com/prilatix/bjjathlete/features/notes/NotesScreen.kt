/*
 * Shows a scrollable list of athlete notes with a row of filter tags above it. NotesScreen
 * collects the view model's notes state and renders one branch per UiState: a loading placeholder,
 * an empty placeholder, an error view with retry, or the loaded notes filtered in memory by the
 * selected filter. The chosen filter lives in saveable local state, and FilterRow only reports
 * taps back through a callback. NoteRow draws one tappable card per note with title, feeling
 * badge, shortened content, focus-area tags and an optional session caption.
 */
package com.prilatix.bjjathlete.features.notes

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.lifecycle.compose.collectAsStateWithLifecycle

import com.prilatix.bjjathlete.core.userMessage
import com.prilatix.bjjathlete.data.model.AthleteNote
import com.prilatix.bjjathlete.data.model.displayLabel
import com.prilatix.bjjathlete.data.model.feelingStyle
import com.prilatix.bjjathlete.designsystem.components.AppBadge
import com.prilatix.bjjathlete.designsystem.components.AppCard
import com.prilatix.bjjathlete.designsystem.components.TagView
import com.prilatix.bjjathlete.designsystem.theme.AppColors
import com.prilatix.bjjathlete.designsystem.theme.AppTypography
import com.prilatix.bjjathlete.designsystem.tokens.AppSpacing
import com.prilatix.bjjathlete.shared.UiState
import com.prilatix.bjjathlete.shared.components.AppScreenContainer
import com.prilatix.bjjathlete.shared.components.FlowLayout
import com.prilatix.bjjathlete.shared.components.ErrorView

import java.time.Instant
import java.time.format.DateTimeFormatter
import java.time.temporal.ChronoUnit

@Composable
fun NotesScreen(
    modifier: Modifier = Modifier,
    viewModel: NotesViewModel,
    onNoteClick: (noteId: String) -> Unit = {},
) {
    // An enum value can be stored in the saved-state bundle, so the selected filter survives
    // rotation and activity recreation and starts as All.
    var filter by rememberSaveable { mutableStateOf(NotesFilter.All) }
    // Collection pauses while the lifecycle is below STARTED, so no list updates are drawn while
    // the screen is hidden.
    val state by viewModel.notes.collectAsStateWithLifecycle()

    AppScreenContainer(modifier = modifier) {
        LazyColumn(
            verticalArrangement = Arrangement.spacedBy(AppSpacing.medium),
            contentPadding = PaddingValues(
                vertical = AppSpacing.standard,
            ),
            modifier = Modifier.fillMaxWidth(),
        ) {
            // The filter row is the first list item in every state, so it is visible during
            // loading and errors and scrolls away with the notes.
            item { FilterRow(filter = filter, onFilterSelected = { filter = it }) }

            when (val current = state) {
                UiState.Loading -> {
                    item { NotesLoadingPlaceholder() }
                }

                UiState.Empty -> {
                    item { NotesEmptyPlaceholder() }
                }

                is UiState.Error -> {
                    item {
                        // The action calls the view model's retry, which is expected to push a new
                        // state into notes and recompose this branch.
                        ErrorView(
                            title = "Couldn't load notes",
                            body = current.error.userMessage(),
                            onAction = viewModel::retry,
                        )
                    }
                }

                is UiState.Success -> {
                    // Recent keeps the notes written in the last 7 days, Sessions those linked to a
                    // session.
                    val recentSince = Instant.now().minus(7, ChronoUnit.DAYS)
                    // The filter reruns on every recomposition and takes the threshold from the
                    // clock at that moment. If the filter leaves no notes, only the filter row is
                    // shown, not the empty placeholder. For example, at noon the threshold is noon
                    // seven days earlier, and a note created exactly then is excluded because
                    // isAfter is strict.
                    val shown = current.data.filter { note ->
                        when (filter) {
                            NotesFilter.All -> true
                            // A missing createdAt makes the comparison null, and null == true is
                            // false, so undated notes never count as recent.
                            NotesFilter.Recent -> note.createdAt?.isAfter(recentSince) == true
                            // Either session id on its own is enough for the note to count.
                            NotesFilter.Sessions -> note.sessionId != null || note.athleteSessionId != null
                        }
                    }
                    // Keying by id keeps each row's identity when the filter changes the list, so
                    // ids must be unique within the list, because LazyColumn rejects duplicate
                    // keys.
                    items(items = shown, key = { it.id }) { note ->
                        NoteRow(note = note, onClick = { onNoteClick(note.id) })
                    }
                }
            }
        }
    }
}

@Composable
private fun FilterRow(
    filter: NotesFilter,
    onFilterSelected: (NotesFilter) -> Unit,
) {
    Row(
        horizontalArrangement = Arrangement.spacedBy(AppSpacing.small),
        verticalAlignment = Alignment.Top,
        modifier = Modifier.fillMaxWidth(),
    ) {
        // One tag is drawn per enum entry in declaration order, and only the entry equal to the
        // current filter is filled.
        NotesFilter.entries.forEach { candidate ->
            Box(
                modifier = Modifier.clickable { onFilterSelected(candidate) },
            ) {
                TagView(
                    text = candidate.label,
                    color = AppColors.primaryBlue,
                    filled = candidate == filter,
                )
            }
        }
    }
}

@Composable
fun NoteRow(
    note: AthleteNote,
    onClick: () -> Unit = {},
) {
    // The pattern gives the day without a leading zero and the short month name in the default
    // locale. The formatter is rebuilt on each recomposition of the row.
    val dateFormat = DateTimeFormatter.ofPattern("d MMM")

    AppCard(modifier = Modifier.clickable(onClick = onClick)) {
        Column(
            verticalArrangement = Arrangement.spacedBy(AppSpacing.small),
            horizontalAlignment = Alignment.Start,
        ) {
            Row(
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.SpaceBetween,
                modifier = Modifier.fillMaxWidth(),
            ) {
                Text(
                    text = note.title,
                    color = AppColors.textPrimary,
                    style = AppTypography.bodyLargeBold,
                )
                // No badge is drawn when displayLabel returns null for the feeling.
                note.feeling.displayLabel()?.let { label ->
                    AppBadge(
                        value = label,
                        style = feelingStyle(note.feeling),
                    )
                }
            }

            // Long content is cut off after three lines, so the card height stays bounded.
            Text(
                text = note.content,
                color = AppColors.textSecondary,
                style = AppTypography.bodyRegular,
                maxLines = 3,
            )

            // Skipping the empty FlowLayout avoids an extra spaced gap in the column.
            if (note.focusAreas.isNotEmpty()) {
                FlowLayout {
                    note.focusAreas.forEach { area ->
                        TagView(
                            text = area,
                            color = AppColors.primaryPurple,
                            filled = false,
                        )
                    }
                }
            }

            val sessionTitle = note.sessionTitle
            val sessionDate = note.sessionDate
            // The caption appears when at least one part exists. listOfNotNull drops the missing
            // part, so the separator is used only when both the title and the formatted date are
            // present.
            if (sessionTitle != null || sessionDate != null) {
                val parts = listOfNotNull(
                    sessionTitle,
                    sessionDate?.format(dateFormat),
                )
                Text(
                    text = parts.joinToString(" · "),
                    color = AppColors.textTertiary,
                    style = AppTypography.caption2,
                )
            }
        }
    }
}
