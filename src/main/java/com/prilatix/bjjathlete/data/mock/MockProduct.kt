/*
 * Describes a catalog product priced from a minimum amount in whole cents, with an optional image
 * and variant and size lists that default to empty.
 */
package com.prilatix.bjjathlete.data.mock

data class MockProduct(
    val id: String,
    val name: String,
    val categoryName: String,
    val minPriceCents: Long,
    val currency: String,
    val description: String = "",
    val imageUrl: String? = null,
    val variants: List<MockProductVariant> = emptyList(),
    val sizes: List<MockProductSize> = emptyList()
)
