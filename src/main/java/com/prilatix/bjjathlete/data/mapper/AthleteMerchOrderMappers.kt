/*
 * Maps a merchandise order and its line items from wire DTOs to domain models, copying most fields
 * through unchanged. The order mapper calls the item mapper for each line item and parses both
 * timestamps, which stay null when they can't be parsed. The status string goes through a tolerant
 * parser that never throws.
 */
package com.prilatix.bjjathlete.data.mapper

import com.prilatix.bjjathlete.data.dto.AthleteMerchOrderDto
import com.prilatix.bjjathlete.data.dto.AthleteMerchOrderItemDto
import com.prilatix.bjjathlete.data.dto.toInstantOrNull
import com.prilatix.bjjathlete.data.model.AthleteMerchOrder
import com.prilatix.bjjathlete.data.model.AthleteMerchOrderItem
import com.prilatix.bjjathlete.data.model.MerchOrderStatus

/**
 * Items keep their incoming order, and totalCents is copied as sent rather than recomputed from
 * the items.
 */
internal fun AthleteMerchOrderDto.toDomain(): AthleteMerchOrder = AthleteMerchOrder(
    id = id,
    memberId = memberId,
    orderType = orderType,
    status = status.toMerchOrderStatus(),
    totalCents = totalCents,
    customerName = customerName,
    notes = notes,
    items = items.map { it.toDomain() },
    createdAt = createdAt.toInstantOrNull(),
    updatedAt = updatedAt.toInstantOrNull(),
)

internal fun AthleteMerchOrderItemDto.toDomain(): AthleteMerchOrderItem = AthleteMerchOrderItem(
    id = id,
    sizeOptionId = sizeOptionId,
    quantity = quantity,
    unitPriceCents = unitPriceCents,
    sizeLabel = sizeLabel,
    variantName = variantName,
    productName = productName,
    imageUrl = imageUrl,
)

/**
 * After trimming and lower-casing, it accepts both underscored and joined spellings and both
 * "cancelled" and "canceled", so "Ready_For_Pickup" becomes ReadyForPickup. Null and unrecognised
 * values become Unknown rather than a real status.
 */
internal fun String?.toMerchOrderStatus(): MerchOrderStatus = when (this?.trim()?.lowercase()) {
    "ordered" -> MerchOrderStatus.Ordered
    "pre_ordered", "preordered" -> MerchOrderStatus.PreOrdered
    "ready_for_pickup", "readyforpickup" -> MerchOrderStatus.ReadyForPickup
    "satisfied" -> MerchOrderStatus.Satisfied
    "cancelled", "canceled" -> MerchOrderStatus.Cancelled
    else -> MerchOrderStatus.Unknown
}
