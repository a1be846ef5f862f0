package com.prilatix.bjjathlete.data.dto

import kotlinx.serialization.Serializable

/**
 * Only id is required when decoding; belt and awardedOn may be absent, and the mapper then drops
 * the record.
 */
@Serializable
data class BeltPromotionDto(
    val id: String,
    val memberId: String? = null,
    val belt: String? = null,
    val stripes: Int = 0,
    val awardedOn: String? = null,
    val source: String? = null,
    val awardedByCoachId: String? = null,
    val notes: String? = null,
    val createdAt: String? = null,
    val updatedAt: String? = null,
)
