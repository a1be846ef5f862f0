package com.prilatix.bjjathlete.features.shell

/**
 * Opens form sheets. Provided to the composition through [LocalSheetController].
 */
interface SheetController {
    fun open(sheet: AddSheet)

    /**
     * Both helpers route through open, so an implementation only has to provide open.
     */
    fun openAddPersonalSession() = open(AddSheet.AddPersonalSession)

    fun openEditPersonalSession(sessionId: String) = open(AddSheet.EditPersonalSession(sessionId))
}
