package com.prilatix.bjjathlete.data.model

/**
 * Every constant needs both a display label and a badge style.
 */
enum class MerchOrderStatus {
    PreOrdered,
    Ordered,
    ReadyForPickup,
    Satisfied,      // shown as "Picked up"
    Cancelled,
    Unknown,
}
