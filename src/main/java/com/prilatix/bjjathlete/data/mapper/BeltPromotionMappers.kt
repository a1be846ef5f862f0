/*
 * Converts a belt promotion DTO into the domain record, returning null instead when the belt or
 * the award date can't be read.
 */
package com.prilatix.bjjathlete.data.mapper

import com.prilatix.bjjathlete.data.dto.BeltPromotionDto
import com.prilatix.bjjathlete.data.dto.toInstantOrNull
import com.prilatix.bjjathlete.data.dto.toLocalDateOrNull
import com.prilatix.bjjathlete.data.model.BeltPromotion
import com.prilatix.bjjathlete.data.model.BeltPromotionSource
import com.prilatix.bjjathlete.designsystem.theme.BeltLevel

internal fun BeltPromotionDto.toDomain(): BeltPromotion? {
    // Tries an exact BeltLevel name first, then a case-insensitive match. A null, blank or
    // unmatched belt makes the whole promotion null.
    val belt = belt?.takeIf { it.isNotBlank() }?.let {
        runCatching { BeltLevel.valueOf(it) }.getOrNull()
            ?: BeltLevel.entries.firstOrNull { level -> level.name.equals(it, ignoreCase = true) }
    } ?: return null
    // A promotion without a parseable award date is also dropped. Stripes are clamped to 0–4, so 6
    // becomes 4 and -1 becomes 0.
    val awardedOnDate = awardedOn.toLocalDateOrNull() ?: return null
    return BeltPromotion(
        id = id,
        memberId = memberId,
        belt = belt,
        stripes = stripes.coerceIn(0, 4),
        awardedOn = awardedOnDate,
        source = source.toSource(),
        awardedByCoachId = awardedByCoachId,
        notes = notes,
        createdAt = createdAt.toInstantOrNull(),
        updatedAt = updatedAt.toInstantOrNull(),
    )
}

/**
 * Only "coach", in any case and with surrounding spaces ignored, maps to Coach; null, blank and
 * all other values count as Self.
 */
private fun String?.toSource(): BeltPromotionSource =
    when (this?.trim()?.lowercase()) {
        "coach" -> BeltPromotionSource.Coach
        else -> BeltPromotionSource.Self
    }
