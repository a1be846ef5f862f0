/*
 * Mock order line item with a per-unit price in whole cents, which the order multiplies by
 * quantity.
 */
package com.prilatix.bjjathlete.data.mock

data class MockAthleteOrderItem(
    val productId: String,
    val productName: String,
    val sizeLabel: String,
    val quantity: Int,
    val unitPriceCents: Long,
    val imageUrl: String? = null,
)
