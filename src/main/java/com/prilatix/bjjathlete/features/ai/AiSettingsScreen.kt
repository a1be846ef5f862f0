/*
 * Shows a form sheet for editing four free-text settings for the AI assistant, each bound to one
 * field of the view model's draft. Edits flow back through a matching update method for each
 * field. Save calls save() and then onDismiss(), while cancel only dismisses. A private Section
 * helper gives each field the same title, input and hint layout.
 */
package com.prilatix.bjjathlete.features.ai

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.prilatix.bjjathlete.designsystem.components.AppTextField
import com.prilatix.bjjathlete.designsystem.theme.AppColors
import com.prilatix.bjjathlete.designsystem.theme.AppTypography
import com.prilatix.bjjathlete.designsystem.tokens.AppSpacing
import com.prilatix.bjjathlete.shared.components.FormSheetLayout

@Composable
fun AiSettingsScreen(
    viewModel: AiSettingsViewModel,
    onDismiss: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // Collection pauses while the lifecycle is below its active state, and each emission
    // recomposes the fields with the new draft text.
    val draft by viewModel.draft.collectAsStateWithLifecycle()

    // Save is always enabled, so the draft can be saved even when every field is empty.
    FormSheetLayout(
        title = "AI assistant",
        onCancel = onDismiss,
        onSave = {
            viewModel.save()
            onDismiss()
        },
        saveLabel = "Save",
        isSaveEnabled = true,
        modifier = modifier,
    ) {
        Section(
            title = "Personal context",
            subtitle = "Add anything the assistant should always know — coaching style, lineage, schedule preferences.",
        ) {
            // Only this field is multi-line, with a 140 dp minimum height; the other three use the
            // AppTextField defaults.
            AppTextField(
                value = draft.context,
                onValueChange = viewModel::updateContext,
                placeholder = "Tell the assistant about you…",
                modifier = Modifier
                    .fillMaxWidth()
                    .defaultMinSize(minHeight = 140.dp),
                singleLine = false,
            )
        }

        Section(
            title = "Address preference",
            subtitle = "How would you like the assistant to address you?",
        ) {
            AppTextField(
                value = draft.addressPreference,
                onValueChange = viewModel::updateAddressPreference,
                placeholder = "Jordan",
            )
        }

        Section(
            title = "Prominent info",
            subtitle = "Important facts the assistant should always surface (allergies, weight class, target competition).",
        ) {
            AppTextField(
                value = draft.prominentInfo,
                onValueChange = viewModel::updateProminentInfo,
                placeholder = "Anything to highlight…",
            )
        }

        Section(
            title = "Reporting needs",
            subtitle = "Metrics the assistant should track (training volume, weight cuts, sleep).",
        ) {
            // This field writes to the draft's gymReportingNeeds value.
            AppTextField(
                value = draft.gymReportingNeeds,
                onValueChange = viewModel::updateGymReportingNeeds,
                placeholder = "Training load, recovery, weight…",
            )
        }
    }
}

/**
 * Stacks the title, the content and the subtitle with small spacing between them.
 */
@Composable
private fun Section(title: String, subtitle: String, content: @Composable () -> Unit) {
    Column(verticalArrangement = Arrangement.spacedBy(AppSpacing.small)) {
        // Uppercasing happens at display time, so callers pass titles in normal case.
        Text(
            title.uppercase(),
            style = AppTypography.caption1,
            color = AppColors.textSecondary,
        )
        // Content goes between the title and subtitle, so the subtitle reads as a hint under the
        // input.
        content()
        Text(
            subtitle,
            style = AppTypography.caption2,
            color = AppColors.textTertiary,
        )
    }
}
