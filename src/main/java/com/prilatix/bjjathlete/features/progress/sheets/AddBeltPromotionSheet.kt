/*
 * Shows a bottom-sheet form for logging a belt promotion: the user picks a belt color, types a
 * stripe count and optional notes, and saving inserts a new self-reported promotion dated today
 * into the shared mock list, then dismisses. The three inputs are remembered state, and validity
 * is recomputed from the stripe text on every recomposition to enable or disable saving.
 */
package com.prilatix.bjjathlete.features.progress.sheets

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import com.prilatix.bjjathlete.data.mock.MockAthleteData
import com.prilatix.bjjathlete.data.mock.MockBeltColor
import com.prilatix.bjjathlete.data.mock.MockBeltPromotion
import com.prilatix.bjjathlete.data.mock.MockBeltSource
import com.prilatix.bjjathlete.designsystem.components.AppSegmentedControl
import com.prilatix.bjjathlete.designsystem.components.AppTextField
import com.prilatix.bjjathlete.designsystem.theme.AppColors
import com.prilatix.bjjathlete.designsystem.theme.AppTypography
import com.prilatix.bjjathlete.shared.components.AppModalBottomSheet
import com.prilatix.bjjathlete.shared.components.FormSheetLayout
import java.time.LocalDate
import kotlin.random.Random

@Composable
fun AddBeltPromotionSheet(onDismiss: () -> Unit, modifier: Modifier = Modifier) {
    var selectedColor by remember { mutableStateOf(MockBeltColor.Blue) }
    // Stripes are kept as raw text so the field can be cleared; an empty string parses to null and
    // becomes -1, which disables saving.
    var stripesText by remember { mutableStateOf("0") }
    var notesText by remember { mutableStateOf("") }

    // Unparseable input counts as out of range
    val stripes = stripesText.toIntOrNull() ?: -1
    // For example, "3" passes, while "5" or "" (-1) fail and grey out the save button.
    val isValid = stripes in 0..4

    AppModalBottomSheet(onDismiss = onDismiss, modifier = modifier) {
        // Saving inserts at index 0 so the newest promotion comes first, with an id of "b" plus a
        // random four-digit number; since save is only enabled for 0..4, the stripes fallback of 0
        // is a guard.
        FormSheetLayout(
            title = "Log promotion",
            onCancel = onDismiss,
            onSave = {
                MockAthleteData.beltPromotions.add(
                    0,
                    MockBeltPromotion(
                        id = "b${Random.nextInt(1000, 9999)}",
                        belt = selectedColor,
                        stripes = stripesText.toIntOrNull() ?: 0,
                        awardedOn = LocalDate.now(),
                        source = MockBeltSource.Self,
                        notes = notesText,
                    ),
                )
                onDismiss()
            },
            isSaveEnabled = isValid,
        ) {
            SectionLabel("Belt")
            AppSegmentedControl(
                options = MockBeltColor.entries.toList(),
                selected = selectedColor,
                onSelected = { selectedColor = it },
                label = { it.label },
            )

            SectionLabel("Stripes (0–4)")
            // Non-digits are stripped as typed, so "2a" becomes "2" and no minus sign can reach
            // the parser.
            AppTextField(
                value = stripesText,
                onValueChange = { stripesText = it.filter { c -> c.isDigit() } },
                placeholder = "0",
            )

            SectionLabel("Notes")
            AppTextField(
                value = notesText,
                onValueChange = { notesText = it },
                placeholder = "Optional",
                singleLine = false,
            )
        }
    }
}

/**
 * Caption-styled, secondary-colored heading placed above each form field.
 */
@Composable
private fun SectionLabel(text: String) {
    Text(text, style = AppTypography.caption1, color = AppColors.textSecondary)
}
