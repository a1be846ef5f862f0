/*
 * Maps the requested add sheet to its composable and passes the one dismiss callback to whichever
 * sheet is shown.
 */
package com.prilatix.bjjathlete.features.shell

import androidx.compose.runtime.Composable
import com.prilatix.bjjathlete.features.notes.sheets.CreateFlowchartSheet
import com.prilatix.bjjathlete.features.progress.sheets.AddBeltPromotionSheet
import com.prilatix.bjjathlete.features.progress.sheets.EditDietPlanSheet
import com.prilatix.bjjathlete.features.progress.sheets.LogWeightSheet
import com.prilatix.bjjathlete.features.schedule.sheets.AddPersonalSessionSheet

/** Renders the sheet for [sheet]; nothing when it is null. */
@Composable
internal fun MainShellAddSheetHost(
    sheet: AddSheet?,
    onDismiss: () -> Unit,
) {
    // The when covers every case of the sealed type plus null, so a new AddSheet case fails to
    // compile until it is handled here.
    when (sheet) {
        AddSheet.LogWeight -> LogWeightSheet(onDismiss)
        AddSheet.AddBeltPromotion -> AddBeltPromotionSheet(onDismiss)
        AddSheet.CreateFlowchart -> CreateFlowchartSheet(onDismiss)
        AddSheet.EditDietPlan -> EditDietPlanSheet(onDismiss)
        // Create and edit share one sheet; create passes no editingId.
        AddSheet.AddPersonalSession -> AddPersonalSessionSheet(onDismiss)
        is AddSheet.EditPersonalSession -> AddPersonalSessionSheet(onDismiss, editingId = sheet.sessionId)
        // Null means no sheet is open, and the host then emits no UI.
        null -> Unit
    }
}
