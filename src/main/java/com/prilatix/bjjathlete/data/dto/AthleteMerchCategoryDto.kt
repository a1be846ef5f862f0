package com.prilatix.bjjathlete.data.dto

import kotlinx.serialization.Serializable

/**
 * A product's category; both fields are required when decoding.
 */
@Serializable
data class AthleteMerchCategoryDto(
    val id: String,
    val name: String,
)
