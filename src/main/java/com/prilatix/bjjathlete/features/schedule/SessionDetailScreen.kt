/*
 * Shows one training session in full and lets the athlete delete it if it is personal.
 * SessionDetailScreen gets a view model keyed by the session id and collects its session and
 * delete-state flows. It then draws a loading, empty or error view, or the session's cards, inside
 * DetailScreenLayout; SectionRow draws one labelled block and skips blank values. Deleting goes
 * through a confirm dialog held in local state that calls the view model's delete, and when the
 * delete state becomes success an effect closes the dialog and navigates back. Editing is handed
 * to the shared sheet controller, not done on this screen.
 */
package com.prilatix.bjjathlete.features.schedule

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.TextButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import com.prilatix.bjjathlete.core.userMessage
import com.prilatix.bjjathlete.data.model.displayLabel
import com.prilatix.bjjathlete.data.model.formatMinutesLabel
import com.prilatix.bjjathlete.designsystem.components.AppBadge
import com.prilatix.bjjathlete.designsystem.components.AppBadgeStyle
import com.prilatix.bjjathlete.designsystem.components.AppButton
import com.prilatix.bjjathlete.designsystem.components.AppButtonStyle
import com.prilatix.bjjathlete.designsystem.components.AppCard
import com.prilatix.bjjathlete.designsystem.components.TagView
import com.prilatix.bjjathlete.designsystem.theme.AppColors
import com.prilatix.bjjathlete.designsystem.theme.AppTypography
import com.prilatix.bjjathlete.designsystem.tokens.AppSpacing
import com.prilatix.bjjathlete.features.shell.LocalSheetController
import com.prilatix.bjjathlete.shared.SubmitState
import com.prilatix.bjjathlete.shared.UiState
import com.prilatix.bjjathlete.shared.components.DetailScreenLayout
import com.prilatix.bjjathlete.shared.components.DetailTrailingAction
import com.prilatix.bjjathlete.shared.components.FlowLayout
import com.prilatix.bjjathlete.shared.components.EmptyStateView
import com.prilatix.bjjathlete.shared.components.ErrorView
import com.prilatix.bjjathlete.shared.components.LoadingView
import java.time.format.DateTimeFormatter

