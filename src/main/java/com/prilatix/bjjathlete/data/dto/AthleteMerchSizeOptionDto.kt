/*
 * Holds one merch size option as a serializable data class, with its price, stock and preorder
 * settings.
 */
package com.prilatix.bjjathlete.data.dto

import kotlinx.serialization.Serializable

/**
 * When decoding, any field that has a default may be left out and takes that default; a missing
 * stockOnHand, for example, becomes 0.
 */
@Serializable
data class AthleteMerchSizeOptionDto(
    val id: String,
    val sizeLabel: String,
    val sku: String? = null,
    val priceCents: Long = 0,
    val compareAtPriceCents: Long? = null,
    val stockOnHand: Int = 0,
    val allowPreorder: Boolean = false,
    val preorderLeadTimeDays: Int? = null,
    val isActive: Boolean = true
)
