/*
 * Renders a bottom sheet for creating or editing a personal training session. It is backed by a
 * PersonalSessionFormViewModel chosen per editing id. The sheet reads three flows from the view
 * model: form fields, submit progress and load status. The form body appears only once loading
 * reports Ready, and every field edit goes straight to a view-model update method. Remembered
 * local flags open the date picker, the time picker and the training-type selector. A successful
 * submit is consumed and then closes the sheet.
 */
package com.prilatix.bjjathlete.features.schedule.sheets

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TimePicker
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
import com.prilatix.bjjathlete.data.model.displayLabel
import com.prilatix.bjjathlete.designsystem.components.AppIcons
import com.prilatix.bjjathlete.designsystem.components.CapsuleDropdownRow
import com.prilatix.bjjathlete.designsystem.components.CapsuleInputField
import com.prilatix.bjjathlete.designsystem.components.DateTimeRow
import com.prilatix.bjjathlete.designsystem.components.DurationPillRow
import com.prilatix.bjjathlete.designsystem.components.GreenAccentBar
import com.prilatix.bjjathlete.designsystem.components.PlainCapsuleInput
import com.prilatix.bjjathlete.designsystem.components.SelectorCard
import com.prilatix.bjjathlete.designsystem.components.SelectorOptionRow
import com.prilatix.bjjathlete.designsystem.theme.AppColors
import com.prilatix.bjjathlete.designsystem.theme.AppTypography
import com.prilatix.bjjathlete.designsystem.tokens.AppSpacing
import com.prilatix.bjjathlete.features.schedule.PersonalSessionFormState
import com.prilatix.bjjathlete.features.schedule.PersonalSessionFormViewModel
import com.prilatix.bjjathlete.shared.SubmitState
import com.prilatix.bjjathlete.shared.components.AppModalBottomSheet
import com.prilatix.bjjathlete.shared.components.ErrorView
import com.prilatix.bjjathlete.shared.components.FormSheetLayout
import com.prilatix.bjjathlete.shared.components.LoadingView
import java.time.Instant
import java.time.LocalDate
import java.time.LocalTime
import java.time.ZoneOffset

/**
 * Entry point for the sheet; a null editingId means a new session, and any other value edits that
 * session and changes the title text.
 */
@Composable
fun AddPersonalSessionSheet(
    onDismiss: () -> Unit,
    modifier: Modifier = Modifier,
    editingId: String? = null,
) {
    // The key includes editingId, so each session gets its own view model in the store, and so
    // does "new". For example, editing "abc" uses "personal-session-form-abc", and opening a
    // different session does not reuse this form's state. The initializer runs only when no view
    // model exists yet for that key.
    val viewModel: PersonalSessionFormViewModel = viewModel(
        key = "personal-session-form-${editingId ?: "new"}",
        initializer = { PersonalSessionFormViewModel(editingId) },
    )
    // Collection pauses while the lifecycle is below STARTED, so the values here are the latest
    // ones seen while the sheet was active.
    val formState by viewModel.formState.collectAsStateWithLifecycle()
    val submitState by viewModel.submitState.collectAsStateWithLifecycle()
    val loadState by viewModel.loadState.collectAsStateWithLifecycle()

    val isSubmitting = submitState is SubmitState.Submitting
    val isReady = loadState is PersonalSessionFormViewModel.LoadState.Ready
    // Save needs all three conditions. It stays disabled while a submit is in flight, which blocks
    // double submits, and until the session data has loaded.
    val canSave = formState.isValid && !isSubmitting && isReady

    // The effect restarts each time submitState changes. Each move into Success therefore calls
    // consumeSuccess once and then closes the sheet.
    LaunchedEffect(submitState) {
        if (submitState is SubmitState.Success) {
            viewModel.consumeSuccess()
            onDismiss()
        }
    }

    // Swiping the sheet away and pressing Cancel both end in the same onDismiss callback.
    AppModalBottomSheet(onDismiss = onDismiss, modifier = modifier) {
        FormSheetLayout(
            title = if (editingId == null) "New personal session" else "Edit personal session",
            onCancel = onDismiss,
            onSave = viewModel::submit,
            saveLabel = if (isSubmitting) "Saving\u2026" else "Save",
            isSaveEnabled = canSave,
        ) {
            // loadState is a delegated property and cannot be smart cast, so it is copied into a
            // local first; that lets the Error branch read load.message.
            when (val load = loadState) {
                PersonalSessionFormViewModel.LoadState.Loading -> Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(AppSpacing.large),
                ) { LoadingView() }
                is PersonalSessionFormViewModel.LoadState.Error -> ErrorView(
                    title = "Couldn't load session",
                    body = load.message,
                    actionLabel = "Close",
                    onAction = onDismiss,
                )
                PersonalSessionFormViewModel.LoadState.Ready -> PersonalSessionFormBody(
                    formState = formState,
                    submitState = submitState,
                    viewModel = viewModel,
                )
            }
        }
    }
}

/**
 * Lays out the editable fields once loading is Ready. The picker flags are remembered here, so
 * they reset to closed whenever this body leaves composition, for example when loadState moves
 * away from Ready.
 */
