/*
 * Data record of a merch product with its optional category and its variants.
 */
package com.prilatix.bjjathlete.data.model

/**
 * isActive defaults to true, and variants default to an empty list.
 */
data class AthleteMerchProduct(
    val id: String,
    val name: String,
    val description: String? = null,
    val categoryId: String? = null,
    val isActive: Boolean = true,
    val imageUrl: String? = null,
    val category: AthleteMerchCategory? = null,
    val variants: List<AthleteMerchVariant> = emptyList()
)
