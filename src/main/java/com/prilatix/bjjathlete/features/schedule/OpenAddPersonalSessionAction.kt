/*
 * Adapts SheetController.openAddPersonalSession into a no-argument function that can be passed as
 * a callback.
 */
package com.prilatix.bjjathlete.features.schedule

import com.prilatix.bjjathlete.features.shell.SheetController

internal class OpenAddPersonalSessionAction(
    private val sheetController: SheetController,
) : () -> Unit {
    override fun invoke() {
        sheetController.openAddPersonalSession()
    }
}
