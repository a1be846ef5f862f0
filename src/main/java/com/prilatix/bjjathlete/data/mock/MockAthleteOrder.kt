/*
 * Mock athlete order whose total is derived from its items on every read.
 */
package com.prilatix.bjjathlete.data.mock

import java.time.LocalDate

data class MockAthleteOrder(
    val id: String,
    val createdAt: LocalDate,
    val status: MockAthleteOrderStatus,
    val items: List<MockAthleteOrderItem>,
) {
    /**
     * For example, two items at 1500 cents plus one at 800 give 3800, and an empty list gives 0.
     */
    val totalCents: Long get() = items.sumOf { it.unitPriceCents * it.quantity }
}
