package com.prilatix.bjjathlete.data.mock

import java.time.LocalDate

/**
 * Single belt promotion event in the athlete's history.
 */
data class MockBeltPromotion(
    val id: String,
    val belt: MockBeltColor,
    /** Stripes held at the moment of this promotion. */
    val stripes: Int,
    val awardedOn: LocalDate,
    val source: MockBeltSource,
    val notes: String = ""
)
