/*
 * Bottom-sheet form for logging one body weight. The typed text lives in remembered state, is
 * filtered to digits and dots on each change, and is parsed again on every recomposition. Save is
 * enabled only when that parse gives a value from 30 to 200. Saving adds an entry dated today to
 * the shared mock weight history, then calls onDismiss.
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
import com.prilatix.bjjathlete.data.mock.MockWeightEntry
import com.prilatix.bjjathlete.designsystem.components.AppTextField
import com.prilatix.bjjathlete.designsystem.theme.AppColors
import com.prilatix.bjjathlete.designsystem.theme.AppTypography
import com.prilatix.bjjathlete.shared.components.AppModalBottomSheet
import com.prilatix.bjjathlete.shared.components.FormSheetLayout

import java.time.LocalDate

import kotlin.random.Random

// Single-weight input. Saving appends the entry to MockAthleteData.weightHistory directly
// and dismisses the sheet.
@Composable
fun LogWeightSheet(
    onDismiss: () -> Unit,
    modifier: Modifier = Modifier,
) {
    var weightText by remember { mutableStateOf("") }
    val weight = weightText.toDoubleOrNull()
    // Both bounds are inclusive: "30" and "200" pass, while "29.9" and "200.5" do not.
    val valid = weight != null && weight in 30.0..200.0

    AppModalBottomSheet(onDismiss = onDismiss, modifier = modifier) {
        FormSheetLayout(
            title = "Log weight",
            onCancel = onDismiss,
            isSaveEnabled = valid,
            onSave = {
                weightText.toDoubleOrNull()?.let { w ->
                    MockAthleteData.weightHistory.add(
                        MockWeightEntry(
                            id = "w${Random.nextInt(1000, 9999)}",
                            date = LocalDate.now(),
                            weightKg = w,
                        ),
                    )
                    // Dismissal happens only inside the let, so text that fails to parse leaves
                    // the sheet open.
                    onDismiss()
                }
            },
        ) {
            SectionLabel("Weight (kg)")
            AppTextField(
                value = weightText,
                onValueChange = { newValue ->
                    weightText = newValue.filter { it.isDigit() || it == '.' }
                },
                placeholder = "77.0",
            )
        }
    }
}

@Composable
private fun SectionLabel(text: String) {
    Text(
        text = text,
        style = AppTypography.caption1,
        color = AppColors.textSecondary,
    )
}
