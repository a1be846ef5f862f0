/*
 * Records one belt award with the belt, a stripe count and the award date as required fields; the
 * member, awarding coach, notes and timestamps may be absent.
 */
package com.prilatix.bjjathlete.data.model

import com.prilatix.bjjathlete.designsystem.theme.BeltLevel
import java.time.Instant
import java.time.LocalDate

data class BeltPromotion(
    val id: String,
    val memberId: String? = null,
    val belt: BeltLevel,
    val stripes: Int,
    val awardedOn: LocalDate,
    val source: BeltPromotionSource = BeltPromotionSource.Self,
    val awardedByCoachId: String? = null,
    val notes: String? = null,
    val createdAt: Instant? = null,
    val updatedAt: Instant? = null,
)
