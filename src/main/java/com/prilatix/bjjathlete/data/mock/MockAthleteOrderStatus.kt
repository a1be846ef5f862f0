package com.prilatix.bjjathlete.data.mock

/** Order statuses with their display labels. */
enum class MockAthleteOrderStatus(val label: String) {
    PreOrdered("Pre-ordered"),
    Ordered("Ordered"),
    /**
     * Labels differ from names here: ReadyForPickup shows "Ready", Satisfied shows "Picked up".
     */
    ReadyForPickup("Ready"),
    Satisfied("Picked up"),
    Cancelled("Cancelled"),
}
