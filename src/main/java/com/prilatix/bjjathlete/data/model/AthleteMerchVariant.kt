/*
 * Groups size options under a named merch variant, with sortOrder defaulting to zero.
 */
package com.prilatix.bjjathlete.data.model

data class AthleteMerchVariant(
    val id: String,
    val name: String,
    val sortOrder: Int = 0,
    val sizes: List<AthleteMerchSizeOption> = emptyList(),
)