@Composable
fun SessionDetailScreen(
    sessionId: String,
    onBack: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // The key includes sessionId so each session gets its own view model in the owner's store;
    // without it a second session opened from the same owner would reuse the first instance,
    // because the initializer only runs when the view model is first created.
    val viewModel: SessionDetailViewModel = viewModel(
        key = "athlete-session-detail-$sessionId",
        initializer = { SessionDetailViewModel(sessionId) },
    )
    val sessionState by viewModel.session.collectAsStateWithLifecycle()
    val deleteState by viewModel.deleteState.collectAsStateWithLifecycle()
    // Null unless the load succeeded with data, so while loading or on error the title falls back
    // to "Session" and the Edit action is hidden.
    val session = (sessionState as? UiState.Success)?.data
    val sheetController = LocalSheetController.current
    // Gives text such as "Monday, 3 Mar · 18:30"; day and month names follow the default locale.
    val dateFormatter = DateTimeFormatter.ofPattern("EEEE, d MMM · HH:mm")
    // Held with remember, so it survives recomposition but not a configuration change.
    var showDeleteDialog by remember { mutableStateOf(false) }

    // Keyed on deleteState, so it re-runs only when that state changes; a change to Success closes
    // the dialog and leaves the screen once.
    LaunchedEffect(deleteState) {
        if (deleteState is SubmitState.Success) {
            showDeleteDialog = false
            onBack()
        }
    }

    DetailScreenLayout(
        title = session?.title ?: "Session",
        onBack = onBack,
        modifier = modifier,
        trailingAction = if (session?.isPersonal == true) {
            // Only personal sessions get an Edit action, and it opens the edit sheet for this id.
            DetailTrailingAction("Edit") { sheetController.openEditPersonalSession(sessionId) }
        } else {
            // Null tells the layout to show no trailing action.
            null
        },
    ) {
        when (val state = sessionState) {
            UiState.Loading -> LoadingView()
            UiState.Empty -> EmptyStateView("Session not found")
            is UiState.Error -> ErrorView(
                title = "Couldn't load session",
                body = state.error.userMessage(),
                onAction = viewModel::retry,
            )
            is UiState.Success -> {
                // A Success with null data is shown like Empty, and the labelled return ends the
                // content lambda so no cards are drawn.
                val data = state.data ?: run {
                    EmptyStateView("Session not found")
                    return@DetailScreenLayout
                }

                AppCard {
                    Column(verticalArrangement = Arrangement.spacedBy(AppSpacing.small)) {
                        Row(
                            modifier = Modifier.fillMaxWidth(),
                            horizontalArrangement = Arrangement.SpaceBetween,
                            verticalAlignment = Alignment.CenterVertically,
                        ) {
                            // Personal sessions get the success-styled badge and coach sessions
                            // the info style.
                            AppBadge(
                                value = if (data.isPersonal) "Personal" else "Coach",
                                style = if (data.isPersonal) AppBadgeStyle.Success else AppBadgeStyle.Info,
                            )
                            if (data.completed) {
                                AppBadge(value = "Completed", style = AppBadgeStyle.Neutral)
                            }
                        }
                        // A session with no date shows a dash in place of the formatted time.
                        Text(
                            text = data.date?.format(dateFormatter) ?: "—",
                            style = AppTypography.bodyMedium,
                            color = AppColors.textPrimary,
                        )
                        // The gym part is added only when gym is non-null, so without a gym the
                        // line ends after the duration.
                        Text(
                            text = data.trainingType.displayLabel() + " · " +
                                data.duration.formatMinutesLabel() +
                                (data.gym?.let { " · $it" } ?: ""),
                            style = AppTypography.caption,
                            color = AppColors.textSecondary,
                        )
                    }
                }

                // orEmpty turns null fields into empty strings, so the blank checks below and
                // SectionRow treat null and empty text the same way.
                val warmup = data.warmupRoutine.orEmpty()
                val sparring = data.sparringPlan.orEmpty()
                val cooldown = data.cooldownExercises.orEmpty()
                val notes = data.notes.orEmpty()

                // The card appears only if at least one of the three has non-whitespace text;
                // SectionRow then hides the blank ones, so a session with only a sparring plan
                // shows a single row.
                if (warmup.isNotBlank() || sparring.isNotBlank() || cooldown.isNotBlank()) {
                    AppCard {
                        Column(verticalArrangement = Arrangement.spacedBy(AppSpacing.small)) {
                            SectionRow("Warm-up", warmup)
                            SectionRow("Sparring", sparring)
                            SectionRow("Cool-down", cooldown)
                        }
                    }
                }

                // An empty technique list hides both the header and the tag flow.
                if (data.techniques.isNotEmpty()) {
                    Text("Techniques", style = AppTypography.sectionHeader, color = AppColors.textPrimary)
                    FlowLayout {
                        data.techniques.forEach { technique ->
                            TagView(text = technique, color = AppColors.primaryPurple)
                        }
                    }
                }

                if (notes.isNotBlank()) {
                    AppCard {
                        Column(verticalArrangement = Arrangement.spacedBy(AppSpacing.small)) {
                            Text("Notes", style = AppTypography.sectionHeader, color = AppColors.textPrimary)
                            Text(notes, style = AppTypography.bodyRegular, color = AppColors.textSecondary)
                        }
                    }
                }

                // Delete controls exist only for personal sessions; the message from the last
                // failed delete is shown above the button.
                if (data.isPersonal) {
                    (deleteState as? SubmitState.Error)?.let { error ->
                        Text(
                            error.message,
                            color = AppColors.errorRed,
                            style = AppTypography.footnote,
                            modifier = Modifier.fillMaxWidth(),
                        )
                    }

                    // The button only opens the dialog, and it is disabled while a delete is
                    // submitting so no second request can start.
                    AppButton(
                        title = if (deleteState is SubmitState.Submitting) "Deleting…" else "Delete session",
                        onClick = { showDeleteDialog = true },
                        style = AppButtonStyle.Destructive,
                        enabled = deleteState !is SubmitState.Submitting,
                    )
                }
            }
        }
    }

    if (showDeleteDialog) {
        // Confirm hides the dialog before calling delete; Cancel or tapping outside only hides it
        // and sends nothing.
        AlertDialog(
            onDismissRequest = { showDeleteDialog = false },
            confirmButton = {
                TextButton(onClick = {
                    showDeleteDialog = false
                    viewModel.delete()
                }) {
                    Text("Delete")
                }
            },
            dismissButton = {
                TextButton(onClick = { showDeleteDialog = false }) {
                    Text("Cancel")
                }
            },
            title = {
                Text("Delete session?")
            },
            text = {
                Text("Are you sure you want to delete this session?")
            },
        )
    }
}

@Composable
private fun SectionRow(label: String, value: String) {
    // isBlank also treats whitespace-only text as empty, so such a section draws nothing.
    if (value.isBlank()) return

    Column(verticalArrangement = Arrangement.Top) {
        Text(label, style = AppTypography.caption, color = AppColors.textTertiary)
        Text(value, style = AppTypography.bodyRegular, color = AppColors.textPrimary)
    }
}
