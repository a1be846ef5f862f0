/*
 * Describes one size of a merch item, with prices in whole cents, a stock count, and preorder
 * settings.
 */
package com.prilatix.bjjathlete.data.model

data class AthleteMerchSizeOption(
    val id: String,
    val sizeLabel: String,
    val sku: String? = null,
    val priceCents: Long,
    val compareAtPriceCents: Long? = null,
    val stockOnHand: Int = 0,
    val allowPreorder: Boolean = false,
    val preorderLeadTimeDays: Int? = null,
    val isActive: Boolean = true,
)
