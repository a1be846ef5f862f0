/*
 * Describes a merch order and its line items for kotlinx serialization; every field except id has
 * a default, so input missing those keys still decodes.
 */
package com.prilatix.bjjathlete.data.dto

import kotlinx.serialization.Serializable

/**
 * totalCents counts whole cents in a Long and is 0 when absent.
 */
@Serializable
data class AthleteMerchOrderDto(
    val id: String,
    val coachId: String? = null,
    val memberId: String? = null,
    val orderType: String? = null,
    val status: String? = null,
    val totalCents: Long = 0,
    val customerName: String? = null,
    val notes: String = "",
    val items: List<AthleteMerchOrderItemDto> = emptyList(),
    val createdAt: String? = null,
    val updatedAt: String? = null,
)
