/*
 * A bottom-sheet form that creates or replaces the active diet plan held in MockAthleteData. The
 * form fields are seeded from the current activeDiet when the sheet opens. On save, the old plan's
 * text is pushed to the front of dietHistory, then a new MockDietPlan is built from the fields and
 * assigned to activeDiet, and the sheet closes. The numeric fields keep only digits, so parsing
 * yields null only for empty or overflowing input.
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
import com.prilatix.bjjathlete.data.mock.MockDietPlan
import com.prilatix.bjjathlete.data.mock.MockDietPlanSnapshot
import com.prilatix.bjjathlete.data.mock.MockMacros
import com.prilatix.bjjathlete.designsystem.components.AppTextField
import com.prilatix.bjjathlete.designsystem.theme.AppColors
import com.prilatix.bjjathlete.designsystem.theme.AppTypography
import com.prilatix.bjjathlete.shared.components.AppModalBottomSheet
import com.prilatix.bjjathlete.shared.components.FormSheetLayout

import java.time.LocalDate

import kotlin.random.Random

/**
 * Edit (or create) the current diet plan. Editing an existing plan archives the
 * current one into dietHistory before replacing it.
 */
@Composable
fun EditDietPlanSheet(
    onDismiss: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // Read once per composition; both the initial field values and the onSave archive step use
    // this same reference.
    val existing = MockAthleteData.activeDiet

    // The remember calls have no keys, so these values are set only on first composition and do
    // not reset if activeDiet changes while the sheet stays open.
    var planText      by remember { mutableStateOf(existing?.text ?: "") }
    var calorieText   by remember { mutableStateOf(existing?.targetCalories?.toString() ?: "") }
    var proteinText   by remember { mutableStateOf(existing?.macros?.proteinGrams?.toString() ?: "") }
    var carbsText     by remember { mutableStateOf(existing?.macros?.carbsGrams?.toString() ?: "") }
    var fatText       by remember { mutableStateOf(existing?.macros?.fatGrams?.toString() ?: "") }

    // Only the plan text is required; calories and macros may be left blank.
    val canSave = planText.isNotBlank()

    AppModalBottomSheet(onDismiss = onDismiss, modifier = modifier) {
        // On save, macros become null only when all three macro fields are blank. If any one is
        // filled, the blank ones are stored as 0; for example, protein 150 with carbs and fat
        // empty gives 150/0/0. Target weight and date carry over from the existing plan, while
        // startedOn resets to today.
        FormSheetLayout(
            title = if (existing == null) "New diet plan" else "Edit diet plan",
            onCancel = onDismiss,
            isSaveEnabled = canSave,
            onSave = {
                // Archive the previous plan into dietHistory before replacing it.
                existing?.let {
                    // Inserting at index 0 keeps dietHistory newest-first; the id is "d" plus a
                    // random number from 1000 to 9998.
                    MockAthleteData.dietHistory.add(
                        0,
                        MockDietPlanSnapshot(
                            id = "d${Random.nextInt(1000, 9999)}",
                            archivedOn = LocalDate.now(),
                            text = it.text,
                        ),
                    )
                }
                MockAthleteData.activeDiet = MockDietPlan(
                    text = planText,
                    startedOn = LocalDate.now(),
                    targetWeightKg = existing?.targetWeightKg,
                    targetDate = existing?.targetDate,
                    targetCalories = calorieText.toIntOrNull(),
                    macros = if (proteinText.isBlank() && carbsText.isBlank() && fatText.isBlank()) null
                             else MockMacros(
                                 proteinGrams = proteinText.toIntOrNull() ?: 0,
                                 carbsGrams   = carbsText.toIntOrNull() ?: 0,
                                 fatGrams     = fatText.toIntOrNull() ?: 0,
                             ),
                )
                onDismiss()
            },
        ) {
            SectionLabel("Plan")
            AppTextField(
                value = planText,
                onValueChange = { planText = it },
                placeholder = "Daily protein target, hydration window, etc.",
                singleLine = false,
            )
            SectionLabel("Target calories")
            AppTextField(
                value = calorieText,
                onValueChange = { calorieText = it.filter(Char::isDigit) },
                placeholder = "2200",
            )
            SectionLabel("Macros (g)")
            AppTextField(value = proteinText, onValueChange = { proteinText = it.filter(Char::isDigit) }, placeholder = "Protein")
            AppTextField(value = carbsText,   onValueChange = { carbsText   = it.filter(Char::isDigit) }, placeholder = "Carbs")
            AppTextField(value = fatText,     onValueChange = { fatText     = it.filter(Char::isDigit) }, placeholder = "Fat")
        }
    }
}

/**
 * Gives each field group the same caption style and secondary color.
 */
@Composable
private fun SectionLabel(text: String) {
    Text(text = text, style = AppTypography.caption1, color = AppColors.textSecondary)
}
