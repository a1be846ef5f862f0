/*
 * Exposes SheetController.openAddPersonalSession as a plain () -> Unit, so each invocation opens
 * that sheet.
 */
package com.prilatix.bjjathlete.features.schedule

import com.prilatix.bjjathlete.features.shell.SheetController

internal class OpenAddPersonalSessionSheetAction(
    private val sheetController: SheetController,
) : () -> Unit {
    override fun invoke() {
        sheetController.openAddPersonalSession()
    }
}
