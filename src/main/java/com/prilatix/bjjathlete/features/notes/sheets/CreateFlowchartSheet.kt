/*
 * A bottom-sheet form that holds a title and an optional description in remembered state. On save
 * it appends a flowchart to MockAthleteData.flowcharts and then dismisses. The flowchart's single
 * root node reuses the flowchart title, and the node's id is derived from the flowchart id. Save
 * stays disabled until the title has non-whitespace text.
 */
package com.prilatix.bjjathlete.features.notes.sheets

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Modifier
import com.prilatix.bjjathlete.data.mock.MockAthleteData
import com.prilatix.bjjathlete.data.mock.MockFlowchart
import com.prilatix.bjjathlete.data.mock.MockFlowchartNode
import com.prilatix.bjjathlete.data.mock.MockFlowchartNodeType
import com.prilatix.bjjathlete.designsystem.components.AppTextField
import com.prilatix.bjjathlete.designsystem.theme.AppColors
import com.prilatix.bjjathlete.designsystem.theme.AppTypography
import com.prilatix.bjjathlete.shared.components.AppModalBottomSheet
import com.prilatix.bjjathlete.shared.components.FormSheetLayout
import java.time.LocalDate
import kotlin.random.Random

/**
 * Form sheet creating a new `MockFlowchart` with one starter position node.
 */
@Composable
fun CreateFlowchartSheet(
    onDismiss: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // The remember call keeps the text across recompositions, but the text is lost once the sheet
    // leaves composition.
    val title = remember { mutableStateOf("") }
    val description = remember { mutableStateOf("") }
    // This is recomputed on every recomposition. For example, a title of "   " gives false,
    // because isNotBlank ignores whitespace.
    val isSubmittable = title.value.isNotBlank()

    AppModalBottomSheet(
        onDismiss = onDismiss,
        modifier = modifier,
    ) {
        FormSheetLayout(
            title = "New flowchart",
            onCancel = onDismiss,
            onSave = remember(onDismiss) {
                {
                    // The upper bound of nextInt is exclusive, so ids range from "fc1000" to
                    // "fc9998". For example, "fc1234" gives a node id of "fc1234_root".
                    val flowchartId = "fc${Random.nextInt(1000, 9999)}"
                    val nodeId = "${flowchartId}_root"
                    MockAthleteData.flowcharts.add(
                        MockFlowchart(
                            id = flowchartId,
                            title = title.value,
                            description = description.value,
                            createdAt = LocalDate.now(),
                            nodes = listOf(
                                MockFlowchartNode(
                                    id = nodeId,
                                    title = title.value,
                                    type = MockFlowchartNodeType.Position,
                                ),
                            ),
                            edges = emptyList(),
                        ),
                    )
                    // The sheet is dismissed only after the add, so the new flowchart is already
                    // in the list when the sheet closes.
                    onDismiss()
                }
            },
            isSaveEnabled = isSubmittable,
        ) {
            SectionLabel("Title")
            AppTextField(
                value = title.value,
                onValueChange = { title.value = it },
                placeholder = "Closed guard system",
            )
            SectionLabel("Description")
            AppTextField(
                value = description.value,
                onValueChange = { description.value = it },
                placeholder = "Optional",
                singleLine = false,
            )
        }
    }
}

/**
 * Draws the caption-style, secondary-coloured label placed above each text field.
 */
@Composable
private fun SectionLabel(label: String) {
    Text(
        text = label,
        style = AppTypography.caption1,
        color = AppColors.textSecondary,
    )
}
