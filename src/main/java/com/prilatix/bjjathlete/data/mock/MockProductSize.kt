/*
 * Holds one size option of a product with its price, stock count and preorder flag.
 */
package com.prilatix.bjjathlete.data.mock

data class MockProductSize(
    val id: String,
    val label: String,
    val priceCents: Long,
    val stockOnHand: Int,
    val allowPreorder: Boolean
)
