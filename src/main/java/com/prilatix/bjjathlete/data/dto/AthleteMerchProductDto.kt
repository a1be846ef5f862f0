/*
 * Holds one merch product decoded with kotlinx.serialization, where absent optional fields take
 * their defaults.
 */
package com.prilatix.bjjathlete.data.dto

import kotlinx.serialization.Serializable

/**
 * Only id and name are required; missing variants become an empty list and missing isActive reads
 * as active.
 */
@Serializable
data class AthleteMerchProductDto(
    val id: String,
    val name: String,
    val description: String? = null,
    val categoryId: String? = null,
    val isActive: Boolean = true,
    val imageUrl: String? = null,
    val category: AthleteMerchCategoryDto? = null,
    val variants: List<AthleteMerchVariantDto> = emptyList(),
)