@Composable
private fun PersonalSessionFormBody(
    formState: PersonalSessionFormState,
    submitState: SubmitState<*>,
    viewModel: PersonalSessionFormViewModel,
) {
    var showDatePicker by remember { mutableStateOf(false) }
    var showTimePicker by remember { mutableStateOf(false) }
    var showTypeSelector by remember { mutableStateOf(false) }

    // Text that does not parse as an integer falls back to 60. For example, "" or "abc" highlights
    // the 60 pill, while "75" passes 75 through even though no option matches it.
    val duration = formState.durationText.toIntOrNull() ?: 60

    Column(
        verticalArrangement = Arrangement.spacedBy(AppSpacing.medium),
        horizontalAlignment = Alignment.Start,
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(AppSpacing.medium),
        ) {
            GreenAccentBar()
            PlainCapsuleInput(
                value = formState.title,
                onValueChange = viewModel::updateTitle,
                placeholder = "Session title",
                modifier = Modifier.weight(1f),
            )
        }

        DateTimeRow(
            date = formState.date,
            time = formState.time,
            onDateClick = { showDatePicker = true },
            onTimeClick = { showTimePicker = true },
        )

        DurationPillRow(
            minutes = duration,
            onMinutesChange = { viewModel.updateDuration(it.toString()) },
            options = listOf(30, 45, 60, 90),
        )

        // Clicking the row toggles the inline selector open or closed rather than opening a
        // dialog.
        CapsuleDropdownRow(
            label = formState.trainingType.displayLabel(),
            onClick = { showTypeSelector = !showTypeSelector },
            leadingIcon = AppIcons.fitness,
        )
        // The selector card is drawn inline in the Column, directly under the dropdown row, and it
        // pushes the notes field down while it is open.
        if (showTypeSelector) {
            SelectorCard {
                Text(
                    text = "Training type",
                    style = AppTypography.caption,
                    color = AppColors.textSecondary,
                )
                // Picking any option saves it to the view model and closes the card in the same
                // click. The current type is marked by equality with formState.trainingType.
                PersonalSessionFormState.selectableTypes.forEach { type ->
                    SelectorOptionRow(
                        label = type.displayLabel(),
                        isSelected = type == formState.trainingType,
                        onClick = {
                            viewModel.updateTrainingType(type)
                            showTypeSelector = false
                        },
                    )
                }
            }
        }

        CapsuleInputField(
            value = formState.notes,
            onValueChange = viewModel::updateNotes,
            label = "Notes (optional)",
            multiline = true,
        )

        // submitState is a plain parameter, so the is-check smart casts it and message can be read
        // directly.
        if (submitState is SubmitState.Error) {
            Text(
                text = submitState.message,
                style = AppTypography.footnote,
                color = AppColors.errorRed,
                modifier = Modifier.fillMaxWidth(),
            )
        }
    }

    // The dialogs sit outside the Column. They open in their own windows and take no space in the
    // form layout.
    if (showDatePicker) {
        PersonalSessionDatePickerDialog(
            initial = formState.date,
            onDismiss = { showDatePicker = false },
            onConfirm = { picked ->
                viewModel.updateDate(picked)
                showDatePicker = false
            },
        )
    }

    if (showTimePicker) {
        PersonalSessionTimePickerDialog(
            initial = formState.time,
            onDismiss = { showTimePicker = false },
            onConfirm = { picked ->
                viewModel.updateTime(picked)
                showTimePicker = false
            },
        )
    }
}

// ---------------------------------------------------------------------------
// Date + time pickers
// ---------------------------------------------------------------------------

@Composable
fun PersonalSessionDatePickerDialog(
    initial: LocalDate,
    onDismiss: () -> Unit,
    onConfirm: (LocalDate) -> Unit,
) {
    // The Material3 date picker works in UTC epoch millis, so the date is converted at UTC
    // midnight. The confirm button converts back through UTC too, so the chosen day does not shift
    // by the device's offset.
    val initialMillis = initial.atStartOfDay(ZoneOffset.UTC).toInstant().toEpochMilli()
    val state = androidx.compose.material3.rememberDatePickerState(initialSelectedDateMillis = initialMillis)
    androidx.compose.material3.DatePickerDialog(
        onDismissRequest = onDismiss,
        confirmButton = {
            TextButton(onClick = {
                val millis = state.selectedDateMillis ?: initialMillis
                onConfirm(Instant.ofEpochMilli(millis).atZone(ZoneOffset.UTC).toLocalDate())
            }) { Text("OK") }
        },
        dismissButton = {
            TextButton(onClick = onDismiss) { Text("Cancel") }
        },
    ) { androidx.compose.material3.DatePicker(state = state) }
}

/**
 * Shows a 24-hour time picker in a plain Dialog with its own Cancel and OK buttons. Confirming
 * builds a LocalTime from the picker's hour and minute only.
 */
@Composable
fun PersonalSessionTimePickerDialog(
    initial: LocalTime,
    onDismiss: () -> Unit,
    onConfirm: (LocalTime) -> Unit,
) {
    val state = androidx.compose.material3.rememberTimePickerState(
        initialHour = initial.hour,
        initialMinute = initial.minute,
        is24Hour = true,
    )
    // Clicking outside the dialog or pressing back both call onDismiss, the same as Cancel.
    androidx.compose.ui.window.Dialog(onDismissRequest = onDismiss) {
        Box(
            modifier = Modifier
                .background(AppColors.background, RoundedCornerShape(AppSpacing.cornerRadiusLarge))
                .padding(AppSpacing.large),
        ) {
            Column(
                horizontalAlignment = Alignment.CenterHorizontally,
                verticalArrangement = Arrangement.spacedBy(AppSpacing.medium),
            ) {
                Text(
                    text = "Select time",
                    style = AppTypography.bodyLargeBold,
                    color = AppColors.textPrimary,
                )
                TimePicker(state = state)
                Row(horizontalArrangement = Arrangement.End, modifier = Modifier.fillMaxWidth()) {
                    TextButton(onClick = onDismiss) { Text("Cancel") }
                    // LocalTime.of with hour and minute sets seconds and nanos to zero. An initial
                    // 09:30:15 confirmed without changes therefore comes back as 09:30.
                    TextButton(onClick = { onConfirm(LocalTime.of(state.hour, state.minute)) }) { Text("OK") }
                }
            }
        }
    }
}
