package com.prilatix.bjjathlete.data.model

/**
 * A product category; the shop groups products by name.
 */
data class AthleteMerchCategory(
    val id: String,
    val name: String,
)
