/*
 * Builds the form for creating or editing a training note, with title, content, a feeling choice,
 * read-only focus-area tags and the linked session name. All edits go to a NoteFormViewModel, and
 * the screen redraws from its form, submit and delete state flows. A Success in either the submit
 * or the delete state closes the screen through onClose. Deleting needs two steps: the trash icon
 * opens a confirmation dialog, and only that dialog's confirm button starts the delete.
 */
package com.prilatix.bjjathlete.features.notes

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import com.prilatix.bjjathlete.data.model.AthleteNote
import com.prilatix.bjjathlete.data.model.AthleteNoteFeeling
import com.prilatix.bjjathlete.data.model.displayLabel
import com.prilatix.bjjathlete.designsystem.components.AppCard
import com.prilatix.bjjathlete.designsystem.components.AppIcons
import com.prilatix.bjjathlete.designsystem.components.AppTextField
import com.prilatix.bjjathlete.designsystem.components.TagView
import com.prilatix.bjjathlete.designsystem.theme.AppColors
import com.prilatix.bjjathlete.designsystem.theme.AppTypography
import com.prilatix.bjjathlete.designsystem.tokens.AppSpacing
import com.prilatix.bjjathlete.shared.SubmitState
import com.prilatix.bjjathlete.shared.components.FlowLayout
import com.prilatix.bjjathlete.shared.components.FormSheetLayout

/**
 * Note editor for a new note (`noteId == null`) or an existing one, hosted in
 * `FormSheetLayout`. The linked session is shown read-only.
 */
