/*
 * Data record of one merch order, grouping its line items with its status, cent total and
 * timestamps.
 */
package com.prilatix.bjjathlete.data.model

import java.time.Instant

/**
 * Only id and totalCents need values; notes defaults to empty rather than null.
 */
data class AthleteMerchOrder(
    val id: String,
    val memberId: String? = null,
    val orderType: String? = null,
    val status: MerchOrderStatus = MerchOrderStatus.Unknown,
    val totalCents: Long,
    val customerName: String? = null,
    val notes: String = "",
    val items: List<AthleteMerchOrderItem> = emptyList(),
    val createdAt: Instant? = null,
    val updatedAt: Instant? = null
)
