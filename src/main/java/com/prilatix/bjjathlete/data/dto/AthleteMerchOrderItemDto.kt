/*
 * Holds one merch order line for kotlinx serialization; only id is required.
 */
package com.prilatix.bjjathlete.data.dto

import kotlinx.serialization.Serializable

/**
 * Missing quantity and unit price decode as zero; prices are whole cents in a Long.
 */
@Serializable
data class AthleteMerchOrderItemDto(
    val id: String,
    val sizeOptionId: String? = null,
    val quantity: Int = 0,
    val unitPriceCents: Long = 0,
    val sizeLabel: String? = null,
    val variantName: String? = null,
    val productName: String? = null,
    val imageUrl: String? = null,
)
