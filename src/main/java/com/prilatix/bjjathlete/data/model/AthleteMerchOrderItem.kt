/*
 * Data record of one order line: quantity and unit price in cents, plus optional display labels.
 */
package com.prilatix.bjjathlete.data.model

data class AthleteMerchOrderItem(
    val id: String,
    val sizeOptionId: String? = null,
    val quantity: Int,
    val unitPriceCents: Long,
    val sizeLabel: String? = null,
    val variantName: String? = null,
    val productName: String? = null,
    val imageUrl: String? = null
)