@Composable
fun NoteEditorScreen(
    noteId: String?,
    onClose: () -> Unit,
    viewModel: NotesViewModel,
    modifier: Modifier = Modifier
) {
    // Read once per composition. It seeds the form view model and also supplies the linked session
    // title shown in the last card.
    val existing = viewModel.byId(noteId)

    // The key includes the note id, so each note gets its own form instance in the current
    // ViewModelStoreOwner, and every new note shares the "new" key. The factory only runs when no
    // instance exists for the key. After that, a changed `existing` value does not reset a form
    // that is already open.
    val formViewModel: NoteFormViewModel = viewModel(
        key = "note-form-${noteId ?: "new"}",
        factory = viewModelFactory {
            initializer { NoteFormViewModel(noteId, existing) }
        }
    )
    // collectAsStateWithLifecycle collects only while the lifecycle is at least STARTED, so all
    // three values pause while the screen is in the background.
    val state by formViewModel.formState.collectAsStateWithLifecycle()
    val submitState by formViewModel.submitState.collectAsStateWithLifecycle()
    val deleteState by formViewModel.deleteState.collectAsStateWithLifecycle()
    // Kept with remember, not rememberSaveable, so an open confirmation dialog is not restored
    // after the activity is recreated.
    var showDeleteDialog by remember { mutableStateOf(false) }

    // Keyed on submitState, so this reruns each time the flow emits a different value. Only a
    // Success marks the save as consumed and then closes the editor.
    LaunchedEffect(submitState) {
        if (submitState is SubmitState.Success) {
            formViewModel.consumeSubmitSuccess()
            onClose()
        }
    }

    // Does the same for deletes, and also clears the dialog flag so no dialog is left pending when
    // the sheet closes.
    LaunchedEffect(deleteState) {
        if (deleteState is SubmitState.Success) {
            formViewModel.consumeDeleteSuccess()
            showDeleteDialog = false
            onClose()
        }
    }

    val isSubmitting = submitState is SubmitState.Submitting
    val isDeleting = deleteState is SubmitState.Submitting
    // Save is blocked while either request is running. For example, a valid form with a delete in
    // progress gives canSave = false.
    val canSave = state.isValid && !isSubmitting && !isDeleting
    val title = if (noteId == null) "New note" else "Edit note"
    val submitLabel = if (isSubmitting) "Saving…" else "Save"

    FormSheetLayout(
        title = title,
        onCancel = onClose,
        modifier = modifier,
        saveLabel = submitLabel,
        isSaveEnabled = canSave,
        onSave = { formViewModel.submit() }
    ) {
        // Uses noteId, not `existing`, to decide edit mode, which matches the title chosen above.
        if (noteId != null) {
            // Delete is only offered when editing an existing note.
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.End,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // While a delete runs, the spinner takes the trash icon's place, so the icon
                // cannot be tapped again until deleteState leaves Submitting.
                if (isDeleting) {
                    CircularProgressIndicator(
                        modifier = Modifier.size(AppSpacing.iconSmall),
                        strokeWidth = 2.dp,
                        color = AppColors.errorRed
                    )
                } else {
                    // Tapping the icon only opens the confirmation dialog; no delete starts from
                    // here.
                    Icon(
                        imageVector = AppIcons.trash,
                        contentDescription = "Delete note",
                        tint = AppColors.errorRed,
                        modifier = Modifier
                            .size(AppSpacing.iconSmall)
                            .clickable { showDeleteDialog = true }
                    )
                }
            }
        }

        // Both text fields are controlled: they show the view model's state and send every
        // keystroke back through the update methods.
        AppTextField(
            value = state.title,
            onValueChange = formViewModel::updateTitle,
            label = "Title",
            modifier = Modifier.fillMaxWidth()
        )

        AppTextField(
            value = state.content,
            onValueChange = formViewModel::updateContent,
            label = "What did you work on?",
            modifier = Modifier.fillMaxWidth(),
            singleLine = false
        )

        AppCard {
            Column(verticalArrangement = Arrangement.spacedBy(AppSpacing.small)) {
                Text(
                    text = "Feeling",
                    style = AppTypography.sectionHeader,
                    color = AppColors.textPrimary
                )
                FlowLayout {
                    // Chips follow the fixed order of SELECTABLE_FEELINGS. A chip is drawn filled
                    // only when it equals state.feeling, and every tap goes to toggleFeeling.
                    SELECTABLE_FEELINGS.forEach { feeling ->
                        val isActive = feeling == state.feeling
                        // Clipping before clickable makes the touch ripple follow the pill shape
                        // of the tag.
                        Box(
                            modifier = Modifier
                                .clip(RoundedCornerShape(AppSpacing.cornerRadiusPill))
                                .clickable { formViewModel.toggleFeeling(feeling) }
                        ) {
                            // orEmpty turns a null label into empty chip text instead of failing.
                            TagView(
                                text = feeling.displayLabel().orEmpty(),
                                color = AppColors.primaryBlue,
                                filled = isActive
                            )
                        }
                    }
                }
            }
        }

        AppCard {
            Column(verticalArrangement = Arrangement.spacedBy(AppSpacing.small)) {
                Text(
                    text = "Focus areas",
                    style = AppTypography.sectionHeader,
                    color = AppColors.textPrimary
                )
                // Focus areas are only displayed here, as outlined tags; this screen changes none
                // of them.
                if (state.focusAreas.isEmpty()) {
                    Text(
                        text = "No focus areas yet. Add a tag to track what to drill next.",
                        style = AppTypography.caption,
                        color = AppColors.textTertiary
                    )
                } else {
                    FlowLayout {
                        state.focusAreas.forEach { tag ->
                            TagView(text = tag, color = AppColors.primaryPurple, filled = false)
                        }
                    }
                }
            }
        }

        AppCard {
            Column(verticalArrangement = Arrangement.spacedBy(AppSpacing.small)) {
                Text(
                    text = "Linked session",
                    style = AppTypography.sectionHeader,
                    color = AppColors.textPrimary
                )
                // Shows the fallback when `existing` is null or its sessionTitle is null; the
                // screen has no control to change the link.
                Text(
                    text = existing?.sessionTitle ?: "No session linked",
                    style = AppTypography.bodyRegular,
                    color = AppColors.textSecondary
                )
            }
        }

        (submitState as? SubmitState.Error)?.let { error ->
            Box(modifier = Modifier.fillMaxWidth().padding(top = AppSpacing.small)) {
                // A failed save appears as plain red footnote text under the cards, without the
                // tinted background used for a failed delete.
                Text(
                    text = error.message,
                    style = AppTypography.footnote,
                    color = AppColors.errorRed
                )
            }
        }

        // Banner shown when deleting the note failed.
        (deleteState as? SubmitState.Error)?.let { error ->
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(AppColors.errorRed.copy(alpha = 0.10f))
                    .padding(AppSpacing.small)
            ) {
                Text(
                    text = error.message,
                    style = AppTypography.footnote,
                    color = AppColors.errorRed
                )
            }
        }
    }

    // Placed after FormSheetLayout, so the dialog draws over the sheet.
    if (showDeleteDialog) {
        // Dismissing by back or an outside tap only hides the dialog. Confirm hides it first and
        // then calls delete, so progress shows in the icon row and not in the dialog.
        AlertDialog(
            onDismissRequest = { showDeleteDialog = false },
            title = { Text("Delete note", style = AppTypography.sectionHeader) },
            text = { Text("This note will be permanently removed.", style = AppTypography.bodyRegular) },
            confirmButton = {
                TextButton(onClick = {
                    showDeleteDialog = false
                    formViewModel.delete()
                }) { Text("Delete", color = AppColors.errorRed) }
            },
            dismissButton = {
                TextButton(onClick = { showDeleteDialog = false }) { Text("Cancel") }
            }
        )
    }
}

// Feelings offered as selectable chips in the editor.
private val SELECTABLE_FEELINGS = listOf(
    AthleteNoteFeeling.Great,
    AthleteNoteFeeling.Good,
    AthleteNoteFeeling.Ok,
    AthleteNoteFeeling.Tired,
    AthleteNoteFeeling.Bad
)
