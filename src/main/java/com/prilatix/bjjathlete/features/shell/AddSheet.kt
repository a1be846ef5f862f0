package com.prilatix.bjjathlete.features.shell

/** Which form sheet should be open. Set via [SheetController]. */
sealed interface AddSheet {
    /**
     * Forms needing no input are singleton data objects; only editing carries an id, compared by
     * value.
     */
    data object LogWeight : AddSheet
    data object AddBeltPromotion : AddSheet
    data object CreateFlowchart : AddSheet

    /** The diet-plan editing flow. */
    data object EditDietPlan : AddSheet

    /** Create a fresh personal session. */
    data object AddPersonalSession : AddSheet

    /** Edit an existing personal session by id. */
    data class EditPersonalSession(val sessionId: String) : AddSheet
}
