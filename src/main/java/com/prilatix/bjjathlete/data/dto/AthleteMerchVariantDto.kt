/*
 * Serializable merch variant record with its size options.
 */
package com.prilatix.bjjathlete.data.dto

import kotlinx.serialization.Serializable

/**
 * Absent sortOrder or sizes decode as 0 and an empty list.
 */
@Serializable
data class AthleteMerchVariantDto(
    val id: String,
    val name: String,
    val sortOrder: Int = 0,
    val sizes: List<AthleteMerchSizeOptionDto> = emptyList(),
)
